/*
 * Stand-in for the AT Internet analytics SDK, which no package registry serves. Analytics only:
 * it keeps what the app hands it in memory and sends nothing anywhere.
 */
package com.atinternet.tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Screen {
    private final String name;
    private int level2;
    private int views;
    private final CustomObjects customObjects = new CustomObjects();
    private final CustomVars customVars = new CustomVars();

    Screen(String name) {
        this.name = name;
    }

    public void setLevel2(int level2) {
        this.level2 = level2;
    }

    public CustomObjects CustomObjects() {
        return customObjects;
    }

    public CustomVars CustomVars() {
        return customVars;
    }

    public void sendView() {
        views++;
    }

    public static class CustomObjects {
        private final List<HashMap<String, Object>> objects = new ArrayList<>();

        public void add(HashMap<String, Object> object) {
            objects.add(object);
        }
    }

    public static class CustomVars {
        private final List<CustomVar> vars = new ArrayList<>();

        public CustomVar add(int id, String value, CustomVar.CustomVarType type) {
            CustomVar var = new CustomVar(id, value, type);
            vars.add(var);
            return var;
        }
    }
}
