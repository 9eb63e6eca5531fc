/*
 * Immutable event holding one string; BridgeTest shows it reaching the page as
 * GameLife.appCallGame(value), inserted unquoted.
 */
package com.misalia;

public class AppCallGameEvent {
    public final String value;

    public AppCallGameEvent(String value) {
        this.value = value;
    }
}
