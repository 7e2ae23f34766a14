/*
 * Displays a dismissable party management page and turns its button and checkbox events into
 * PartyManager calls. build loads the layout once and fills it through buildContent. Each event
 * arrives in handleDataEvent with an "Action" string decoded by PartyPageData's codec; it is
 * dispatched, and then buildContent runs again and the refreshed content is sent. Action strings
 * take the form "type" or "type:uuid"; buildContent creates them and handleDataEvent parses them,
 * so both sides must agree on that format. Which sections are visible depends on whether the
 * viewer hosts the party, is in a party of more than one member, and has pending invites.
 */
package com.ixdevex.partyplugin.ui;

import com.ixdevex.partyplugin.party.Party;
import com.ixdevex.partyplugin.party.PartyInvite;
import com.ixdevex.partyplugin.party.PartyManager;
import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;
import com.hypixel.hytale.server.core.entity.entities.player.pages.InteractiveCustomUIPage;
import com.hypixel.hytale.server.core.ui.builder.EventData;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nonnull;

public class PartyPage extends InteractiveCustomUIPage<PartyPage.PartyPageData> {

    /**
     * The page uses the CanDismiss lifetime, and incoming event payloads are decoded with
     * PartyPageData.CODEC.
     */
    public PartyPage(PlayerRef playerRef) {
        super(playerRef, CustomPageLifetime.CanDismiss, PartyPageData.CODEC);
    }

    /**
     * Dispatches one decoded action, then re-renders the whole dynamic content so the lists and
     * checkboxes reflect the new party state.
     */
    @Override
    public void handleDataEvent(@Nonnull Ref<EntityStore> ref, @Nonnull Store<EntityStore> store,
            @Nonnull PartyPageData data) {
        super.handleDataEvent(ref, store, data);

        PartyManager manager = PartyManager.getInstance();
        UUID playerUuid = this.playerRef.getUuid();

        // A payload without an action neither changes state nor triggers a re-render.
        if (data.action != null) {
            // For example, "kick:<uuid>" splits into actionType "kick" and targetId "<uuid>". A
            // bare "leave" gives only actionType, so targetId stays null.
            String[] split = data.action.split(":");
            String actionType = split[0];
            // The targeted cases do nothing when the id part is missing. An unrecognised
            // actionType matches no case but still leads to the re-render below.
            String targetId = split.length > 1 ? split[1] : null;

            switch (actionType) {
                case "invite":
                    if (targetId != null) {
                        UUID targetUuid = UUID.fromString(targetId);
                        manager.invitePlayer(playerUuid, targetUuid);
                    }
                    break;
                case "kick":
                    if (targetId != null) {
                        UUID targetUuid = UUID.fromString(targetId);
                        manager.kickPlayer(playerUuid, targetUuid);
                    }
                    break;
                case "accept":
                    if (targetId != null) {
                        // For accept and decline the id carried is the party's id, not a player's,
                        // because buildContent binds those buttons with invite.getPartyId().
                        UUID partyId = UUID.fromString(targetId);
                        manager.acceptInvite(playerUuid, partyId);
                    }
                    break;
                case "decline":
                    if (targetId != null) {
                        UUID partyId = UUID.fromString(targetId);
                        manager.declineInvite(playerUuid, partyId);
                    }
                    break;
                // The host check is repeated here even though only hosts get the checkbox binding.
                // The checkbox's new value is not read; the setting is simply flipped.
                case "toggle_pvp":
                    Party party = manager.getParty(playerUuid);
                    if (party != null && party.isHost(playerUuid)) {
                        party.togglePvp();
                    }
                    break;
                case "toggle_compass":
                    manager.toggleCompassMarkers(playerUuid);
                    break;
                case "toggle_hud_position":
                    manager.toggleHudPosition(playerUuid);
                    break;
                case "leave":
                    manager.leaveParty(playerUuid, false);
                    break;
            }

            // Fresh builders are used, so the update holds only what buildContent produces and not
            // the initial layout append.
            UICommandBuilder commands = new UICommandBuilder();
            UIEventBuilder events = new UIEventBuilder();
            buildContent(commands, events);
            this.sendUpdate(commands, events, false);
        }
    }

