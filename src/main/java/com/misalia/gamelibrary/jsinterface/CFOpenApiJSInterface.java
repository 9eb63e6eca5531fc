/*
 * Gives the page script read access to the user info string last passed to
 * GameManager.setUserInfo. The string is returned as stored, or null when none was set.
 */
package com.misalia.gamelibrary.jsinterface;

import android.webkit.JavascriptInterface;

import com.misalia.gamelibrary.GameManager;
import com.misalia.gamelibrary.view.webview.CFGWebView;

// the page's CFGameOpenApi object
public class CFOpenApiJSInterface {
    public final CFGWebView webView;

    public CFOpenApiJSInterface(CFGWebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public String getUserInfo() {
        return GameManager.getUserInfo();
    }
}
