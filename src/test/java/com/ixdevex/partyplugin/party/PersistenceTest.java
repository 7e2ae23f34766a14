/*
 * Checks that party and settings data survive on disk. One test runs the console twice as separate
 * JVM processes in a new folder: the first run builds a two-member party and changes settings, and
 * the second must load them back. The other test writes a Party through PartyStorage.CODEC to a
 * temporary JSON file and reads it back. It then reads a hand-written sparse document to check the
 * values used when fields are missing.
 */
package com.ixdevex.partyplugin.party;

import com.ixdevex.partyplugin.ConsoleTestUtil;
import com.hypixel.hytale.codec.util.RawJsonReader;
import com.hypixel.hytale.server.core.Console;
import com.hypixel.hytale.server.core.util.BsonUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import static com.ixdevex.partyplugin.ConsoleTestUtil.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PersistenceTest {

    /** Runs the console in its own JVM in the folder, as the README's start command does, and returns what it printed. */
    private static List<String> runServer(Path folder, String... lines) throws IOException, InterruptedException {
        // The same java binary and classpath run Console as the main class, and the working folder
        // makes the plugin's relative mods paths land inside it.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), Console.class.getName())
                .directory(folder.toFile()).redirectErrorStream(true).start();
        // Closing the stream after the last line ends the console's input; the trailing newline
        // makes sure "stop" is read as a full line.
        try (OutputStream in = process.getOutputStream()) {
            in.write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        // All output is read before waiting, so a full output pipe cannot block the child while
        // the test waits on it.
        List<String> printed = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).lines().toList();
        // A nonzero exit fails the test and shows everything the run printed.
        assertEquals(0, process.waitFor(), () -> String.join("\n", printed));
        return printed;
    }

    @Test
    void partiesOfTwoOrMoreAndSettingsSurviveARestart() throws Exception {
        // The folder is emptied first, so the second run can only load what the first run saved.
        Path folder = Path.of("restart").toAbsolutePath();
        ConsoleTestUtil.deleteTree(folder);
        Files.createDirectories(folder);
        // Carl joins only after Alice's invite click, so row 0 of Alice's available players is
        // Bob. Alice toggles PvP, and Bob toggles the compass and HUD position settings.
        runServer(folder, "join Alice", "join Bob", "Alice /party",
                "Alice click #AvailablePlayers[0] #InviteButton", "join Carl", "Bob /party", "Bob click #PendingInvites[0] #AcceptButton",
                "Alice click #PvpSetting #PvpCheckBox", "Bob click #CompassSetting #CompassCheckBox",
                "Bob click #HudPositionSetting #HudPositionCheckBox", "stop");

        List<String> printed = runServer(folder, "join Alice", "join Bob", "Alice /party", "Alice screen",
                "Bob /party", "Bob screen", "stop");
        // Carl's solo party is not among the loaded parties; only the Alice and Bob party is.
        assertPrinted(printed, "[PartyPlugin] Loaded 1 parties from disk.", "[PartyPlugin] Loaded 1 player settings from disk.",
                "Alice page #PartyMembers[0] #MemberName.Text = Alice (Host)", "Alice page #PartyMembers[1] #MemberName.Text = Bob",
                "Alice page #PvpSetting #PvpCheckBox.Value = true", "Bob page #CompassSetting #CompassCheckBox.Value = false",
                "Bob page #HudPositionSetting #HudPositionCheckBox.Value = true");
    }

    @Test
    void partyCodecKeepsMembersInOrderWithNamesHostAndPvp() throws IOException {
        UUID first = UUID.randomUUID();
        UUID second = UUID.randomUUID();
        UUID third = UUID.randomUUID();
        // Three members are added, names are set only for first and third, the host moves to
        // second and PvP is turned on.
        Party party = new Party(first);
        party.addMember(second);
        party.addMember(third);
        party.setMemberUsername(first, "First");
        party.setMemberUsername(third, "Third");
        party.setHost(second);
        party.setPvpEnabled(true);
        Path file = Files.createTempFile("parties", ".json");
        BsonUtil.writeSync(file, PartyStorage.CODEC, new PartyStorage(new Party[] {party}), null);

        Party read = RawJsonReader.readSync(file, PartyStorage.CODEC, null).getParties()[0];
        assertEquals(party.getPartyId(), read.getPartyId());
        // Members must come back in the order they were added, not host first.
        assertArrayEquals(new UUID[] {first, second, third}, read.getMemberUuids().toArray());
        // The member saved without a name reads back as "Unknown".
        assertEquals("Unknown", read.getMemberUsername(second));
        assertEquals("Third", read.getMemberUsername(third));
        assertTrue(read.isHost(second));
        assertTrue(read.isPvpEnabled());

        // A document with only a host and a member list checks the defaults for the other fields.
        Files.writeString(file, "{\"Parties\": [{\"HostUuid\": \"" + first + "\", \"MemberUuids\": [\"" + first + "\"]}]}");
        Party sparse = RawJsonReader.readSync(file, PartyStorage.CODEC, null).getParties()[0];
        assertTrue(sparse.isHost(first));
        // Here a missing name stays null, unlike the "Unknown" that the write and read above
        // produced.
        assertNull(sparse.getMemberUsername(first));
        assertFalse(sparse.isPvpEnabled());
        // The temporary file is removed so repeated runs do not leave files behind.
        Files.delete(file);
    }
}
