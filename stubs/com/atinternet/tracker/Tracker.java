/*
 * Stand-in for the AT Internet analytics SDK, which no package registry serves. Analytics only:
 * it keeps what the app hands it in memory and sends nothing anywhere.
 */
package com.atinternet.tracker;

import java.util.HashMap;

public class Tracker {
    private final HashMap<String, Object> config = new HashMap<>();
    private final Screens screens = new Screens();
    private final MediaPlayers players = new MediaPlayers();

    /** Called when a configuration has been applied. */
    public interface SetConfigCallback {
        void setConfigEnd();
    }

    public void setConfig(HashMap<String, Object> values, SetConfigCallback callback, boolean[] sync) {
        config.putAll(values);
        if (callback != null) {
            callback.setConfigEnd();
        }
    }

    public Screens Screens() {
        return screens;
    }

    public MediaPlayers Players() {
        return players;
    }

    public static class Screens {
        public Screen add(String name, String... chapters) {
            return new Screen(name);
        }
    }

    public static class MediaPlayers {
        public MediaPlayer add() {
            return new MediaPlayer();
        }
    }
}
