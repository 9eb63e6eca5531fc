/*
 * Shared setup for page tests. Before each test, GameManager is initialised from file:stubs, a
 * user is set and the close button is turned off. open builds CFGameActivity with the given
 * extras, runs it through its full lifecycle and records it. After each test, every recorded
 * page's window is detached. waitFor lets a test wait for work that background threads post to the
 * main looper.
 */
package com.misalia.gamelibrary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.misalia.gamelibrary.view.act.CFGameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

// opens game pages as the embedding app does, against the platform server's stand-in in stubs/
@RunWith(RobolectricTestRunner.class)
public abstract class GamePageBase {
    public final List<ActivityController<CFGameActivity>> pages = new ArrayList<>();

    @Before
    public void setUser() throws Exception {
        // A file: URL makes init read config.json and games.json from disk, so no network is
        // needed.
        GameManager.init("file:stubs");
        GameManager.setUserInfo("10001", "{\"nickname\":\"Mia\"}");
        // GameManager state is static and survives from test to test, so the mode is reset to 0
        // each time.
        GameManager.setCloseButtonMode(0);
    }

    @After
    public void closePages() {
        for (ActivityController<CFGameActivity> page : pages) {
            // Detaches each page's decor view from the window manager at once after the test.
            page.get().getWindowManager().removeViewImmediate(page.get().getWindow().getDecorView());
        }
    }

    public ActivityController<CFGameActivity> open(int gameId, String url, boolean halfWindow) {
        // A null url leaves the platform's game URL in use, as the tests that pass null show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CFGameActivity.class)
                .putExtra("CFG_GAME_ID", gameId).putExtra("CFG_URL", url).putExtra("CFG_HALF_WINDOW", halfWindow);
        // setup() runs create, start and resume, so the page is showing and its game-list fetch
        // has started on return.
        ActivityController<CFGameActivity> page = Robolectric.buildActivity(CFGameActivity.class, intent).setup();
        pages.add(page);
        return page;
    }

    // runs the main thread's work until done, for at most 30 s
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 10 ms so background threads move on, then idles the main looper so
        // their posted callbacks run; 3000 rounds of 10 ms give the limit.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never became true within the limit.
        assertTrue(done.getAsBoolean());
    }
}
