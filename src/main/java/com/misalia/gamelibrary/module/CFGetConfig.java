/*
 * Reads the platform's JSON into plain objects. config.json under the server URL becomes
 * ConfigData, and the generic request also serves CFGameList. Gson fills fields by name, so
 * is_hide_loading, screen and is_open_close must match the JSON keys exactly.
 */
package com.misalia.gamelibrary.module;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class CFGetConfig {
    public static ConfigData request(String serverUrl) throws IOException {
        return request(serverUrl + "/config.json", ConfigData.class);
    }

    // reads the JSON that the platform server answers at url
    public static <T> T request(String url, Class<T> type) throws IOException {
        // try-with-resources closes the stream even when parsing throws, and the body is always
        // decoded as UTF-8.
        try (Reader reader = new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, type);
        }
    }

    public static class ConfigData {
        public int is_hide_loading;
        public Screen screen;
    }

    public static class Screen {
        public boolean is_open_close;
    }
}
