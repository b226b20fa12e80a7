/*
 * Stand-in for the AT Internet analytics SDK, which no package registry serves. Analytics only:
 * it keeps what the app hands it in memory and sends nothing anywhere.
 */
package com.atinternet.tracker;

public class RichMedia {
    public enum Action {
        Play, Pause, Stop
    }

    private final String name;
    private final int duration;
    private int level2;
    private String theme1;
    private String theme2;
    private String theme3;
    private Action lastAction;

    RichMedia(String name, int duration) {
        this.name = name;
        this.duration = duration;
    }

    public void setMediaLevel2(int level2) {
        this.level2 = level2;
    }

    public void setMediaTheme1(String theme1) {
        this.theme1 = theme1;
    }

    public void setMediaTheme2(String theme2) {
        this.theme2 = theme2;
    }

    public void setMediaTheme3(String theme3) {
        this.theme3 = theme3;
    }

    public void sendPlay() {
        lastAction = Action.Play;
    }

    public void sendPause() {
        lastAction = Action.Pause;
    }

    public void sendStop() {
        lastAction = Action.Stop;
    }
}
