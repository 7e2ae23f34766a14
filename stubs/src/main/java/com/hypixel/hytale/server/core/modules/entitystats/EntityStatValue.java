// Stand-in for the game server's API (not the real server): one stat, between 0 and its maximum.
package com.hypixel.hytale.server.core.modules.entitystats;

public class EntityStatValue {

    private float value;
    private final float max;

    public EntityStatValue(float value, float max) {
        this.value = value;
        this.max = max;
    }

    public float get() {
        return value;
    }

    public float getMax() {
        return max;
    }

    public void set(float value) {
        this.value = Math.max(0, Math.min(max, value));
    }

    public float asPercentage() {
        return value / max;
    }
}
