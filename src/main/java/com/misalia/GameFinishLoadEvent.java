/*
 * Empty marker event, posted each time the page script calls CFGameLife.gameFinishLoad().
 */
package com.misalia;

public class GameFinishLoadEvent {
}
