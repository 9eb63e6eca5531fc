/*
 * Fetches the game list as a JSON array from games.json under the server URL, each entry holding
 * an id, a url and screen_half.
 */
package com.misalia.gamelibrary.module;

import java.io.IOException;

public class CFGameList {
    public static GameInfo[] request(String serverUrl) throws IOException {
        return CFGetConfig.request(serverUrl + "/games.json", GameInfo[].class);
    }

    public static class GameInfo {
        public int id;
        public String url;
        public int screen_half;
    }
}
