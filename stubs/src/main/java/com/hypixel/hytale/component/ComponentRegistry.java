// Stand-in for the game server's API (not the real server): the systems every world's store runs.
package com.hypixel.hytale.component;

import com.hypixel.hytale.component.system.QuerySystem;

import java.util.ArrayList;
import java.util.List;

public class ComponentRegistry<ECS> {

    private final List<QuerySystem<ECS>> systems = new ArrayList<>();

    public void registerSystem(QuerySystem<ECS> system) {
        systems.add(system);
    }

    public List<QuerySystem<ECS>> getSystems() {
        return systems;
    }
}
