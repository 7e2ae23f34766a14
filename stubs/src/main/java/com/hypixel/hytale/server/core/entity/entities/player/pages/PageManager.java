// Stand-in for the game server's API (not the real server): the player's open page.
package com.hypixel.hytale.server.core.entity.entities.player.pages;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.ui.builder.EventData;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class PageManager {

    private final PlayerRef playerRef;
    private InteractiveCustomUIPage<?> page;
    private Ref<EntityStore> ref;
    private Store<EntityStore> store;

    public PageManager(PlayerRef playerRef) {
        this.playerRef = playerRef;
    }

    public void openCustomPage(Ref<EntityStore> ref, Store<EntityStore> store, InteractiveCustomUIPage<?> page) {
        this.page = page;
        this.ref = ref;
        this.store = store;
        page.open(ref, store);
    }

    /** The player activates the element bound at the selector; false when nothing is bound there. */
    public boolean activate(String selector) {
        EventData data = playerRef.getPageScreen().getBinding(selector);
        if (page == null || data == null) {
            return false;
        }
        page.receive(ref, store, data);
        return true;
    }
}
