// Stand-in for the game server's API (not the real server): which entities a system runs on.
package com.hypixel.hytale.component.query;

import com.hypixel.hytale.component.Ref;

public interface Query<ECS> {

    boolean test(Ref<ECS> ref);
}
