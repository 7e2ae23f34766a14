// Stand-in for the game server's console (not the real server): starts the server in the current
// folder with the plugin that manifest.json names, and plays the players' part, one line at a time
// from standard input until "stop" or the end of input. What players receive prints as it happens.
package com.hypixel.hytale.server.core;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.math.vector.Vector3i;
import com.hypixel.hytale.protocol.GameMode;
import com.hypixel.hytale.protocol.packets.worldmap.MapMarker;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.modules.entity.damage.Damage;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatValue;
import com.hypixel.hytale.server.core.modules.entitystats.asset.DefaultEntityStatTypes;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.PluginManager;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;

public class Console {

    private static final String USAGE = "usage: join NAME | quit NAME | NAME /COMMAND ARGS | NAME click SELECTOR"
            + " | NAME look [X Y Z] | NAME at X Y Z | NAME world WORLD | NAME mode creative|adventure | A hit B N"
            + " | tick [N] | NAME map | NAME screen | stop";

    private final PrintStream out;
    private final Universe universe;
    private final JavaPlugin plugin;
    private boolean running = true;

    public Console(PrintStream out) throws IOException, ReflectiveOperationException {
        this.out = out;
        this.universe = new Universe(out);
        this.plugin = PluginManager.load(Path.of(""));
        universe.addWorld(new World("default", universe.getEntityStoreRegistry()));
    }

    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        Console console = new Console(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && console.run(line); line = in.readLine()) {
            // each line has run
        }
        console.run("stop");
    }

    public Universe getUniverse() {
        return universe;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    /** Runs one console line; false once the server has stopped. */
    public boolean run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            if (!running) {
                return false;
            }
            switch (words[0]) {
                case "join" -> universe.connect(words[1]);
                case "quit" -> universe.disconnect(player(words[1]));
                case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                case "stop" -> stop();
                default -> playerLine(player(words[0]), line.trim().substring(words[0].length()).trim(), words);
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            out.println(USAGE);
        }
        return running;
    }

    private PlayerRef player(String name) {
        PlayerRef playerRef = universe.getPlayer(name);
        if (playerRef == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return playerRef;
    }

    private void playerLine(PlayerRef playerRef, String rest, String[] words) {
        Ref<EntityStore> ref = playerRef.getReference();
        Store<EntityStore> store = ref.getStore();
        Player player = store.getComponent(ref, Player.getComponentType());
        if (rest.startsWith("/")) {
            String input = rest.substring(1);
            AbstractPlayerCommand command = universe.getCommandRegistry().getCommand(input.split("\\s+")[0]);
            if (command == null) {
                playerRef.sendMessage(Message.raw("Unknown command: /" + input));
            } else {
                command.executeFor(new CommandContext(input), playerRef);
            }
            return;
        }
        switch (words[1]) {
            case "click" -> {
                String selector = rest.substring("click".length()).trim();
                if (!player.getPageManager().activate(selector)) {
                    playerRef.print("!! page: nothing bound at " + selector);
                }
            }
            case "look" -> player.setTargetBlock(words.length < 5 ? null : new Vector3i(
                    Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4])));
            case "at" -> {
                Vector3d position = playerRef.getTransform().getPosition();
                position.x = Double.parseDouble(words[2]);
                position.y = Double.parseDouble(words[3]);
                position.z = Double.parseDouble(words[4]);
            }
            case "world" -> universe.moveTo(playerRef, words[2]);
            case "mode" -> player.setGameMode(switch (words[2]) {
                case "creative" -> GameMode.Creative;
                case "adventure" -> GameMode.Adventure;
                default -> throw new IllegalArgumentException(words[2]);
            });
            case "hit" -> hit(playerRef, player(words[2]), Float.parseFloat(words[3]));
            case "map" -> {
                for (MapMarker marker : store.getExternalData().getWorld().getWorldMapManager().update(player)) {
                    if (Console.class.getClassLoader().getResource("Common/UI/WorldMap/MapMarkers/" + marker.markerImage) == null) {
                        playerRef.print("!! map: no icon " + marker.markerImage);
                    }
                    playerRef.print("map " + marker.id + " \"" + marker.name + "\" " + marker.markerImage + " at "
                            + marker.transform.x + " " + marker.transform.y + " " + marker.transform.z);
                }
            }
            case "screen" -> {
                playerRef.getHudScreen().print();
                playerRef.getPageScreen().print();
            }
            default -> throw new IllegalArgumentException(words[1]);
        }
    }

    private void hit(PlayerRef attacker, PlayerRef target, float amount) {
        Ref<EntityStore> targetRef = target.getReference();
        Store<EntityStore> store = targetRef.getStore();
        Damage damage = new Damage(new Damage.EntitySource(attacker.getReference()), amount);
        store.invoke(targetRef, damage);
        if (damage.isCancelled()) {
            out.println(target.getUsername() + " damage cancelled");
            return;
        }
        EntityStatValue health = store.getComponent(targetRef, EntityStatMap.getComponentType())
                .get(DefaultEntityStatTypes.getHealth());
        health.set(health.get() - damage.getAmount());
        out.println(target.getUsername() + " health " + health.get() + " of " + health.getMax());
    }

    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            universe.getWorlds().values().forEach(World::tick);
        }
    }

    private void stop() {
        new ArrayList<>(universe.getPlayers().values()).forEach(universe::disconnect);
        PluginManager.unload(plugin);
        running = false;
    }
}
