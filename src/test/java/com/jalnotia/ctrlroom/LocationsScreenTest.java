package com.jalnotia.ctrlroom;

import static org.junit.Assert.assertEquals;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationsScreenTest {
    @Test
    public void opensWithTwoTabs() {
        LocationsScreen screen = Robolectric.setupActivity(LocationsScreen.class);
        TabLayout tabs = screen.findViewById(R.id.simpleTabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Arcade", tabs.getTabAt(0).getText());
        assertEquals("Satellites", tabs.getTabAt(1).getText());
    }
}
