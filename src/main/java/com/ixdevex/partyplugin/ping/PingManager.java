package com.ixdevex.partyplugin.ping;

import com.ixdevex.partyplugin.party.Party;
import com.ixdevex.partyplugin.party.PartyManager;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Singleton that keeps the live pings of every party.
 */
public class PingManager {

    private static final PingManager INSTANCE = new PingManager();

    // Party ID -> that party's pings, oldest first
    private final Map<UUID, List<Ping>> partyPings = new ConcurrentHashMap<>();

    @Nonnull
    public static PingManager getInstance() {
        return INSTANCE;
    }

    /**
     * Places a ping for the owner's party. Returns null when the owner is in no party.
     */
    @Nullable
    public Ping createPing(@Nonnull UUID ownerUuid, @Nonnull Vector3d position, @Nonnull String worldName) {
        PartyManager partyManager = PartyManager.getInstance();
        Party party = partyManager.getParty(ownerUuid);
        if (party == null) {
            return null;
        }

        PlayerRef owner = partyManager.getPlayerRef(ownerUuid);
        Ping ping = new Ping(
            ownerUuid,
            owner != null ? owner.getUsername() : "Unknown",
            party.getPartyId(),
            party.getMemberIndex(ownerUuid),
            position,
            worldName
        );
        partyPings.computeIfAbsent(party.getPartyId(), k -> new CopyOnWriteArrayList<>()).add(ping);
        return ping;
    }

    /**
     * Gets a party's pings, expired ones included until the next cleanup.
     */
    @Nonnull
    public Collection<Ping> getPartyPings(@Nonnull UUID partyId) {
        return Collections.unmodifiableCollection(partyPings.getOrDefault(partyId, Collections.emptyList()));
    }

    /**
     * Drops every expired ping.
     */
    public void cleanupExpiredPings() {
        for (List<Ping> pings : partyPings.values()) {
            pings.removeIf(Ping::isExpired);
        }
    }

    /**
     * Removes every ping the player owns, in any party. Returns how many were removed.
     */
    public int clearPings(@Nonnull UUID ownerUuid) {
        int cleared = 0;
        for (List<Ping> pings : partyPings.values()) {
            for (Ping ping : pings) {
                if (ping.getOwnerUuid().equals(ownerUuid) && pings.remove(ping)) {
                    cleared++;
                }
            }
        }
        return cleared;
    }
}
