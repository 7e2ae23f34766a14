// Stand-in for the game server (not the real server): its registries, worlds and connected players.
// A player joins the default world as one entity holding PlayerRef, Player and EntityStatMap, and can
// move to another world by name.
package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.component.ComponentRegistry;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.command.system.CommandRegistry;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.event.EventRegistry;
import com.hypixel.hytale.server.core.event.events.player.PlayerDisconnectEvent;
import com.hypixel.hytale.server.core.event.events.player.PlayerReadyEvent;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.events.AddWorldEvent;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Universe {

    private static Universe universe;

    private final PrintStream out;
    private final CommandRegistry commandRegistry = new CommandRegistry();
    private final EventRegistry eventRegistry = new EventRegistry();
    private final ComponentRegistry<EntityStore> entityStoreRegistry = new ComponentRegistry<>();
    private final Map<String, PlayerRef> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private World defaultWorld;

    public Universe(PrintStream out) {
        this.out = out;
        universe = this;
    }

    public static Universe get() {
        return universe;
    }

    public World getDefaultWorld() {
        return defaultWorld;
    }

    public CommandRegistry getCommandRegistry() {
        return commandRegistry;
    }

    public EventRegistry getEventRegistry() {
        return eventRegistry;
    }

    public ComponentRegistry<EntityStore> getEntityStoreRegistry() {
        return entityStoreRegistry;
    }

    public Map<String, World> getWorlds() {
        return worlds;
    }

    public void addWorld(World world) {
        if (defaultWorld == null) {
            defaultWorld = world;
        }
        worlds.put(world.getName(), world);
        eventRegistry.dispatch(new AddWorldEvent(world));
    }

    /** The online player of that name, or null. */
    public PlayerRef getPlayer(String username) {
        return players.get(username);
    }

    public Map<String, PlayerRef> getPlayers() {
        return players;
    }

    /** The player connects to the default world; the same name always has the same UUID. */
    public PlayerRef connect(String username) {
        UUID uuid = UUID.nameUUIDFromBytes(("Player:" + username).getBytes(StandardCharsets.UTF_8));
        PlayerRef playerRef = new PlayerRef(uuid, username, out);
        Player player = new Player(playerRef);
        playerRef.setReference(defaultWorld.getEntityStore().getStore().addEntity(Map.of(
                PlayerRef.getComponentType(), playerRef,
                Player.getComponentType(), player,
                EntityStatMap.getComponentType(), new EntityStatMap())));
        players.put(username, playerRef);
        eventRegistry.dispatch(new PlayerReadyEvent(player));
        return playerRef;
    }

    /** The player's entity and components move to the world of that name, which is added if new. */
    public void moveTo(PlayerRef playerRef, String worldName) {
        if (!worlds.containsKey(worldName)) {
            addWorld(new World(worldName, entityStoreRegistry));
        }
        Ref<EntityStore> ref = playerRef.getReference();
        playerRef.setReference(ref.getStore().moveEntity(ref, worlds.get(worldName).getEntityStore().getStore()));
    }

    public void disconnect(PlayerRef playerRef) {
        players.remove(playerRef.getUsername());
        eventRegistry.dispatch(new PlayerDisconnectEvent(playerRef));
        Ref<EntityStore> ref = playerRef.getReference();
        playerRef.setReference(null);
        ref.getStore().removeEntity(ref);
    }
}
