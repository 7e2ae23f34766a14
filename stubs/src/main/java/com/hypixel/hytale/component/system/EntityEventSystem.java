// Stand-in for the game server's API (not the real server): handles events of one type sent to a
// matched entity.
package com.hypixel.hytale.component.system;

import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Store;

public abstract class EntityEventSystem<ECS, E> extends QuerySystem<ECS> {

    private final Class<E> eventType;

    protected EntityEventSystem(Class<E> eventType) {
        this.eventType = eventType;
    }

    public Class<E> getEventType() {
        return eventType;
    }

    public abstract void handle(int index, ArchetypeChunk<ECS> archetypeChunk, Store<ECS> store,
            CommandBuffer<ECS> commandBuffer, E event);
}
