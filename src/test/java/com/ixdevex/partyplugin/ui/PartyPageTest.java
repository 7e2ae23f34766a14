/*
 * Exercises the party page and the party rules behind it by sending console lines as players, then
 * checking both the printed output and PartyManager's state. Rows are read with screen lines and
 * pressed with click lines. Where a name's row index depends on list order, server.row finds the
 * row holding that text. The tests also cover the PVP, compass and HUD-position settings,
 * friendly-fire filtering of damage, host handover and the order in which refusals are reported.
 */
package com.ixdevex.partyplugin.ui;

import com.ixdevex.partyplugin.ConsoleTestUtil;
import com.ixdevex.partyplugin.party.Party;
import com.ixdevex.partyplugin.party.PartyManager;
import com.ixdevex.partyplugin.party.PartyManager.InviteResult;
import com.ixdevex.partyplugin.party.PartyManager.KickResult;
import com.ixdevex.partyplugin.party.PartyManager.TransferResult;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.modules.entity.damage.Damage;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.ixdevex.partyplugin.ConsoleTestUtil.assertNotPrinted;
import static com.ixdevex.partyplugin.ConsoleTestUtil.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PartyPageTest {

    private ConsoleTestUtil server;
    private PartyManager manager;

    @BeforeEach
    void start() throws Exception {
        server = new ConsoleTestUtil();
        // Console lines change party state, and the tests read it back through this instance.
        manager = PartyManager.getInstance();
    }

    @AfterEach
    void stop() {
        server.run("stop");
    }

    private Party party(String name) {
        return manager.getParty(server.uuid(name));
    }

    @Test
    void pageShowsMembersInvitesAndSettingsFromPartyState() {
        server.run("join Ann", "join Bea");
        // Alone, Ann hosts a party of one, Bea is offered for invites, and the settings section
        // stays hidden.
        List<String> solo = server.run("Ann /party", "Ann screen");
        assertPrinted(solo, "Ann page #PartyMembers[0] #MemberName.Text = Ann (Host)",
                "Ann page #AvailablePlayers[0] #PlayerName.Text = Bea", "Ann page #SettingsSection.Visible = false");

        server.party("Ann", "Bea");
        server.run("quit Bea");
        // Bea is now an offline member. She still counts toward the label's 2 and is marked
        // [Offline], and she is no longer offered for invites.
        List<String> page = server.run("Ann /party", "Ann screen");
        assertPrinted(page, "Ann page #PartyMembersLabel.Text = Party Members (2)",
                "Ann page #PartyMembers[1] #MemberName.Text = Bea [Offline]", "Ann page #SettingsSection.Visible = true");
        assertNotPrinted(page, "Ann page #AvailablePlayers[0] #PlayerName.Text = Bea");
    }

    @Test
    void inviteIsKeptAndBothAreToldOnce() {
        server.run("join Cal", "join Dee", "Cal /party");
        assertPrinted(server.run("Cal click #AvailablePlayers[0] #InviteButton"), "Cal <- [Party] Invite sent to Dee",
                "Dee <- [Party] Cal has invited you to their party! Use /party to respond.");
        // A second click on the same row prints nothing, and only one invite stays pending.
        assertEquals(List.of(), server.run("Cal click #AvailablePlayers[0] #InviteButton"));
        assertPrinted(server.run("Dee /party", "Dee screen"), "Dee page #PendingInvites[0] #InviterName.Text = From: Cal");
        assertEquals(1, manager.getPendingInvites(server.uuid("Dee")).size());
    }

    @Test
    void acceptJoinsThePartyAndRefusesAGoneOne() {
        server.run("join Eve", "join Flo", "join Fox");
        server.run("Fox /party");
        // Fox invites Flo and then is partied with Eve, so Flo's accept is refused because Fox's
        // old party is gone.
        server.run("Fox click " + server.row("Fox", "AvailablePlayers", "Flo") + " #InviteButton");
        server.party("Eve", "Fox");
        server.run("Flo /party");
        assertPrinted(server.run("Flo click " + server.row("Flo", "PendingInvites", "From: Fox") + " #AcceptButton"),
                "Flo <- [Party] That party no longer exists.");

        server.run("Eve /party");
        server.run("Eve click " + server.row("Eve", "AvailablePlayers", "Flo") + " #InviteButton", "Flo /party");
        // Index 0 holds Eve's invite, so the refused invite from Fox is not ahead of it. Eve's HUD
        // shows Flo at row 2 with no tick line run.
        List<String> printed = server.run("Flo click #PendingInvites[0] #AcceptButton", "Flo screen", "Eve screen");
        assertPrinted(printed, "Eve <- [Party] Flo has joined the party!", "Fox <- [Party] Flo has joined the party!",
                "Flo page #PartyMembersLabel.Text = Party Members (3)", "Eve hud #PartyMemberList[2] #PlayerName.Text = Flo");
    }

    @Test
    void declineDropsTheInviteAndTellsTheInviter() {
        server.run("join Gus", "join Hub", "Gus /party", "Gus click #AvailablePlayers[0] #InviteButton", "Hub /party");
        // With no invite left, the pending-invites label is hidden and the manager holds none.
        assertPrinted(server.run("Hub click #PendingInvites[0] #DeclineButton", "Hub screen"),
                "Gus <- [Party] Hub has declined your party invite.", "Hub page #PendingInvitesLabel.Visible = false");
        assertTrue(manager.getPendingInvites(server.uuid("Hub")).isEmpty());
    }

    @Test
    void kickPutsTheTargetInAPartyOfTheirOwn() {
        server.run("join Ida", "join Jim");
        server.party("Ida", "Jim");
        server.run("Ida /party");
        // A kick leaves Ida and Jim each in a party of one rather than leaving Jim without a
        // party.
        assertPrinted(server.run("Ida click #PartyMembers[1] #KickButton"),
                "Ida <- [Party] Jim has been kicked from the party.", "Jim <- [Party] You have been kicked from the party.");
        assertEquals(1, party("Ida").getSize());
        assertEquals(1, party("Jim").getSize());
    }

    @Test
    void leavePutsTheMemberInAPartyOfTheirOwn() {
        server.run("join Kai", "join Lea");
        server.party("Kai", "Lea");
        assertPrinted(server.run("Lea click #PartyMembers[1] #LeaveButton"),
                "Kai <- [Party] Lea has left the party.", "Lea <- [Party] You are now in your own party.");
        assertNotSame(party("Kai"), party("Lea"));
        assertEquals(1, party("Lea").getSize());
    }

    @Test
    void pvpToggleLetsMembersHurtEachOther() {
        server.run("join Mia", "join Nia", "join Oz");
        server.party("Mia", "Nia");
        // Nia is in Mia's party, so her hit is cancelled, while outsider Oz's hit lands and takes
        // Mia from 100 to 90.
        assertPrinted(server.run("Nia hit Mia 10", "Oz hit Mia 10"), "Mia damage cancelled", "Mia health 90.0 of 100.0");
        server.run("Mia /party");
        // Once PVP is on, Nia's next hit lands and takes Mia from 90 to 80.
        assertPrinted(server.run("Mia click #PvpSetting #PvpCheckBox", "Nia hit Mia 10"),
                "Nia <- [Party] PVP has been enabled for the party!", "Mia health 80.0 of 100.0");
    }

    @Test
    void friendlyFirePassesForSelfOutsidersAndCancelsPartyProjectiles() {
        server.run("join Ike", "join Jo", "join Ken");
        server.party("Ike", "Jo");
        // A hit on oneself and an outsider's hit both pass, taking Ike from 100 to 90 and then
        // from 90 to 80.
        assertPrinted(server.run("Ike hit Ike 10", "Ken hit Ike 10"), "Ike health 90.0 of 100.0", "Ike health 80.0 of 100.0");
        // The console's hit line only builds entity-sourced damage, so a projectile from party
        // member Jo is invoked on Ike's store directly.
        Ref<EntityStore> ike = server.player("Ike").getReference();
        Damage arrow = new Damage(new Damage.ProjectileSource(server.player("Jo").getReference()), 5);
        ike.getStore().invoke(ike, arrow);
        assertTrue(arrow.isCancelled());
    }

    @Test
    void compassToggleHidesPartyMarkersFromThatPlayerOnly() {
        server.run("join Pam", "join Quin");
        server.party("Pam", "Quin");
        // Pam has not moved, so Quin's marker for her sits at 0 64 0.
        assertTrue(server.run("Quin map").get(0).contains("\"Pam\" CustomPlayer-0.png at 0.0 64.0 0.0"));
        // After Quin turns the compass setting off, even Pam's move gives Quin an empty map, while
        // Pam still sees Quin's marker.
        server.run("Quin click #CompassSetting #CompassCheckBox", "Pam at 40 64 8");
        assertEquals(List.of(), server.run("Quin map"));
        assertTrue(server.run("Pam map").get(0).contains("\"Quin\" CustomPlayer-1.png"));
    }

    @Test
    void hudPositionToggleAnchorsTheHudRight() {
        server.run("join Rex", "join Sid");
        server.party("Rex", "Sid");
        // Sid, who is not the host, flips the setting for herself, and her HUD anchors 10 from the
        // right at width 150.
        assertPrinted(server.run("Sid click #HudPositionSetting #HudPositionCheckBox", "Sid screen"),
                "Sid hud #PartyHudContainer.Anchor = {Width=150, Top=10, Right=10}",
                "Sid page #HudPositionSetting #HudPositionCheckBox.Value = true");
    }

    @Test
    void hostWhoAcceptsAnotherInviteHandsTheOldPartyToTheNextMember() {
        // Members join as Ali, Bo, Di. When host Ali accepts Cy's invite and leaves, Bo, as the
        // next member, becomes host, with Di kept after him.
        server.run("join Ali", "join Bo", "join Cy", "join Di");
        server.party("Ali", "Bo");
        server.party("Ali", "Di");
        server.run("Cy /party");
        server.run("Cy click " + server.row("Cy", "AvailablePlayers", "Ali") + " #InviteButton", "Ali /party");
        server.run("Ali click " + server.row("Ali", "PendingInvites", "From: Cy") + " #AcceptButton");
        assertEquals(List.of(server.uuid("Bo"), server.uuid("Di")), List.copyOf(party("Bo").getMemberUuids()));
        assertTrue(party("Bo").isHost(server.uuid("Bo")));
        assertPrinted(server.run("Di /party", "Di screen"), "Di page #PartyMembers[0] #MemberName.Text = Bo (Host)");
    }

    @Test
    void inviteKickAndTransferRefuseInRuleOrder() {
        // Each call fails at one check after passing every earlier one, so together the calls pin
        // the order in which refusals are reported.
        server.run("join Ed", "join Fay", "join Gil");
        server.party("Ed", "Fay");
        UUID ed = server.uuid("Ed");
        UUID fay = server.uuid("Fay");
        UUID gil = server.uuid("Gil");
        UUID nobody = UUID.randomUUID();

        assertEquals(InviteResult.CANNOT_INVITE_SELF, manager.invitePlayer(ed, ed));
        assertEquals(InviteResult.NO_PARTY, manager.invitePlayer(nobody, gil));
        assertEquals(InviteResult.NOT_HOST, manager.invitePlayer(fay, gil));
        assertEquals(InviteResult.PLAYER_OFFLINE, manager.invitePlayer(ed, nobody));
        assertEquals(InviteResult.ALREADY_IN_PARTY, manager.invitePlayer(ed, fay));
        assertEquals(InviteResult.SUCCESS, manager.invitePlayer(ed, gil));
        assertEquals(InviteResult.ALREADY_INVITED, manager.invitePlayer(ed, gil));

        assertEquals(KickResult.CANNOT_KICK_SELF, manager.kickPlayer(ed, ed));
        assertEquals(KickResult.NO_PARTY, manager.kickPlayer(nobody, fay));
        assertEquals(KickResult.NOT_HOST, manager.kickPlayer(fay, ed));
        // Gil holds the invite from the earlier SUCCESS but is not a member, so the kick is
        // refused as NOT_IN_PARTY.
        assertEquals(KickResult.NOT_IN_PARTY, manager.kickPlayer(ed, gil));

        // Fay is not the host, yet targeting herself gives ALREADY_HOST, so the self-target check
        // runs before the host check.
        assertEquals(TransferResult.ALREADY_HOST, manager.transferHost(fay, fay));
        assertEquals(TransferResult.NO_PARTY, manager.transferHost(nobody, fay));
        assertEquals(TransferResult.NOT_HOST, manager.transferHost(fay, ed));
        assertEquals(TransferResult.NOT_IN_PARTY, manager.transferHost(ed, gil));
        // The refused transfers leave Ed as host, and Gil's pending invite has not made Gil a
        // member.
        assertTrue(party("Ed").isHost(ed));
        assertFalse(party("Ed").isMember(gil));
    }
}
