/*
 * Registers the /party command for players in the Adventure permission group and opens the party
 * window page for whoever runs it.
 */
package com.ixdevex.partyplugin.commands;

import com.ixdevex.partyplugin.ui.PartyPage;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.GameMode;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class PartyCommand extends AbstractPlayerCommand {
    public PartyCommand() {
        super("party", "Open the party window");
        this.setPermissionGroup(GameMode.Adventure);
    }

    @Override
    protected void execute(
        @NonNullDecl CommandContext commandContext,
        @NonNullDecl Store<EntityStore> store,
        @NonNullDecl Ref<EntityStore> ref,
        @NonNullDecl PlayerRef playerRef,
        @NonNullDecl World world
    ) {
        // Looks up the Player component for the caller's entity. The assert below is checked only
        // when the JVM runs with assertions enabled.
        var player = store.getComponent(ref, Player.getComponentType());
        assert player != null;
        // A new PartyPage is built on each run, bound to the caller's PlayerRef.
        player.getPageManager().openCustomPage(ref, store, new PartyPage(playerRef));
    }
}
