/*
 * Robolectric tests of the bridge between app and game page, built on GamePageBase. The first test
 * posts each command event and checks that the web view's last loaded URL is the matching
 * javascript:CFGame call. The second drives pause and resume through the activity controller. The
 * third fires onPageFinished by hand and checks the injected script, the three exposed objects,
 * and that CFGameOpenApi returns the user info set before each test.
 */
package com.misalia.gamelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.misalia.AppCallGameEvent;
import com.misalia.GameIssuePropEvent;
import com.misalia.JoinGameEvent;
import com.misalia.PauseGameEvent;
import com.misalia.PlayGameEvent;
import com.misalia.QuitGameEvent;
import com.misalia.RefreshUserInfoEvent;
import com.misalia.SetPlayerRoleEvent;
import com.misalia.TerminateGameEvent;
import com.misalia.gamelibrary.event.GameLifecycleEvent;
import com.misalia.gamelibrary.jsinterface.CFOpenApiJSInterface;
import com.misalia.gamelibrary.utils.CFJSUtil;
import com.misalia.gamelibrary.view.act.CFGameActivity;
import com.misalia.gamelibrary.view.webview.CFGWebView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class BridgeTest extends GamePageBase {
    @Test
    public void appsCommandsBecomeTheGamesJavascriptCalls() throws Exception {
        // Game 1 with no URL override, in a full window.
        CFGWebView webView = open(1, null, false).get().webView;
        // Waits for loadGameInfo's main-thread callback to load the game, so that initial load
        // cannot overwrite the calls checked below.
        waitFor(() -> !webView.initialUrl.isEmpty());
        // Pairs of an event and the expected call after the javascript:CFGame. prefix. Values are
        // written into the call as given, so the JSON of AppCallGameEvent appears unquoted while
        // the uid string is quoted.
        Object[][] commands = {
                {new TerminateGameEvent(), "GameLife.terminateGame()"},
                {new QuitGameEvent(), "GameLife.quitGame()"},
                {new JoinGameEvent(3), "GameLife.joinGame(3)"},
                {new GameLifecycleEvent.StartGame(), "GameLife.gameStart()"},
                {new GameLifecycleEvent.KickOutPlayer("u42"), "GameLife.playerRemove(\"u42\")"},
                {new GameLifecycleEvent.GameSoundSet(true), "GameLife.gameSoundSet(true)"},
                {new GameLifecycleEvent.GameBackgroundMusicSet(false), "GameLife.gameBackgroundMusicSet(false)"},
                {new RefreshUserInfoEvent(), "OpenApi.refreshUserInfo()"},
                {new SetPlayerRoleEvent(2), "GameLife.setPlayerRole(2)"},
                {new AppCallGameEvent("{\"gift\":7}"), "GameLife.appCallGame({\"gift\":7})"},
                {new PauseGameEvent(), "GameLife.pauseGame()"},
                {new PlayGameEvent(), "GameLife.playGame()"},
                {new GameIssuePropEvent(), "GameLife.gameLoadOfflineProps()"},
        };
        for (Object[] command : commands) {
            EventBus.getDefault().post(command[0]);
            // Checked right after the post, so the event must be handled within post itself,
            // without idling the looper.
            assertEquals("javascript:CFGame." + command[1], shadowOf(webView).getLastLoadedUrl());
        }
    }

    @Test
    public void appHiddenAndShownReachTheGame() {
        ActivityController<CFGameActivity> page = open(1, null, false);
        // Pausing must leave appHide() as the last load, and resuming must leave appShow().
        page.pause();
        assertEquals("javascript:CFGame.GameLife.appHide()", shadowOf(page.get().webView).getLastLoadedUrl());
        page.resume();
        assertEquals("javascript:CFGame.GameLife.appShow()", shadowOf(page.get().webView).getLastLoadedUrl());
    }

    @Test
    public void finishedPageGetsTheScriptAndTheBridgeObjects() {
        CFGWebView webView = open(1, null, false).get().webView;
        // The client is called directly instead of loading a page; the URL is only passed through.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://games.example.com/ludo/index.html");
        assertEquals(CFJSUtil.getJSString(), shadowOf(webView).getLastEvaluatedJavascript());
        assertNotNull(shadowOf(webView).getJavascriptInterface("CFGameLife"));
        assertNotNull(shadowOf(webView).getJavascriptInterface("CFGameRTC"));
        CFOpenApiJSInterface openApi = (CFOpenApiJSInterface) shadowOf(webView).getJavascriptInterface("CFGameOpenApi");
        // The JSON string that GamePageBase.setUser stored through GameManager.setUserInfo.
        assertEquals("{\"nickname\":\"Mia\"}", openApi.getUserInfo());
    }
}
