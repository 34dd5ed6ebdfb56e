/*
 * Tests the model classes without a server. Locations, games and genres parsed from JSON with Gson
 * survive a write to and read from a Parcel. Locations sort by name with emoji-led names last.
 * FontUtils replaces the static Typeface.SERIF only when the asset exists.
 */
package com.jalnotia.ctrlroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.jalnotia.ctrlroom.core.FontUtils;
import com.jalnotia.ctrlroom.model.ArcadeGame;
import com.jalnotia.ctrlroom.model.ArcadeLocation;
import com.jalnotia.ctrlroom.model.Genre;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {
    private final Gson gson = new Gson();

    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Writing leaves the position at the end; rewinding to 0 lets the creator read what was
        // written.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    private ArcadeLocation location(String name) {
        // Only the name varies, while id 7, company 2 and open are fixed. The name goes into the
        // JSON unescaped, so it must contain no quote.
        return gson.fromJson("{\"location_id\": 7, \"name\": \"" + name + "\", \"company_id\": 2, \"is_open\": true}", ArcadeLocation.class);
    }

    @Test
    public void modelsSurviveAParcel() {
        ArcadeLocation location = location("Harbor");
        ArcadeGame game = gson.fromJson("{\"game_identifier\": \"turbo\", \"name\": \"Turbo\", \"difficulty\": \"Easy\", \"max_players\": 4,"
                + " \"yt_video_uri\": \"v1\", \"active\": false, \"genres\": [3, 1]}", ArcadeGame.class);
        // The info image is not part of the JSON; setting it here checks that a value set after
        // parsing is also parcelled.
        game.setInfoImage("https://host/info-turbo.jpg");
        location.getGames().add(game);

        ArcadeLocation copy = roundTrip(location, ArcadeLocation.CREATOR);
        assertEquals(7, copy.getLocationId());
        assertEquals("Harbor", copy.getName());
        assertEquals(2, copy.getCompanyId());
        ArcadeGame gameCopy = copy.getGames().get(0);
        assertEquals("turbo", gameCopy.getIdentifier());
        assertEquals("Easy", gameCopy.getDifficulty());
        assertEquals(4, gameCopy.getMaxPlayers());
        assertEquals("v1", gameCopy.getVideoUri());
        assertEquals("https://host/info-turbo.jpg", gameCopy.getInfoImage());
        assertEquals(false, gameCopy.isActive());
        // Genre ids keep their order, 3 before 1.
        assertEquals(List.of(3, 1), gameCopy.getGenres());

        Genre genre = roundTrip(gson.fromJson("{\"genre_id\": 5, \"company_id\": 1, \"genre_name\": \"Music\"}", Genre.class), Genre.CREATOR);
        assertEquals(5, genre.getGenreId());
        assertEquals("Music", genre.getGenreName());
    }

    @Test
    public void locationsOrderByNameWithEmojiNamesLast() {
        List<ArcadeLocation> locations = new ArrayList<>();
        for (String name : List.of("👻", "zoo", "🎮 Hall", "Arcade", "b")) locations.add(location(name));
        Collections.sort(locations);
        // Letter-led names come first in case-insensitive order (Arcade, b, zoo), followed by the
        // emoji-led ones.
        assertEquals(List.of("Arcade", "b", "zoo", "🎮 Hall", "👻"), CtrlRoomAppTest.names(locations));
        // Between two emoji-led names the comparison still gives an order, with "👻" after "🚀
        // Port".
        assertTrue(location("👻").compareTo(location("🚀 Port")) > 0);
    }

    @Test
    public void customFontReplacesSerifOnlyWhenTheAssetExists() {
        Typeface before = Typeface.SERIF;
        FontUtils.setCustomFont(RuntimeEnvironment.getApplication(), "SERIF", "font/missing.ttf");
        // A missing asset leaves Typeface.SERIF as the very same object.
        assertSame(before, Typeface.SERIF);
        FontUtils.setCustomFont(RuntimeEnvironment.getApplication(), "SERIF", "font/days.ttf");
        // An existing asset replaces the static field, which changes SERIF for all later code in
        // the same process.
        assertNotSame(before, Typeface.SERIF);
    }
}
