// Stand-in for the game server's API (not the real server): the indices of the stats in an
// EntityStatMap.
package com.hypixel.hytale.server.core.modules.entitystats.asset;

public final class DefaultEntityStatTypes {

    private DefaultEntityStatTypes() {
    }

    public static int getHealth() {
        return 0;
    }

    public static int getStamina() {
        return 1;
    }
}
