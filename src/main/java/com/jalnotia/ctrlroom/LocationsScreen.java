/*
 * Shows locations as tabs over pages supplied by TabsPagerAdapter; the page change listener moves
 * the selected tab on swipes, and setupWithViewPager ties tab taps back to the pager.
 * onCreateOptionsMenu replaces the action bar content with a custom layout and inflates no menu
 * items.
 */
package com.jalnotia.ctrlroom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.jalnotia.ctrlroom.core.adapters.TabsPagerAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.Objects;

public class LocationsScreen extends AppCompatActivity {
    ViewPager viewPager;
    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locations_list);
        viewPager = findViewById(R.id.simpleViewPager);
        tabLayout = findViewById(R.id.simpleTabLayout);
        TabsPagerAdapter tabsPagerAdapter = new TabsPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(tabsPagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // setting tablayout to viewPager
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBar actionBar = getSupportActionBar();
        // Home icon and title are hidden so only the custom locations layout shows.
        Objects.requireNonNull(actionBar).setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(LayoutInflater.from(this).inflate(R.layout.custom_locations_menu, null));
        actionBar.setDisplayShowCustomEnabled(true);
        return true;
    }
}
