/*
 * Horizontal progress bar that is built hidden and appears only after start(). stop() hides it
 * again but leaves it in its parent. Progress is measured against a fixed maximum of 100, so a
 * report of 40 fills 40% of the bar.
 */
package com.misalia;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;

// the loading screen laid over the game: a bar of the progress 0-100
public class LoadingView extends ProgressBar {
    public LoadingView(Context context, int progress) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        setBackgroundColor(Color.DKGRAY);
        setMax(100);
        setProgress(progress);
        setVisibility(View.GONE);
    }

    public void start() {
        setVisibility(View.VISIBLE);
    }

    public void stop() {
        setVisibility(View.GONE);
    }
}
