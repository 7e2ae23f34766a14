// Stand-in for the game server's API (not the real server): the block the player looks at, or null
// when there is none within the given distance of the player.
package com.hypixel.hytale.server.core.util;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.math.vector.Vector3i;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public final class TargetUtil {

    private TargetUtil() {
    }

    public static Vector3i getTargetBlock(Ref<EntityStore> ref, double maxDistance, Store<EntityStore> store) {
        Player player = store.getComponent(ref, Player.getComponentType());
        Vector3i block = player.getTargetBlock();
        if (block == null) {
            return null;
        }
        Vector3d eye = player.getPlayerRef().getTransform().getPosition();
        double distance = Math.sqrt(Math.pow(block.x + 0.5 - eye.x, 2) + Math.pow(block.y + 0.5 - eye.y, 2)
                + Math.pow(block.z + 0.5 - eye.z, 2));
        return distance <= maxDistance ? block : null;
    }
}
