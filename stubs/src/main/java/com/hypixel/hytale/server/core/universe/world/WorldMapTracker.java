// Stand-in for the game server's API (not the real server): one player's world map update; keeps the
// markers sent to that player. A marker beyond the view radius in chunks (-1: no limit) is not sent.
package com.hypixel.hytale.server.core.universe.world;

import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.protocol.packets.worldmap.MapMarker;
import com.hypixel.hytale.server.core.entity.entities.Player;

import java.util.ArrayList;
import java.util.List;

public class WorldMapTracker {

    public interface MarkerFactory<T> {
        MapMarker create(String id, String name, T param);
    }

    private final Player player;
    private final List<MapMarker> sentMarkers = new ArrayList<>();

    public WorldMapTracker(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public List<MapMarker> getSentMarkers() {
        return sentMarkers;
    }

    public static int chunk(double coordinate) {
        return (int) Math.floor(coordinate) >> 5;
    }

    public <T> void trySendMarker(int viewRadius, int playerChunkX, int playerChunkZ, Vector3d position, float yaw,
            String id, String name, T param, MarkerFactory<T> factory) {
        if (viewRadius >= 0 && (Math.abs(chunk(position.x) - playerChunkX) > viewRadius
                || Math.abs(chunk(position.z) - playerChunkZ) > viewRadius)) {
            return;
        }
        sentMarkers.add(factory.create(id, name, param));
    }
}
