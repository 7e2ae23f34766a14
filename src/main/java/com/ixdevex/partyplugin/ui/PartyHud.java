/*
 * Shows one player's party as a HUD list: name, colour marker, and health and stamina bars for
 * each online member. The HUD hides when the player has no party, or when only one member is
 * online and DEBUG_MODE is false. build and refresh recreate every row from the entry layout.
 * updateStatsOnly and updateEntryForMember only set values on rows that already exist. Rows are
 * addressed by position, so the cached party id and member list record what was last rendered. The
 * partial updates compare fresh data with that cache and fall back to refresh on any mismatch.
 * ensureBuilt makes sure the base layout was sent before any later update.
 */
package com.ixdevex.partyplugin.ui;

import com.ixdevex.partyplugin.party.Party;
import com.ixdevex.partyplugin.party.PartyManager;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.Color;
import com.hypixel.hytale.protocol.GameMode;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.entity.entities.player.hud.CustomUIHud;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatValue;
import com.hypixel.hytale.server.core.modules.entitystats.asset.DefaultEntityStatTypes;
import com.hypixel.hytale.server.core.ui.Anchor;
import com.hypixel.hytale.server.core.ui.Value;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nonnull;

public class PartyHud extends CustomUIHud {
    public static final String HUD_IDENTIFIER = "party_hud";
    /**
     * Public, mutable and static, so changing it affects every PartyHud at once.
     */
    public static boolean DEBUG_MODE = true; // Set to true to show HUD with 1 member for testing

    /**
     * Set only by build; ensureBuilt reads it to decide whether the base layout still has to be
     * sent.
     */
    private boolean built = false;
    
    @Nonnull
    private List<UUID> cachedHudMembers = Collections.emptyList();
    /**
     * Null means no list is rendered, which forces the next partial update to rebuild.
     */
    private UUID cachedPartyId = null;
    /**
     * Lets updateStatsOnly send the hide commands once instead of on every call.
     */
    private boolean cachedHudVisible = false;

    /**
     * Indices 0 to 7 each have their own colour and any other index gives white. The values match
     * getProtocolColorForIndex: for index 0, FF, 00 and 2A are 255, 0 and 42.
     */
    public static String getColorForIndex(int index) {
        switch (index) {
            case 0: return "#FF002A";
            case 1: return "#76FF00";
            case 2: return "#0071FF";
            case 3: return "#FF6200";
            case 4: return "#9B00FF";
            case 5: return "#00FFDA";
            case 6: return "#FAFF00";
            case 7: return "#FF75E3";
            default: return "#ffffff";
        }
    }

    /**
     * Casting 255 to byte stores -1 in Java's signed byte, but the bit pattern stays 0xFF.
     */
    public static Color getProtocolColorForIndex(int index) {
        switch (index) {
            case 0: return new Color((byte) 255, (byte) 0, (byte) 42);
            case 1: return new Color((byte) 118, (byte) 255, (byte) 0);
            case 2: return new Color((byte) 0, (byte) 113, (byte) 255);
            case 3: return new Color((byte) 255, (byte) 98, (byte) 0);
            case 4: return new Color((byte) 155, (byte) 0, (byte) 255);
            case 5: return new Color((byte) 0, (byte) 255, (byte) 218);
            case 6: return new Color((byte) 250, (byte) 255, (byte) 0);
            case 7: return new Color((byte) 255, (byte) 117, (byte) 227);
            default: return new Color((byte) 255, (byte) 255, (byte) 255);
        }
    }

    public PartyHud(@Nonnull PlayerRef playerRef) {
        super(playerRef);
    }

    @Override
    protected void build(@Nonnull UICommandBuilder commands) {
        // The layout file goes in first so the selectors set afterwards resolve against it.
        commands.append("Pages/PartyHud.ui");
        updateHudAnchor(commands);
        buildMemberList(commands);
        built = true;
    }

