package com.ixdevex.partyplugin.ping;

import com.hypixel.hytale.math.vector.Vector3d;

import java.util.UUID;

import javax.annotation.Nonnull;

/**
 * One ping placed by a party member. The owner's party and member index are taken when it is placed,
 * so the icon and beacon colour stay the same for its whole lifetime.
 */
public class Ping {

    /**
     * How long a ping lasts, in milliseconds.
     */
    public static final long LIFETIME_MS = 30_000;

    @Nonnull
    private final UUID pingId;
    @Nonnull
    private final UUID ownerUuid;
    @Nonnull
    private final String ownerName;
    @Nonnull
    private final UUID partyId;
    private final int ownerIndex;
    @Nonnull
    private final Vector3d position;
    @Nonnull
    private final String worldName;
    private final long createdAt;

    public Ping(@Nonnull UUID ownerUuid, @Nonnull String ownerName, @Nonnull UUID partyId, int ownerIndex,
                @Nonnull Vector3d position, @Nonnull String worldName) {
        this.pingId = UUID.randomUUID();
        this.ownerUuid = ownerUuid;
        this.ownerName = ownerName;
        this.partyId = partyId;
        this.ownerIndex = ownerIndex;
        this.position = position;
        this.worldName = worldName;
        this.createdAt = System.currentTimeMillis();
    }

    @Nonnull
    public UUID getPingId() {
        return pingId;
    }

    @Nonnull
    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    @Nonnull
    public String getOwnerName() {
        return ownerName;
    }

    @Nonnull
    public UUID getPartyId() {
        return partyId;
    }

    public int getOwnerIndex() {
        return ownerIndex;
    }

    @Nonnull
    public Vector3d getPosition() {
        return position;
    }

    @Nonnull
    public String getWorldName() {
        return worldName;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - createdAt >= LIFETIME_MS;
    }

    /**
     * Seconds left before the ping expires, never below 0.
     */
    public float getRemainingTime() {
        return Math.max(0, LIFETIME_MS - (System.currentTimeMillis() - createdAt)) / 1000f;
    }
}
