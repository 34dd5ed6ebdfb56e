/*
 * Keeps an ordered list of download listeners and passes each notification batch to them in the
 * order they were added.
 */
package com.jalnotia.ctrlroom.events;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher{
    private List<DownloadEventListener> listeners = new ArrayList<>();
    public void addListener(DownloadEventListener newListener){
        listeners.add(newListener);
    }

    public void notifyListeners(List<String> notifies){
        for(int i = 0; i < listeners.size(); i++){
            listeners.get(i).onDownloadsUpdated(notifies);
        }
    }

    public void removeListener(DownloadEventListener listener){
        // Removes only the first matching entry, so a listener added twice stays subscribed once.
        listeners.remove(listener);
    }

}