    /**
     * Places the container 150 wide and 10 from the top, and 10 from the right or left edge
     * depending on the player's stored preference.
     */
    private void updateHudAnchor(@Nonnull UICommandBuilder commands) {
        boolean rightAligned = PartyManager.getInstance().isHudRightAligned(getPlayerRef().getUuid());

        Anchor anchor = new Anchor();
        anchor.setWidth(Value.of(150));
        anchor.setTop(Value.of(10));
        
        if (rightAligned) {
            anchor.setRight(Value.of(10));
        } else {
            anchor.setLeft(Value.of(10));
        }
        
        commands.setObject("#PartyHudContainer.Anchor", anchor);
    }

    /**
     * Builds and sends the whole layout in its own batch the first time any public update runs.
     */
    private void ensureBuilt() {
        if (!built) {
            UICommandBuilder commands = new UICommandBuilder();
            build(commands);
            update(false, commands);
        }
    }

    /**
     * Sends the anchor and a fully rebuilt member list in one batch; buildMemberList rewrites all
     * three cache fields.
     */
    public void refresh() {
        ensureBuilt();
        cachedPartyId = null;
        cachedHudMembers = Collections.emptyList();
        UICommandBuilder commands = new UICommandBuilder();
        updateHudAnchor(commands);
        buildMemberList(commands);
        update(false, commands);
    }

    public void updateStatsOnly() {
        ensureBuilt();
        UICommandBuilder commands = new UICommandBuilder();
        PartyManager manager = PartyManager.getInstance();
        UUID playerUuid = getPlayerRef().getUuid();
        Party party = manager.getParty(playerUuid);
        
        List<UUID> hudMembers = (party != null) ? getHudMemberUuids(party, manager) : Collections.emptyList();
        // Example: a party of three with only this viewer online gives a list of size 1, which
        // hides the HUD unless DEBUG_MODE is set.
        if (party == null || (hudMembers.size() <= 1 && !DEBUG_MODE)) {
            // While already hidden nothing is sent, so repeated calls cost no traffic.
            if (cachedHudVisible) {
                commands.clear("#PartyMemberList");
                commands.set("#PartyHudContainer.Visible", false);
                cachedHudVisible = false;
                cachedPartyId = null;
                cachedHudMembers = Collections.emptyList();
                update(false, commands);
            }
            return;
        }
        
        // Example: a member logging in turns the list [A,B] into [A,B,C]; it no longer equals the
        // cache, so refresh appends the new row instead of writing to a row that does not exist.
        boolean needsRebuild = cachedPartyId == null 
            || !cachedPartyId.equals(party.getPartyId())
            || !hudMembers.equals(cachedHudMembers);
        
        if (needsRebuild) {
            refresh();
            return;
        }

        commands.set("#PartyHudContainer.Visible", true);
        cachedHudVisible = true;

        // hudIndex lines up with the rendered rows because hudMembers equals cachedHudMembers at
        // this point.
        for (int hudIndex = 0; hudIndex < hudMembers.size(); hudIndex++) {
            UUID memberUuid = hudMembers.get(hudIndex);
            PlayerRef memberRef = manager.getPlayerRef(memberUuid);
            
            // When this lookup gives null the row is skipped and keeps its previous values.
            if (memberRef == null) continue;

            // The colour comes from the member's place in the whole party, not from the HUD row.
            // Example: in [A,B,C] with B offline, C sits in row 1 but keeps its own colour index.
            int partyMemberIndex = party.getMemberIndex(memberUuid);
            String selector = "#PartyMemberList[" + hudIndex + "]";
            
            commands.set(selector + " #PlayerName.Text", memberRef.getUsername());
            commands.set(selector + " #ColorIndicator.Background", getColorForIndex(partyMemberIndex));
            
            // Bars show full when the member has no entity ref or no stat entry.
            float healthPercent = 1.0f;
            float staminaPercent = 1.0f;
            boolean isCreative = false;
            
            Ref<EntityStore> memberEntityRef = memberRef.getReference();
            if (memberEntityRef != null) {
                Store<EntityStore> store = memberEntityRef.getStore();
                Player playerComponent = store.getComponent(memberEntityRef, Player.getComponentType());
                // In Creative mode the bars switch to their Creative variants. Both variants
                // always get the same values, so switching modes shows current numbers.
                if (playerComponent != null && playerComponent.getGameMode() == GameMode.Creative) {
                    isCreative = true;
                }
                EntityStatMap statMap = store.getComponent(memberEntityRef, EntityStatMap.getComponentType());
                if (statMap != null) {
                    EntityStatValue healthStat = statMap.get(DefaultEntityStatTypes.getHealth());
                    if (healthStat != null) healthPercent = healthStat.asPercentage();
                    EntityStatValue staminaStat = statMap.get(DefaultEntityStatTypes.getStamina());
                    if (staminaStat != null) staminaPercent = staminaStat.asPercentage();
                }
            }
            
            commands.set(selector + " #HealthBar.Visible", !isCreative);
            commands.set(selector + " #HealthBarCreative.Visible", isCreative);
            commands.set(selector + " #StaminaBar.Visible", !isCreative);
            commands.set(selector + " #StaminaBarCreative.Visible", isCreative);
            commands.set(selector + " #HealthBar.Value", healthPercent);
            commands.set(selector + " #HealthBarCreative.Value", healthPercent);
            commands.set(selector + " #StaminaBar.Value", staminaPercent);
            commands.set(selector + " #StaminaBarCreative.Value", staminaPercent);
        }

        update(false, commands);
    }

