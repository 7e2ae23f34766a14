/*
 * Server plugin entry point that wires the party features into the game. The constructor requests
 * a config named PartyPlugin that is decoded with ExampleConfig.CODEC. Setup then registers four
 * commands, the player ready and disconnect listeners, two world map marker providers for each
 * world, and two entity systems. At shutdown, PartyManager writes party data to disk.
 */
package com.ixdevex.partyplugin;

import com.ixdevex.partyplugin.commands.PartyCommand;
import com.ixdevex.partyplugin.commands.PartyMsgCommand;
import com.ixdevex.partyplugin.commands.PingClearCommand;
import com.ixdevex.partyplugin.commands.PingCommand;
import com.ixdevex.partyplugin.compass.PartyMemberMarkerProvider;
import com.ixdevex.partyplugin.config.ExampleConfig;
import com.ixdevex.partyplugin.listeners.PlayerDisconnectListener;
import com.ixdevex.partyplugin.listeners.PlayerReadyListener;
import com.ixdevex.partyplugin.party.PartyManager;
import com.ixdevex.partyplugin.ping.PartyPingMarkerProvider;
import com.ixdevex.partyplugin.systems.PartyHudTickingSystem;
import com.ixdevex.partyplugin.systems.PartyPvpDamageSystem;
import com.hypixel.hytale.server.core.event.events.player.PlayerDisconnectEvent;
import com.hypixel.hytale.server.core.event.events.player.PlayerReadyEvent;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;
import com.hypixel.hytale.server.core.universe.world.events.AddWorldEvent;
import com.hypixel.hytale.server.core.util.Config;

import javax.annotation.Nonnull;

public class PartyPlugin extends JavaPlugin {

    private final Config<ExampleConfig> config;

    public PartyPlugin(@Nonnull JavaPluginInit init) {
        super(init);

        // This runs in the constructor, before setup, so the config handle exists for the plugin's
        // whole life. The codec maps the keys Text, Bool and Number.
        config = this.withConfig("PartyPlugin", ExampleConfig.CODEC);
    }

    public ExampleConfig getExampleConfig() {
        // Returns the ExampleConfig value held by the Config handle.
        return this.config.get();
    }

    @Override
    protected void setup() {
        // Register commands
        this.getCommandRegistry().registerCommand(new PartyCommand());
        this.getCommandRegistry().registerCommand(new PartyMsgCommand());
        this.getCommandRegistry().registerCommand(new PingCommand());
        this.getCommandRegistry().registerCommand(new PingClearCommand());

        // Register event listeners
        this.getEventRegistry().registerGlobal(PlayerReadyEvent.class, PlayerReadyListener::onPlayerReady);
        this.getEventRegistry().registerGlobal(PlayerDisconnectEvent.class, PlayerDisconnectListener::onPlayerDisconnect);

        // Register world map marker providers
        this.getEventRegistry().registerGlobal(AddWorldEvent.class, event -> {
            // Providers are added inside the AddWorldEvent handler because each World has its own
            // WorldMapManager. The string keys partyMembers and partyPings name the two providers
            // within that manager.
            event.getWorld().getWorldMapManager().addMarkerProvider("partyMembers", PartyMemberMarkerProvider.INSTANCE);
            event.getWorld().getWorldMapManager().addMarkerProvider("partyPings", PartyPingMarkerProvider.INSTANCE);
        });

        // Register systems
        this.getEntityStoreRegistry().registerSystem(PartyHudTickingSystem.INSTANCE);
        // The HUD system is a shared singleton INSTANCE, while the PvP damage system gets a new
        // instance here.
        this.getEntityStoreRegistry().registerSystem(new PartyPvpDamageSystem());
    }

    @Override
    protected void shutdown() {
        // Changes made since the saving thread's last check reach disk only through this save.
        PartyManager.getInstance().forceSave();
    }
}
