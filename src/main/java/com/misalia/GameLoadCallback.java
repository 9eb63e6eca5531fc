package com.misalia;

import com.misalia.gamelibrary.module.CFGameList;
import com.misalia.gamelibrary.utils.CFFP;
import com.misalia.gamelibrary.utils.CFL;
import com.misalia.gamelibrary.view.webview.CFGWebView;

import java.io.File;
import java.io.IOException;

public class GameLoadCallback {
    public final CFGWebView webView;
    public final int gameId;
    public final String url;

    public GameLoadCallback(CFGWebView webView, int gameId, String url) {
        this.webView = webView;
        this.gameId = gameId;
        this.url = url;
    }

    public void onGameInfo(CFGameList.GameInfo gameInfo) {
        // A null entry means the id was not in the latest game list; nothing is loaded, so
        // initialUrl keeps its earlier value.
        if (gameInfo == null) {
            CFL.error("CFGame_GameLoadCallback", "unknown game id:" + gameId);
            return;
        }
        String address = CFFP.empty(url) ? gameInfo.url : url;
        File folder = new File(address);
        if (folder.isDirectory()) {
            // Keeps one local server per view: the previous one is stopped before its reference is
            // replaced.
            if (webView.server != null) {
                webView.server.stop();
            }
            try {
                webView.server = new LocalHttpServer(folder);
            } catch (IOException e) {
                CFL.error("CFGame_GameLoadCallback", "local server: " + e);
                return;
            }
            address = "http://127.0.0.1:" + webView.server.getListeningPort() + "/index.html";
        }
        webView.initialUrl = address;
        webView.loadUrl(address);
    }
}
