// Stand-in for the game server's API (not the real server): a size in a layout.
package com.hypixel.hytale.server.core.ui;

public class Value {

    private final int value;

    private Value(int value) {
        this.value = value;
    }

    public static Value of(int value) {
        return new Value(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
