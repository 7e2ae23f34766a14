// Stand-in for the game server's API (not the real server): a command a player types; it runs with
// the player's entity and world.
package com.hypixel.hytale.server.core.command.system.basecommands;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.GameMode;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractPlayerCommand {

    private final String name;
    private final String description;
    private final List<String> aliases = new ArrayList<>();
    private GameMode permissionGroup;

    protected AbstractPlayerCommand(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public List<String> getAliases() {
        return aliases;
    }

    protected void addAliases(String... aliases) {
        Collections.addAll(this.aliases, aliases);
    }

    protected void setPermissionGroup(GameMode permissionGroup) {
        this.permissionGroup = permissionGroup;
    }

    protected abstract void execute(CommandContext commandContext, Store<EntityStore> store, Ref<EntityStore> ref,
            PlayerRef playerRef, World world);

    public void executeFor(CommandContext commandContext, PlayerRef playerRef) {
        Ref<EntityStore> ref = playerRef.getReference();
        Store<EntityStore> store = ref.getStore();
        execute(commandContext, store, ref, playerRef, store.getExternalData().getWorld());
    }
}
