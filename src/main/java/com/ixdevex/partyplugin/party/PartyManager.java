package com.ixdevex.partyplugin.party;

import com.ixdevex.partyplugin.ui.PartyHud;
import com.ixdevex.partyplugin.utils.FileUtils;
import com.hypixel.hytale.codec.util.RawJsonReader;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.util.BsonUtil;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Singleton manager for all party operations.
 * Handles persistent storage with periodic auto-save.
 */
public class PartyManager {
    
    private static final PartyManager INSTANCE = new PartyManager();
    
    // All parties indexed by party ID
    private final Map<UUID, Party> parties = new ConcurrentHashMap<>();
    
    // Quick lookup: player UUID -> their party
    private final Map<UUID, Party> playerParties = new ConcurrentHashMap<>();
    
    // Quick lookup: player UUID -> PlayerRef (only for online players)
    private final Map<UUID, PlayerRef> playerRefs = new ConcurrentHashMap<>();
    
    // Pending invites: invitee UUID -> list of pending invites
    private final Map<UUID, List<PartyInvite>> pendingInvites = new ConcurrentHashMap<>();
    
    // Player HUDs: player UUID -> their custom HUD (only for online players)
    private final Map<UUID, PartyHud> playerHuds = new ConcurrentHashMap<>();
    
    // Player settings: player UUID -> their settings
    private final Map<UUID, PlayerSettings> playerSettings = new ConcurrentHashMap<>();
    
    // Dirty flag for auto-save
    private volatile boolean isDirty = false;
    private volatile boolean isSettingsDirty = false;
    
    // Background saving thread
    private Thread savingThread;
    
    /**
     * Both files are loaded before the saving thread starts, so no save can write out maps that
     * are still being filled. A failed load only logs and leaves the maps empty.
     */
    private PartyManager() {
        loadParties();
        loadPlayerSettings();
        startSavingThread();
    }
    
    @Nonnull
    public static PartyManager getInstance() {
        return INSTANCE;
    }
    
    // ==================== Persistence ====================
    
    /**
     * Loads parties from the parties file.
     */
    private void loadParties() {
        FileUtils.ensureMainDirectory();
        
        try {
            File partiesFile = FileUtils.ensureFile(FileUtils.PARTIES_PATH, "{}");
            
            PartyStorage storage = RawJsonReader.readSync(
                partiesFile.toPath(),
                PartyStorage.CODEC,
                null
            );
            
            // playerParties is rebuilt from membership, so every stored member, online or not,
            // maps back to its loaded party.
            for (Party party : storage.getParties()) {
                parties.put(party.getPartyId(), party);
                // Rebuild playerParties index
                for (UUID memberUuid : party.getMemberUuids()) {
                    playerParties.put(memberUuid, party);
                }
            }
            
            System.out.println("[PartyPlugin] Loaded " + parties.size() + " parties from disk.");
        } catch (IOException e) {
            System.err.println("[PartyPlugin] Error loading parties: " + e.getMessage());
        }
    }
    
    /**
     * Saves all parties to the parties file.
     */
    private void saveParties() {
        FileUtils.ensureMainDirectory();
        
        try {
            File partiesFile = FileUtils.ensureFile(FileUtils.PARTIES_PATH, "{}");
            
            // Only save parties with more than one member
            List<Party> partiesToSave = new ArrayList<>();
            // A party of one is not written. After a restart, such a player is found in no saved
            // party, so onPlayerJoin gives them a fresh solo party.
            for (Party party : parties.values()) {
                if (party.getSize() > 1) {
                    partiesToSave.add(party);
                }
            }
            
            PartyStorage storage = new PartyStorage(partiesToSave.toArray(new Party[0]));
            
            BsonUtil.writeSync(partiesFile.toPath(), PartyStorage.CODEC, storage, null);
            
            System.out.println("[PartyPlugin] Saved " + partiesToSave.size() + " parties to disk.");
        } catch (IOException e) {
            System.err.println("[PartyPlugin] Error saving parties: " + e.getMessage());
        }
    }
    
