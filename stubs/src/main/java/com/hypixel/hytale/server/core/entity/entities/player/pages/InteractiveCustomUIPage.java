// Stand-in for the game server's API (not the real server): a page on the player's screen; an
// activated binding's EventData comes back decoded with the page's codec.
package com.hypixel.hytale.server.core.entity.entities.player.pages;

import com.hypixel.hytale.codec.ExtraInfo;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.server.core.ui.Screen;
import com.hypixel.hytale.server.core.ui.builder.EventData;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public abstract class InteractiveCustomUIPage<T> {

    protected final PlayerRef playerRef;
    private final CustomPageLifetime lifetime;
    private final BuilderCodec<T> eventDataCodec;

    protected InteractiveCustomUIPage(PlayerRef playerRef, CustomPageLifetime lifetime, BuilderCodec<T> eventDataCodec) {
        this.playerRef = playerRef;
        this.lifetime = lifetime;
        this.eventDataCodec = eventDataCodec;
    }

    public abstract void build(Ref<EntityStore> ref, UICommandBuilder commands, UIEventBuilder events,
            Store<EntityStore> store);

    public void handleDataEvent(Ref<EntityStore> ref, Store<EntityStore> store, T data) {
    }

    protected void sendUpdate(UICommandBuilder commands, UIEventBuilder events, boolean clear) {
        Screen screen = playerRef.getPageScreen();
        if (clear) {
            screen.clearAll();
        }
        screen.apply(commands);
        screen.bind(events);
    }

    void open(Ref<EntityStore> ref, Store<EntityStore> store) {
        UICommandBuilder commands = new UICommandBuilder();
        UIEventBuilder events = new UIEventBuilder();
        build(ref, commands, events, store);
        sendUpdate(commands, events, true);
    }

    void receive(Ref<EntityStore> ref, Store<EntityStore> store, EventData data) {
        handleDataEvent(ref, store, eventDataCodec.decode(data.toDocument(), new ExtraInfo()));
    }
}
