/*
 * TimerTask whose run only posts its real work to the main looper, because toasts, dialogs and
 * page reloads must happen on the main thread. The work reads state that lives on the CFGWebView.
 * loadCompleted ends it at once. loadRetryCount tells a first stall from a later one. tipsMap
 * supplies the texts in the user's language.
 */
package com.misalia;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.misalia.gamelibrary.view.webview.CFGWebView;

import java.util.TimerTask;

// runs when the game has reported no progress for a while: reloads once, then asks the user
public class TimeoutTask extends TimerTask {
    public final CFGWebView webView;

    public TimeoutTask(CFGWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // The load can complete between the timer firing and this post running; then nothing
            // is shown.
            if (webView.loadCompleted) {
                return;
            }
            if (webView.loadRetryCount == 0) {
                // Counting before reloading sends the next stall to the dialog; LoadingTest sees
                // the count at 1 right after the toast.
                webView.loadRetryCount++;
                Toast.makeText(webView.getContext(), webView.tipsMap.get("TipsOne"), Toast.LENGTH_SHORT).show();
                webView.reloadPage();
                return;
            }
            // Kept on the view as tipsDialog. The negative button only closes the dialog, while
            // the positive one reloads again. LoadingTest sees the dialog dismissed and the field
            // cleared once progress reaches 100.
            webView.tipsDialog = new AlertDialog.Builder(webView.getContext())
                    .setTitle(webView.tipsMap.get("TipsTitle"))
                    .setMessage(webView.tipsMap.get("TipsTwo"))
                    .setNegativeButton(webView.tipsMap.get("TipsContinue"), null)
                    .setPositiveButton(webView.tipsMap.get("TipsReload"), (dialog, which) -> webView.reloadPage())
                    .show();
        });
    }
}
