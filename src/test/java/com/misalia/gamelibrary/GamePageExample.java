/*
 * Opens game 2 in a half window with the close button always shown. The platform URL comes from
 * the platform system property, falling back to file:stubs. The test waits for the first load and
 * prints the container's size and top, whether a close button exists, and the URL loaded. Nothing
 * is asserted beyond waitFor's own check.
 */
package com.misalia.gamelibrary;

import android.content.Intent;
import android.view.View;

import com.misalia.gamelibrary.view.act.CFGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// what an embedding app does to open a game; run by the README's start command
@RunWith(RobolectricTestRunner.class)
public class GamePageExample {
    @Test
    public void openGame() throws Exception {
        GameManager.init(System.getProperty("platform", "file:stubs"));
        GameManager.setUserInfo("10001", "{\"nickname\":\"Mia\"}");
        // Mode 2 shows the close button whatever the config says.
        GameManager.setCloseButtonMode(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CFGameActivity.class)
                .putExtra("CFG_GAME_ID", 2)
                .putExtra("CFG_NAME", "Domino")
                .putExtra("CFG_URL", "")
                .putExtra("CFG_HALF_WINDOW", true);
        CFGameActivity page = Robolectric.buildActivity(CFGameActivity.class, intent).setup().get();
        // The first load follows a background fetch of the game list, so printing any earlier
        // would show an empty URL.
        GamePageBase.waitFor(() -> !page.webView.initialUrl.isEmpty());
        View container = page.findViewById(R.id.cfGameContainer);
        System.out.println("game page: container " + container.getWidth() + "x" + container.getHeight()
                + " at y " + container.getTop() + ", close button " + (page.webView.findViewWithTag("closeBtn") != null)
                + ", loaded " + page.webView.initialUrl);
    }
}
