package com.ixdevex.partyplugin;

import com.hypixel.hytale.server.core.Console;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs the plugin through the stand-in server's console, in the server folder target/server, and
 * keeps what the console prints. The plugin's managers live as long as the JVM, so every test uses
 * player names of its own.
 */
public class ConsoleTestUtil {

    static {
        // Each test run starts without the data an earlier run saved.
        deleteTree(Path.of("mods"));
    }

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final Console console;

    public ConsoleTestUtil() throws Exception {
        console = new Console(new PrintStream(printed, true, StandardCharsets.UTF_8));
    }

    /** Runs console lines and returns what they printed, a line each. */
    public List<String> run(String... lines) {
        int start = printed.size();
        for (String line : lines) {
            console.run(line);
        }
        byte[] all = printed.toByteArray();
        return new String(all, start, all.length - start, StandardCharsets.UTF_8).lines().toList();
    }

    public Console console() {
        return console;
    }

    public PlayerRef player(String name) {
        return console.getUniverse().getPlayer(name);
    }

    public UUID uuid(String name) {
        return player(name).getUuid();
    }

    public Universe universe() {
        return console.getUniverse();
    }

    /** The selector of the row of a list on the player's page whose text is the given one. */
    public String row(String player, String list, String text) {
        Pattern pattern = Pattern.compile(player + " page (#" + list + "\\[\\d+]) #\\w+\\.Text = " + Pattern.quote(text));
        for (String line : run(player + " screen")) {
            Matcher matcher = pattern.matcher(line);
            if (matcher.matches()) {
                return matcher.group(1);
            }
        }
        throw new AssertionError("no row " + text + " in #" + list + " on " + player + "'s page");
    }

    /** The host invites the member from the /party page and the member accepts on theirs. */
    public void party(String host, String member) {
        run(host + " /party");
        run(host + " click " + row(host, "AvailablePlayers", member) + " #InviteButton", member + " /party");
        run(member + " click " + row(member, "PendingInvites", "From: " + host) + " #AcceptButton");
    }

    public static void assertPrinted(List<String> printed, String... lines) {
        for (String line : lines) {
            assertTrue(printed.contains(line), () -> "missing: " + line + "\n" + String.join("\n", printed));
        }
    }

    public static void assertNotPrinted(List<String> printed, String... lines) {
        for (String line : lines) {
            assertFalse(printed.contains(line), () -> "printed: " + line + "\n" + String.join("\n", printed));
        }
    }

    public static void deleteTree(Path path) {
        if (!Files.exists(path)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(path)) {
            paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
