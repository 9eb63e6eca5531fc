/*
 * Touch listener that posts CloseGamePageEvent on a finger-down and consumes every touch.
 * GamePageTest shows a touch on cfTouch above a half window finishing the page.
 */
package com.misalia;

import android.view.MotionEvent;
import android.view.View;

import com.misalia.gamelibrary.utils.CFCoreUtils;

public class GameTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            CFCoreUtils.post(new CloseGamePageEvent());
        }
        // Returning true claims the whole gesture, so moves and the finger-up also stop here and
        // never reach views beneath.
        return true;
    }
}
