package com.ixdevex.partyplugin.party;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.ExtraInfo;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.codec.codecs.array.ArrayCodec;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Represents a party with a host and multiple members.
 */
public class Party {

    private static final ArrayCodec<UUID> UUID_ARRAY_CODEC = new ArrayCodec<>(Codec.UUID_STRING, UUID[]::new);
    private static final ArrayCodec<String> STRING_ARRAY_CODEC = new ArrayCodec<>(Codec.STRING, String[]::new);

    /**
     * Fields are appended in order, and MemberUsernames depends on MemberUuids being decoded
     * first, because names are paired with UUIDs by position.
     */
    public static final BuilderCodec<Party> CODEC = BuilderCodec.builder(Party.class, Party::new)
            .append(new KeyedCodec<>("PartyId", Codec.UUID_STRING), (party, uuid, extraInfo) -> party.partyId = uuid,
                    (party, extraInfo) -> party.partyId)
            .add()
            .append(new KeyedCodec<>("HostUuid", Codec.UUID_STRING), (party, uuid, extraInfo) -> party.hostUuid = uuid,
                    (party, extraInfo) -> party.hostUuid)
            .add()
            .append(new KeyedCodec<>("MemberUuids", UUID_ARRAY_CODEC), (party, uuids, extraInfo) -> {
                // Clear first so decoding replaces membership instead of merging into existing
                // entries.
                party.memberUuids.clear();
                if (uuids != null)
                    party.memberUuids.addAll(Arrays.asList(uuids));
            }, (party, extraInfo) -> party.memberUuids.toArray(new UUID[0]))
            .add()
            .append(new KeyedCodec<>("MemberUsernames", STRING_ARRAY_CODEC), (party, usernames, extraInfo) -> {
                party.memberUsernames.clear();
                if (usernames != null) {
                    // Usernames are matched to UUIDs in set iteration order, the same order the
                    // encoder writes.
                    UUID[] uuids = party.memberUuids.toArray(new UUID[0]);
                    // Only the shorter length is paired. With 3 UUIDs and 2 names, the third UUID
                    // gets no stored name.
                    for (int i = 0; i < Math.min(uuids.length, usernames.length); i++) {
                        party.memberUsernames.put(uuids[i], usernames[i]);
                    }
                }
            }, (party, extraInfo) -> {
                // Written in memberUuids order so it lines up index-for-index with the MemberUuids
                // array. A missing name is written as "Unknown".
                String[] usernames = new String[party.memberUuids.size()];
                int i = 0;
                for (UUID uuid : party.memberUuids) {
                    usernames[i++] = party.memberUsernames.getOrDefault(uuid, "Unknown");
                }
                return usernames;
            })
            .add()
            .append(new KeyedCodec<>("PvpEnabled", Codec.BOOLEAN), (party, pvp, extraInfo) -> party.pvpEnabled = pvp != null ? pvp : false, (party, extraInfo) -> party.pvpEnabled)
            .add()
            .build();

    public static final ArrayCodec<Party> ARRAY_CODEC = new ArrayCodec<>(CODEC, Party[]::new, Party::new);

    @Nonnull
    private UUID partyId;
    @Nonnull
    private UUID hostUuid;
    @Nonnull
    private final Set<UUID> memberUuids;
    @Nonnull
    private final Map<UUID, String> memberUsernames;
    private boolean pvpEnabled = false;

    /**
     * Used by the codecs. The random host is not in memberUuids until HostUuid and MemberUuids are
     * decoded.
     */
    public Party() {
        this.partyId = UUID.randomUUID();
        this.hostUuid = UUID.randomUUID();
        // LinkedHashSet keeps join order, which getMemberIndex and the username codec both rely
        // on.
        this.memberUuids = new LinkedHashSet<>();
        this.memberUsernames = new HashMap<>();
    }

    /**
     * Create a new party with the specified host.
     */
    public Party(@Nonnull UUID hostUuid) {
        this.partyId = UUID.randomUUID();
        this.hostUuid = hostUuid;
        this.memberUuids = new LinkedHashSet<>();
        // The host is added first, so a new party's host has member index 0.
        this.memberUuids.add(hostUuid);
        this.memberUsernames = new HashMap<>();
    }

