// Stand-in for the game server's API (not the real server): a plugin, its configs and the server's
// registries.
package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.component.ComponentRegistry;
import com.hypixel.hytale.server.core.command.system.CommandRegistry;
import com.hypixel.hytale.server.core.event.EventRegistry;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.core.util.Config;

import java.util.ArrayList;
import java.util.List;

public abstract class JavaPlugin {

    private final JavaPluginInit init;
    final List<Config<?>> configs = new ArrayList<>();

    protected JavaPlugin(JavaPluginInit init) {
        this.init = init;
    }

    protected <T> Config<T> withConfig(String name, BuilderCodec<T> codec) {
        Config<T> config = new Config<>(init.getDataDirectory().resolve(name + ".json"), codec);
        configs.add(config);
        return config;
    }

    public CommandRegistry getCommandRegistry() {
        return Universe.get().getCommandRegistry();
    }

    public EventRegistry getEventRegistry() {
        return Universe.get().getEventRegistry();
    }

    public ComponentRegistry<EntityStore> getEntityStoreRegistry() {
        return Universe.get().getEntityStoreRegistry();
    }

    protected void setup() {
    }

    protected void shutdown() {
    }
}
