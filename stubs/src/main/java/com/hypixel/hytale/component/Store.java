// Stand-in for the game server's API (not the real server): a world's entities. A tick runs every
// ticking system over the entities its query matches; an event goes through every event system of
// its type whose query matches the target.
package com.hypixel.hytale.component;

import com.hypixel.hytale.component.system.EntityEventSystem;
import com.hypixel.hytale.component.system.QuerySystem;
import com.hypixel.hytale.component.system.tick.EntityTickingSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Store<ECS> {

    private final ECS externalData;
    private final List<QuerySystem<ECS>> systems;
    private final List<Ref<ECS>> entities = new ArrayList<>();

    public Store(ECS externalData, List<QuerySystem<ECS>> systems) {
        this.externalData = externalData;
        this.systems = systems;
    }

    public ECS getExternalData() {
        return externalData;
    }

    public Ref<ECS> addEntity(Map<ComponentType<ECS, ?>, Object> components) {
        Ref<ECS> ref = new Ref<>(this);
        ref.components.putAll(components);
        entities.add(ref);
        return ref;
    }

    public void removeEntity(Ref<ECS> ref) {
        entities.remove(ref);
        ref.store = null;
    }

    /** The entity, with its components, leaves this store for another; returns its new Ref. */
    public Ref<ECS> moveEntity(Ref<ECS> ref, Store<ECS> to) {
        Ref<ECS> moved = to.addEntity(ref.components);
        removeEntity(ref);
        return moved;
    }

    @SuppressWarnings("unchecked")
    public <T> T getComponent(Ref<ECS> ref, ComponentType<ECS, T> type) {
        return (T) ref.components.get(type);
    }

    public void tick(float deltaTime) {
        for (QuerySystem<ECS> system : systems) {
            if (system instanceof EntityTickingSystem<ECS> ticking) {
                List<Ref<ECS>> matched = entities.stream().filter(ticking.getQuery()::test).toList();
                ArchetypeChunk<ECS> chunk = new ArchetypeChunk<>(matched);
                for (int i = 0; i < matched.size(); i++) {
                    ticking.tick(deltaTime, i, chunk, this, new CommandBuffer<>());
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <E> void invoke(Ref<ECS> target, E event) {
        for (QuerySystem<ECS> system : systems) {
            if (system instanceof EntityEventSystem<ECS, ?> handler && handler.getEventType().isInstance(event)
                    && handler.getQuery().test(target)) {
                ((EntityEventSystem<ECS, E>) handler).handle(0, new ArchetypeChunk<>(List.of(target)), this,
                        new CommandBuffer<>(), event);
            }
        }
    }
}
