/*
 * A WebView subclass that runs one web game. loadGame checks the user, picks localized tip
 * strings, overlays a loading view and an optional close button, then hands off to
 * GameManager.loadGameInfo with a GameLoadCallback. Progress reports feed updateProgress, which
 * keeps a timeout timer running until progress hits 100. @Subscribe handlers turn app events into
 * calls on the page's CFGame JavaScript object, and three Java objects are exposed to the page.
 * Attaching registers the view through CFCoreUtils; detaching stops the local server, cancels the
 * timer and unregisters.
 */
package com.misalia.gamelibrary.view.webview;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.misalia.AppCallGameEvent;
import com.misalia.CloseButtonListener;
import com.misalia.GameFinishLoadEvent;
import com.misalia.GameHelper;
import com.misalia.GameIssuePropEvent;
import com.misalia.GameLoadCallback;
import com.misalia.GameLoadingProgressEvent;
import com.misalia.GameWebViewClient;
import com.misalia.JoinGameEvent;
import com.misalia.LoadingView;
import com.misalia.LocalHttpServer;
import com.misalia.PauseGameEvent;
import com.misalia.PlayGameEvent;
import com.misalia.QuitGameEvent;
import com.misalia.RefreshUserInfoEvent;
import com.misalia.ReloadGameEvent;
import com.misalia.SetPlayerRoleEvent;
import com.misalia.TerminateGameEvent;
import com.misalia.TimeoutTask;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.misalia.gamelibrary.GameManager;
import com.misalia.gamelibrary.R;
import com.misalia.gamelibrary.event.GameLifecycleEvent;
import com.misalia.gamelibrary.jsinterface.CFGameLifeJSInterface;
import com.misalia.gamelibrary.jsinterface.CFGameRTCJSInterface;
import com.misalia.gamelibrary.jsinterface.CFOpenApiJSInterface;
import com.misalia.gamelibrary.module.CFGameList;
import com.misalia.gamelibrary.module.CFGetConfig;
import com.misalia.gamelibrary.utils.CFCoreUtils;
import com.misalia.gamelibrary.utils.CFDensityUtil;
import com.misalia.gamelibrary.utils.CFFP;
import com.misalia.gamelibrary.utils.CFJSUtil;
import com.misalia.gamelibrary.utils.CFL;

import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

public class CFGWebView extends WebView {
    /**
     * Last reported load percentage; it is set back to 0 once a load reaches 100, so the next load
     * starts from zero.
     */
    public int progress = 0;
    /**
     * Holds the single pending TimeoutTask timer; it is cancelled before every rescheduling, on
     * completion and on detach, so at most one is live at a time.
     */
    public Timer timeoutTimer;
    public GameHelper loadingHelper;
    public LocalHttpServer server;
    public String initialUrl = "";
    /**
     * Wall-clock time of the last timer rescheduling, used to limit reschedules to one per
     * MIN_INTERVAL_MS. It is not reset on completion, so the first update of a later load always
     * reschedules.
     */
    public long lastProgressTime = 0L;
    public Dialog tipsDialog;
    public static final long MIN_INTERVAL_MS = TimeUnit.SECONDS.toMillis(1); // 1 second in milliseconds
    /**
     * Set back to 0 in updateProgress when a load completes.
     */
    public int loadRetryCount = 0;
    // 游戏加载进度页面
    public LoadingView loadingView;

    public boolean pendingReload = false;

    public int defaultCode = 900001;

    /**
     * All four constructors run the same setup after super, so a view inflated from XML gets the
     * same settings and JavaScript bridges as one built in code.
     */
    public CFGWebView(Context context) {
        super(context);
        initWebView(context);
        registerJsInterfaces();
    }

