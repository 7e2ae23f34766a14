// Stand-in for the game server's API (not the real server): one entity, its components and the
// store that holds it (null once the entity is removed).
package com.hypixel.hytale.component;

import java.util.HashMap;
import java.util.Map;

public class Ref<ECS> {

    Store<ECS> store;
    final Map<ComponentType<ECS, ?>, Object> components = new HashMap<>();

    Ref(Store<ECS> store) {
        this.store = store;
    }

    public Store<ECS> getStore() {
        return store;
    }
}
