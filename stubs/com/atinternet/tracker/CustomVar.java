/*
 * Stand-in for the AT Internet analytics SDK, which no package registry serves. Analytics only:
 * it keeps what the app hands it in memory and sends nothing anywhere.
 */
package com.atinternet.tracker;

public class CustomVar {
    public enum CustomVarType {
        App, Screen
    }

    private final int id;
    private final String value;
    private final CustomVarType type;

    CustomVar(int id, String value, CustomVarType type) {
        this.id = id;
        this.value = value;
        this.type = type;
    }
}
