/*
 * Groups lifecycle commands from the app to the game as nested immutable events, each with at most
 * one value. BridgeTest shows them reaching the page as CFGame.GameLife.gameStart(),
 * playerRemove(uid) with the uid quoted, gameSoundSet(mode) and gameBackgroundMusicSet(mode).
 */
package com.misalia.gamelibrary.event;

public class GameLifecycleEvent {
    public static class StartGame {
    }

    public static class KickOutPlayer {
        public final String uid;

        public KickOutPlayer(String uid) {
            this.uid = uid;
        }
    }

    public static class GameSoundSet {
        public final boolean mode;

        public GameSoundSet(boolean mode) {
            this.mode = mode;
        }
    }

    public static class GameBackgroundMusicSet {
        public final boolean mode;

        public GameBackgroundMusicSet(boolean mode) {
            this.mode = mode;
        }
    }
}
