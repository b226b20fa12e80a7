/*
 * Stand-in for the AT Internet analytics SDK, which no package registry serves. Analytics only:
 * it keeps what the app hands it in memory and sends nothing anywhere.
 */
package com.atinternet.tracker;

public class ATInternet {
    private static final ATInternet INSTANCE = new ATInternet();
    private final Tracker defaultTracker = new Tracker();

    public static ATInternet getInstance() {
        return INSTANCE;
    }

    public Tracker getDefaultTracker() {
        return defaultTracker;
    }
}
