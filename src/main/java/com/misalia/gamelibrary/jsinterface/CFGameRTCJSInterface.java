/*
 * Object exposed to page scripts as CFGameRTC; it only holds its web view and offers no callable
 * methods.
 */
package com.misalia.gamelibrary.jsinterface;

import com.misalia.gamelibrary.view.webview.CFGWebView;

// the page's CFGameRTC object
public class CFGameRTCJSInterface {
    public final CFGWebView webView;

    public CFGameRTCJSInterface(CFGWebView webView) {
        this.webView = webView;
    }
}
