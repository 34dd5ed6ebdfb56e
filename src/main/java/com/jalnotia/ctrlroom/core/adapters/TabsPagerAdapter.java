/*
 * Supplies two tabs, "Arcade" and "Satellites", each a LocationListFragment built with a different
 * number.
 */
package com.jalnotia.ctrlroom.core.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalnotia.ctrlroom.locations.LocationListFragment;

public class TabsPagerAdapter extends FragmentPagerAdapter {

	public TabsPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (position==0) return "Arcade";
		else if(position==1) return "Satellites";
		// Positions past 1 get no title, and getItem returns null for them; getCount of 2 keeps
		// the pager to positions 0 and 1.
		return null;
	}
	
	@Override
	public Fragment getItem(int position) {
		if (position==0)return LocationListFragment.newInstance(1);
		else if(position==1) return LocationListFragment.newInstance(3);
		else return null;
	}
}
