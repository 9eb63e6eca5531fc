package com.misalia;

import android.view.View;

import com.misalia.gamelibrary.utils.CFCoreUtils;

/**
 * Click listener that posts a CloseGamePageEvent on the shared bus, whichever view was clicked.
 */
public class CloseClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        CFCoreUtils.post(new CloseGamePageEvent());
    }
}