    @Nonnull
    public UUID getPartyId() {
        return partyId;
    }

    @Nonnull
    public UUID getHostUuid() {
        return hostUuid;
    }

    @Nonnull
    public Set<UUID> getMemberUuids() {
        // Read-only view; membership changes must go through addMember and removeMember.
        return Collections.unmodifiableSet(memberUuids);
    }

    public int getSize() {
        return memberUuids.size();
    }

    /**
     * Get the display name for a member UUID (returns stored username or falls
     * back to null).
     */
    @Nullable
    public String getMemberUsername(@Nonnull UUID memberUuid) {
        return memberUsernames.get(memberUuid);
    }

    /**
     * Store the username for a member UUID.
     */
    public void setMemberUsername(@Nonnull UUID memberUuid, @Nonnull String username) {
        this.memberUsernames.put(memberUuid, username);
    }

    /**
     * Check if the given player is the host of this party.
     */
    public boolean isHost(@Nonnull UUID playerUuid) {
        return hostUuid.equals(playerUuid);
    }

    /**
     * Check if the given player is a member of this party.
     */
    public boolean isMember(@Nonnull UUID playerUuid) {
        return memberUuids.contains(playerUuid);
    }

    /**
     * Get the index of a member in the party, in insertion order.
     */
    public int getMemberIndex(@Nonnull UUID playerUuid) {
        // Linear scan. When an earlier member is removed, every later member's index drops by one.
        int index = 0;
        for (UUID memberUuid : memberUuids) {
            if (memberUuid.equals(playerUuid)) {
                return index;
            }
            index++;
        }
        return -1; // Not in party
    }

    /**
     * Add a member to the party.
     */
    public boolean addMember(@Nonnull UUID playerUuid) {
        // Returns false if the UUID is already a member.
        return memberUuids.add(playerUuid);
    }

    /**
     * Remove a member from the party.
     */
    public boolean removeMember(@Nonnull UUID playerUuid) {
        // Neither hostUuid nor memberUsernames changes here, so removing the host leaves hostUuid
        // naming a non-member.
        return memberUuids.remove(playerUuid);
    }

    /**
     * Set a new host for the party.
     */
    public boolean setHost(@Nonnull UUID newHostUuid) {
        if (!memberUuids.contains(newHostUuid)) {
            return false; // New host must be a member
        }
        this.hostUuid = newHostUuid;
        return true;
    }

    /**
     * Get whether PVP is enabled for this party.
     */
    public boolean isPvpEnabled() {
        return pvpEnabled;
    }

    /**
     * Set whether PVP is enabled for this party.
     */
    public void setPvpEnabled(boolean enabled) {
        this.pvpEnabled = enabled;
    }

    /**
     * Toggle PVP for this party and announce the new state to all members.
     */
    public boolean togglePvp() {
        // Flips the flag before announcing, so the message reports the new state.
        this.pvpEnabled = !pvpEnabled;
        String status = pvpEnabled ? "enabled" : "disabled";
        broadcastPartyMessage("PVP has been " + status + " for the party!");
        return pvpEnabled;
    }

    /**
     * Broadcast a message to all party members.
     */
    public void broadcastMessage(@Nonnull Message message) {
        PartyManager manager = PartyManager.getInstance();
        for (UUID memberUuid : memberUuids) {
            // Members with no resolvable PlayerRef are skipped and miss the message.
            PlayerRef playerRef = manager.getPlayerRef(memberUuid);
            if (playerRef != null) {
                playerRef.sendMessage(message);
            }
        }
    }

    /**
     * Broadcast a formatted party message to all members.
     */
    public void broadcastPartyMessage(@Nonnull String text) {
        Message message = Message.join(
                Message.raw("[Party] ").color(Color.CYAN),
                Message.raw(text).color(Color.WHITE));
        broadcastMessage(message);
    }

    /**
     * Compare two parties by their IDs.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Party party = (Party) o;

        // Identity is partyId alone, so membership, host and PVP changes never alter equality or
        // hash.
        return partyId.equals(party.partyId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(partyId);
    }
}
