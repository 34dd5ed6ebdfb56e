/*
 * Robolectric tests of LocationsScreen, reached from StartupScreen once its downloads finish. Tab
 * contents are read through the fragments the view pager created. Refreshes are triggered either
 * by notifying the app's event bus directly or by calling the pull-to-refresh listener. Together
 * the tests check the two tabs' lists, the empty view, a refresh after the list was cleared, and
 * that a removed tab stops following downloads.
 */
package com.jalnotia.ctrlroom;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.jalnotia.ctrlroom.locations.LocationListFragment;
import com.jalnotia.ctrlroom.model.ArcadeLocation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationsScreenTest {

    /** The app started from StartupScreen, its downloads done. */
    static LocationsScreen open() throws Exception {
        Steps.app();
        // Starting StartupScreen begins the downloads; the test waits for them before taking the
        // next started activity, then idles the looper so that screen's posted work runs.
        StartupScreen startup = Robolectric.setupActivity(StartupScreen.class);
        Steps.awaitDownloads();
        LocationsScreen screen = Steps.<LocationsScreen>next(startup).get();
        shadowOf(getMainLooper()).idle();
        return screen;
    }

    private static Fragment fragment(LocationsScreen screen, int position) {
        // A fragment pager adapter tags its fragments "android:switcher:<pager id>:<position>", so
        // this finds the fragment of a given tab.
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.simpleViewPager + ":" + position);
    }

    static View tab(LocationsScreen screen, int position) {
        return fragment(screen, position).getView();
    }

    private static List<String> shown(View tab) {
        ListView list = tab.findViewById(R.id.listView);
        List<String> names = new ArrayList<>();
        // Reads the adapter's items, not the drawn rows, so entries that are off screen count too.
        for (int i = 0; i < list.getCount(); i++) names.add(((ArcadeLocation) list.getItemAtPosition(i)).getName());
        return names;
    }

    @Test
    public void tabsListTheOpenLocationsWithGamesByCompany() throws Exception {
        LocationsScreen screen = open();
        TabLayout tabs = screen.findViewById(R.id.simpleTabLayout);
        assertEquals("Arcade", tabs.getTabAt(0).getText());
        assertEquals("Satellites", tabs.getTabAt(1).getText());
        // Arcade lists the app's primary locations. Satellites shows Harbor but not Empty Hall,
        // although the app's secondary list holds both.
        assertEquals(List.of("Airport", "Downtown", "👻"), shown(tab(screen, 0)));
        assertEquals(List.of("Harbor"), shown(tab(screen, 1)));

        ActionBar bar = screen.getSupportActionBar();
        assertNotNull(bar.getCustomView());
        // Of the three display bits, only the custom view is on; other bits are masked out.
        assertEquals(ActionBar.DISPLAY_SHOW_CUSTOM, bar.getDisplayOptions() & (ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE));

        CtrlRoomApp.getInstance().secondaryLocations.clear();
        // Notifying the bus directly makes the tab rebuild from the now empty list, so the empty
        // view shows and the list hides.
        CtrlRoomApp.getInstance().eventBus.notifyListeners(List.of("locationsDownloaded"));
        assertEquals(View.VISIBLE, tab(screen, 1).findViewById(R.id.list_empty).getVisibility());
        assertEquals(View.GONE, tab(screen, 1).findViewById(R.id.listView).getVisibility());
    }

    @Test
    public void pullToRefreshDownloadsTheLocationsAgain() throws Exception {
        LocationsScreen screen = open();
        CtrlRoomApp app = CtrlRoomApp.getInstance();
        app.primaryLocations.clear();
        // The Arcade tab is emptied first, so the refresh below has visible work to do.
        app.eventBus.notifyListeners(List.of("locationsDownloaded"));
        assertEquals(List.of(), shown(tab(screen, 0)));

        SwipeRefreshLayout swipe = tab(screen, 0).findViewById(R.id.swiperefresh);
        // There is no swipe gesture here, so reflection reads SwipeRefreshLayout's private
        // mListener and calls the tab's refresh handler directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is turned on first, so the final isRefreshing false shows that the handler
        // turned it off after the downloads.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Steps.awaitDownloads();

        assertEquals(List.of("Airport", "Downtown", "👻"), shown(tab(screen, 0)));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void onlyLiveTabsFollowDownloads() throws Exception {
        LocationsScreen screen = open();
        ListView list = tab(screen, 0).findViewById(R.id.listView);
        // The Arcade fragment is removed before the notify, and a new fragment is created but
        // never added.
        screen.getSupportFragmentManager().beginTransaction().remove(fragment(screen, 0)).commitNow();
        LocationListFragment.newInstance(1);
        CtrlRoomApp.getInstance().primaryLocations.clear();
        CtrlRoomApp.getInstance().eventBus.notifyListeners(List.of("locationsDownloaded"));
        // The removed tab's list keeps its three rows, so that tab no longer reacts to
        // locationsDownloaded.
        assertEquals(3, list.getAdapter().getCount());
    }
}
