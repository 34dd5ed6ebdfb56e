/*
 * Holds the app-wide catalogue of arcade locations, their games and genres, and fills it from
 * three JSON endpoints. Each load method starts a DownloadTask, whose result comes back through
 * onStringPair together with the URL it was fetched from, and the URL prefix picks the branch that
 * parses the body. Loading locations clears every collection and then requests games and genres
 * for each open location, so one loadLocations call rebuilds everything. After each branch,
 * registered listeners get a one-item list naming what finished, and then onDataChanged runs.
 */
package com.jalnotia.ctrlroom;

import android.app.Application;

import com.jalnotia.ctrlroom.events.DownloadEventListener;
import com.jalnotia.ctrlroom.events.EventDispatcher;
import com.jalnotia.ctrlroom.events.StringPairCallback;
import com.jalnotia.ctrlroom.core.DownloadTask;
import com.jalnotia.ctrlroom.model.ArcadeGame;
import com.jalnotia.ctrlroom.model.ArcadeLocation;
import com.jalnotia.ctrlroom.model.Genre;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CtrlRoomApp extends Application implements StringPairCallback {

    /**
     * Set in onCreate; getInstance hands this object to adapters so they can read the shared
     * collections.
     */
    private static CtrlRoomApp instance;
    /**
     * Keyed by company id, not location id, then by game identifier; games from locations with the
     * same company share one inner map, so a later game with an equal identifier replaces the
     * earlier one.
     */
    public SortedMap<Integer, Map<String, ArcadeGame>> gamesByLocation = new TreeMap<>(Integer::compareTo);
    public SortedMap<Integer, ArcadeLocation> locationsById = new TreeMap<>(Integer::compareTo);
    /**
     * Open locations whose company id is 1; every other open location goes to secondaryLocations.
     */
    public List<ArcadeLocation> primaryLocations = new ArrayList<>();
    public List<ArcadeLocation> secondaryLocations = new ArrayList<>();
    public ArrayList<Genre> genres = new ArrayList<>();
    EventDispatcher eventBus = new EventDispatcher();
    private Gson gson = new Gson();

    private void download(String url) {
        new DownloadTask(url, this).execute();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static CtrlRoomApp getInstance() {
        // Before onCreate has run, this builds a plain instance with new, which the framework has
        // not set up as the Application.
        if (instance == null) instance = new CtrlRoomApp();
        return instance;
    }

    /**
     * Gives an empty array for null or unparsable text, so callers loop zero times instead of
     * handling an exception.
     */
    public JSONArray parseArray(String result) {
        JSONArray response = new JSONArray();
        if (result != null) {
            try {
                response = new JSONArray(result);
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    public void loadGenres() {
        download("https://api.arcade.example/api/corp/getGenres");
    }

    public void subscribe(DownloadEventListener eventListener) {
        eventBus.addListener(eventListener);
    }

    public void loadGames(ArcadeLocation location) {
        download("https://api.arcade.example/api/corp/getPublicGamesFromLocation/" + location.getLocationId());
    }

    @Override
    public void onStringPair(String result, String url) {

        String[] splitUrl;
        // Routing goes by URL prefix, so each load method's URL must match exactly one branch
        // here.
        if (url.startsWith("https://api.arcade.example/api/dev/locationInfo")) {
            try {
                JSONObject response = parseObject(result);

                // Read before the clears below: if the body has no rows array, this throws, the
                // previous data stay in place, and listeners are still told locations were
                // downloaded.
                JSONArray locations = response.getJSONArray("rows");

                locationsById.clear();
                primaryLocations.clear();
                secondaryLocations.clear();
                genres.clear();
                gamesByLocation.clear();

                for (int i = 0; i < locations.length(); i++) {
                    JSONObject locationJSON = locations.getJSONObject(i);
                    ArcadeLocation location = gson.fromJson(locationJSON.toString(), ArcadeLocation.class);

                    // Closed locations are skipped, so they get no games request and no map entry.
                    if (location.isOpen()) {

                        if (location.getName().equals("")) {
                            location.setName("👻");
                        }

                        locationsById.put(location.getLocationId(), location);

                        if (location.getCompanyId() == 1) {
                            primaryLocations.add(location);
                        } else {
                            secondaryLocations.add(location);
                        }

                        // Each open location also fires a genres request, so N open locations give
                        // N genre downloads, and whichever returns last sets the list.
                        loadGames(location);
                        loadGenres();

                    }
                }
                // Only the primary list is sorted, by ArcadeLocation's natural order; the
                // secondary list keeps response order.
                Collections.sort(primaryLocations);
            } catch (Exception e) {
                e.printStackTrace();
            }

            eventBus.notifyListeners(Collections.singletonList("locationsDownloaded"));
        } else if (url.startsWith("https://api.arcade.example/api/corp/getPublicGamesFromLocation/")) {
            try {
                splitUrl = url.split("/");
                // The location id is the last path segment, so a URL ending in /42 gives 42.
                int locationId = Integer.parseInt(splitUrl[splitUrl.length - 1]);
                JSONArray gamesJSON = parseArray(result);

                // Null when the id is not in locationsById, for instance after a refresh cleared
                // it; then the loop adds nothing and the requireNonNull below throws into the
                // catch.
                ArcadeLocation loc = locationsById.get(locationId);
                for (int i = 0; i < gamesJSON.length() && loc != null; i++) {
                    JSONObject game = gamesJSON.getJSONObject(i);
                    ArcadeGame g = gson.fromJson(game.toString(), ArcadeGame.class);
                    if (gamesByLocation.get(loc.getCompanyId()) == null) {
                        gamesByLocation.put(loc.getCompanyId(), new TreeMap<>());
                    }

                    g.setCoverImage("https://storage.googleapis.com/vault.api.arcade.example/public/game_images/" + g.getIdentifier() + ".jpg");
                    g.setInfoImage("https://storage.googleapis.com/vault.api.arcade.example/public/game_images/info-" + g.getIdentifier() + ".jpg");
                    g.setCompanyId(loc.getCompanyId());

                    Objects.requireNonNull(gamesByLocation.get(loc.getCompanyId())).put(g.getIdentifier(), g);
                    loc.getGames().add(g);
                }
                Objects.requireNonNull(locationsById.get(locationId)).sortGames();
            } catch (Exception e) {
                e.printStackTrace();
            }
            eventBus.notifyListeners(Collections.singletonList("locationGamesDownloaded"));
        } else if (url.startsWith("https://api.arcade.example/api/corp/getGenres")) {
            try {
                Type genreListType = new TypeToken<List<Genre>>() {
                }.getType();
                ArrayList<Genre> fetchedGenres = gson.fromJson(result, genreListType);
                // Names are compared in lower case, so "arcade" and "Arcade" sort together.
                Collections.sort(fetchedGenres, (o1, o2) -> o1.getGenreName().toLowerCase().compareTo(o2.getGenreName().toLowerCase()));

                // An empty response keeps the previous list; a non-empty one replaces the field
                // with a new list object, which holders of the old reference do not see.
                if (fetchedGenres.size() > 0) {
                    genres = fetchedGenres;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            eventBus.notifyListeners(Collections.singletonList("genresDownloaded"));
        }
        // Runs after every response, including one whose URL matches no branch; its body here is
        // empty.
        onDataChanged();
    }

    public void onDataChanged() {
    }

    public JSONObject parseObject(String result) {
        JSONObject response = new JSONObject();
        if (result != null) {
            try {
                response = new JSONObject(result);
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    public void loadLocations() {
        download("https://api.arcade.example/api/dev/locationInfo");
    }

    /**
     * Loads the locations again, which brings their games and the genres again.
     */
    public void refresh() {
        loadLocations();
    }

    public void unsubscribe(DownloadEventListener eventListener) {
        eventBus.removeListener(eventListener);
    }
}
