// Stand-in for the game server's API (not the real server): sends a particle effect to players'
// clients, printed as "NAME <- particles ID at X Y Z colour R G B".
package com.hypixel.hytale.server.core.universe.world;

import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.protocol.Color;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.util.List;

public final class ParticleUtil {

    private ParticleUtil() {
    }

    public static void spawnParticleEffect(String particleSystemId, Vector3d position, Color color, List<PlayerRef> viewers) {
        for (PlayerRef viewer : viewers) {
            viewer.print("<- particles " + particleSystemId + " at " + position + " colour " + color);
        }
    }
}
