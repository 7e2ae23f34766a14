/*
 * Runs on each entity that has a PlayerRef and uses counters to spread three jobs over time. It
 * clears expired pings every 100 counted ticks, shows one world's beacons every 10 of that world's
 * ticks, and pushes HUD stats to each party member every 10 of that player's ticks.
 * pingCleanupCounter is one plain int shared by every world this system ticks in, while beacon and
 * player counts are kept per key in concurrent maps. removePlayerCounter drops a player's entry.
 */
package com.ixdevex.partyplugin.systems;

import com.ixdevex.partyplugin.party.Party;
import com.ixdevex.partyplugin.party.PartyManager;
import com.ixdevex.partyplugin.ping.PingBeaconManager;
import com.ixdevex.partyplugin.ping.PingManager;
import com.ixdevex.partyplugin.ui.PartyHud;
import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.tick.EntityTickingSystem;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;
import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public class PartyHudTickingSystem extends EntityTickingSystem<EntityStore> {
    /**
     * With 10, a player's HUD stats are pushed on their 10th matched tick, then the count restarts
     * from 0.
     */
    private static final int UPDATE_INTERVAL_TICKS = 10;
    private static final int PING_CLEANUP_INTERVAL_TICKS = 100;
    private static final int BEACON_SPAWN_INTERVAL_TICKS = 10;

    /**
     * Shared instance, so every counter below lives once and is not repeated per world or
     * registration.
     */
    public static final PartyHudTickingSystem INSTANCE = new PartyHudTickingSystem();

    /**
     * Player UUID to ticks since that player's last HUD push; an entry stays until
     * removePlayerCounter removes it.
     */
    private final Map<UUID, Integer> playerTickCounters = new ConcurrentHashMap<>();
    private int pingCleanupCounter = 0;
    // World name -> that world's ticks since its beacons last showed
    private final Map<String, Integer> beaconSpawnCounters = new ConcurrentHashMap<>();

    @Override
    public void tick(float deltaTime, int index, @NonNullDecl ArchetypeChunk<EntityStore> archetypeChunk,
            @NonNullDecl Store<EntityStore> store, @NonNullDecl CommandBuffer<EntityStore> commandBuffer) {
        // These counters advance on the first matched entity only, so once per world tick however
        // many players there are. Each world counts its own beacon ticks, as tickBeacons shows only
        // the beacons of this store's world.
        if (index == 0 && ++pingCleanupCounter >= PING_CLEANUP_INTERVAL_TICKS) {
            pingCleanupCounter = 0;
            PingManager.getInstance().cleanupExpiredPings();
        }

        if (index == 0) {
            String worldName = store.getExternalData().getWorld().getName();
            // merge stores 1 for an unseen world and returns the new sum, so beacons first show on
            // the world's 10th counted tick and then every 10th after the reset to 0.
            if (beaconSpawnCounters.merge(worldName, 1, Integer::sum) >= BEACON_SPAWN_INTERVAL_TICKS) {
                beaconSpawnCounters.put(worldName, 0);
                PingBeaconManager.getInstance().tickBeacons(store);
            }
        }

        Ref<EntityStore> ref = archetypeChunk.getReferenceTo(index);
        PlayerRef playerRef = store.getComponent(ref, PlayerRef.getComponentType());
        
        // Entities without a PlayerRef get no per-player counting.
        if (playerRef == null) {
            return;
        }

        UUID playerUuid = playerRef.getUuid();
        
        // Trace: absent gives 1; counts 1 to 9 are stored and the method returns; at 10 the count
        // is reset to 0 and the HUD is updated.
        int tickCount = playerTickCounters.getOrDefault(playerUuid, 0) + 1;
        
        if (tickCount < UPDATE_INTERVAL_TICKS) {
            playerTickCounters.put(playerUuid, tickCount);
            return;
        }
        
        playerTickCounters.put(playerUuid, 0);

        PartyManager manager = PartyManager.getInstance();
        Party party = manager.getParty(playerUuid);
        
        // Players outside a party, or with no registered HUD, only have their counter reset.
        if (party != null) {
            PartyHud hud = manager.getPlayerHud(playerUuid);
            if (hud != null) {
                hud.updateStatsOnly();
            }
        }
    }

    /**
     * Drops the player's tick count, so a returning player starts again from 0.
     */
    public void removePlayerCounter(UUID playerUuid) {
        playerTickCounters.remove(playerUuid);
    }

    @NullableDecl
    @Override
    public Query<EntityStore> getQuery() {
        // Matches the same PlayerRef component that tick reads.
        return PlayerRef.getComponentType();
    }
}
