/*
 * Holds one fixed bootstrap script. Its || form keeps any object the page already built, so
 * injecting it after every page finish never replaces game state.
 */
package com.misalia.gamelibrary.utils;

public class CFJSUtil {
    // CFGame.GameLife and CFGame.OpenApi, where the game has not made them, for the javascript: calls of CFGWebView
    public static String getJSString() {
        return "window.CFGame = window.CFGame || {};"
                + "CFGame.GameLife = CFGame.GameLife || {};"
                + "CFGame.OpenApi = CFGame.OpenApi || {};";
    }
}
