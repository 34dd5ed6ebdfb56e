/*
 * Lists locations by name, inflating row_locations_list for each row and putting the name into its
 * rowFirstLine text view.
 */
package com.jalnotia.ctrlroom.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalnotia.ctrlroom.R;
import com.jalnotia.ctrlroom.model.ArcadeLocation;

import java.util.List;

public class LocationsAdapter extends ArrayAdapter<ArcadeLocation> {
    private final Context context;
    private final List<ArcadeLocation> locations;

    public LocationsAdapter(Context context, List<ArcadeLocation> values) {
        // -1 stands as the item layout because getView below inflates its own layout and never
        // calls the superclass view.
        super(context, -1, values);
        this.context = context;
        this.locations = values;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored, so every call inflates a new row.
        View rowView = inflater.inflate(R.layout.row_locations_list, parent, false);
        TextView textView = rowView.findViewById(R.id.rowFirstLine);
        ArcadeLocation loc = locations.get(position);
        textView.setText(loc.getName());
        return rowView;
    }
}
