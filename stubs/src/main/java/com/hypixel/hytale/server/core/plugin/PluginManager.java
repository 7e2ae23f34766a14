// Stand-in for the game server (not the real server): loads the plugin that manifest.json on the
// classpath names, with its data folder under mods/ in the server folder; reads its configs, sets
// it up, and later shuts it down.
package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.server.core.util.Config;

import org.bson.BsonDocument;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class PluginManager {

    private PluginManager() {
    }

    public static JavaPlugin load(Path serverFolder) throws IOException, ReflectiveOperationException {
        BsonDocument manifest;
        try (InputStream in = PluginManager.class.getClassLoader().getResourceAsStream("manifest.json")) {
            if (in == null) {
                throw new IOException("no manifest.json on the classpath");
            }
            manifest = BsonDocument.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        Path dataDirectory = serverFolder.resolve("mods").resolve(manifest.getString("Name").getValue());
        JavaPlugin plugin = (JavaPlugin) Class.forName(manifest.getString("Main").getValue())
                .getConstructor(JavaPluginInit.class).newInstance(new JavaPluginInit(dataDirectory));
        for (Config<?> config : plugin.configs) {
            config.load();
        }
        plugin.setup();
        return plugin;
    }

    public static void unload(JavaPlugin plugin) {
        plugin.shutdown();
    }
}
