/*
 * Its two @JavascriptInterface methods turn the game's loading reports into events on the shared
 * bus. resetProgress can be called only from Java, and LoadingTest shows it taking effect after a
 * reload.
 */
package com.misalia.gamelibrary.jsinterface;

import android.webkit.JavascriptInterface;

import com.misalia.GameFinishLoadEvent;
import com.misalia.GameLoadingProgressEvent;
import com.misalia.gamelibrary.utils.CFCoreUtils;
import com.misalia.gamelibrary.view.webview.CFGWebView;

// the page's CFGameLife object: what the game tells of its loading
public class CFGameLifeJSInterface {
    public final CFGWebView webView;
    // the progress reported so far; the game's progress only moves forward until resetProgress
    public int progress = 0;

    public CFGameLifeJSInterface(CFGWebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void gameLoadingProgress(int progress) {
        // Only a strictly higher value is posted, so repeats and drops are ignored: reports of 30,
        // 30, 20 and 50 post 30 and then 50.
        if (progress > this.progress) {
            this.progress = progress;
            CFCoreUtils.post(new GameLoadingProgressEvent(progress));
        }
    }

    /**
     * Posted on every call, with no guard against repeats.
     */
    @JavascriptInterface
    public void gameFinishLoad() {
        CFCoreUtils.post(new GameFinishLoadEvent());
    }

    public void resetProgress() {
        progress = 0;
    }
}
