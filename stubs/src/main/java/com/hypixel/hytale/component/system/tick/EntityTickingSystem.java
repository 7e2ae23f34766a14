// Stand-in for the game server's API (not the real server): runs once a tick for each matched entity.
package com.hypixel.hytale.component.system.tick;

import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.system.QuerySystem;

public abstract class EntityTickingSystem<ECS> extends QuerySystem<ECS> {

    public abstract void tick(float deltaTime, int index, ArchetypeChunk<ECS> archetypeChunk,
            Store<ECS> store, CommandBuffer<ECS> commandBuffer);
}
