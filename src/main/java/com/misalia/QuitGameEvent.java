/*
 * Empty marker event; BridgeTest shows it reaching the page as GameLife.quitGame().
 */
package com.misalia;

public class QuitGameEvent {
}
