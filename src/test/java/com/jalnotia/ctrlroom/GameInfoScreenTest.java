/*
 * Robolectric tests of GameInfoScreen, reached as the user would, by tapping a location and then a
 * game cell. They cover a game with no trailer, whose info image fills the scroll view at its own
 * aspect ratio, and a game with a trailer, whose embedded player is driven by calling its
 * JavaScript bridge directly. They also cover the landscape button that scrolls between the
 * trailer and the image. The main looper is idled after steps so that posted work runs before the
 * checks.
 */
package com.jalnotia.ctrlroom;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameInfoScreenTest {

    /** Downtown's grid shows Neon Brawl (no video), pixel Quest and Star Racer (video). */
    private static GameInfoScreen tapGame(int position) throws Exception {
        // Position 0 gives Neon Brawl and position 2 gives Star Racer; the click passes a null
        // view and id 0, so the grid acts on the position alone.
        LocationGameListScreen games = LocationGameListScreenTest.tapLocation(1).get();
        GridViewWithHeaderAndFooter grid = games.findViewById(R.id.gridView);
        grid.performItemClick(null, position, 0);
        GameInfoScreen screen = Steps.<GameInfoScreen>next(games).get();
        // Runs the work the new screen posted while starting, before any check reads it.
        shadowOf(getMainLooper()).idle();
        return screen;
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        // Depth-first search that returns the first WebView found. The instanceof test in the loop
        // condition ends the loop at once for views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void gameWithoutVideoShowsItsInfoImageAtItsOwnRatio() throws Exception {
        GameInfoScreen screen = tapGame(0);
        assertEquals("Downtown", ((TextView) screen.findViewById(R.id.actionbar_title)).getText().toString());
        // Without a video, the player is GONE and the scroll button is GONE too, not merely
        // invisible.
        assertEquals(View.GONE, screen.findViewById(R.id.full_game_video).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_scroll_to_info).getVisibility());
        SimpleDraweeView image = screen.findViewById(R.id.full_game_view);
        // The image is as tall as its parent, and its aspect ratio comes from the loaded picture,
        // 100/160 = 0.625; the wait lasts until the download has set it.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, image.getLayoutParams().height);
        // info-neon-brawl.jpg is 100 x 160.
        Steps.until(() -> image.getAspectRatio() == 100f / 160f);
        View scroll = screen.findViewById(R.id.scrollview1);
        // A height above one pixel rules out a collapsed view, and matching the scroll view's
        // height shows that the image fills it.
        assertTrue(image.getHeight() > 1);
        assertEquals(scroll.getHeight(), image.getHeight());

        // The home (up) menu item finishes the screen.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void trailerLoadsWhenThePlayerIsReadyAndAgainWhenItEnds() throws Exception {
        GameInfoScreen screen = tapGame(2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.full_game_video).getVisibility());
        // In portrait with a trailer, the scroll button is INVISIBLE and the scroll view is
        // disabled, so the page stays on the player.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn_scroll_to_info).getVisibility());
        assertFalse(screen.findViewById(R.id.scrollview1).isEnabled());

        // The phone's part: it tells the player, which handles network events, that the network is up.
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        // The page's part: the YouTube iframe API reports itself loaded, then the player ready.
        WebView page = webView(screen.findViewById(R.id.full_game_video));
        ShadowWebView shadow = shadowOf(page);
        // The player library registers this object on the WebView under "YouTubePlayerBridge";
        // calling it here plays the page's side of the exchange.
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadow.getJavascriptInterface("YouTubePlayerBridge");
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        shadowOf(getMainLooper()).idle();
        // Once the player is ready, the screen loads the game's video id from time 0.0 through a
        // javascript URL.
        assertEquals("javascript:loadVideo('vid-star-racer', 0.0)", shadow.getLastLoadedUrl());

        // Loading about:blank leaves a marker. PAUSED keeps it, so pausing does not reload, while
        // ENDED loads the same trailer again from the start.
        page.loadUrl("about:blank");
        bridge.sendStateChange("PAUSED");
        shadowOf(getMainLooper()).idle();
        assertEquals("about:blank", shadow.getLastLoadedUrl());
        bridge.sendStateChange("ENDED");
        shadowOf(getMainLooper()).idle();
        assertEquals("javascript:loadVideo('vid-star-racer', 0.0)", shadow.getLastLoadedUrl());

        // Up navigation reports that it was handled and finishes the screen.
        assertTrue(screen.onSupportNavigateUp());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void landscapeScrollButtonMovesBetweenTrailerAndImage() throws Exception {
        // The +land qualifier applies to activities created after it, so it must come before
        // tapGame.
        RuntimeEnvironment.setQualifiers("+land");
        GameInfoScreen screen = tapGame(2);
        Button button = screen.findViewById(R.id.btn_scroll_to_info);
        ScrollView scroll = screen.findViewById(R.id.scrollview1);
        SimpleDraweeView image = screen.findViewById(R.id.full_game_view);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(scroll.isEnabled());
        // Waits until the image has a ratio and a height, so there is content below the trailer to
        // scroll to.
        Steps.until(() -> image.getAspectRatio() > 0 && image.getHeight() > 0);

        // The scroll animates as frames are drawn: the test draws them, as the phone would.
        View window = screen.getWindow().getDecorView();
        // One bitmap-backed canvas the size of the window, redrawn on each poll; drawing frames is
        // what advances the scroll animation.
        Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        button.performClick();
        // The first click scrolls down and relabels the button "Scroll to trailer"; the second
        // click returns to the top and restores "Scroll to game info".
        Steps.until(() -> { window.draw(frame); return scroll.getScrollY() > 0 && button.getText().toString().equals("Scroll to trailer"); });
        button.performClick();
        Steps.until(() -> { window.draw(frame); return scroll.getScrollY() == 0 && button.getText().toString().equals("Scroll to game info"); });
    }
}