    /**
     * Refreshes only the one row for the given member. The viewer's own party and cache decide
     * where that row is.
     */
    public void updateEntryForMember(@Nonnull PlayerRef memberRef) {
        ensureBuilt();
        UICommandBuilder commands = new UICommandBuilder();
        PartyManager manager = PartyManager.getInstance();
        UUID viewerUuid = getPlayerRef().getUuid();
        Party party = manager.getParty(viewerUuid);

        List<UUID> hudMembers = (party != null) ? getHudMemberUuids(party, manager) : Collections.emptyList();
        // Unlike updateStatsOnly, this returns without hiding the HUD.
        if (party == null || (hudMembers.size() <= 1 && !DEBUG_MODE)) {
            return;
        }

        boolean needsRebuild = cachedPartyId == null
            || !cachedPartyId.equals(party.getPartyId())
            || !hudMembers.equals(cachedHudMembers);

        if (needsRebuild) {
            refresh();
            return;
        }

        UUID memberUuid = memberRef.getUuid();
        // The row index comes from the cache. A member not in it, such as someone who just came
        // online, triggers a full refresh.
        int memberIndex = cachedHudMembers.indexOf(memberUuid);
        if (memberIndex < 0) {
            refresh();
            return;
        }

        String selector = "#PartyMemberList[" + memberIndex + "]";
        float healthPercent = 1.0f;
        float staminaPercent = 1.0f;
        boolean isCreative = false;

        Ref<EntityStore> memberEntityRef = memberRef.getReference();
        if (memberEntityRef != null) {
            Store<EntityStore> store = memberEntityRef.getStore();
            Player playerComponent = store.getComponent(memberEntityRef, Player.getComponentType());
            if (playerComponent != null && playerComponent.getGameMode() == GameMode.Creative) {
                isCreative = true;
            }
            EntityStatMap statMap = store.getComponent(memberEntityRef, EntityStatMap.getComponentType());
            if (statMap != null) {
                EntityStatValue healthStat = statMap.get(DefaultEntityStatTypes.getHealth());
                if (healthStat != null) healthPercent = healthStat.asPercentage();
                EntityStatValue staminaStat = statMap.get(DefaultEntityStatTypes.getStamina());
                if (staminaStat != null) staminaPercent = staminaStat.asPercentage();
            }
        }

        commands.set(selector + " #HealthBar.Visible", !isCreative);
        commands.set(selector + " #HealthBarCreative.Visible", isCreative);
        commands.set(selector + " #StaminaBar.Visible", !isCreative);
        commands.set(selector + " #StaminaBarCreative.Visible", isCreative);
        commands.set(selector + " #HealthBar.Value", healthPercent);
        commands.set(selector + " #HealthBarCreative.Value", healthPercent);
        commands.set(selector + " #StaminaBar.Value", staminaPercent);
        commands.set(selector + " #StaminaBarCreative.Value", staminaPercent);

        update(false, commands);
    }

