/*
 * Hosts a game web view in an activity. It reads a game id, a URL and a half-window flag from the
 * launching intent and sizes the game container to match. onCreate and onNewIntent both apply the
 * layout and then call loadGame, so a reused activity loads the new game into the same web view.
 * Pause and resume are forwarded to the web view. The web view is destroyed either when a
 * CloseGamePageEvent arrives or in onDestroy, whichever comes first.
 */
package com.misalia.gamelibrary.view.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.misalia.BaseActivity;
import com.misalia.CloseClickListener;
import com.misalia.CloseGamePageEvent;
import com.misalia.GameTouchListener;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.misalia.gamelibrary.R;
import com.misalia.gamelibrary.utils.CFDensityUtil;
import com.misalia.gamelibrary.utils.CFL;
import com.misalia.gamelibrary.view.webview.CFGWebView;

public class CFGameActivity extends BaseActivity {
    public CFGWebView webView;
    public ImageView closeButton;
    public int gameId = 0;
    public String url = "";
    public boolean halfWindow = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            gameId = intent.getIntExtra("CFG_GAME_ID", 0);
            // A missing extra defaults to half-window mode; the field's false initial value only
            // survives when there is no intent at all.
            halfWindow = intent.getBooleanExtra("CFG_HALF_WINDOW", true);
            url = intent.getStringExtra("CFG_URL");
        }

        setContentView(R.layout.cfg_activity_game);

        webView = findViewById(R.id.cfWvGameContainer);
        closeButton = findViewById(R.id.cfIvCloseGameWindow);

        RelativeLayout gameContainer = findViewById(R.id.cfGameContainer);
        // Half mode pins the container to the bottom at the height from getHalfWindowHeight and
        // gives cfTouch a GameTouchListener; full mode fills the parent and attaches no touch
        // listener.
        if (halfWindow) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, CFDensityUtil.getHalfWindowHeight(CFGameActivity.this), Gravity.BOTTOM);
            gameContainer.setLayoutParams(layoutParams);

            RelativeLayout cfTouch = findViewById(R.id.cfTouch);
            cfTouch.setOnTouchListener(new GameTouchListener());
        } else {
            gameContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        webView.loadGame(this.gameId, this.url);

        closeButton.setOnClickListener(new CloseClickListener());
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            this.gameId = intent.getIntExtra("CFG_GAME_ID", 0);
            this.halfWindow = intent.getBooleanExtra("CFG_HALF_WINDOW", true);
            this.url = intent.getStringExtra("CFG_URL");
            // The activity instance is reused here, so size and touch handling are applied again;
            // passing null to setOnTouchListener removes a listener left over from an earlier
            // half-window launch.
            findViewById(R.id.cfGameContainer).setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    halfWindow ? CFDensityUtil.getHalfWindowHeight(this) : ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM));
            findViewById(R.id.cfTouch).setOnTouchListener(halfWindow ? new GameTouchListener() : null);
            webView.loadGame(this.gameId, this.url);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // webView is set to null once the page is closed, and onPause can still run while the
        // finishing activity winds down, so the null check guards that path.
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseGamePage(CloseGamePageEvent event) {
        CFL.info("CFGame_CFGameActivity", "OnCloseGamePage.");
        // The web view is destroyed right away instead of waiting for onDestroy; setting it to
        // null makes onDestroy's own null check skip a second destroy.
        finish();
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        CFL.info("CFGame_CFGameActivity", "game activity destroy.");
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }
}
