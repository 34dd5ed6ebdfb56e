/*
 * Robolectric tests of three list helpers: the GamesAdapter filter, driven by query strings over
 * location 1, the spinner adapter whose first entry acts as a prompt, and the scroll listener that
 * gates pull-to-refresh. The filter test loads the locations and waits for the downloads before
 * building the adapter, because location 1 exists only after that.
 */
package com.jalnotia.ctrlroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalnotia.ctrlroom.core.adapters.GamesAdapter;
import com.jalnotia.ctrlroom.core.adapters.StringSpinnerAdapter;
import com.jalnotia.ctrlroom.scroll.SwipeScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * Runs the asynchronous filter and waits for its callback; the count starts at -1 so that a
     * real result of 0 can be told apart from no result yet.
     */
    private static int filtered(GamesAdapter adapter, String query) throws InterruptedException {
        int[] count = {-1};
        adapter.getFilter().filter(query, n -> count[0] = n);
        Steps.until(() -> count[0] >= 0);
        return count[0];
    }

    @Test
    public void gamesFilterClauses() throws Exception {
        CtrlRoomApp app = Steps.app();
        app.loadLocations();
        Steps.awaitDownloads();
        GamesAdapter adapter = new GamesAdapter(RuntimeEnvironment.getApplication(), app.locationsById.get(1));
        // Queries are key|||value clauses joined by ||||; here secret games on plus rating 5 match
        // none of the location's games.
        assertEquals(0, filtered(adapter, "secretgames|||true||||sortrating|||5"));
        // An empty query applies no clause and yields all four games, the inactive one included.
        assertEquals(4, filtered(adapter, ""));
        // Genre 0 is the first of the name-sorted genres, "adventure" (id 4): pixel Quest, not inactive Ghost Lanes.
        assertEquals(1, filtered(adapter, "secretgames|||true||||sortdifficulty|||MEDIUM||||sortgenres|||0"));
    }

    @Test
    public void spinnerPromptIsGreyHiddenFromTheDropdownAndCannotBeChosen() {
        Context context = RuntimeEnvironment.getApplication();
        // Position 0, "Sort by Genre", is the prompt: grey in the closed spinner, gone from the
        // dropdown and not selectable, while "Racing" at position 1 stays black and enabled.
        StringSpinnerAdapter adapter = new StringSpinnerAdapter(context, android.R.layout.simple_spinner_item,
                new ArrayList<>(List.of("Sort by Genre", "Racing")), 0);
        ListView parent = new ListView(context);
        assertEquals(context.getColor(R.color.ctrlVGrey), ((TextView) adapter.getView(0, null, parent)).getCurrentTextColor());
        assertEquals(context.getColor(R.color.black), ((TextView) adapter.getView(1, null, parent)).getCurrentTextColor());
        assertEquals(View.GONE, adapter.getDropDownView(0, null, parent).getVisibility());
        assertFalse(adapter.isEnabled(0));
        assertTrue(adapter.isEnabled(1));
    }

    @Test
    public void pullToRefreshIsAllowedOnlyAtTheTopOfTheList() {
        SwipeRefreshLayout swipe = new SwipeRefreshLayout(RuntimeEnvironment.getApplication());
        SwipeScrollListener listener = new SwipeScrollListener(swipe);
        // The arguments are firstVisibleItem, visibleItemCount and totalItemCount, with no list
        // view. Only a first visible item of exactly 0 enables the layout, so scrolled down (3)
        // and the invalid -1 both keep it off.
        listener.onScroll(null, 3, 5, 20);
        assertFalse(swipe.isEnabled());
        listener.onScroll(null, -1, 5, 20);
        assertFalse(swipe.isEnabled());
        listener.onScroll(null, 0, 5, 20);
        assertTrue(swipe.isEnabled());
    }
}
