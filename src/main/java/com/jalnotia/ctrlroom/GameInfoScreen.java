/*
 * Shows one arcade game passed in through the intent: a Fresco image sized from the screen width,
 * the location name in a custom action bar and, when the game has a video URI, a looping YouTube
 * player above the image inside a scroll view. Without a video, onCreate hides the player and the
 * scroll button and returns early, so none of the scroll or player setup runs. With a video, a
 * scroll listener and the scrollButtonEvent click handler use the same test of whether the player
 * is on screen, the listener to set the button text and the handler to choose where to scroll.
 */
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

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;

import java.util.Objects;

public class GameInfoScreen extends AppCompatActivity {
    /**
     * Assigned in onCreate before its early return, so onCreateOptionsMenu can clear the title on
     * both the video and the no-video path.
     */
    private ActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selected_game);

        //On creation of the GameInfoScreen, we are setting the view with properties stored in the bundle we sent it.
        Intent intent = getIntent();
        // Both extras must be put under these exact keys, as LocationGameListScreen does with
        // "arcade_location" and "selected_game"; a missing extra comes back null and the later
        // calls on it throw.
        final ArcadeLocation arcadeLocation = intent.getParcelableExtra("arcade_location");
        ArcadeGame game = intent.getParcelableExtra("selected_game");

        SimpleDraweeView gameImage = findViewById(R.id.full_game_view);

        int screenWidthInPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
        // Height is the width divided by 0.625, that is 1.6 times the width: a 1080 px wide screen
        // gives 1728 px. The width comes from the system display metrics, so it is the whole
        // device width, not the view's.
        int imageHeightInPixels = (int) (screenWidthInPixels / 0.625F);

        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(game.getInfoImage()));

        // Lets Fresco decode the image close to this target size instead of at its full
        // resolution.
        ResizeOptions resize = new ResizeOptions(screenWidthInPixels, imageHeightInPixels);

        imageRequestBuilder.setResizeOptions(resize);
        ImageRequest imageRequest = imageRequestBuilder.build();
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        // Handing over the view's current controller lets Fresco reuse it rather than discard it.
        controllerBuilder.setOldController(gameImage.getController());
        controllerBuilder.setControllerListener(new ImageAspectRatioListener(gameImage));
        controllerBuilder.setImageRequest(imageRequest);
        gameImage.setController(controllerBuilder.build());

        //Set custom actionbar to custom_menu_bar
        actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.custom_menu_bar);
        TextView tv = findViewById(R.id.actionbar_title);
        tv.setText(arcadeLocation.getName());

        //Without a video, hide the player and the scroll button and let the image fill the screen.
        final String videoUri = game.getVideoUri();
        // A null and an empty URI both count as no video.
        if (videoUri == null || videoUri.equals("")) {
            findViewById(R.id.full_game_video).setVisibility(View.GONE);
            findViewById(R.id.btn_scroll_to_info).setVisibility(View.GONE);
            // With the player gone, MATCH_PARENT lets the image take the freed height.
            gameImage.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            return;
        }

        //Button and screen scroll control (allows scrolling on video at landscape, disables it at portrait)
        final Button button = findViewById(R.id.btn_scroll_to_info);
        final ScrollView myScrollView = findViewById(R.id.scrollview1);

        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // INVISIBLE keeps the button's space in the layout, unlike the GONE used when
                // there is no video; an orientation other than these two leaves both views at
                // their layout defaults.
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
                // The views are looked up again on every scroll event instead of being captured
                // from onCreate.
                final Button button = findViewById(R.id.btn_scroll_to_info);
                YouTubePlayerView youTubePlayerView = findViewById(R.id.full_game_video);
                Rect scrollBounds = new Rect();
                v.getHitRect(scrollBounds);
                // getLocalVisibleRect fills the rect and returns true while any part of the player
                // is on screen, and only that result is used: player visible, the button offers to
                // scroll down to the info, otherwise back up to the trailer.
                if (youTubePlayerView.getLocalVisibleRect(scrollBounds)) {
                    button.setText(R.string.textScollToGameInfo);
                } else {
                    button.setText(R.string.textScrollToTrailer);
                }
            }
        });

        //Build Video
        YouTubePlayerView videoView = findViewById(R.id.full_game_video);

        IFramePlayerOptions.Builder optionsBuilder = new IFramePlayerOptions.Builder();
        // YouTube IFrame player parameters: annotations hidden, captions not forced on, player
        // controls shown.
        optionsBuilder.ivLoadPolicy(3);
        optionsBuilder.ccLoadPolicy(0);
        optionsBuilder.rel(0);
        optionsBuilder.controls(1);
        IFramePlayerOptions opt = optionsBuilder.build();

        // The second argument lets the player react to network changes itself.
        videoView.initialize(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer playerRef) {
                playerRef.loadVideo(videoUri, 0f);
            }

            @Override
            public void onStateChange(YouTubePlayer playerRef, PlayerConstants.PlayerState state) {
                if (state == PlayerConstants.PlayerState.ENDED) {
                    // Reloading the same video from 0 seconds whenever playback ends makes the
                    // trailer loop.
                    playerRef.loadVideo(videoUri, 0f);
                }
            }
        }, true, opt);

        // As a lifecycle observer the player follows this activity's lifecycle events.
        getLifecycle().addObserver(videoView);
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
        // Clears the default title so only the custom view's text shows.
        actionBar.setTitle("");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home is also handled by onSupportNavigateUp; either way this screen finishes, and super
        // still runs afterwards.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    //Method to be called by onClick button.
    public void scrollButtonEvent(View v) {
        // Bound from the layout's onClick; it repeats the scroll listener's visibility test so the
        // action matches the button text: with the player visible it scrolls to the image's bottom
        // edge, otherwise to the player's top.
        ScrollView myScrollView = findViewById(R.id.scrollview1);
        ImageView gameImage = findViewById(R.id.full_game_view);
        YouTubePlayerView youTubePlayerView = findViewById(R.id.full_game_video);

        Rect scrollBounds = new Rect();
        myScrollView.getHitRect(scrollBounds);
        myScrollView.smoothScrollTo(0, youTubePlayerView.getLocalVisibleRect(scrollBounds) ? gameImage.getBottom() : youTubePlayerView.getTop());

        myScrollView.setSmoothScrollingEnabled(true);
    }
}
