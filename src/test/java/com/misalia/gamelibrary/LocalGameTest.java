/*
 * Checks that opening a game from a local folder makes the web view load it over HTTP on loopback,
 * at any port. The server must return each file's content as written and 404 for absent files. It
 * must refuse connections once the view is removed from its parent.
 */
package com.misalia.gamelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.misalia.gamelibrary.view.webview.CFGWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class LocalGameTest extends GamePageBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void gameInAFolderIsServedOnLoopbackUntilTheWebViewLeavesItsWindow() throws Exception {
        Files.writeString(new File(folder.getRoot(), "index.html").toPath(), "<script src=\"game.js\"></script>");
        Files.writeString(new File(folder.getRoot(), "game.js").toPath(), "CFGameLife.gameFinishLoad();");
        CFGWebView webView = open(1, folder.getRoot().getPath(), false).get().webView;
        // The port is not fixed, so the pattern accepts any digits.
        waitFor(() -> webView.initialUrl.matches("http://127\\.0\\.0\\.1:\\d+/index\\.html"));
        String index = webView.initialUrl;
        assertEquals(index, shadowOf(webView).getLastLoadedUrl());
        assertEquals("<script src=\"game.js\"></script>", read(index));
        assertEquals("CFGameLife.gameFinishLoad();", read(index.replace("index.html", "game.js")));
        // No missing.js was written to the folder.
        assertEquals(404, get(index.replace("index.html", "missing.js")).getResponseCode());

        ((ViewGroup) webView.getParent()).removeView(webView);
        // Removal comes after every read, because those reads need the server still listening.
        assertThrows(ConnectException.class, () -> get(index).getResponseCode());
    }

    /**
     * openConnection does not connect yet, so callers trigger the request with getResponseCode or
     * getInputStream.
     */
    public static HttpURLConnection get(String url) throws Exception {
        return (HttpURLConnection) new URL(url).openConnection();
    }

    public static String read(String url) throws Exception {
        return new String(get(url).getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