    /**
     * Initial render: the layout file must be appended before buildContent, because buildContent
     * sets and clears elements defined in that file.
     */
    @Override
    public void build(@Nonnull Ref<EntityStore> ref, @Nonnull UICommandBuilder commands,
            @Nonnull UIEventBuilder events, @Nonnull Store<EntityStore> store) {
        commands.append("Pages/PartyPage.ui");
        buildContent(commands, events);
    }

    /**
     * Rebuilds every dynamic part of the page from the current PartyManager state, so it can be
     * called both at first render and after each action.
     */
    private void buildContent(@Nonnull UICommandBuilder commands, @Nonnull UIEventBuilder events) {
        PartyManager manager = PartyManager.getInstance();
        UUID playerUuid = this.playerRef.getUuid();
        Party party = manager.getParty(playerUuid);
        boolean isHost = party != null && party.isHost(playerUuid);
        // A party of size 1 does not count as being in a party, so the settings section stays
        // hidden. isHost, by contrast, only needs the viewer to be the host.
        boolean isInParty = party != null && party.getSize() > 1;

        List<PartyInvite> pendingInvites = manager.getPendingInvites(playerUuid);

        // Section labels
        commands.set("#PartyMembersLabel.Text", "Party Members (" + (party != null ? party.getSize() : 1) + ")");

        // Invite Players section - visible when host
        commands.set("#InvitePlayersLabel.Visible", isHost);
        // The invite list's visibility follows host status alone and does not depend on whether
        // any players can be invited.
        commands.set("#AvailablePlayers.Visible", isHost);

        // Pending Invites section - visible when there are invites
        boolean hasInvites = !pendingInvites.isEmpty();
        commands.set("#PendingInvitesLabel.Visible", hasInvites);
        commands.set("#PendingInvitesLabel.Text", "Pending Invites (" + pendingInvites.size() + ")");
        commands.set("#PendingInvites.Visible", hasInvites);

        // Settings section - visible when in a party
        commands.set("#SettingsLabel.Visible", isInParty);
        commands.set("#SettingsSection.Visible", isInParty);

        // PvP option - visible when host
        commands.set("#PvpSetting.Visible", isHost);

        // The PvP checkbox is filled and bound only for the host, which matches the host-only
        // visibility set just above.
        if (isHost && party != null) {
            commands.set("#PvpSetting #PvpCheckBox.Value", party.isPvpEnabled());
            events.addEventBinding(CustomUIEventBindingType.ValueChanged, "#PvpSetting #PvpCheckBox",
                    EventData.of("Action", "toggle_pvp"), false);
        }

        // Compass option - visible when in a party
        if (isInParty) {
            // Compass and HUD position are per-player settings read from the manager, not from the
            // party, so they are shown to every member and not only the host.
            commands.set("#CompassSetting #CompassCheckBox.Value", manager.isCompassMarkersEnabled(playerUuid));
            events.addEventBinding(CustomUIEventBindingType.ValueChanged, "#CompassSetting #CompassCheckBox",
                    EventData.of("Action", "toggle_compass"), false);

            commands.set("#HudPositionSetting #HudPositionCheckBox.Value", manager.isHudRightAligned(playerUuid));
            events.addEventBinding(CustomUIEventBindingType.ValueChanged, "#HudPositionSetting #HudPositionCheckBox",
                    EventData.of("Action", "toggle_hud_position"), false);
        }

        // Clear previous entries
        commands.clear("#PartyMembers");
        // The lists are cleared before appending so that the index-based selectors below start at
        // 0 and line up with the newly appended entries.
        commands.clear("#AvailablePlayers");
        commands.clear("#PendingInvites");

        // Build party members list
        if (party != null) {
            // memberIndex must advance once for every appended entry, because "#PartyMembers[i]"
            // addresses the i-th child appended since the clear.
            int memberIndex = 0;
            for (UUID memberUuid : party.getMemberUuids()) {
                PlayerRef memberRef = manager.getPlayerRef(memberUuid);
                boolean isOnline = memberRef != null;

                // Get username - from online player or cached
                String memberName;
                // A member counts as online when the manager returns a PlayerRef. Otherwise the
                // name comes from the party's stored usernames, with "Unknown" used when none is
                // stored.
                if (isOnline) {
                    memberName = memberRef.getUsername();
                } else {
                    memberName = party.getMemberUsername(memberUuid);
                    if (memberName == null) {
                        memberName = "Unknown";
                    }
                }

                boolean isMemberHost = party.isHost(memberUuid);
                // A host can kick anyone except themselves, and only a non-host sees a leave
                // button, on their own row, so the host's own row shows neither.
                boolean canKick = isHost && !memberUuid.equals(playerUuid);
                boolean canLeave = !isHost && memberUuid.equals(playerUuid);

                commands.append("#PartyMembers", "Pages/PartyMemberEntry.ui");
                // The selector is built from memberIndex, for example "#PartyMembers[2]" for the
                // third member.
                String selector = "#PartyMembers[" + memberIndex + "]";

                String displayName = memberName;
                if (isMemberHost) {
                    displayName += " (Host)";
                }
                if (!isOnline) {
                    displayName += " [Offline]";
                }
                commands.set(selector + " #MemberName.Text", displayName);
                if (!isOnline) {
                    commands.set(selector + " #MemberName.Style.TextColor", "#888888");
                }
                commands.set(selector + " #KickButton.Visible", canKick);
                commands.set(selector + " #LeaveButton.Visible", canLeave);

                if (canKick) {
                    events.addEventBinding(CustomUIEventBindingType.Activating, selector + " #KickButton",
                            EventData.of("Action", "kick:" + memberUuid.toString()), false);
                }
                if (canLeave) {
                    events.addEventBinding(CustomUIEventBindingType.Activating, selector + " #LeaveButton",
                            EventData.of("Action", "leave"), false);
                }

                memberIndex++;
            }
        }

        // Build available players list (for hosts to invite)
        if (isHost) {
            int playerIndex = 0;
            // The viewer and current party members are skipped without advancing playerIndex,
            // which keeps the selectors in step with the entries actually appended.
            for (PlayerRef onlinePlayer : manager.getOnlinePlayers()) {
                UUID onlineUuid = onlinePlayer.getUuid();
                if (onlineUuid.equals(playerUuid))
                    continue; // Skip self
                if (party != null && party.isMember(onlineUuid))
                    continue; // Skip party members

                commands.append("#AvailablePlayers", "Pages/PartyInviteEntry.ui");
                String selector = "#AvailablePlayers[" + playerIndex + "]";
                commands.set(selector + " #PlayerName.Text", onlinePlayer.getUsername());

                events.addEventBinding(CustomUIEventBindingType.Activating, selector + " #InviteButton",
                        EventData.of("Action", "invite:" + onlineUuid.toString()), false);

                playerIndex++;
            }
        }

        // Build pending invites
        int inviteIndex = 0;
        // Accept and decline both carry the invite's party id, which handleDataEvent passes on to
        // acceptInvite or declineInvite.
        for (PartyInvite invite : pendingInvites) {
            commands.append("#PendingInvites", "Pages/PartyPendingInviteEntry.ui");
            String selector = "#PendingInvites[" + inviteIndex + "]";
            commands.set(selector + " #InviterName.Text", "From: " + invite.getInviterName());

            events.addEventBinding(CustomUIEventBindingType.Activating, selector + " #AcceptButton",
                    EventData.of("Action", "accept:" + invite.getPartyId().toString()), false);
            events.addEventBinding(CustomUIEventBindingType.Activating, selector + " #DeclineButton",
                    EventData.of("Action", "decline:" + invite.getPartyId().toString()), false);

            inviteIndex++;
        }
    }

    /**
     * Holds the client event payload. Its only field is the action string that buildContent sends
     * through EventData.of under the same "Action" key.
     */
    public static class PartyPageData {
        static final String KEY_ACTION = "Action";

        /**
         * The codec maps the "Action" key to the private action field, reading and writing it
         * through lambdas.
         */
        public static final BuilderCodec<PartyPageData> CODEC = BuilderCodec
                .builder(PartyPageData.class, PartyPageData::new)
                .addField(new KeyedCodec<>(KEY_ACTION, Codec.STRING), (data, s) -> data.action = s, data -> data.action)
                .build();

        private String action;
    }
}
