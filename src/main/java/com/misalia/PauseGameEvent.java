/*
 * Empty marker event; BridgeTest shows it reaching the page as GameLife.pauseGame().
 */
package com.misalia;

public class PauseGameEvent {
}
