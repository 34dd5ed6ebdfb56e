/*
 * Lists one arcade location's games in a grid with a footer button, filtered by genre, player
 * count and difficulty spinners and by a secret-games toggle. Every filter change goes through
 * applyFilters, which packs the whole current state into one delimited string for the adapter's
 * filter. onCreate must set dataManager and arcadeLocation before setupSpinners, and build the
 * spinners before the first applyFilters. A handler hides secret games again after five minutes
 * without user interaction; the timer restarts on resume and on each interaction and is cancelled
 * on stop. Tapping a game opens GameInfoScreen with the location and that game.
 */
package com.jalnotia.ctrlroom;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jalnotia.ctrlroom.core.adapters.GamesAdapter;
import com.jalnotia.ctrlroom.core.adapters.StringSpinnerAdapter;
import com.jalnotia.ctrlroom.model.ArcadeGame;
import com.jalnotia.ctrlroom.model.ArcadeLocation;
import com.jalnotia.ctrlroom.model.Genre;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.Objects;

//The LocationGameListScreen maps out all button and ongoing activity related to actively connected location.
//It manages the current idle timer,
//and creates an intent for each game the user may choose.
public class LocationGameListScreen extends AppCompatActivity {

    private GridViewWithHeaderAndFooter gridView;
    private GamesAdapter gameListAdapter;
    private ArcadeLocation arcadeLocation;
    private Spinner genreSpinner, playersSpinner, difficultySpinner;
    private LinearLayout genreLayout, playersLayout, difficultyLayout;
    /**
     * Whether the sorting panel is open; the toggle button flips it through setSortingVisible.
     */
    private boolean sortingVisible = false;
    /**
     * Its callback swallows plain messages, but runnables posted with postDelayed still run, and
     * those are all this class posts.
     */
    private Handler handler = new Handler(m -> true);
    private CtrlRoomApp dataManager;
    /**
     * Runs when the idle timer expires: hides secret games and scrolls the grid back to the top.
     */
    private Runnable idleRunnable = () -> toggleSecretGames(false);
    private Button secretGamesButton;
    /**
     * Sent as the secretgames value on every filter pass; starts hidden.
     */
    private boolean secretGamesShown = false;

    private void toggleSecretGames(Boolean show) {
        // Called from the footer button and from the idle runnable; either way the grid is
        // refiltered and returned to its first item.
        secretGamesShown = show;
        secretGamesButton.setText(secretGamesShown ? R.string.hide_secret_games : R.string.show_secret_games);
        applyFilters();
        gridView.smoothScrollToPosition(0);
    }

    public void resetIdleTimer() {
        handler.removeCallbacks(idleRunnable);
        // 300000 ms is 5 × 60 × 1000. Removing first keeps a single pending hide, so each reset
        // moves the deadline instead of adding another.
        handler.postDelayed(idleRunnable, 300000); // 5 minutes
    }

    private void setupSpinners() {
        // Starting at 1 means the players spinner always offers at least "1", even for a location
        // with no games.
        int max = 1;
        // requireNonNull throws if the app holds no game map under this location's company id.
        for (ArcadeGame ag : Objects.requireNonNull(dataManager.gamesByLocation.get(arcadeLocation.getCompanyId())).values())
            if (max < ag.getMaxPlayers())
                max = ag.getMaxPlayers();

        genreLayout = findViewById(R.id.sortingGenre);
        genreSpinner = findViewById(R.id.genreSpinner);
        // Position 0 of each spinner is a placeholder meaning no filter; applyFilters skips any
        // spinner left there.
        ArrayAdapter<String> genreAdapter = new StringSpinnerAdapter(this, android.R.layout.simple_spinner_item, new ArrayList<String>() {{
            add("Sort by Genre");
        }}, 0);
        genreAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        genreSpinner.setAdapter(genreAdapter);
        // Genres follow the placeholder in the app's list order, so spinner position p maps to
        // genre index p - 1.
        if (!dataManager.genres.isEmpty())
            for (Genre genre : Objects.requireNonNull(dataManager.genres))
                genreAdapter.add(genre.getGenreName());
        genreAdapter.notifyDataSetChanged();
        genreSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapter, View view, int id, long arg3) {
                applyFilters();
            }

