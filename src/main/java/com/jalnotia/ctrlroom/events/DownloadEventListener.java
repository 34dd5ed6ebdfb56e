/*
 * Callback for receiving each batch of download notification strings.
 */
package com.jalnotia.ctrlroom.events;

import java.util.List;

public interface DownloadEventListener {
    public void onDownloadsUpdated(List<String> downloadNotifications);
}
