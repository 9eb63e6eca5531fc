/*
 * Robolectric tests of how CFGameActivity lays out and loads a game. They cover full and half
 * windows, switching games with a new intent, refusal without user info or for an unknown id, the
 * close image and the close button's modes. Each test opens pages with GamePageBase.open and uses
 * waitFor where the background game-list fetch must finish before checks.
 */
package com.misalia.gamelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.AbsoluteLayout;

import com.misalia.gamelibrary.view.act.CFGameActivity;
import com.misalia.gamelibrary.view.webview.CFGWebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class GamePageTest extends GamePageBase {
    @Test
    public void fullWindowFillsThePageAndLoadsTheIntentsUrl() throws Exception {
        // A non-empty URL extra replaces game 1's URL from the platform.
        CFGameActivity page = open(1, "https://games.example.com/other.html", false).get();
        View container = page.findViewById(R.id.cfGameContainer);
        View root = (View) container.getParent();
        waitFor(() -> page.webView.initialUrl.equals("https://games.example.com/other.html"));
        assertEquals("https://games.example.com/other.html", shadowOf(page.webView).getLastLoadedUrl());
        // A full window means the container matches its parent in both width and height.
        assertEquals(root.getWidth(), container.getWidth());
        assertEquals(root.getHeight(), container.getHeight());
        // The game's web view never allows mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.webView.getSettings().getMixedContentMode());
    }

    @Test
    public void halfWindowSitsAtTheBottomAndATouchAboveClosesIt() throws Exception {
        CFGameActivity page = open(2, null, true).get();
        View container = page.findViewById(R.id.cfGameContainer);
        waitFor(() -> "https://games.example.com/domino/index.html".equals(shadowOf(page.webView).getLastLoadedUrl()));
        View root = (View) container.getParent();
        // A half window means half the parent's height, aligned to the bottom: an 800 px root
        // gives a 400 px container ending at 800.
        assertEquals(root.getHeight() / 2, container.getHeight());
        assertEquals(root.getHeight(), container.getBottom());

        long now = SystemClock.uptimeMillis();
        // A finger-down at (10, 10), above the half-height game, must finish the activity.
        page.findViewById(R.id.cfTouch).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void newIntentLoadsTheOtherGameInItsWindow() throws Exception {
        ActivityController<CFGameActivity> page = open(1, null, false);
        // The same activity receives game 2 in a half window and must switch both the loaded game
        // and the layout.
        page.newIntent(new Intent(page.get().getIntent()).putExtra("CFG_GAME_ID", 2).putExtra("CFG_HALF_WINDOW", true));
        CFGameActivity activity = page.get();
        waitFor(() -> "https://games.example.com/domino/index.html".equals(shadowOf(activity.webView).getLastLoadedUrl()));
        View container = activity.findViewById(R.id.cfGameContainer);
        assertEquals(((View) container.getParent()).getHeight() / 2, container.getHeight());
        long now = SystemClock.uptimeMillis();
        activity.findViewById(R.id.cfTouch).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gamesRefusedBeforeSetUserInfoOrUnknownToThePlatform() throws Exception {
        // With a null user id and info, the page must refuse to load and log the message checked
        // below.
        GameManager.setUserInfo(null, null);
        CFGWebView refused = open(1, "https://games.example.com/other.html", false).get().webView;
        // Checked without waiting, so the refusal is logged during open itself.
        assertTrue(ShadowLog.getLogsForTag("CFGame_CFGWebView").stream().anyMatch(log -> log.msg.equals("please setUserInfo first!")));

        GameManager.setUserInfo("10001", "{}");
        // Id 99 is not in the game list, so GameLoadCallback logs an error; the wait is for that
        // log.
        CFGWebView unknown = open(99, "https://games.example.com/other.html", false).get().webView;
        waitFor(() -> !ShadowLog.getLogsForTag("CFGame_GameLoadCallback").isEmpty());
        // Neither page loaded a game: initialUrl stays empty, and the last load is appShow() from
        // resume.
        for (CFGWebView webView : new CFGWebView[] {refused, unknown}) {
            assertEquals("", webView.initialUrl);
            assertEquals("javascript:CFGame.GameLife.appShow()", shadowOf(webView).getLastLoadedUrl());
        }
    }

    @Test
    public void closeImageFinishesThePageAndDestroysTheWebView() {
        CFGameActivity page = open(1, null, false).get();
        CFGWebView webView = page.webView;
        // Clicking the activity's close image must finish it, clear its webView field and destroy
        // the view.
        page.closeButton.performClick();
        assertTrue(page.isFinishing());
        assertNull(page.webView);
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    @Test
    public void webViewsCloseButtonFollowsItsMode() {
        // xhdpi means density 2, so dp sizes come out doubled in pixels.
        RuntimeEnvironment.setQualifiers("xhdpi");
        GameManager.setCloseButtonMode(2);
        GameManager.getConfigData().screen.is_open_close = false;
        CFGameActivity always = open(1, null, false).get();
        int statusBarHeight = always.getResources().getDimensionPixelSize(always.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        // The close button must sit 16 px below the status bar height.
        assertEquals(statusBarHeight + 16, ((AbsoluteLayout.LayoutParams) always.webView.findViewWithTag("closeBtn").getLayoutParams()).y);
        // Mode 1 follows screen.is_open_close: false gives no button and true gives one. The
        // config object is shared static state, so it is changed in place.
        GameManager.setCloseButtonMode(1);
        assertNull(open(1, null, false).get().webView.findViewWithTag("closeBtn"));
        GameManager.getConfigData().screen.is_open_close = true;
        assertNotNull(open(1, null, false).get().webView.findViewWithTag("closeBtn"));

        // The mode-2 button's click must finish its own page as well.
        always.webView.findViewWithTag("closeBtn").performClick();
        assertTrue(always.isFinishing());
    }
}
