/*
 * Empty marker event; LoadingTest shows it reloading the first game URL and resetting progress.
 */
package com.misalia;

public class ReloadGameEvent {
}
