/*
 * Robolectric tests of the loading bar and stall handling on CFGWebView. They cover the bar
 * following CFGameLifeJSInterface reports, is_hide_loading removing it, the timeout's reload and
 * then dialog, the dialog's language and its dismissal at 100, and ReloadGameEvent returning to
 * the first URL. openGame opens game 1 and keeps the page's CFGameLife object, so tests call it as
 * the game script would.
 */
package com.misalia.gamelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.misalia.LoadingView;
import com.misalia.ReloadGameEvent;
import com.misalia.gamelibrary.jsinterface.CFGameLifeJSInterface;
import com.misalia.gamelibrary.utils.CFCoreUtils;
import com.misalia.gamelibrary.view.webview.CFGWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

public class LoadingTest extends GamePageBase {
    public CFGWebView webView;
    public CFGameLifeJSInterface life;

    public void openGame() throws Exception {
        webView = open(1, null, false).get().webView;
        // This is the same instance the page script would call, so its progress field can be read
        // and set directly.
        life = (CFGameLifeJSInterface) shadowOf(webView).getJavascriptInterface("CFGameLife");
        waitFor(() -> !webView.initialUrl.isEmpty());
    }

    @Test
    public void loadingViewFollowsTheGamesProgressUntilItHasLoaded() throws Exception {
        openGame();
        LoadingView loadingView = webView.loadingView;
        assertTrue(loadingView.isShown());
        // The direct call posts the progress event, and the bar shows it at once.
        life.gameLoadingProgress(40);
        assertEquals(40, loadingView.getProgress());
        life.gameFinishLoad();
        // Finishing the load must remove the bar from its parent and clear loadingView.
        assertNull(webView.loadingView);
        assertNull(loadingView.getParent());

        // The config change affects pages opened afterwards: they get no loading view.
        GameManager.getConfigData().is_hide_loading = 1;
        assertNull(open(1, null, false).get().webView.loadingView);
    }

    @Test
    public void stalledLoadReloadsOnceThenAsksInTheUsersLanguage() throws Exception {
        // Locale.CHINA makes getLanguage return zh_CN, which selects the Chinese tips.
        Locale.setDefault(Locale.CHINA);
        openGame();
        LoadingView first = webView.loadingView;
        life.gameLoadingProgress(30);
        // Waits for the first-stall toast; the timer fires during waitFor's real sleeps, and
        // idling runs the posted work.
        waitFor(() -> "网络不给力，正在尝试重新加载。".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, webView.loadRetryCount);
        // The reload must replace the loading view with a new one.
        assertNotSame(first, webView.loadingView);

        // Reporting progress again after the reload begins another stall, which now goes to the
        // dialog.
        life.gameLoadingProgress(30);
        waitFor(() -> webView.tipsDialog != null);
        AlertDialog dialog = (AlertDialog) webView.tipsDialog;
        assertEquals("提示", shadowOf(dialog).getTitle());
        assertEquals("网络状况较差，请切换至流畅的网络环境后重试。", shadowOf(dialog).getMessage());
        assertEquals("继续等待", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        LoadingView second = webView.loadingView;
        // The positive button must reload: a new loading view appears and the reported progress
        // returns to 0.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> webView.loadingView != second);
        assertEquals(0, life.progress);
    }

    @Test
    public void secondStallShowsTheDialogUntilTheGameReaches100() throws Exception {
        openGame();
        // Marking one retry as done sends the first stall straight to the dialog.
        webView.loadRetryCount = 1;
        life.gameLoadingProgress(30);
        waitFor(() -> webView.tipsDialog != null);
        AlertDialog dialog = (AlertDialog) webView.tipsDialog;
        // With no locale set by this test, the English texts are expected.
        assertEquals("Tips", shadowOf(dialog).getTitle());
        assertEquals("Reload", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());

        // Reaching 100 must count as loaded: the dialog is dismissed, the timer is cancelled and
        // cleared, and the retry count is reset.
        life.gameLoadingProgress(100);
        waitFor(() -> !dialog.isShowing());
        assertNull(webView.tipsDialog);
        assertNull(webView.timeoutTimer);
        assertEquals(0, webView.loadRetryCount);
    }

    @Test
    public void tipsFollowTheUsersLanguage() {
        // zh_HK keeps its country and picks its own Chinese table, while ar_EG falls back to the
        // language alone.
        Locale.setDefault(new Locale("zh", "HK"));
        assertEquals("重新加載", open(1, null, false).get().webView.tipsMap.get("TipsReload"));
        Locale.setDefault(new Locale("ar", "EG"));
        assertEquals("إعادة التحميل", open(1, null, false).get().webView.tipsMap.get("TipsReload"));
    }

    @Test
    public void reloadGameEventLoadsTheFirstUrlAgain() throws Exception {
        openGame();
        // Set by hand so the test can show that ReloadGameEvent resets it.
        life.progress = 50;
        LoadingView first = webView.loadingView;
        // A second page is loaded first, to show the reload returns to the first URL rather than
        // the current one.
        webView.loadUrl("https://games.example.com/ludo/level2.html");
        // The checks follow at once, so the reload must happen within the post.
        CFCoreUtils.post(new ReloadGameEvent());
        assertEquals("https://games.example.com/ludo/index.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(0, life.progress);
        assertNotSame(first, webView.loadingView);
    }
}