    @Nonnull
    private static List<UUID> getHudMemberUuids(@Nonnull Party party, @Nonnull PartyManager manager) {
        List<UUID> members = new ArrayList<>();
        for (UUID memberUuid : party.getMemberUuids()) {
            if (manager.getPlayerRef(memberUuid) != null) {
                members.add(memberUuid);
            }
        }
        return members;
    }

    /**
     * Writes the rows and updates the cache fields but sends nothing; callers pass the builder to
     * update.
     */
    private void buildMemberList(@Nonnull UICommandBuilder commands) {
        PartyManager manager = PartyManager.getInstance();
        UUID playerUuid = getPlayerRef().getUuid();
        Party party = manager.getParty(playerUuid);

        List<UUID> hudMembers = (party != null) ? getHudMemberUuids(party, manager) : Collections.emptyList();
        // Hiding also resets the cache, so the next visible state always starts with a full
        // rebuild.
        if (party == null || (hudMembers.size() <= 1 && !DEBUG_MODE)) {
            commands.clear("#PartyMemberList");
            commands.set("#PartyHudContainer.Visible", false);
            cachedHudVisible = false;
            cachedPartyId = null;
            cachedHudMembers = Collections.emptyList();
            return;
        }
        
        // Clearing first makes the appended rows start at index 0.
        commands.clear("#PartyMemberList");
        commands.set("#PartyHudContainer.Visible", true);
        cachedHudVisible = true;
        cachedPartyId = party.getPartyId();
        cachedHudMembers = hudMembers;

        // The row index moves only after an append, so skipped members leave no gaps between
        // selectors and rows.
        int hudIndex = 0;
        for (UUID memberUuid : hudMembers) {
            PlayerRef memberRef = manager.getPlayerRef(memberUuid);
            if (memberRef == null) continue;

            String memberName = memberRef.getUsername();
            int partyMemberIndex = party.getMemberIndex(memberUuid);

            // Each append adds the next child, which the following selector then addresses by
            // hudIndex.
            commands.append("#PartyMemberList", "Pages/PartyHudEntry.ui");
            
            String selector = "#PartyMemberList[" + hudIndex + "]";
            commands.set(selector + " #PlayerName.Text", memberName);
            commands.set(selector + " #ColorIndicator.Background", getColorForIndex(partyMemberIndex));
            
            float healthPercent = 1.0f;
            float staminaPercent = 1.0f;
            boolean isCreative = false;
            Ref<EntityStore> memberEntityRef = memberRef.getReference();
            if (memberEntityRef != null) {
                Store<EntityStore> store = memberEntityRef.getStore();
                Player playerComponent = store.getComponent(memberEntityRef, Player.getComponentType());
                if (playerComponent != null && playerComponent.getGameMode() == GameMode.Creative) {
                    isCreative = true;
                }
                EntityStatMap statMap = store.getComponent(memberEntityRef, EntityStatMap.getComponentType());
                if (statMap != null) {
                    EntityStatValue healthStat = statMap.get(DefaultEntityStatTypes.getHealth());
                    if (healthStat != null) healthPercent = healthStat.asPercentage();
                    EntityStatValue staminaStat = statMap.get(DefaultEntityStatTypes.getStamina());
                    if (staminaStat != null) staminaPercent = staminaStat.asPercentage();
                }
            }
            
            commands.set(selector + " #HealthBar.Visible", !isCreative);
            commands.set(selector + " #HealthBarCreative.Visible", isCreative);
            commands.set(selector + " #StaminaBar.Visible", !isCreative);
            commands.set(selector + " #StaminaBarCreative.Visible", isCreative);
            commands.set(selector + " #HealthBar.Value", healthPercent);
            commands.set(selector + " #HealthBarCreative.Value", healthPercent);
            commands.set(selector + " #StaminaBar.Value", staminaPercent);
            commands.set(selector + " #StaminaBarCreative.Value", staminaPercent);

            hudIndex++;
        }
    }
}