    public CFGWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
        registerJsInterfaces();
    }

    public CFGWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView(context);
        registerJsInterfaces();
    }

    public CFGWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initWebView(context);
        registerJsInterfaces();
    }

    public CFGameLifeJSInterface lifeJsInterface;
    public boolean loadCompleted = false;
    public static final int DEFAULT_FLAG = 0;

    /**
     * Mixed content is refused, file and content access are off, and zoom and scroll bars are
     * hidden. JavaScript stays on because the bridges added in registerJsInterfaces are reached
     * from page script. The transparent background lets whatever sits behind the view show
     * through.
     */
    public final void initWebView(Context context) {
        setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

        CFL.info("CFGame_CFGWebView", "initWebView() :" + context);
        WebSettings settings = getSettings();
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        //js
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadsImagesAutomatically(true);// 加载图片
        settings.setLightTouchEnabled(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setSavePassword(false);
        settings.setAllowUniversalAccessFromFileURLs(false);//跨域
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowFileAccess(false);

        settings.setDefaultTextEncodingName("UTF-8");
        // 设置不显示滚动条
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setScrollbarFadingEnabled(true);
        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        //设置滚动条的样式
        //WebView.SCROLLBARS_OUTSIDE_OVERLAY 不占用空间

        // Log user agent
        CFL.debug("CFGame_CFGWebView", "User Agent: " + getSettings().getUserAgentString());

        // GameWebViewClient is given this view so page events can be routed back to it.
        setWebViewClient(new GameWebViewClient(this));
    }

    /**
     * lifeJsInterface is kept in a field because reloadPage calls resetProgress on it; the other
     * two bridges are referenced only by the WebView.
     */
    public final void registerJsInterfaces() {
        lifeJsInterface = new CFGameLifeJSInterface(this);
        addJavascriptInterface(new CFOpenApiJSInterface(this), "CFGameOpenApi");
        addJavascriptInterface(lifeJsInterface, "CFGameLife");
        addJavascriptInterface(new CFGameRTCJSInterface(this), "CFGameRTC");
    }

    /**
     * Reaching 100 marks the load complete, cancels the timeout, closes any tips dialog and resets
     * the retry counter. Below 100 the timeout is 10s at 80 and above, and 8s otherwise.
     */
    public final void updateProgress(int progress) {
        this.progress = progress;
        if (loadingView != null) {
            loadingView.setProgress(this.progress);
        }

        if (progress == 100) {
            loadCompleted = true;
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }
            if (tipsDialog != null) {
                tipsDialog.dismiss();
                tipsDialog = null;
            }
            loadRetryCount = 0;
            this.progress = 0;
            return;
        }

        int timeout;
        if (progress >= 80) {
            timeout = 10000;
        } else {
            timeout = 8000;
        }
        // Check elapsed time since last update
        long currentTime = System.currentTimeMillis();
        // The timer is rearmed at most once per second. Example: 40 at t=0 arms an 8s timer; 60 at
        // t=0.5s is ignored, so that timer still fires at t=8s; 85 at t=1.2s replaces it with one
        // firing at t=11.2s.
        if (currentTime - lastProgressTime >= MIN_INTERVAL_MS) {
            lastProgressTime = currentTime;
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }
            if (timeoutTimer == null) {
                timeoutTimer = new Timer();
                timeoutTimer.schedule(new TimeoutTask(this), timeout);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameLoadingProgress(GameLoadingProgressEvent event) {
        // Delivered on the main thread, which the loading view update inside updateProgress needs.
        updateProgress(event.progress);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameFinishLoad(GameFinishLoadEvent event) {
        CFL.debug("CFGame_CFGWebView", "game finish load");
        // Removing and nulling the overlay makes later updateProgress calls skip setProgress;
        // loadGame and reloadPage build a fresh overlay.
        if (loadingView != null) {
            removeView(loadingView);
            loadingView = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameIssueProp(GameIssuePropEvent event) {
        CFL.info("CFGame_CFGWebView", "game Load Offline Props.");
        // super.loadUrl with a javascript: URL runs the script in the current page without passing
        // through the logging override; the handlers below follow the same pattern and log on
        // their own.
        super.loadUrl("javascript:CFGame.GameLife.gameLoadOfflineProps()");
    }

    /**
     * Requires a non-empty user id from GameManager; otherwise nothing loads. Loading the current
     * game id again only logs a warning and proceeds.
     */
    public void loadGame(int gameId, String url) {
        if (CFFP.empty(GameManager.getUserId())) {
            CFL.error("CFGame_CFGWebView", "please setUserInfo first!");
            return;
        }

        if (gameId == GameManager.getCurrentGameId()) {
            CFL.warn("CFGame_CFGWebView", "same game id:" + gameId);
        }
        CFL.info("CFGame_CFGWebView", "load gameid :" + gameId + ", url: " + url);

        // A new map is built on each load, so the tips follow the language set at that moment; any
        // language other than the three listed falls back to English.
        tipsMap = new HashMap<>();
        String locale = GameManager.getLanguage();
        if (locale.equals("zh_CN")) {
            tipsMap.put("TipsOne", "网络不给力，正在尝试重新加载。");
            tipsMap.put("TipsTwo", "网络状况较差，请切换至流畅的网络环境后重试。");
            tipsMap.put("TipsContinue", "继续等待");
            tipsMap.put("TipsReload", "重新加载");
            tipsMap.put("TipsTitle", "提示");
        } else if (locale.equals("zh_HK")) {
            tipsMap.put("TipsOne", "網絡不給力，正在嘗試重新加載。");
            tipsMap.put("TipsTwo", "網絡狀況較差，請切換至流暢的網絡環境後重試。");
            tipsMap.put("TipsContinue", "繼續等待");
            tipsMap.put("TipsReload", "重新加載");
            tipsMap.put("TipsTitle", "提示");
        } else if (locale.equals("ar")) {
            tipsMap.put("TipsOne", "الشبكة ليست رائعة ، تحاول إعادة التحميل");
            tipsMap.put("TipsTwo", "حالة الشبكة سيئة. يرجى التحول إلى بيئة شبكة سلسة ومحاولة مرة أخرى.");
            tipsMap.put("TipsContinue", "في انتظار");
            tipsMap.put("TipsReload", "إعادة التحميل");
            tipsMap.put("TipsTitle", "نصائح");
        } else {
            tipsMap.put("TipsOne", "The network is not awesome, trying to reload.");
            tipsMap.put("TipsTwo", "The network condition is poor. Please switch to a smooth network environment and try again.");
            tipsMap.put("TipsContinue", "Waiting");
            tipsMap.put("TipsReload", "Reload");
            tipsMap.put("TipsTitle", "Tips");
        }

        // This must come before addCloseButton, which looks up game info by the current game id.
        GameManager.setCurrentGameId(gameId);
        CFGetConfig.ConfigData configData = GameManager.getConfigData();

        try {
            // A value of 0 shows the overlay. An existing overlay is stopped and removed first so
            // repeated loads don't stack them. Any exception is rethrown unchecked and aborts the
            // load before the close button and game info steps run.
            if (configData.is_hide_loading == 0) {
                if (loadingView != null) {
                    loadingView.stop();
                    removeView(loadingView);
                }
                loadingView = new LoadingView(getContext(), 0);
                addView(loadingView, new AbsoluteLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, // 宽度占满父容器
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        0, // X坐标
                        0  // Y坐标
                ));
                loadingView.start();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        // Mode 1 adds the button only when the config's screen enables it; mode 2 always adds it;
        // any other mode adds none.
        if (GameManager.getCloseButtonMode() == 1) {
            CFGetConfig.Screen screen = configData.screen;
            if (screen != null && screen.is_open_close) {
                addCloseButton();
            }
        } else if (GameManager.getCloseButtonMode() == 2) {
            addCloseButton();
        }

        // Loading continues in GameLoadCallback, which receives this view, the id and the URL.
        GameManager.loadGameInfo(gameId, new GameLoadCallback(this, gameId, url));
    }

    public final void addCloseButton() {
        // Removing the button found by its tag keeps repeated loads from stacking close buttons.
        removeView(findViewWithTag("closeBtn"));
        Button closeBtn = new Button(getContext());
        closeBtn.setTag("closeBtn");
        // 设置按钮图片
        closeBtn.setBackgroundResource(R.drawable.cf_ic_close_game_window);
        CFGameList.GameInfo gameInfo = GameManager.getGameInfo(GameManager.getCurrentGameId());

        // Places the 35dp-wide button 43dp from the right edge, leaving an 8dp margin. Example: on
        // a 1080px-wide screen at 3x density, x = 1080 − 129 = 951 and the button spans to 1056,
        // leaving 24px (8dp) to the edge.
        int x = CFDensityUtil.getDisplayWidth(getContext()) - CFDensityUtil.dp2px(getContext(), 43.0F);
        int y = CFDensityUtil.dp2px(getContext(), 8.0F);

        int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");

        // Only full-screen games (screen_half 0) move the button below the status bar; half-screen
        // games keep the plain 8dp offset from the view's top.
        if (resourceId > 0 && gameInfo.screen_half == 0) {
            // 获取状态栏高度
            int statusBarHeight = getContext().getResources().getDimensionPixelSize(resourceId);
            y = statusBarHeight + CFDensityUtil.dp2px(getContext(), 8.0F);
        }

        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                x,
                y
        );

        params.width = CFDensityUtil.dp2px(getContext(), 35.0F);
        params.height = CFDensityUtil.dp2px(getContext(), 25.0F);

        addView(closeBtn, params);
        closeBtn.setOnClickListener(new CloseButtonListener());
    }

    /**
     * Evaluates the script from CFJSUtil in the given WebView only if it is non-empty; the null
     * callback means any result is ignored.
     */
    public static void injectJs(CFGWebView view, WebView webView) {
        CFL.info("CFGWebView", "ready to inject js code.");

        String jsString = CFJSUtil.getJSString();

        CFL.info("CFGame_CFGWebView", "js_str:" + jsString);
        if (!CFFP.empty(jsString)) {
            CFL.info("CFGWebView", "inject js code.");
            webView.evaluateJavascript(jsString, null);
        }
    }

    /**
     * Stops the current load and resets the bridge's progress before the overlay is rebuilt, so
     * the new load's reports start from the reset state. It then loads initialUrl again, so that
     * field must already hold the game page address.
     */
    public final void reloadPage() {
        stopLoading();
        lifeJsInterface.resetProgress();
        CFGetConfig.ConfigData configData = GameManager.getConfigData();

        try {
            if (configData.is_hide_loading == 0) {
                if (loadingView != null) {
                    loadingView.stop();
                    removeView(loadingView);
                    loadingView = null;
                }

                loadingView = new LoadingView(getContext(), 0);
                addView(loadingView, new AbsoluteLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, // 宽度占满父容器
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        0, // X坐标
                        0  // Y坐标
                ));
                loadingView.start();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        urlPending = false;
        loadUrl(initialUrl);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callTerminateGame(TerminateGameEvent event) {
        CFL.info("CFGame_CFGWebView", "terminate game.");
        super.loadUrl("javascript:CFGame.GameLife.terminateGame()");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callQuitGame(QuitGameEvent event) {
        CFL.info("CFGame_CFGWebView", "quit game.");
        super.loadUrl("javascript:CFGame.GameLife.quitGame()");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callJoinGame(JoinGameEvent event) {
        CFL.info("CFGame_CFGWebView", "refresh user info.");
        // Locale.CHINA fixes number formatting, so %d is written with ASCII digits whatever the
        // device locale.
        super.loadUrl(String.format(Locale.CHINA, "javascript:CFGame.GameLife.joinGame(%d)", event.error));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callStartGame(GameLifecycleEvent.StartGame event) {
        CFL.info("CFGame_CFGWebView", "call js start game.");
        super.loadUrl("javascript:CFGame.GameLife.gameStart()");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callPlayerRemoveWithUid(GameLifecycleEvent.KickOutPlayer event) {
        CFL.info("CFGame_CFGWebView", String.format("call js kick out player: %s.", event.uid));
        // The uid is placed inside double quotes as a JavaScript string literal, so it must not
        // contain quote characters.
        super.loadUrl(String.format(Locale.CHINA, "javascript:CFGame.GameLife.playerRemove(\"%s\")", event.uid));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callGameSoundSet(GameLifecycleEvent.GameSoundSet event) {
        CFL.info("CFGame_CFGWebView", String.format("call js game sound set %b.", event.mode));
        // %b writes true or false, which are valid JavaScript literals.
        super.loadUrl(String.format(Locale.CHINA, "javascript:CFGame.GameLife.gameSoundSet(%b)", event.mode));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callGameBackgroundMusicSet(GameLifecycleEvent.GameBackgroundMusicSet event) {
        CFL.info("CFGame_CFGWebView", String.format("call js game bgm set %b.", event.mode));
        super.loadUrl(String.format(Locale.CHINA, "javascript:CFGame.GameLife.gameBackgroundMusicSet(%b)", event.mode));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUserInfo(RefreshUserInfoEvent event) {
        CFL.info("CFGame_CFGWebView", "refresh user info.");
        super.loadUrl("javascript:CFGame.OpenApi.refreshUserInfo()");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setPlayerRole(SetPlayerRoleEvent event) {
        CFL.info("CFGame_CFGWebView", "set player role. value = " + event.role);
        super.loadUrl(String.format(Locale.CHINA, "javascript:CFGame.GameLife.setPlayerRole(%d)", event.role));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AppCallGame(AppCallGameEvent event) {
        CFL.info("CFGame_CFGWebView", "appCallGame :" + event.value);
        // The value is inserted as-is, so it must already be a valid JavaScript expression, such
        // as a number or a quoted string.
        super.loadUrl(String.format("javascript:CFGame.GameLife.appCallGame(%s)", event.value));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PauseGame(PauseGameEvent event) {
        CFL.info("CFGame_CFGWebView", "pause Game");
        super.loadUrl("javascript:CFGame.GameLife.pauseGame()");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PlayGame(PlayGameEvent event) {
        CFL.info("CFGame_CFGWebView", "play Game");
        super.loadUrl("javascript:CFGame.GameLife.playGame()");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ReloadGame(ReloadGameEvent event) {
        CFL.info("CFGame_CFGWebView", "reload Game");
        reloadPage();
    }

    /**
     * Pauses the WebView, then tells the page it is hidden; the activity's onPause calls this, and
     * onResume mirrors it with appShow after super.onResume.
     */
    @Override
    public final void onPause() {
        super.onPause();
        CFL.info("CFGame_CFGWebView", "view pause.");
        loadUrl("javascript:CFGame.GameLife.appHide()");
    }

    @Override
    public final void loadUrl(String url) {
        super.loadUrl(url);
        CFL.info("CFGame_CFGWebView", "load url: " + url);
    }

    @Override
    public final void onResume() {
        super.onResume();
        CFL.info("CFGame_CFGWebView", "view resume.");
        loadUrl("javascript:CFGame.GameLife.appShow()");
    }

    /**
     * Stays null until the first loadGame that passes the user check fills it.
     */
    public HashMap<String, String> tipsMap = null;
    public boolean urlPending = false;

    /**
     * Stopping the timer keeps TimeoutTask from firing for a view that is no longer shown, and the
     * local server is released. Unregistering here balances the register call in
     * onAttachedToWindow.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CFL.debug("CFGame_CFGWebView", "WebView is detached from window");
        if (server != null) {
            server.stop();
            server = null;
        }

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        CFCoreUtils.unregister(this);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        CFCoreUtils.register(this);
    }
}
