/*
 * List scroll listener that turns pull-to-refresh on only while the list shows its first item at
 * the top, and forwards every scroll event to the listeners it holds.
 */
package com.jalnotia.ctrlroom.scroll;

import android.widget.AbsListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeScrollListener implements AbsListView.OnScrollListener {

    private SwipeRefreshLayout swipeRefresh = null;
    private List<AbsListView.OnScrollListener> listeners = new ArrayList<>();
    private int topPosition = 0;

    public SwipeScrollListener(SwipeRefreshLayout parentLayout){

        swipeRefresh = parentLayout;

    }

    private void dispatchScrollState(AbsListView view, int scrollState){
        for(AbsListView.OnScrollListener listener : listeners){
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    private void dispatchScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
        for(AbsListView.OnScrollListener listener : listeners){
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        dispatchScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // A first item of -1 leaves the enabled state as it was. Otherwise, with topPosition 0,
        // refresh is on only when item 0 is the first visible one, so a first item of 5 disables
        // it and scrolling back to 0 enables it again.
        if(firstVisibleItem != -1) {
            swipeRefresh.setEnabled(firstVisibleItem == topPosition);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        dispatchScrollState(view, scrollState);
    }

}
