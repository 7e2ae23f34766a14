// Stand-in for the game server's API (not the real server): where an element sits; only the edges
// that are set are sent.
package com.hypixel.hytale.server.core.ui;

import java.util.LinkedHashMap;
import java.util.Map;

public class Anchor {

    private final Map<String, Value> edges = new LinkedHashMap<>();

    public void setWidth(Value value) {
        edges.put("Width", value);
    }

    public void setTop(Value value) {
        edges.put("Top", value);
    }

    public void setLeft(Value value) {
        edges.put("Left", value);
    }

    public void setRight(Value value) {
        edges.put("Right", value);
    }

    @Override
    public String toString() {
        return edges.toString();
    }
}
