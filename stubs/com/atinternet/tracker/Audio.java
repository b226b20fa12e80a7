/*
 * Stand-in for the AT Internet analytics SDK, which no package registry serves. Analytics only:
 * it keeps what the app hands it in memory and sends nothing anywhere.
 */
package com.atinternet.tracker;

public class Audio extends RichMedia {
    Audio(String name, int duration) {
        super(name, duration);
    }
}
