/*
 * Empty marker event; BridgeTest shows it reaching the page as GameLife.gameLoadOfflineProps().
 */
package com.misalia;

public class GameIssuePropEvent {
}
