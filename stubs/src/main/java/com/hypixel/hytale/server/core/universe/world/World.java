// Stand-in for the game server's API (not the real server): a world, its entities and its map.
// Tasks handed to execute() run at the start of the world's next tick.
package com.hypixel.hytale.server.core.universe.world;

import com.hypixel.hytale.component.ComponentRegistry;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.core.universe.world.worldmap.WorldMapManager;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class World {

    private static final float TICK_SECONDS = 1f / 30;

    private final String name;
    private final EntityStore entityStore;
    private final WorldMapManager worldMapManager = new WorldMapManager(this);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public World(String name, ComponentRegistry<EntityStore> registry) {
        this.name = name;
        this.entityStore = new EntityStore(this, registry.getSystems());
    }

    public String getName() {
        return name;
    }

    public EntityStore getEntityStore() {
        return entityStore;
    }

    public WorldMapManager getWorldMapManager() {
        return worldMapManager;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tick() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
        entityStore.getStore().tick(TICK_SECONDS);
    }
}
