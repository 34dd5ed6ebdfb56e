/*
 * Fetches one URL with HttpFetcher on AsyncTask's background thread, then hands the body and that
 * same URL to the callback on the main thread so the receiver can tell responses apart.
 */
package com.jalnotia.ctrlroom.core;

import android.os.AsyncTask;

import com.jalnotia.ctrlroom.events.StringPairCallback;

public class DownloadTask extends AsyncTask<String, Void, String> {

    String url;
    StringPairCallback listener;
    HttpFetcher fetcher;

    public DownloadTask(String url, StringPairCallback callback) {
        this.url = url;
        listener = callback;
        fetcher = new HttpFetcher();
    }

    @Override
    protected String doInBackground(String... strings) {
        return fetcher.fetch(url);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        listener.onStringPair(s, url);
    }
}
