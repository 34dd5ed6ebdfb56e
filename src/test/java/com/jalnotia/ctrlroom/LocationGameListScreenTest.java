/*
 * Robolectric tests of LocationGameListScreen, opened by tapping a row of the Arcade tab. Checks
 * read the GamesAdapter's filtered list rather than the drawn cells. Cover images are checked by
 * drawing a cell and comparing its centre pixel within a tolerance. The tests cover the title bar
 * and column count, covers from the image host and its failure image, and the sorting panel's
 * three spinners combining and clearing. They also cover the screen without genres and the
 * secret-games button, whose five-minute idle timeout runs only while the screen is running.
 */
package com.jalnotia.ctrlroom;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.facebook.drawee.drawable.FadeDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalnotia.ctrlroom.core.adapters.GamesAdapter;
import com.jalnotia.ctrlroom.model.ArcadeGame;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocationGameListScreenTest {

    /** Taps the Arcade tab's row at the position (0 Airport, 1 Downtown, 2 👻). */
    static ActivityController<LocationGameListScreen> tapLocation(int position) throws Exception {
        // Opens the locations screen afresh on each call, starting the app and waiting for its
        // downloads.
        return tapLocation(LocationsScreenTest.open(), position);
    }

    private static ActivityController<LocationGameListScreen> tapLocation(LocationsScreen locations, int position) throws Exception {
        // Tab 0 is the Arcade tab; the row is clicked with a null view and id 0, so only the
        // position matters.
        ListView list = LocationsScreenTest.tab(locations, 0).findViewById(R.id.listView);
        list.performItemClick(null, position, 0);
        ActivityController<LocationGameListScreen> screen = Steps.next(locations);
        // Lets the game screen finish the work it posted while starting.
        shadowOf(getMainLooper()).idle();
        return screen;
    }

    private static GridViewWithHeaderAndFooter grid(LocationGameListScreen screen) {
        return screen.findViewById(R.id.gridView);
    }

    static List<String> shown(LocationGameListScreen screen) {
        List<String> names = new ArrayList<>();
        // getOriginalAdapter unwraps the grid's adapter to reach the GamesAdapter; its filtered
        // list reflects the filter whether or not the cells have been redrawn yet.
        for (ArcadeGame g : ((GamesAdapter) grid(screen).getOriginalAdapter()).getFilteredGames()) names.add(g.getName());
        return names;
    }

    private static int centre(View view) {
        // Draws the view into a bitmap of its own size and returns the middle pixel. A view with
        // zero width or height would make createBitmap throw, so callers first wait for laid-out
        // children.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private static boolean near(int colour, int expected) {
        // Each RGB channel must be within 15 of the expected value, and alpha is ignored. For
        // 0xFF1565C0 this accepts a red of 6 to 36, which absorbs changes from decoding and
        // scaling.
        return Math.abs(Color.red(colour) - Color.red(expected)) < 16 && Math.abs(Color.green(colour) - Color.green(expected)) < 16
                && Math.abs(Color.blue(colour) - Color.blue(expected)) < 16;
    }

    @Test
    public void tappingALocationShowsItsActiveGamesCovers() throws Exception {
        LocationGameListScreen screen = tapLocation(1).get();
        ActionBar bar = screen.getSupportActionBar();
        assertEquals("Downtown", ((TextView) screen.findViewById(R.id.actionbar_title)).getText().toString());
        // Exactly the up arrow and the custom title view are on; the default title and home icon
        // are off.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM, bar.getDisplayOptions());
        // Two columns in portrait; the landscape test expects three.
        assertEquals(2, grid(screen).getNumColumns());
        // The inactive Ghost Lanes stays hidden until secret games are shown.
        assertEquals(List.of("Neon Brawl", "pixel Quest", "Star Racer"), shown(screen));
        assertFalse(grid(screen).getAdapter().isEnabled(grid(screen).getAdapter().getCount() - 2));

        // Covers come from the stand-in's image host: star-racer.jpg is solid #1565C0.
        Steps.until(() -> grid(screen).getChildCount() >= 3 && near(centre(grid(screen).getChildAt(2)), 0xFF1565C0));
        SimpleDraweeView active = (SimpleDraweeView) grid(screen).getChildAt(0);
        // An active game's cover leaves layer 0 of the hierarchy's fade drawable empty; the check
        // after the secret games appear expects that layer to be set for the inactive Ghost Lanes.
        assertNull(((FadeDrawable) active.getHierarchy().getTopLevelDrawable().getCurrent()).getDrawable(0));

        // Showing secret games adds Ghost Lanes, which then heads the list.
        screen.findViewById(R.id.secret_games_button).performClick();
        Steps.until(() -> shown(screen).size() == 4);
        // The grid rebinds after the filter, so the test waits until the new first cell is a
        // drawee with layer 0 filled.
        Steps.until(() -> grid(screen).getChildAt(0) instanceof SimpleDraweeView
                && ((FadeDrawable) ((SimpleDraweeView) grid(screen).getChildAt(0)).getHierarchy().getTopLevelDrawable().getCurrent()).getDrawable(0) != null);
        assertEquals("Ghost Lanes", shown(screen).get(0));

        // Up navigation reports that it was handled and finishes the screen.
        assertTrue(screen.onSupportNavigateUp());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCoverTheImageHostLacksShowsTheFailureImage() throws Exception {
        LocationGameListScreen screen = tapLocation(2).get();
        // Location 2 has only Lost Cabinet, whose cover the image host lacks; the wait ends when
        // the cell's centre shows the failure image's colour.
        assertEquals(List.of("Lost Cabinet"), shown(screen));
        Steps.until(() -> grid(screen).getChildCount() >= 1 && near(centre(grid(screen).getChildAt(0)), 0xFFC62828));
    }

    @Test
    public void landscapeShowsThreeColumns() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        // Landscape resources give the grid three columns.
        assertEquals(3, grid(tapLocation(0).get()).getNumColumns());
    }

    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        // Reads every entry in spinner order, the prompt included.
        for (int i = 0; i < spinner.getCount(); i++) items.add((String) spinner.getItemAtPosition(i));
        return items;
    }

    @Test
    public void sortingPanelFiltersCombineAndClear() throws Exception {
        LocationGameListScreen screen = tapLocation(1).get();
        View panel = screen.findViewById(R.id.sortingGenre);
        // The sorting panel starts hidden, and the toggle opens the genre, players and difficulty
        // rows together.
        assertEquals(View.GONE, panel.getVisibility());
        screen.findViewById(R.id.toggleSorting).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sortingPlayers).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sortingDifficulty).getVisibility());

        Spinner genre = screen.findViewById(R.id.genreSpinner);
        Spinner players = screen.findViewById(R.id.playersSpinner);
        Spinner difficulty = screen.findViewById(R.id.difficultySpinner);
        // Each spinner starts with its prompt. Genres follow in the app's order, and players run
        // from 1 to 4.
        assertEquals(List.of("Sort by Genre", "adventure", "fighting", "Music", "Racing", "Shooter"), items(genre));
        assertEquals(List.of("Sort by Number of Players", "1", "2", "3", "4"), items(players));
        assertEquals(List.of("Sort by Difficulty", "Easy", "Medium", "Hard"), items(difficulty));

        // Position 2 is "2" players, which leaves Neon Brawl and Star Racer. Adding "Easy" at
        // position 1 leaves Star Racer, and adding "fighting" at position 2 leaves nothing, so the
        // empty view shows.
        players.setSelection(2);
        Steps.until(() -> shown(screen).equals(List.of("Neon Brawl", "Star Racer")));
        difficulty.setSelection(1);
        Steps.until(() -> shown(screen).equals(List.of("Star Racer")));
        genre.setSelection(2);
        Steps.until(() -> shown(screen).isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.gridViewEmpty).getVisibility());

        // Clearing one filter keeps the others. Without the genre filter, players and difficulty
        // still apply, so Star Racer returns; clearing both of those brings back the three active
        // games.
        screen.findViewById(R.id.clearGenre).performClick();
        Steps.until(() -> shown(screen).equals(List.of("Star Racer")));
        screen.findViewById(R.id.clearPlayers).performClick();
        screen.findViewById(R.id.clearDifficulty).performClick();
        Steps.until(() -> shown(screen).size() == 3);
        // A sum of 0 here means each spinner went back to its prompt at position 0.
        assertEquals(0, genre.getSelectedItemPosition() + players.getSelectedItemPosition() + difficulty.getSelectedItemPosition());

        // The toggle hides the panel again.
        screen.findViewById(R.id.toggleSorting).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void withoutGenresALocationOpensWithItsGamesAndTheOtherFilters() throws Exception {
        LocationsScreen locations = LocationsScreenTest.open();
        // Genres are cleared after the locations screen has opened but before the tap, so the game
        // screen is built with none.
        CtrlRoomApp.getInstance().genres.clear();
        LocationGameListScreen screen = tapLocation(locations, 1).get();
        assertEquals(List.of("Neon Brawl", "pixel Quest", "Star Racer"), shown(screen));
        // Only the prompt remains, and the genre row stays GONE while the other two rows open.
        assertEquals(List.of("Sort by Genre"), items(screen.findViewById(R.id.genreSpinner)));
        screen.findViewById(R.id.toggleSorting).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.sortingGenre).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sortingPlayers).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sortingDifficulty).getVisibility());
    }

    @Test
    public void secretGamesShowUntilHiddenOrFiveIdleMinutesWhileTheScreenRuns() throws Exception {
        // The controller is kept so the screen can be paused and stopped below.
        ActivityController<LocationGameListScreen> controller = tapLocation(1);
        LocationGameListScreen screen = controller.get();
        Button button = screen.findViewById(R.id.secret_games_button);
        // Each click flips the button between showing and hiding Ghost Lanes.
        button.performClick();
        Steps.until(() -> shown(screen).size() == 4);
        assertEquals("Hide secret games", button.getText().toString());
        button.performClick();
        Steps.until(() -> shown(screen).size() == 3);
        assertEquals("Show secret games", button.getText().toString());

        button.performClick();
        Steps.until(() -> shown(screen).size() == 4);
        // Advancing the looper clock by five minutes with no input hides the secret games again
        // and resets the label.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(5));
        Steps.until(() -> shown(screen).size() == 3);
        assertEquals("Show secret games", button.getText().toString());

        button.performClick();
        // After pause and stop, six minutes pass and the label still reads "Hide secret games", so
        // the timeout does not run while the screen is stopped.
        controller.pause().stop();
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertEquals("Hide secret games", button.getText().toString());
    }
}
