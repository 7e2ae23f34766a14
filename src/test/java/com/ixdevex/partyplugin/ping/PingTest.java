/*
 * Tests pings through the console. A player looks at a block and runs /ping or /p; party members
 * then see a map marker, and a run of ticks shows them beacon particles. /pingclear removes the
 * caller's pings, and a ping aged past its lifetime vanishes from map and beacons before
 * cleanupExpiredPings drops it from PingManager. Each test gets a new console that is stopped
 * afterwards.
 */
package com.ixdevex.partyplugin.ping;

import com.ixdevex.partyplugin.ConsoleTestUtil;
import com.ixdevex.partyplugin.party.PartyManager;
import com.hypixel.hytale.math.vector.Vector3d;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.ixdevex.partyplugin.ConsoleTestUtil.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PingTest {

    private ConsoleTestUtil server;

    @BeforeEach
    void start() throws Exception {
        server = new ConsoleTestUtil();
    }

    @AfterEach
    void stop() {
        server.run("stop");
    }

    /**
     * Map output also lists player markers, so only lines naming a PartyPing marker are kept.
     */
    private static List<String> pingMarkers(List<String> map) {
        return map.stream().filter(line -> line.contains(" PartyPing-")).toList();
    }

    @Test
    void pingMarksTheLookedAtBlockForThePartyOnly() {
        server.run("join Ray", "join Sue", "join Ted");
        server.party("Ray", "Sue");
        assertPrinted(server.run("Ray look 10 64 -3", "Ray /ping"), "Ray <- [Party] Ping placed at 10, 64, -3");
        List<String> map = pingMarkers(server.run("Sue map"));
        assertEquals(1, map.size());
        // The marker sits at the block's centre, each coordinate plus 0.5, so 10 64 -3 becomes
        // 10.5 64.5 -2.5; CustomCoord-0 reflects Ray's index 0 as host.
        assertTrue(map.get(0).matches("Sue map PartyPing-\\S+ \"Ray's Ping \\(\\d+s\\)\" CustomCoord-0.png at 10.5 64.5 -2.5"), map.get(0));
        // Ted is in another party, so his map prints nothing at all.
        assertEquals(List.of(), server.run("Ted map"));

        // Over ten ticks, both party members get beacon particles in the colour of index 0, and
        // Ted gets none.
        List<String> particles = server.run("tick 10");
        assertPrinted(particles, "Ray <- particles Ping_Beacon at 10.5 64.5 -2.5 colour 255 0 42",
                "Sue <- particles Ping_Beacon at 10.5 64.5 -2.5 colour 255 0 42");
        assertTrue(particles.stream().noneMatch(line -> line.startsWith("Ted")), String.join("\n", particles));

        // A bare "look" leaves no block targeted, so the /p alias refuses to place a ping.
        assertPrinted(server.run("Ray look", "Ray /p"), "Ray <- [Party] No valid location found! Look at a block to ping it.");
        // An unknown UUID is in no party, so no ping is created.
        assertNull(PingManager.getInstance().createPing(UUID.randomUUID(), new Vector3d(0, 0, 0), "default"));
    }

    @Test
    void pingClearRemovesTheCallersPingsAndBeacons() {
        server.run("join Uma", "join Vic");
        server.party("Uma", "Vic");
        server.run("Uma look 5 64 5", "Uma /ping");
        // Vic owns none of the party's pings, so clearing removes nothing.
        assertPrinted(server.run("Vic /pingclear"), "Vic <- [Party] You have no active pings.");
        assertPrinted(server.run("Uma /pingclear"), "Uma <- [Party] Cleared 1 ping.");
        assertEquals(List.of(), pingMarkers(server.run("Vic map")));
        // With the only ping cleared, ten ticks print no beacon particles.
        assertEquals(List.of(), server.run("tick 10"));
    }

    @Test
    void anExpiredPingIsNeitherShownNorBeaconedAndCleanupDropsIt() throws ReflectiveOperationException {
        server.run("join Wan", "join Xu");
        server.party("Wan", "Xu");
        server.run("Wan look 5 64 5", "Wan /ping");
        UUID partyId = PartyManager.getInstance().getParty(server.uuid("Wan")).getPartyId();
        Ping ping = PingManager.getInstance().getPartyPings(partyId).iterator().next();
        Field createdAt = Ping.class.getDeclaredField("createdAt");
        createdAt.setAccessible(true);
        // Moving createdAt back by LIFETIME_MS makes the current time minus createdAt at least
        // 30000, so isExpired is true without waiting.
        createdAt.setLong(ping, createdAt.getLong(ping) - Ping.LIFETIME_MS);

        // The remaining time is clamped at 0 rather than going negative.
        assertEquals(0f, ping.getRemainingTime());
        // The ping is still stored, yet it must be neither shown on the map nor beaconed before
        // cleanup runs.
        assertEquals(List.of(), pingMarkers(server.run("Xu map")));
        assertEquals(List.of(), server.run("tick 10"));
        PingManager.getInstance().cleanupExpiredPings();
        // After cleanup the party's list holds no pings.
        assertTrue(PingManager.getInstance().getPartyPings(partyId).isEmpty());
    }
}
