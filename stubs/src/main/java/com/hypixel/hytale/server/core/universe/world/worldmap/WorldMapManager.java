// Stand-in for the game server's API (not the real server): a world's map and its marker providers;
// a player's map update runs every provider with that player's tracker.
package com.hypixel.hytale.server.core.universe.world.worldmap;

import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.protocol.packets.worldmap.MapMarker;
import com.hypixel.hytale.server.core.asset.type.gameplay.GameplayConfig;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.WorldMapTracker;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each update makes a new tracker and runs the providers in insertion order, with a fixed 16-chunk
 * radius and the player's chunk taken as floor(x) >> 5 and floor(z) >> 5.
 */
public class WorldMapManager {

    private static final int CHUNK_VIEW_RADIUS = 16;

    public interface MarkerProvider {
        void update(World world, GameplayConfig gameplayConfig, WorldMapTracker tracker, int chunkViewRadius,
                int playerChunkX, int playerChunkZ);
    }

    private final World world;
    private final GameplayConfig gameplayConfig = new GameplayConfig();
    private final Map<String, MarkerProvider> markerProviders = new LinkedHashMap<>();

    public WorldMapManager(World world) {
        this.world = world;
    }

    public void addMarkerProvider(String key, MarkerProvider provider) {
        markerProviders.put(key, provider);
    }

    public List<MapMarker> update(Player player) {
        WorldMapTracker tracker = new WorldMapTracker(player);
        Vector3d position = player.getPlayerRef().getTransform().getPosition();
        for (MarkerProvider provider : markerProviders.values()) {
            provider.update(world, gameplayConfig, tracker, CHUNK_VIEW_RADIUS,
                    WorldMapTracker.chunk(position.x), WorldMapTracker.chunk(position.z));
        }
        return tracker.getSentMarkers();
    }
}
