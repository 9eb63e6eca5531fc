/*
 * Event carrying a loading progress value, posted only when the reported progress rises.
 */
package com.misalia;

public class GameLoadingProgressEvent {
    public final int progress;

    public GameLoadingProgressEvent(int progress) {
        this.progress = progress;
    }
}
