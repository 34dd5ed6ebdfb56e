package com.jalnotia.ctrlroom;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jalnotia.ctrlroom.image.ImageAspectRatioListener;
import com.jalnotia.ctrlroom.model.ArcadeGame;
import com.jalnotia.ctrlroom.model.ArcadeLocation;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import e.a.i.e.e_2;
import e.a.i.n.c_2;

import java.util.Objects;

public class GameInfoScreen extends AppCompatActivity {
    private ActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selected_game);

        //On creation of the SelectedGame intent, we are setting the view with properties stored in the bundle we sent it.
        Intent intent = getIntent();
        final ArcadeLocation arcadeLocation = (ArcadeLocation) intent.getParcelableExtra("arcade_location");
        ArcadeGame game = (ArcadeGame) intent.getParcelableExtra("selected_game");

        SimpleDraweeView gameButton = findViewById(R.id.full_game_view);

        int screenWidthInPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
        int imageHeightInPixels = (int) (screenWidthInPixels / 0.625F);

        c_2 imageRequestBuilder = c_2.b(Uri.parse(game.getImageUri()));

        e_2 resize = new e_2(screenWidthInPixels, imageHeightInPixels);

        imageRequestBuilder.a(resize);
        e.a.i.n.b imageRequest = imageRequestBuilder.a();
        e.a.g.d.b controllerBuilder = e.a.g.b.a.c_2.d();
        controllerBuilder.a_5(gameButton.getController());
        e.a.g.d.b builder = (e.a.g.b.a.e_2) controllerBuilder;
        builder.a(new ImageAspectRatioListener(gameButton));
        builder.b(imageRequest);
        gameButton.setController(((e.a.g.b.a.e_2) builder).a());

        //Set custom actionbar to custom_menu_bar
        actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).c(20);
        actionBar.b(R.layout.custom_menu_bar);
        TextView tv = findViewById(R.id.actionbar_title);
        tv.setText(arcadeLocation.getName());

        //Without a video, hide the player and the scroll button and let the image fill the screen.
        final String videoUri = game.getVideoUri();
        if (videoUri == null || videoUri.equals("")) {
            findViewById(R.id.full_game_video).setVisibility(View.GONE);
            findViewById(R.id.btn_scroll_to_info).setVisibility(View.GONE);
            gameButton.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            return;
        }

        //Button and screen scroll control (allows scrolling on video at landscape, disables it at portrait)
        final Button button = findViewById(R.id.btn_scroll_to_info);
        final ScrollView myScrollView = findViewById(R.id.scrollview1);

        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                button.setVisibility(View.INVISIBLE);
                myScrollView.setEnabled(false);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                button.setVisibility(View.VISIBLE);
                myScrollView.setEnabled(true);
                break;
        }

        //Scrollview change listener for button text
        myScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                final Button button = findViewById(R.id.btn_scroll_to_info);
                YouTubePlayerView youTubePlayerView = findViewById(R.id.full_game_video);
                Rect scrollBounds = new Rect();
                v.getHitRect(scrollBounds);
                if (youTubePlayerView.getLocalVisibleRect(scrollBounds)) {
                    button.setText(R.string.textScollToGameInfo);
                } else {
                    button.setText(R.string.textScrollToTrailer);
                }
            }
        });

        //Build Video
        YouTubePlayerView videoView = findViewById(R.id.full_game_video);

        e.c.a.i.a.h.a.a_2 optionsBuilder = new e.c.a.i.a.h.a.a_2();
        optionsBuilder.c(3);
        optionsBuilder.d(0);
        optionsBuilder.b(0);
        optionsBuilder.a(1);
        e.c.a.i.a.h.a opt = optionsBuilder.a();

        videoView.a(new e.c.a.i.a.g.a() {
            @Override
            public void a(e.c.a.i.a.e_2 playerRef) {
                playerRef.a(videoUri, 0f);
            }

            @Override
            public void a(e.c.a.i.a.e_2 playerRef, e.c.a.i.a.d_2 state) {
                if (state == e.c.a.i.a.d_2.ENDED) {
                    playerRef.a(videoUri, 0f);
                }
            }
        }, true, opt);

        getLifecycle().a(videoView);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.regular_gamelist_menu, menu);
        actionBar.a("");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    //Method to be called by onClick button.
    public void scrollButtonEvent(View v) {
        ScrollView myScrollView = findViewById(R.id.scrollview1);
        ImageView gameButton = findViewById(R.id.full_game_view);
        YouTubePlayerView youTubePlayerView = findViewById(R.id.full_game_video);

        Rect scrollBounds = new Rect();
        myScrollView.getHitRect(scrollBounds);
        myScrollView.smoothScrollTo(0, youTubePlayerView.getLocalVisibleRect(scrollBounds) ? gameButton.getBottom() : youTubePlayerView.getTop());

        myScrollView.setSmoothScrollingEnabled(true);
    }
}
