// Stand-in for the game server's API (not the real server): a system that runs on the entities its
// query matches.
package com.hypixel.hytale.component.system;

import com.hypixel.hytale.component.query.Query;

public abstract class QuerySystem<ECS> {

    public abstract Query<ECS> getQuery();
}
