/*
 * Empty marker event; BridgeTest shows it reaching the page as GameLife.playGame().
 */
package com.misalia;

public class PlayGameEvent {
}
