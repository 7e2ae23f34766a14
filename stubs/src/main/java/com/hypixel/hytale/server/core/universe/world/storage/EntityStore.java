// Stand-in for the game server's API (not the real server): a world's entity store.
package com.hypixel.hytale.server.core.universe.world.storage;

import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.system.QuerySystem;
import com.hypixel.hytale.server.core.universe.world.World;

import java.util.List;

public class EntityStore {

    private final World world;
    private final Store<EntityStore> store;

    public EntityStore(World world, List<QuerySystem<EntityStore>> systems) {
        this.world = world;
        this.store = new Store<>(this, systems);
    }

    public World getWorld() {
        return world;
    }

    public Store<EntityStore> getStore() {
        return store;
    }
}
