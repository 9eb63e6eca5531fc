/*
 * Process-wide static store of the platform state: server URL, config, game list, user id and
 * info, close-button mode and current game id. init must run first, because it sets serverUrl and
 * fetches config and games over the network on the calling thread. loadGameInfo later fetches the
 * list again on a background thread and passes the matching entry to a GameLoadCallback on the
 * main thread.
 */
package com.misalia.gamelibrary;

import android.os.Handler;
import android.os.Looper;

import com.misalia.GameLoadCallback;
import com.misalia.gamelibrary.module.CFGameList;
import com.misalia.gamelibrary.module.CFGetConfig;
import com.misalia.gamelibrary.utils.CFL;

import java.io.IOException;
import java.util.Locale;

public class GameManager {
    private static String serverUrl;
    private static CFGetConfig.ConfigData configData;
    /**
     * Starts empty, so getGameInfo returns null for any id until a list has been fetched.
     */
    private static CFGameList.GameInfo[] gameList = new CFGameList.GameInfo[0];
    private static String userId;
    private static String userInfo;
    private static int closeButtonMode = 0;
    private static int currentGameId = 0;

    // fetches the platform's config and game list from the platform server
    public static void init(String serverUrl) throws IOException {
        GameManager.serverUrl = serverUrl;
        // If this request throws, serverUrl is already set but config and game list keep their old
        // values.
        configData = CFGetConfig.request(serverUrl);
        gameList = CFGameList.request(serverUrl);
    }

    public static void setUserInfo(String userId, String userInfo) {
        GameManager.userId = userId;
        GameManager.userInfo = userInfo;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getUserInfo() {
        return userInfo;
    }

    // 0 none, 1 as the config's screen.is_open_close says, 2 always
    public static void setCloseButtonMode(int mode) {
        closeButtonMode = mode;
    }

    public static int getCloseButtonMode() {
        return closeButtonMode;
    }

    public static void setCurrentGameId(int gameId) {
        currentGameId = gameId;
    }

    public static int getCurrentGameId() {
        return currentGameId;
    }

    /**
     * Only Chinese keeps the country: zh-TW gives zh_TW and zh-CN gives zh_CN, while fr-FR gives
     * just fr.
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage().equals("zh") ? locale.getLanguage() + "_" + locale.getCountry() : locale.getLanguage();
    }

    public static CFGetConfig.ConfigData getConfigData() {
        return configData;
    }

    /**
     * Linear scan that returns the first entry with the id, or null when none matches; with
     * duplicate ids the earliest one wins.
     */
    public static CFGameList.GameInfo getGameInfo(int gameId) {
        for (CFGameList.GameInfo gameInfo : gameList) {
            if (gameInfo.id == gameId) {
                return gameInfo;
            }
        }
        return null;
    }

    public static void loadGameInfo(int gameId, GameLoadCallback callback) {
        // The fetch runs off the main thread; a failed fetch is logged and the previous list is
        // searched instead.
        new Thread(() -> {
            try {
                gameList = CFGameList.request(serverUrl);
            } catch (IOException e) {
                CFL.error("CFGame_GameManager", "game list: " + e);
            }
            CFGameList.GameInfo gameInfo = getGameInfo(gameId);
            // The callback always runs on the main thread, receiving null when the id is unknown.
            new Handler(Looper.getMainLooper()).post(() -> callback.onGameInfo(gameInfo));
        }).start();
    }
}
