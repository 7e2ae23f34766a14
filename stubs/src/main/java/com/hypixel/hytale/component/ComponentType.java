// Stand-in for the game server's API (not the real server): a kind of component; as a query it
// matches the entities that have one.
package com.hypixel.hytale.component;

import com.hypixel.hytale.component.query.Query;

public class ComponentType<ECS, T> implements Query<ECS> {

    @Override
    public boolean test(Ref<ECS> ref) {
        return ref.components.containsKey(this);
    }
}
