/*
 * End-to-end tests that drive the plugin through ConsoleTestUtil. Each test gets a new console
 * after a config file is written, sends console lines such as join, quit, player commands and page
 * clicks, and checks the printed lines and PartyManager state. The console is stopped after every
 * test. The managers are singletons that outlive each console, so every test uses player names no
 * other test uses. The tests cover config binding and registration, join and quit handling,
 * lookups, host transfer and party chat.
 */
package com.ixdevex.partyplugin;

import com.ixdevex.partyplugin.config.ExampleConfig;
import com.ixdevex.partyplugin.party.Party;
import com.ixdevex.partyplugin.party.PartyManager;
import com.ixdevex.partyplugin.ping.PingManager;
import com.ixdevex.partyplugin.utils.ServerUtil;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.ixdevex.partyplugin.ConsoleTestUtil.assertNotPrinted;
import static com.ixdevex.partyplugin.ConsoleTestUtil.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PartyPluginTest {

    /**
     * A new console for each test, built in start and stopped in stop.
     */
    private ConsoleTestUtil server;

    /**
     * The config file must exist before the console is built, because the console reads it while
     * starting.
     */
    @BeforeEach
    void start() throws Exception {
        // The server reads the plugin's config at start; Bool is left out and keeps its default.
        Path config = Path.of("mods/PartyPlugin/PartyPlugin.json");
        // Only the config file is removed, so a file left by an earlier test cannot leak into this
        // one.
        ConsoleTestUtil.deleteTree(config);
        Files.createDirectories(config.getParent());
        // Text and Number are set so the test can see them bound; the absent Bool must come back
        // true.
        Files.writeString(config, "{\"Text\": \"Hi\", \"Number\": 5}");
        server = new ConsoleTestUtil();
    }

    @AfterEach
    void stop() {
        // Stopping here lets every test leave the console shut down whatever it asserted.
        server.run("stop");
    }

    @Test
    void startBindsTheConfigAndRegistersCommandsSystemsAndMapLayersOfEveryWorld() {
        ExampleConfig config = ((PartyPlugin) server.console().getPlugin()).getExampleConfig();
        assertEquals("Hi", config.getText());
        assertEquals(5, config.getNumber());
        assertTrue(config.isBool());
        // "p" is checked on its own because it is a separate registered name, alongside pingclear
        // and the others.
        for (String command : List.of("party", "partymsg", "ping", "p", "pingclear")) {
            assertNotNull(server.universe().getCommandRegistry().getCommand(command), command);
        }
        // Exactly two systems must be registered on the entity store.
        assertEquals(2, server.universe().getEntityStoreRegistry().getSystems().size());

        server.run("join Sam", "join Tom");
        server.party("Sam", "Tom");
        // Tom moves to the "second" world, so his markers belong to a world other than the default
        // one.
        server.run("Tom world second");
        World second = server.universe().getWorlds().get("second");
        // The ping is created directly with Tom's member index, which is 1 because Sam hosts and
        // is index 0.
        PingManager.getInstance().createPing(server.uuid("Tom"), new Vector3d(1, 2, 3), "second");
        Player sam = server.player("Sam").getReference().getStore()
                .getComponent(server.player("Sam").getReference(), Player.getComponentType());
        // Updating the second world's map for Sam gives Tom's player icon and his ping's
        // coordinate icon, both ending in 1, which shows the map layers exist on that world too.
        List<String> icons = second.getWorldMapManager().update(sam).stream().map(marker -> marker.markerImage).toList();
        assertEquals(List.of("CustomPlayer-1.png", "CustomCoord-1.png"), icons);
    }

    @Test
    void joinGivesASoloPartyWelcomeAndHudAndTellsAReturningMembersParty() {
        // A fresh join must both greet the player and fill row 0 of their HUD member list with
        // their own name.
        assertPrinted(server.run("join Una", "Una screen"),
                "Una <- [Party] Welcome! You are now in your own party. Use /party to manage your party.",
                "Una hud #PartyMemberList[0] #PlayerName.Text = Una");
        assertEquals(1, PartyManager.getInstance().getParty(server.uuid("Una")).getSize());

        server.run("join Val");
        server.party("Una", "Val");
        // Val quits and rejoins while still a member, so Una gets both the online and the joined
        // notice.
        server.run("quit Val");
        assertPrinted(server.run("join Val"),
                "Una <- [Party] Val is now online.",
                "Una <- [Party] Val from your party has joined.");
    }

    @Test
    void disconnectDropsASoloPartyAndKeepsTheMemberOfABiggerOne() {
        server.run("join Wes", "join Xia", "join Yan");
        // Wes's PlayerRef is taken before the quit so that his UUID is still at hand afterwards.
        PlayerRef wes = server.player("Wes");
        server.run("quit Wes");
        // A party of one is dropped when its only member leaves.
        assertNull(PartyManager.getInstance().getParty(wes.getUuid()));

        server.party("Xia", "Yan");
        PlayerRef yan = server.player("Yan");
        assertPrinted(server.run("quit Yan"), "Xia <- [Party] Yan is now offline.");
        // A party of two keeps the departed member, so Yan still maps to Xia's party while being
        // marked offline.
        Party party = PartyManager.getInstance().getParty(yan.getUuid());
        assertSame(PartyManager.getInstance().getParty(server.uuid("Xia")), party);
        assertFalse(PartyManager.getInstance().isPlayerOnline(yan.getUuid()));
    }

    @Test
    void lookupsAndHelpersAnswerFromLiveState() {
        server.run("join Zed", "join Zoe", "join Zia");
        server.party("Zed", "Zoe");
        PartyManager manager = PartyManager.getInstance();
        // The name lookup must match regardless of letter case.
        assertSame(server.player("Zoe"), manager.getPlayerRefByName("zOE"));
        assertTrue(manager.getOnlinePlayers().contains(server.player("Zia")));
        Party party = manager.getParty(server.uuid("Zed"));
        assertSame(party, manager.getPartyById(party.getPartyId()));

        // Zia hits Zoe for 50; Zoe is row 1 of Zed's HUD, and after the update her health bar must
        // read 0.5.
        server.run("Zia hit Zoe 50");
        manager.getPlayerHud(server.uuid("Zed")).updateEntryForMember(server.player("Zoe"));
        assertPrinted(server.run("Zed screen"), "Zed hud #PartyMemberList[1] #HealthBar.Value = 0.5");

        AtomicBoolean ran = new AtomicBoolean();
        // Work queued through executeWorld must not run at once, only when the world next ticks.
        ServerUtil.executeWorld(() -> ran.set(true));
        assertFalse(ran.get());
        server.run("tick");
        assertTrue(ran.get());
    }

    @Test
    void transferHostMakesTheMemberHostAndTellsTheParty() {
        server.run("join Hal", "join Ivo");
        server.party("Hal", "Ivo");
        assertEquals(PartyManager.TransferResult.SUCCESS,
                PartyManager.getInstance().transferHost(server.uuid("Hal"), server.uuid("Ivo")));
        assertTrue(PartyManager.getInstance().getParty(server.uuid("Hal")).isHost(server.uuid("Ivo")));
        // Hal, no longer host, must see Ivo marked as host in row 1 and no invite label.
        assertPrinted(server.run("Hal /party", "Hal screen"),
                "Hal page #PartyMembers[1] #MemberName.Text = Ivo (Host)",
                "Hal page #InvitePlayersLabel.Visible = false");
    }

    @Test
    void partyChatReachesTheSendersPartyOnly() {
        server.run("join Kit", "join Lou", "join Max");
        server.party("Kit", "Lou");
        // Kit and Lou share a party; Max is in his own party and must not get the line.
        List<String> printed = server.run("Kit /partymsg meet at the gate");
        assertPrinted(printed, "Kit <- [Party] Kit: meet at the gate", "Lou <- [Party] Kit: meet at the gate");
        assertNotPrinted(printed, "Max <- [Party] Kit: meet at the gate");
        // Max's own party has only him, so his message reaches exactly one line of output.
        assertEquals(List.of("Max <- [Party] Max: hello"), server.run("Max /partymsg hello"));
    }

    @Test
    void partyChatRefusesAnEmptyMessage() {
        server.run("join Ned", "join Oli");
        server.party("Ned", "Oli");
        // The two trailing spaces are trimmed away, so the command sees no message and only the
        // usage line is printed.
        assertEquals(List.of("Ned <- [Party] Usage: /partymsg <message>"), server.run("Ned /partymsg  "));
    }
}
