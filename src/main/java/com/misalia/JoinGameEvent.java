/*
 * Event carrying an int error code; BridgeTest shows it as GameLife.joinGame(error).
 */
package com.misalia;

public class JoinGameEvent {
    public final int error;

    public JoinGameEvent(int error) {
        this.error = error;
    }
}
