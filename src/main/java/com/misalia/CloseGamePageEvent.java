/*
 * Empty marker event that the touch and click listeners post to close the game page.
 */
package com.misalia;

public class CloseGamePageEvent {
}
