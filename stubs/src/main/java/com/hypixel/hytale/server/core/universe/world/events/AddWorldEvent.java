// Stand-in for the game server's API (not the real server): a world was added.
package com.hypixel.hytale.server.core.universe.world.events;

import com.hypixel.hytale.server.core.universe.world.World;

public class AddWorldEvent {

    private final World world;

    public AddWorldEvent(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }
}
