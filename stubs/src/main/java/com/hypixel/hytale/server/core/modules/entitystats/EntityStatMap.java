// Stand-in for the game server's API (not the real server): an entity's stats, health and stamina,
// each 100 of 100 to start.
package com.hypixel.hytale.server.core.modules.entitystats;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class EntityStatMap {

    private static final ComponentType<EntityStore, EntityStatMap> COMPONENT_TYPE = new ComponentType<>();

    private final EntityStatValue[] values = {new EntityStatValue(100, 100), new EntityStatValue(100, 100)};

    public static ComponentType<EntityStore, EntityStatMap> getComponentType() {
        return COMPONENT_TYPE;
    }

    public EntityStatValue get(int index) {
        return values[index];
    }
}
