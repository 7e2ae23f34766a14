// Stand-in for the game server's API (not the real server).
package com.hypixel.hytale.server.core.util;

import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.math.vector.Vector3d;

public final class PositionUtil {

    private PositionUtil() {
    }

    public static com.hypixel.hytale.protocol.Transform toTransformPacket(Transform transform) {
        Vector3d position = transform.getPosition();
        return new com.hypixel.hytale.protocol.Transform(position.x, position.y, position.z);
    }
}
