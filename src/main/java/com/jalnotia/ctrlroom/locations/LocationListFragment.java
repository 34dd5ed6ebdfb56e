/*
 * Shows, for one company, the arcade locations that have at least one game, and opens a location's
 * game list when a row is tapped. The fragment listens for download notifications from the
 * app-wide repository and rebuilds its list from the repository's location lists when locations or
 * their games have been downloaded. The company id arrives through the argument bundle and is read
 * in onCreate, before onCreateView builds the views and does the first load. Pulling to refresh
 * asks the repository to refresh, and the subscription made in the constructor ends in onDestroy.
 */
package com.jalnotia.ctrlroom.locations;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalnotia.ctrlroom.CtrlRoomApp;
import com.jalnotia.ctrlroom.LocationGameListScreen;
import com.jalnotia.ctrlroom.R;
import com.jalnotia.ctrlroom.core.adapters.LocationsAdapter;
import com.jalnotia.ctrlroom.events.DownloadEventListener;
import com.jalnotia.ctrlroom.model.ArcadeLocation;
import com.jalnotia.ctrlroom.scroll.SwipeScrollListener;

import java.util.ArrayList;
import java.util.List;

public class LocationListFragment extends Fragment implements DownloadEventListener {
    LocationsAdapter adapter;

    ListView listView;
    SwipeRefreshLayout swipeRefresh = null;
    CtrlRoomApp locationRepository;
    int companyId = 0;

    /**
     * Passes the company id through the argument bundle, which the system restores when it
     * recreates the fragment with the no-argument constructor.
     */
    public static LocationListFragment newInstance(int companyId) {
        LocationListFragment fragment = new LocationListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("companyId", companyId);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Subscribes to the app-wide repository at construction, so every instance receives download
     * notifications, including instances the system recreates, until it is destroyed.
     */
    public LocationListFragment() {
        locationRepository = CtrlRoomApp.getInstance();
        locationRepository.subscribe(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.activity_locations_list_tab, container, false);
        swipeRefresh = view.findViewById(R.id.swiperefresh);

        listView = view.findViewById(R.id.listView);
        // Pull-to-refresh is enabled only while the list is scrolled to its top; see
        // SwipeScrollListener.
        listView.setOnScrollListener(new SwipeScrollListener(swipeRefresh));

        adapter = new LocationsAdapter(getActivity(), new ArrayList<ArcadeLocation>());
        listView.setAdapter(adapter);
        listView.setEmptyView(view.findViewById(R.id.list_empty));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is built from and filled with ArcadeLocation items, and the chosen
                // location travels to the next screen as a Parcelable extra.
                ArcadeLocation selectedLocation = (ArcadeLocation)listView.getItemAtPosition(position);
                Intent intent = new Intent(getActivity().getApplicationContext(), LocationGameListScreen.class);
                intent.putExtra("arcadeLocation", selectedLocation);
                startActivity(intent);
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh(){
                Log.i("CtrlRoom", "onRefresh called from SwipeRefreshLayout");
                refreshRepository();
            }
        });

        loadLocations();
        return view;
    }

    /**
     * Rebuilds the adapter from scratch. Company 1 reads the primary locations and any other id
     * reads the secondary ones, copied into a local list so the removals below leave the
     * repository's lists untouched. It also stops the refresh spinner, the only place in this
     * class that does.
     */
    private void loadLocations(){
        clearList();

        List<ArcadeLocation> localList = new ArrayList<>();

        if(companyId == 1) {
            localList.addAll(locationRepository.primaryLocations);
        }else{
            localList.addAll(locationRepository.secondaryLocations);
        }

        //Remove locations that have no games
        for(int i = 0; i < localList.size(); i++){
            if(localList.get(i).getGames().size() == 0){
                localList.remove(i);
                // Steps back so the element shifted into slot i is checked too: for [A with no
                // games, B with no games, C with three], A and then B are removed at index 0 and
                // only C remains.
                i--;
            }
        }
        showLocations(localList);
        swipeRefresh.setRefreshing(false);
    }

    private void refreshRepository(){
        locationRepository.refresh();
    }

    @Override
    public void onDownloadsUpdated(List<String> downloadNotifications) {
        // Before onCreateView there is no list to fill yet; onCreateView loads it.
        if(downloadNotifications.size() == 0 || adapter == null){
            return;
        }
        for(int i = 0; i < downloadNotifications.size(); i++){
            // compareTo returning 0 means exact, case-sensitive equality with either notification
            // name.
            boolean contentUpdated = ("locationsDownloaded".compareTo(downloadNotifications.get(i)) == 0 || "locationGamesDownloaded".compareTo(downloadNotifications.get(i)) == 0);
            if(contentUpdated){
                loadLocations();
                // One reload covers the whole batch even when both names appear.
                break;
            }
        }

    }

    public void showLocations(List<ArcadeLocation> locations){
        adapter.addAll(locations);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            companyId = getArguments().getInt("companyId");
        }
    }

    @Override
    public void onDestroy() {
        locationRepository.unsubscribe(this);
        super.onDestroy();
    }

    public void clearList(){
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

}
