/*
 * Spinner adapter for strings where position 0 acts as a prompt: it is greyed in the closed
 * spinner and cannot be picked, while the item at disabledPosition is hidden from the drop-down
 * list.
 */
package com.jalnotia.ctrlroom.core.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnotia.ctrlroom.R;

import java.util.ArrayList;

public class StringSpinnerAdapter extends ArrayAdapter<String> {
    private int disabledPosition;
    private Context context;

    public StringSpinnerAdapter(Context applicationContext, int resourceId, ArrayList<String> data, int disabledPosition) {
        super(applicationContext, resourceId, data);
        this.disabledPosition = disabledPosition;
        context = applicationContext;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view;
        // The hidden row is a GONE, zero-height TextView, so it takes no space in the list.
        if (position == disabledPosition){
            TextView hiddenView = new TextView(getContext());
            hiddenView.setVisibility(View.GONE);
            hiddenView.setHeight(0);
            view = hiddenView;
        }
        else {
            // Passing null instead of convertView makes the superclass build a new row, so a
            // recycled hidden row is never reused for a visible item.
            view = super.getDropDownView(position, null, parent);
        }
        return view;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        TextView view;
        view = new TextView(getContext());
        view.setText(getItem(position));
        // Grey marks the prompt at position 0; every other item is black.
        view.setTextColor(position == 0 ? context.getResources().getColor(R.color.ctrlVGrey) : context.getResources().getColor(R.color.black));
        view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        return view;
    }

    @Override
    public boolean isEnabled(int position){
        return position != 0;
    }
}
