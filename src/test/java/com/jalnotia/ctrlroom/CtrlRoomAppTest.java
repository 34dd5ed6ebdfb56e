/*
 * Tests CtrlRoomApp's download handling: loadLocations starts requests whose replies reach
 * onStringPair(body, url). That method routes each reply by URL path to the location, per-location
 * game or genre handling and then tells subscribers by event name. Later tests call onStringPair
 * directly to cover bad, empty, unknown and unclaimed replies. Subscribers receive lists of event
 * names, which each test collects with addAll.
 */
package com.jalnotia.ctrlroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalnotia.ctrlroom.core.HttpFetcher;
import com.jalnotia.ctrlroom.model.ArcadeGame;
import com.jalnotia.ctrlroom.model.ArcadeLocation;
import com.jalnotia.ctrlroom.model.Genre;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CtrlRoomAppTest {

    /**
     * Keeps list order, so assertions compare order as well as content.
     */
    static List<String> names(List<ArcadeLocation> locations) {
        List<String> names = new ArrayList<>();
        for (ArcadeLocation l : locations) names.add(l.getName());
        return names;
    }

    @Test
    public void loadLocationsFillsListsGamesAndGenresFromTheServer() throws Exception {
        CtrlRoomApp app = Steps.app();
        // Steps.app returns the running application object itself, not a separate instance.
        assertSame(RuntimeEnvironment.getApplication(), app);
        List<String> heard = new ArrayList<>();
        // addAll flattens every notified list into heard, so later counts are counts of event
        // names, not of notifications.
        app.subscribe(heard::addAll);

        app.loadLocations();
        Steps.awaitDownloads();

        // Emoji-led names come after letter-led ones, as the location ordering in ModelsTest
        // shows.
        assertEquals(List.of("Airport", "Downtown", "👻"), names(app.primaryLocations));
        assertEquals(List.of("Harbor", "Empty Hall"), names(app.secondaryLocations));
        // The expected key order 1, 2, 3, 5, 6 depends on the map iterating by ascending id; id 4
        // is absent.
        assertEquals(List.of(1, 2, 3, 5, 6), new ArrayList<>(app.locationsById.keySet()));

        ArcadeLocation downtown = app.locationsById.get(1);
        List<String> games = new ArrayList<>();
        for (ArcadeGame g : downtown.getGames()) games.add(g.getName());
        // Names are in case-insensitive order, so "pixel Quest" sits between "Neon Brawl" and
        // "Star Racer".
        assertEquals(List.of("Ghost Lanes", "Neon Brawl", "pixel Quest", "Star Racer"), games);
        ArcadeGame racer = app.gamesByLocation.get(1).get("star-racer");
        // Image URLs are built from the game identifier: star-racer gives star-racer.jpg for the
        // cover and info-star-racer.jpg for the info image, both under the same storage path.
        assertEquals("https://storage.googleapis.com/vault.api.arcade.example/public/game_images/star-racer.jpg", racer.getCoverImage());
        assertEquals("https://storage.googleapis.com/vault.api.arcade.example/public/game_images/info-star-racer.jpg", racer.getInfoImage());
        // The per-location map holds six games for location 1, while the location's game list
        // above has four.
        assertEquals(6, app.gamesByLocation.get(1).size());
        assertEquals(2, app.gamesByLocation.get(2).size());

        List<String> genres = new ArrayList<>();
        for (Genre g : app.genres) genres.add(g.getGenreName());
        // Genres come out in case-insensitive name order: lower-case adventure first, and Music
        // before Racing.
        assertEquals(List.of("adventure", "fighting", "Music", "Racing", "Shooter"), genres);

        // The locations event is heard first; the game and genre events follow in no asserted
        // order, eleven names in all.
        assertEquals("locationsDownloaded", heard.get(0));
        assertTrue(heard.contains("locationGamesDownloaded"));
        assertTrue(heard.contains("genresDownloaded"));
        assertEquals(11, heard.size());
    }

    /**
     * Base of the URLs that onStringPair routes on; the replies fed below are tagged with these
     * paths.
     */
    private static final String API = "https://api.arcade.example/api/";

    @Test
    public void unparsableOrMissingLocationsKeepTheListsAndStillNotify() throws Exception {
        CtrlRoomApp app = Steps.app();
        app.loadLocations();
        Steps.awaitDownloads();
        List<String> heard = new ArrayList<>();
        app.subscribe(heard::addAll);

        // An HTML body that fails to parse and a null body, as a failed fetch returns, each still
        // send locationsDownloaded, and the three primary and two secondary locations stay.
        app.onStringPair("<html>", API + "dev/locationInfo");
        app.onStringPair(null, API + "dev/locationInfo");

        assertEquals(List.of("locationsDownloaded", "locationsDownloaded"), heard);
        assertEquals(3, app.primaryLocations.size());
        assertEquals(2, app.secondaryLocations.size());
    }

    @Test
    public void emptyGenreReplyKeepsTheGenres() throws Exception {
        CtrlRoomApp app = Steps.app();
        app.onStringPair("[{\"genre_id\": 7, \"genre_name\": \"Puzzle\"}]", API + "corp/getGenres");
        // A non-empty reply sets the genres; an empty array is ignored rather than clearing them.
        app.onStringPair("[]", API + "corp/getGenres");
        assertEquals(1, app.genres.size());
        assertEquals("Puzzle", app.genres.get(0).getGenreName());
    }

    @Test
    public void gamesOfAnUnknownLocationAreDroppedAndStillNotify() throws Exception {
        CtrlRoomApp app = Steps.app();
        // With the map cleared first, any entry afterwards could only come from this reply for
        // location 99, which no downloaded location has.
        app.gamesByLocation.clear();
        List<String> heard = new ArrayList<>();
        app.subscribe(heard::addAll);
        app.onStringPair("[{\"game_identifier\": \"x\", \"name\": \"X\"}]", API + "corp/getPublicGamesFromLocation/99");
        assertTrue(app.gamesByLocation.isEmpty());
        assertEquals(List.of("locationGamesDownloaded"), heard);
    }

    @Test
    public void unclaimedResponseNotifiesNoOne() throws Exception {
        CtrlRoomApp app = Steps.app();
        List<String> heard = new ArrayList<>();
        app.subscribe(heard::addAll);
        // A URL outside the API paths matches no route, so no event is sent.
        app.onStringPair("[]", "https://storage.googleapis.com/elsewhere");
        assertTrue(heard.isEmpty());
    }

    @Test
    public void aFailedFetchHandsBackNull() throws Exception {
        Steps.app();
        // The image host serves no lost-cabinet.jpg, so getInputStream throws and fetch returns
        // null.
        assertNull(new HttpFetcher().fetch("https://storage.googleapis.com/vault.api.arcade.example/public/game_images/lost-cabinet.jpg"));
    }
}
