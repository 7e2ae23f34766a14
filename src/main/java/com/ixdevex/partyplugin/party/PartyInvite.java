/*
 * Holds one invitation of a player into a party, with the inviting player's id and name, and
 * stamps its creation time so callers can test for a 60-second expiry. Two invites are equal when
 * they share party and invitee.
 */
package com.ixdevex.partyplugin.party;

import java.util.Objects;
import java.util.UUID;

import javax.annotation.Nonnull;

/**
 * Represents a party invitation with expiration time.
 */
public class PartyInvite {

    @Nonnull
    private final UUID partyId;
    @Nonnull
    private final UUID inviterUuid;
    @Nonnull
    private final String inviterName;
    @Nonnull
    private final UUID inviteeUuid;
    /**
     * Wall-clock milliseconds taken when the invite is built; isExpired measures from here.
     */
    private final long timestamp;

    public PartyInvite(@Nonnull UUID partyId, @Nonnull UUID inviterUuid,
                       @Nonnull String inviterName, @Nonnull UUID inviteeUuid) {
        this.partyId = partyId;
        this.inviterUuid = inviterUuid;
        this.inviterName = inviterName;
        this.inviteeUuid = inviteeUuid;
        this.timestamp = System.currentTimeMillis();
    }

    @Nonnull
    public UUID getPartyId() {
        return partyId;
    }

    @Nonnull
    public UUID getInviterUuid() {
        return inviterUuid;
    }

    @Nonnull
    public String getInviterName() {
        return inviterName;
    }

    @Nonnull
    public UUID getInviteeUuid() {
        return inviteeUuid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Check if this invitation has expired (60 seconds).
     */
    public boolean isExpired() {
        // The test is strictly greater than, so an invite made at 1000 ms is still valid at 61000
        // ms and expired at 61001 ms.
        return System.currentTimeMillis() - timestamp > 60000;
    }

    /**
     * Compare two invitations by party ID and invitee.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PartyInvite that = (PartyInvite) o;
        // Inviter and timestamp are ignored, so a second invite of the same player to the same
        // party by another member equals the first.
        return partyId.equals(that.partyId) && inviteeUuid.equals(that.inviteeUuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(partyId, inviteeUuid);
    }
}