    /**
     * Loads player settings from the player settings file.
     */
    private void loadPlayerSettings() {
        FileUtils.ensureMainDirectory();
        
        try {
            File settingsFile = FileUtils.ensureFile(FileUtils.PLAYER_SETTINGS_PATH, "{}");
            
            PlayerSettingsStorage storage = RawJsonReader.readSync(
                settingsFile.toPath(),
                PlayerSettingsStorage.CODEC,
                null
            );
            
            for (PlayerSettings settings : storage.getSettings()) {
                playerSettings.put(settings.getPlayerUuid(), settings);
            }
            
            System.out.println("[PartyPlugin] Loaded " + playerSettings.size() + " player settings from disk.");
        } catch (IOException e) {
            System.err.println("[PartyPlugin] Error loading player settings: " + e.getMessage());
        }
    }
    
    /**
     * Saves all player settings to the player settings file.
     */
    private void savePlayerSettings() {
        FileUtils.ensureMainDirectory();
        
        try {
            File settingsFile = FileUtils.ensureFile(FileUtils.PLAYER_SETTINGS_PATH, "{}");
            
            PlayerSettingsStorage storage = new PlayerSettingsStorage(
                playerSettings.values().toArray(new PlayerSettings[0])
            );
            
            BsonUtil.writeSync(settingsFile.toPath(), PlayerSettingsStorage.CODEC, storage, null);
            
            System.out.println("[PartyPlugin] Saved " + playerSettings.size() + " player settings to disk.");
        } catch (IOException e) {
            System.err.println("[PartyPlugin] Error saving player settings: " + e.getMessage());
        }
    }
    
