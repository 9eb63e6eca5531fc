/*
 * Empty marker event; BridgeTest shows it reaching the page as GameLife.terminateGame().
 */
package com.misalia;

public class TerminateGameEvent {
}