            public void onNothingSelected(AdapterView<?> adapter) {
            }
        });

        playersLayout = findViewById(R.id.sortingPlayers);
        playersSpinner = findViewById(R.id.playersSpinner);
        ArrayAdapter<String> playersAdapter = new StringSpinnerAdapter(this, android.R.layout.simple_spinner_item, new ArrayList<String>() {{
            add("Sort by Number of Players");
        }}, 0);
        playersAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        playersSpinner.setAdapter(playersAdapter);
        // One entry per count from 1 to the largest max-players value: with a max of 4 the entries
        // are the placeholder, 1, 2, 3 and 4.
        for (int i = 1; i <= max; i++)
            playersAdapter.add(Integer.toString(i));
        playersAdapter.notifyDataSetChanged();
        playersSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapter, View view, int i, long arg3) {
                applyFilters();
            }

            public void onNothingSelected(AdapterView<?> adapter) {
            }
        });

        difficultyLayout = findViewById(R.id.sortingDifficulty);
        difficultySpinner = findViewById(R.id.difficultySpinner);
        // The difficulty options are fixed, and the chosen label itself, e.g. "Medium", is what
        // the filter receives.
        ArrayAdapter<String> difficultyAdapter = new StringSpinnerAdapter(this, android.R.layout.simple_spinner_item, new ArrayList<String>() {{
            add("Sort by Difficulty");
            add("Easy");
            add("Medium");
            add("Hard");
        }}, 0);
        difficultyAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        difficultySpinner.setAdapter(difficultyAdapter);
        difficultyAdapter.notifyDataSetChanged();
        difficultySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapter, View view, int id, long arg3) {
                applyFilters();
            }

            public void onNothingSelected(AdapterView<?> adapter) {
            }
        });

        // The panel starts closed; this needs the three layouts found above.
        setSortingVisible(false);
    }

    private void applyFilters() {
        // Pairs are "key|||value" joined by "||||", and because the string always starts with the
        // secretgames pair every later pair gets the separator. Example: secret games hidden,
        // genre position 3 and "2" players gives
        // "secretgames|||false||||sortgenres|||2||||sortplayers|||2".
        String filters = "secretgames" + "|||" + secretGamesShown;
        if (genreSpinner.getSelectedItemPosition() != 0)
            filters += ((filters.isEmpty()) ? "" : "||||") + "sortgenres" + "|||" + (genreSpinner.getSelectedItemPosition() - 1);
        if (playersSpinner.getSelectedItemPosition() != 0)
            filters += ((filters.isEmpty()) ? "" : "||||") + "sortplayers" + "|||" + playersSpinner.getSelectedItem().toString();
        if (difficultySpinner.getSelectedItemPosition() != 0)
            filters += ((filters.isEmpty()) ? "" : "||||") + "sortdifficulty" + "|||" + difficultySpinner.getSelectedItem().toString();
        // Each call carries the full current state, so a spinner reset to its placeholder simply
        // drops its pair on the next pass.
        gameListAdapter.getFilter().filter(filters);
    }

    private void bindSortingButtons() {
        findViewById(R.id.toggleSorting).setOnClickListener(bt -> setSortingVisible(!sortingVisible));
        // Moving a spinner back to position 0 fires its selection listener when the position
        // changes, which reapplies the filters without that pair.
        findViewById(R.id.clearGenre).setOnClickListener(bt -> genreSpinner.setSelection(0));
        findViewById(R.id.clearPlayers).setOnClickListener(bt -> playersSpinner.setSelection(0));
        findViewById(R.id.clearDifficulty).setOnClickListener(bt -> difficultySpinner.setSelection(0));
    }

    // Sorting Panel Visibility
    public void setSortingVisible(Boolean visible) {
        // A row is shown only if its spinner has more than the placeholder, so the genre row stays
        // hidden when the app has no genres, while players and difficulty always have options.
        if (visible) {
            if (genreSpinner.getCount() > 1)
                genreLayout.setVisibility(View.VISIBLE);
            if (playersSpinner.getCount() > 1)
                playersLayout.setVisibility(View.VISIBLE);
            if (difficultySpinner.getCount() > 1)
                difficultyLayout.setVisibility(View.VISIBLE);
            sortingVisible = true;
        } else {
            genreLayout.setVisibility(View.GONE);
            playersLayout.setVisibility(View.GONE);
            difficultyLayout.setVisibility(View.GONE);
            sortingVisible = false;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Any orientation other than landscape falls back to the portrait column count.
     */
    private static final int AMOUNT_OF_PORTRAIT_COLUMNS = 2;
    private static final int AMOUNT_OF_LANDSCAPE_COLUMNS = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_game_list);
        dataManager = CtrlRoomApp.getInstance();
        Intent intent = getIntent();
        arcadeLocation = intent.getParcelableExtra("arcadeLocation");
        gridView = findViewById(R.id.gridView);

        View footerView = LayoutInflater.from(this).inflate(R.layout.activity_location_game_list_button, null);
        // Added as not selectable; this footer holds the secret-games button.
        gridView.addFooterView(footerView, null, false);

        gameListAdapter = new GamesAdapter(this, arcadeLocation);
        gridView.setAdapter(gameListAdapter);

        gridView.setOnItemClickListener((parent, v, position, id) -> {
            Intent selectedGameIntent = new Intent(getApplicationContext(), GameInfoScreen.class);
            selectedGameIntent.putExtra("arcade_location", arcadeLocation);
            // The position indexes the adapter's filtered list, so it picks the game shown in the
            // tapped cell after filtering.
            selectedGameIntent.putExtra("selected_game", gameListAdapter.getFilteredGames().get(position));
            this.startActivity(selectedGameIntent);
        });

        //Set Custom Menu Bar
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.custom_menu_bar);
        TextView tv = findViewById(R.id.actionbar_title);
        tv.setText(arcadeLocation.getName());
        // Runs before bindSortingButtons and applyFilters, which both use the spinners.
        setupSpinners();
        bindSortingButtons();
        TextView gridViewEmpty = findViewById(R.id.gridViewEmpty);
        gridView.setEmptyView(gridViewEmpty);
        int columns;
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                columns = AMOUNT_OF_PORTRAIT_COLUMNS;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                columns = AMOUNT_OF_LANDSCAPE_COLUMNS;
                break;
            default:
                columns = AMOUNT_OF_PORTRAIT_COLUMNS;
        }
        gridView.setNumColumns(columns);

        // Looked up on the footer view, the view that was inflated to hold it.
        secretGamesButton = footerView.findViewById(R.id.secret_games_button);

        secretGamesButton.setOnClickListener(b -> toggleSecretGames(!secretGamesShown));

        // First filter pass, sending secretgames false before any user choice.
        applyFilters();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.regular_gamelist_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen restarts the five-minute countdown.
        resetIdleTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelled so the hide does not fire while the screen is stopped; the next onResume posts
        // it again.
        cancelIdleTimer();
    }

    public void cancelIdleTimer() {
        handler.removeCallbacks(idleRunnable);
    }

    @Override
    public void onUserInteraction() {
        // Called for touch, key and trackball events, so any interaction pushes the hide back
        // another five minutes.
        resetIdleTimer();
    }
}