    /**
     * Starts the background saving thread that checks for changes every 5 seconds.
     */
    private void startSavingThread() {
        savingThread = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(5000); // 5 seconds
                    // The flag is cleared before saving, so a markDirty that arrives while the
                    // file is being written sets it again and triggers another save on the next
                    // tick instead of being lost.
                    if (isDirty) {
                        isDirty = false;
                        saveParties();
                    }
                    if (isSettingsDirty) {
                        isSettingsDirty = false;
                        savePlayerSettings();
                    }
                } catch (InterruptedException e) {
                    System.out.println("[PartyPlugin] Saving thread interrupted");
                    break;
                }
            }
        }, "PartyPlugin-SaveThread");
        
        // As a daemon, the thread does not keep the JVM alive. Changes marked within the last 5
        // seconds reach disk only if forceSave runs before exit.
        savingThread.setDaemon(true);
        savingThread.start();
    }
    
    /**
     * Marks the party data as changed, triggering a save on next check.
     */
    public void markDirty() {
        this.isDirty = true;
    }
    
    /**
     * Forces an immediate save of all data.
     * Saves both parties and player settings.
     */
    public void forceSave() {
        // Writes unconditionally and leaves both dirty flags as they are, so the saving thread may
        // write the same data again on its next tick.
        saveParties();
        savePlayerSettings();
    }
    
    /**
     * Marks the player settings as changed, triggering a save on next check.
     */
    public void markSettingsDirty() {
        this.isSettingsDirty = true;
    }
    
    // ==================== Player Settings ====================
    
    /**
     * Gets or creates settings for a player.
     */
    @Nonnull
    private PlayerSettings getOrCreatePlayerSettings(@Nonnull UUID playerUuid) {
        // PlayerSettings::new resolves to the UUID constructor here. A new entry therefore carries
        // its own key and starts with markers on and the HUD left-aligned.
        return playerSettings.computeIfAbsent(playerUuid, PlayerSettings::new);
    }
    
    // ==================== Player Lifecycle ====================
    
    /**
     * Called when a player joins the server.
     * If the player is in an existing party, rebind the PlayerRef and announce online status.
     * If the player is new, create a new party for them.
     * Also creates the player's HUD.
     */
    public void onPlayerJoin(@Nonnull PlayerRef playerRef) {
        UUID playerUuid = playerRef.getUuid();
        String username = playerRef.getUsername();
        
        // Track their PlayerRef
        playerRefs.put(playerUuid, playerRef);
        
        // A hit means the player was still a member while offline, because onPlayerLeave keeps
        // that membership for multi-member parties.
        Party existingParty = playerParties.get(playerUuid);
        
        if (existingParty != null) {
            // Player rejoining - update username in case it changed
            existingParty.setMemberUsername(playerUuid, username);
            // Marked dirty because the stored username may have changed since the last save.
            markDirty();
            
            // Broadcast online status
            for (UUID memberUuid : existingParty.getMemberUuids()) {
                // The joiner is skipped. Members without a PlayerRef are offline and get nothing.
                if (!memberUuid.equals(playerUuid)) {
                    PlayerRef member = playerRefs.get(memberUuid);
                    if (member != null) {
                        member.sendMessage(Message.join(
                            Message.raw("[Party] ").color(Color.CYAN),
                            Message.raw(username).color(Color.GREEN),
                            Message.raw(" is now online.").color(Color.WHITE)
                        ));
                    }
                }
            }
            
            // Refresh all party members' HUDs
            refreshPartyHuds(existingParty);
        } else {
            // New player - create a new party for them
            Party party = new Party(playerUuid);
            // The new solo party is not marked dirty, because saveParties skips parties of one
            // anyway.
            party.setMemberUsername(playerUuid, username);
            parties.put(party.getPartyId(), party);
            playerParties.put(playerUuid, party);
            // New players don't need a party message - they're in a party of 1
        }
        
        // Create and cache their HUD (every player gets one)
        PartyHud hud = new PartyHud(playerRef);
        // The HUD is stored last, so the refreshPartyHuds call above skips the joiner, who gets a
        // new HUD here instead.
        playerHuds.put(playerUuid, hud);
    }
    
    /**
     * Called when a player leaves the server.
     * Parties with other members are kept; a party of one is removed.
     * Cleans up HUD for offline player.
     */
    public void onPlayerLeave(@Nonnull UUID playerUuid) {
        // Remove their PlayerRef
        PlayerRef leavingPlayer = playerRefs.remove(playerUuid);
        
        // Cancel any pending invites they received
        pendingInvites.remove(playerUuid);
        
        // Remove HUD reference (player is offline now)
        playerHuds.remove(playerUuid);
        
        // Clean up all pending invites from this player
        for (List<PartyInvite> invites : pendingInvites.values()) {
            // Invites this player sent are dropped from every invitee's list. Lists left empty
            // stay in the map.
            invites.removeIf(invite -> invite.getInviterUuid().equals(playerUuid));
        }
        
        // A multi-member party keeps the leaver as a member and keeps their playerParties entry,
        // so onPlayerJoin finds the party again when they return.
        Party party = playerParties.get(playerUuid);
        if (party == null) {
            return;
        }
        
        // If they were alone in their party (their own party of 1), clean it up
        if (party.getSize() == 1) {
            // A solo party is dropped outright, and the next join creates a new one.
            parties.remove(party.getPartyId());
            playerParties.remove(playerUuid);
            return;
        }
        
        // Get their username for the announcement
        String leaverName = leavingPlayer != null ? leavingPlayer.getUsername() : party.getMemberUsername(playerUuid);
        // leavingPlayer is null when the UUID was not online. In that case the stored username is
        // tried, then "Unknown".
        if (leaverName == null) leaverName = "Unknown";
        
        // Announce offline status to other members
        for (UUID memberUuid : party.getMemberUuids()) {
            if (!memberUuid.equals(playerUuid)) {
                PlayerRef member = playerRefs.get(memberUuid);
                if (member != null) {
                    member.sendMessage(Message.join(
                        Message.raw("[Party] ").color(Color.CYAN),
                        Message.raw(leaverName).color(Color.GREEN),
                        Message.raw(" is now offline.").color(Color.GRAY)
                    ));
                }
            }
        }
        
        // Refresh all remaining party members' HUDs
        refreshPartyHuds(party);
    }
    
    /**
     * Checks if a player is currently online.
     */
    public boolean isPlayerOnline(@Nonnull UUID playerUuid) {
        // Online means a PlayerRef was registered by onPlayerJoin and not yet removed by
        // onPlayerLeave.
        return playerRefs.containsKey(playerUuid);
    }
    
    /**
     * Gets a player's custom HUD.
     * Returns null if the player is offline.
     */
    @Nullable
    public PartyHud getPlayerHud(@Nonnull UUID playerUuid) {
        return playerHuds.get(playerUuid);
    }
    
    /**
     * Refreshes the Party HUD for all online members of a party.
     */
    public void refreshPartyHuds(@Nonnull Party party) {
        // Members with no stored HUD are skipped. This covers offline players and a joiner whose
        // HUD onPlayerJoin has not created yet.
        for (UUID memberUuid : party.getMemberUuids()) {
            PartyHud hud = playerHuds.get(memberUuid);
            if (hud != null) {
                hud.refresh();
            }
        }
    }
    
    /**
     * Refreshes a single player's Party HUD.
     */
    public void refreshPlayerHud(@Nonnull UUID playerUuid) {
        PartyHud hud = playerHuds.get(playerUuid);
        if (hud != null) {
            hud.refresh();
        }
    }
    
    // ==================== Player Settings Accessors ====================
    
    /**
     * Gets whether compass markers are enabled for a player.
     * Returns true by default if player has no settings.
     */
    public boolean isCompassMarkersEnabled(@Nonnull UUID playerUuid) {
        PlayerSettings settings = playerSettings.get(playerUuid);
        return settings == null || settings.isCompassMarkersEnabled();
    }
    
    /**
     * Sets whether compass markers are enabled for a player.
     */
    public void setCompassMarkersEnabled(@Nonnull UUID playerUuid, boolean enabled) {
        PlayerSettings settings = getOrCreatePlayerSettings(playerUuid);
        settings.setCompassMarkersEnabled(enabled);
        markSettingsDirty();
    }
    
    /**
     * Toggles compass markers for a player.
     * Returns the new state.
     */
    public boolean toggleCompassMarkers(@Nonnull UUID playerUuid) {
        // A player without settings reads as enabled, so their first toggle stores false.
        boolean newState = !isCompassMarkersEnabled(playerUuid);
        setCompassMarkersEnabled(playerUuid, newState);
        return newState;
    }
    
    /**
     * Gets whether a player's HUD is right-aligned.
     * Returns false (left-aligned) by default.
     */
    public boolean isHudRightAligned(@Nonnull UUID playerUuid) {
        PlayerSettings settings = playerSettings.get(playerUuid);
        return settings != null && settings.isHudRightAligned();
    }
    
    /**
     * Sets whether a player's HUD is right-aligned.
     */
    public void setHudRightAligned(@Nonnull UUID playerUuid, boolean rightAligned) {
        PlayerSettings settings = getOrCreatePlayerSettings(playerUuid);
        settings.setHudRightAligned(rightAligned);
        markSettingsDirty();
    }
    
    /**
     * Toggles HUD position for a player.
     * Returns the new state (true = right-aligned).
     */
    public boolean toggleHudPosition(@Nonnull UUID playerUuid) {
        boolean newState = !isHudRightAligned(playerUuid);
        setHudRightAligned(playerUuid, newState);
        // Refresh the player's HUD to apply the new position
        PartyHud hud = getPlayerHud(playerUuid);
        // Only this player's HUD is refreshed; nothing is redrawn for the rest of the party.
        if (hud != null) {
            hud.refresh();
        }
        return newState;
    }
    
    // ==================== Lookups ====================
    
    /**
     * Gets the party a player belongs to.
     * Every online player should always have a party (at minimum, their own party of 1).
     */
    @Nullable
    public Party getParty(@Nonnull UUID playerUuid) {
        // Returns null for a player who left or was kicked while offline, and for any UUID never
        // seen.
        return playerParties.get(playerUuid);
    }
    
    /**
     * Gets a party by its ID.
     */
    @Nullable
    public Party getPartyById(@Nonnull UUID partyId) {
        return parties.get(partyId);
    }
    
    /**
     * Gets the PlayerRef for an online player.
     * Returns null if the player is offline.
     */
    @Nullable
    public PlayerRef getPlayerRef(@Nonnull UUID playerUuid) {
        return playerRefs.get(playerUuid);
    }
    
    /**
     * Finds an online player by their username (case-insensitive).
     */
    @Nullable
    public PlayerRef getPlayerRefByName(@Nonnull String username) {
        // Linear scan. If two online names differ only in case, whichever the map yields first is
        // returned.
        for (PlayerRef ref : playerRefs.values()) {
            if (ref.getUsername().equalsIgnoreCase(username)) {
                return ref;
            }
        }
        return null;
    }
    
    /**
     * Gets all online players.
     */
    @Nonnull
    public Collection<PlayerRef> getOnlinePlayers() {
        // This is a read-only view of the live map, not a snapshot, so it reflects later joins and
        // leaves.
        return Collections.unmodifiableCollection(playerRefs.values());
    }
    
    // ==================== Party Operations ====================
    
    /**
     * Result codes for invite operations.
     */
    public enum InviteResult {
        SUCCESS,
        CANNOT_INVITE_SELF,
        NO_PARTY,
        NOT_HOST,
        PLAYER_OFFLINE,
        ALREADY_IN_PARTY,
        ALREADY_INVITED
    }
    
    /**
     * Invites a player to join the inviter's party.
     */
    @Nonnull
    public InviteResult invitePlayer(@Nonnull UUID inviterUuid, @Nonnull UUID inviteeUuid) {
        // Checks run in this order, so the caller gets the first rule that fails. For example, an
        // offline invitee who is already a member gets PLAYER_OFFLINE.
        if (inviterUuid.equals(inviteeUuid)) {
            return InviteResult.CANNOT_INVITE_SELF;
        }
        
        Party inviterParty = playerParties.get(inviterUuid);
        
        if (inviterParty == null) {
            return InviteResult.NO_PARTY;
        }
        
        if (!inviterParty.isHost(inviterUuid)) {
            return InviteResult.NOT_HOST;
        }
        
        // Check if invitee is online
        PlayerRef invitee = playerRefs.get(inviteeUuid);
        if (invitee == null) {
            return InviteResult.PLAYER_OFFLINE;
        }
        
        // Check if invitee is already in this party
        if (inviterParty.isMember(inviteeUuid)) {
            return InviteResult.ALREADY_IN_PARTY;
        }
        
        // Check if already invited to this party
        List<PartyInvite> invites = pendingInvites.computeIfAbsent(inviteeUuid, k -> new ArrayList<>());
        // Duplicates are matched by party ID, not by inviter. After a host transfer, the new host
        // cannot re-invite someone the old host already invited. Hosts of different parties can
        // each invite the same player.
        boolean alreadyInvited = invites.stream()
            .anyMatch(invite -> invite.getPartyId().equals(inviterParty.getPartyId()));
        
        if (alreadyInvited) {
            return InviteResult.ALREADY_INVITED;
        }
        
        // Create the invite
        PlayerRef inviter = playerRefs.get(inviterUuid);
        // The inviter's name is captured now. It is "Unknown" only when the inviter UUID has no
        // PlayerRef.
        PartyInvite invite = new PartyInvite(
            inviterParty.getPartyId(),
            inviterUuid,
            inviter != null ? inviter.getUsername() : "Unknown",
            inviteeUuid
        );
        invites.add(invite);
        
        // Notify both parties
        if (inviter != null) {
            inviter.sendMessage(Message.join(
                Message.raw("[Party] ").color(Color.CYAN),
                Message.raw("Invite sent to ").color(Color.WHITE),
                Message.raw(invitee.getUsername()).color(Color.GREEN)
            ));
        }
        
        invitee.sendMessage(Message.join(
            Message.raw("[Party] ").color(Color.CYAN),
            Message.raw(invite.getInviterName()).color(Color.GREEN),
            Message.raw(" has invited you to their party! Use /party to respond.").color(Color.WHITE)
        ));
        
        return InviteResult.SUCCESS;
    }
    
    /**
     * Gets all pending invites for a player.
     */
    @Nonnull
    public List<PartyInvite> getPendingInvites(@Nonnull UUID playerUuid) {
        // Returns the stored list itself when one exists, otherwise an immutable empty list.
        return pendingInvites.getOrDefault(playerUuid, Collections.emptyList());
    }
    
    /**
     * Accepts a party invite and joins that party.
     * Silently leaves the current party first.
     */
    public boolean acceptInvite(@Nonnull UUID playerUuid, @Nonnull UUID partyId) {
        List<PartyInvite> invites = pendingInvites.get(playerUuid);
        if (invites == null) {
            return false;
        }
        
        // Find the specific invite
        PartyInvite invite = invites.stream()
            .filter(i -> i.getPartyId().equals(partyId))
            .findFirst()
            .orElse(null);
        
        if (invite == null) {
            return false;
        }
        
        // Remove this invite
        invites.remove(invite);
        
        // Get the target party
        Party hostParty = parties.get(partyId);
        // The invite was removed above, so a stale invite is used up even when its party is gone
        // and the call returns false.
        if (hostParty == null) {
            PlayerRef player = playerRefs.get(playerUuid);
            if (player != null) {
                player.sendMessage(Message.join(
                    Message.raw("[Party] ").color(Color.CYAN),
                    Message.raw("That party no longer exists.").color(Color.RED)
                ));
            }
            return false;
        }
        
        // Leave current party (silently - no broadcast message)
        leaveParty(playerUuid, true);
        // leaveParty gave an online joiner a party of their own, which the join replaces
        Party soloParty = playerParties.get(playerUuid);
        if (soloParty != null) {
            parties.remove(soloParty.getPartyId());
        }
        
        // Join the new party
        PlayerRef joiner = playerRefs.get(playerUuid);
        // An offline joiner is named "Unknown" in the stored username and the broadcast.
        String joinerName = joiner != null ? joiner.getUsername() : "Unknown";
        hostParty.addMember(playerUuid);
        hostParty.setMemberUsername(playerUuid, joinerName);
        playerParties.put(playerUuid, hostParty);
        
        markDirty();
        
        // Notify the party
        hostParty.broadcastPartyMessage(joinerName + " has joined the party!");
        
        // Refresh all party members' HUDs to show the new member
        refreshPartyHuds(hostParty);
        
        // Invites from other parties stay pending after a successful join.
        return true;
    }
    
    /**
     * Declines a party invite.
     */
    public boolean declineInvite(@Nonnull UUID playerUuid, @Nonnull UUID partyId) {
        List<PartyInvite> invites = pendingInvites.get(playerUuid);
        if (invites == null) {
            return false;
        }
        
        PartyInvite invite = invites.stream()
            .filter(i -> i.getPartyId().equals(partyId))
            .findFirst()
            .orElse(null);
        
        if (invite == null) {
            return false;
        }
        
        invites.remove(invite);
        
        // Notify the inviter
        PlayerRef inviter = playerRefs.get(invite.getInviterUuid());
        PlayerRef invitee = playerRefs.get(playerUuid);
        // The inviter hears about the decline only when both players are online.
        if (inviter != null && invitee != null) {
            inviter.sendMessage(Message.join(
                Message.raw("[Party] ").color(Color.CYAN),
                Message.raw(invitee.getUsername()).color(Color.GREEN),
                Message.raw(" has declined your party invite.").color(Color.WHITE)
            ));
        }
        
        return true;
    }
    
    /**
     * Makes a player leave their current party.
     * An online player then gets a new party of their own.
     */
    public void leaveParty(@Nonnull UUID playerUuid, boolean silent) {
        Party party = playerParties.get(playerUuid);
        if (party == null) {
            return;
        }
        
        PlayerRef leaver = playerRefs.get(playerUuid);
        // The name is resolved before removal, while the player is still a member.
        String leaverName = leaver != null ? leaver.getUsername() : party.getMemberUsername(playerUuid);
        if (leaverName == null) leaverName = "Unknown";
        
        // Remove from current party
        party.removeMember(playerUuid);
        playerParties.remove(playerUuid);
        markDirty();
        
        // The broadcast and HUD refresh run after removal, so they reach only the remaining
        // members.
        if (party.getSize() > 0) {
            // Other members remain
            // A departing host hands over to the next member in join order
            if (party.isHost(playerUuid)) {
                party.setHost(party.getMemberUuids().iterator().next());
            }
            if (!silent) {
                party.broadcastPartyMessage(leaverName + " has left the party.");
            }
            
            // Refresh all remaining party members' HUDs
            refreshPartyHuds(party);
        } else {
            // Last person left, remove the empty party
            parties.remove(party.getPartyId());
        }
        
        // Online players always get their own party
        if (playerRefs.containsKey(playerUuid)) {
            // An offline leaver ends with no playerParties entry, so onPlayerJoin creates a solo
            // party for them on return.
            Party newParty = new Party(playerUuid);
            if (leaver != null) {
                newParty.setMemberUsername(playerUuid, leaver.getUsername());
            }
            parties.put(newParty.getPartyId(), newParty);
            playerParties.put(playerUuid, newParty);
            // silent hides both the party broadcast and this notice. HUD refreshes still run.
            if (!silent && leaver != null) {
                leaver.sendMessage(Message.join(
                    Message.raw("[Party] ").color(Color.CYAN),
                    Message.raw("You are now in your own party.").color(Color.WHITE)
                ));
            }
            // Refresh the leaver's HUD to show they're now in their own party
            refreshPlayerHud(playerUuid);
        }
    }
    
    /**
     * Result codes for kick operations.
     */
    public enum KickResult {
        SUCCESS,
        CANNOT_KICK_SELF,
        NO_PARTY,
        NOT_HOST,
        NOT_IN_PARTY
    }
    
    /**
     * Kicks a player from the party (host only).
     */
    @Nonnull
    public KickResult kickPlayer(@Nonnull UUID kickerUuid, @Nonnull UUID targetUuid) {
        // Self-kick is refused. A host who wants out goes through leaveParty instead.
        if (kickerUuid.equals(targetUuid)) {
            return KickResult.CANNOT_KICK_SELF;
        }
        
        Party party = playerParties.get(kickerUuid);
        if (party == null) {
            return KickResult.NO_PARTY;
        }
        
        if (!party.isHost(kickerUuid)) {
            return KickResult.NOT_HOST;
        }
        
        if (!party.isMember(targetUuid)) {
            return KickResult.NOT_IN_PARTY;
        }
        
        // Kick the target - silently remove them first
        party.removeMember(targetUuid);
        playerParties.remove(targetUuid);
        markDirty();
        
        PlayerRef target = playerRefs.get(targetUuid);
        // The target has already been removed here. An offline target falls back to the stored
        // username, then "Unknown".
        String targetName = target != null ? target.getUsername() : party.getMemberUsername(targetUuid);
        if (targetName == null) targetName = "Unknown";
        
        // Announce to party (target is no longer a member so won't receive this)
        party.broadcastPartyMessage(targetName + " has been kicked from the party.");
        
        // Refresh the remaining party members' HUDs (target is removed)
        refreshPartyHuds(party);
        
        // Create new party for the kicked player
        if (target != null) {
            // Only an online target gets a solo party. An offline one has no playerParties entry
            // until onPlayerJoin creates one.
            Party newParty = new Party(targetUuid);
            newParty.setMemberUsername(targetUuid, target.getUsername());
            parties.put(newParty.getPartyId(), newParty);
            playerParties.put(targetUuid, newParty);
            target.sendMessage(Message.join(
                Message.raw("[Party] ").color(Color.CYAN),
                Message.raw("You have been kicked from the party.").color(Color.RED)
            ));
            // Refresh the kicked player's HUD to show they're now in their own party
            refreshPlayerHud(targetUuid);
        }
        
        return KickResult.SUCCESS;
    }
    
    /**
     * Result codes for host transfer operations.
     */
    public enum TransferResult {
        SUCCESS,
        ALREADY_HOST,
        NO_PARTY,
        NOT_HOST,
        NOT_IN_PARTY
    }
    
    /**
     * Transfers host status to another party member (host only).
     */
    @Nonnull
    public TransferResult transferHost(@Nonnull UUID currentHostUuid, @Nonnull UUID newHostUuid) {
        // Checked before any party lookup, so naming oneself returns ALREADY_HOST even for a
        // caller who is not host.
        if (currentHostUuid.equals(newHostUuid)) {
            return TransferResult.ALREADY_HOST;
        }
        
        Party party = playerParties.get(currentHostUuid);
        if (party == null) {
            return TransferResult.NO_PARTY;
        }
        
        if (!party.isHost(currentHostUuid)) {
            return TransferResult.NOT_HOST;
        }
        
        if (!party.isMember(newHostUuid)) {
            return TransferResult.NOT_IN_PARTY;
        }
        
        // Transfer host
        party.setHost(newHostUuid);
        markDirty();
        
        PlayerRef newHost = playerRefs.get(newHostUuid);
        // An offline new host falls back to the stored username, then "Unknown".
        String newHostName = newHost != null ? newHost.getUsername() : party.getMemberUsername(newHostUuid);
        if (newHostName == null) newHostName = "Unknown";
        
        party.broadcastPartyMessage(newHostName + " is now the party host.");
        
        // Refresh all party member HUDs to show the new host
        refreshPartyHuds(party);
        
        return TransferResult.SUCCESS;
    }
}
