/*
 * Shows a location's games as image tiles and narrows them with a text query. The constructor
 * copies the location's games into allGames and filteredGames; the Filter builds a new list from
 * allGames on each query, and publishResults swaps it into filteredGames, which getCount, getItem
 * and getView read. Each tile is a SimpleDraweeView whose cover Fresco loads, sized so two tiles
 * fit across in portrait and three in landscape.
 */
package com.jalnotia.ctrlroom.core.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import com.jalnotia.ctrlroom.CtrlRoomApp;
import com.jalnotia.ctrlroom.R;
import com.jalnotia.ctrlroom.image.ImageAspectRatioListener;
import com.jalnotia.ctrlroom.model.ArcadeGame;
import com.jalnotia.ctrlroom.model.ArcadeLocation;
import com.jalnotia.ctrlroom.model.Genre;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class GamesAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private ArcadeLocation location;
    /**
     * allGames is a copy taken at construction, so games added to the location later appear only
     * in a new adapter; filteredGames is what the list shows.
     */
    private List<ArcadeGame> filteredGames, allGames;
    /**
     * Refers to the app's genre list object as it was at construction; if the app later assigns a
     * new list, this keeps the old one.
     */
    private ArrayList<Genre> genres;

    public GamesAdapter(Context context, ArcadeLocation location) {
        this.context = context;
        this.location = location;
        allGames = new ArrayList<>(this.location.getGames());
        filteredGames = new ArrayList<>(this.location.getGames());
        genres = CtrlRoomApp.getInstance().genres;
    }

    public List<ArcadeGame> getFilteredGames() {
        return filteredGames;
    }

    @Override
    public int getCount() {
        return filteredGames.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();

                if (GamesAdapter.this.allGames == null) {
                    GamesAdapter.this.allGames = new ArrayList<>(GamesAdapter.this.location.getGames());
                }

                ArrayList<ArcadeGame> toFilterList = new ArrayList<>(GamesAdapter.this.allGames);

                List<ArcadeGame> filterGroup = toFilterList;

                // A null or empty query shows every game.
                if (charSequence == null || charSequence.length() == 0) {
                    filterResults.values = toFilterList;
                    filterResults.count = toFilterList.size();
                } else {
                    // The lowercased query is split into terms by a regex from resources, and each
                    // term filters the survivors of the one before, so terms combine as AND: a
                    // sortplayers term with value 2 followed by a secretgames term with value
                    // false keeps active games allowing at least two players.
                    for (String multiSearch : charSequence.toString().toLowerCase().split(context.getString(R.string.multiSearchSplitRegex))) {

                        ArrayList<ArcadeGame> before = new ArrayList<>();
                        // A term matching none of the four prefixes adds nothing, so the result
                        // becomes empty.
                        for (ArcadeGame arcadeGame : filterGroup) {
                            if (multiSearch.startsWith("sortplayers")) {
                                // Each term must be its prefix, the second resource regex, then a
                                // value; here the value must parse as an integer.
                                String numString = multiSearch.split(context.getString(R.string.eachSearchSplitRegex))[1];
                                int value = Integer.parseInt(numString);
                                if (arcadeGame.getMaxPlayers() >= value) {
                                    before.add(arcadeGame);
                                }
                            } else if (multiSearch.startsWith("sortgenres")) {
                                String numString = multiSearch.split(context.getString(R.string.eachSearchSplitRegex))[1];
                                int value = Integer.parseInt(numString);
                                // The value is an index into the genre list, not a genre id; the
                                // game matches if its genre ids contain that genre's id.
                                Genre genre = genres.get(value);
                                if (arcadeGame.getGenres().contains(genre.getGenreId())) {
                                    before.add(arcadeGame);
                                }
                            } else if (multiSearch.startsWith("sortdifficulty")) {
                                String s = multiSearch.split(context.getString(R.string.eachSearchSplitRegex))[1];
                                if (arcadeGame.getDifficulty().equalsIgnoreCase(s)) {
                                    before.add(arcadeGame);
                                }
                            } else if (multiSearch.startsWith("secretgames")) {
                                boolean showArchived = Boolean.parseBoolean(multiSearch.split(context.getString(R.string.eachSearchSplitRegex))[1]);
                                // Inactive games pass only when the value is true; active games
                                // always pass.
                                if (arcadeGame.isActive() || showArchived) {
                                    before.add(arcadeGame);
                                }
                            }
                        }
                        filterGroup = before;
                    }

                    filterResults.values = filterGroup;
                    filterResults.count = filterGroup.size();
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                List<ArcadeGame> resultList = (List<ArcadeGame>) filterResults.values;
                // Copied so a later filter run never changes the list the view is reading.
                GamesAdapter.this.filteredGames = new ArrayList<>(resultList);
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public Object getItem(int position) {
        return filteredGames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArcadeGame g = filteredGames.get(position);

        // Width comes from the whole display, not from the parent view.
        int deviceWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int orientation = context.getResources().getConfiguration().orientation;

        int portraitItems = 2;
        int landscapeItems = 3;

        int numItems = orientation == Configuration.ORIENTATION_LANDSCAPE ? landscapeItems : portraitItems;

        SimpleDraweeView simpleDraweeView;
        if (convertView == null) {
            simpleDraweeView = new SimpleDraweeView(context);
            // Size is set only for a new view; recycled views keep theirs. A 1080-pixel portrait
            // display gives 540 wide and (int)(540 × 0.4673913) = 252 high.
            simpleDraweeView.setLayoutParams(new AbsListView.LayoutParams(deviceWidth / numItems, ((int) ((deviceWidth / numItems) * 0.4673913f))));
        } else {
            simpleDraweeView = (SimpleDraweeView) convertView;
        }

        simpleDraweeView.getHierarchy().setPlaceholderImage(R.drawable.cover_placeholder);
        simpleDraweeView.getHierarchy().setFailureImage(R.drawable.cover_failure);
        // Active games clear the background explicitly, since a recycled view may still carry the
        // unavailable one.
        simpleDraweeView.getHierarchy().setBackgroundImage(g.isActive() ? null : ResourcesCompat.getDrawable(context.getResources(), R.drawable.unavailable_bg, null));
        simpleDraweeView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(g.getCoverImage()));
        // Asks Fresco to decode the cover down to about 200 by 200 pixels.
        imageRequestBuilder.setResizeOptions(new ResizeOptions(200, 200));
        ImageRequest request = imageRequestBuilder.build();

        // Passing the recycled view's old controller lets Fresco reuse it rather than start from
        // scratch on each bind.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setOldController(simpleDraweeView.getController())
                .setControllerListener(new ImageAspectRatioListener(simpleDraweeView))
                .setImageRequest(request)
                .build();

        simpleDraweeView.setController(draweeController);

        return simpleDraweeView;
    }
}
