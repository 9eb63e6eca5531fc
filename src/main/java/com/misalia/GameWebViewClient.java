/*
 * WebViewClient that hands every finished page to CFGWebView.injectJs. BridgeTest shows this
 * evaluating CFJSUtil.getJSString() and the page then having CFGameLife, CFGameRTC and
 * CFGameOpenApi.
 */
package com.misalia;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.misalia.gamelibrary.view.webview.CFGWebView;

public class GameWebViewClient extends WebViewClient {
    public final CFGWebView webView;

    public GameWebViewClient(CFGWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        CFGWebView.injectJs(webView, view);
    }
}
