// Stand-in for the game server's API (not the real server): a connected player. What the player's
// client receives prints as "NAME ...": messages as "NAME <- TEXT".
package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.ui.Screen;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.io.PrintStream;
import java.util.UUID;

/**
 * Keeps a player's UUID, name, a transform starting at (0, 64, 0), hud and page screens and a
 * settable entity reference; sendMessage and all other output become one stream line prefixed by
 * the username.
 */
public class PlayerRef {

    private static final ComponentType<EntityStore, PlayerRef> COMPONENT_TYPE = new ComponentType<>();

    private final UUID uuid;
    private final String username;
    private final PrintStream out;
    private final Transform transform = new Transform(new Vector3d(0, 64, 0));
    private final Screen hudScreen = new Screen(this, "hud");
    private final Screen pageScreen = new Screen(this, "page");
    private Ref<EntityStore> reference;

    public PlayerRef(UUID uuid, String username, PrintStream out) {
        this.uuid = uuid;
        this.username = username;
        this.out = out;
    }

    public static ComponentType<EntityStore, PlayerRef> getComponentType() {
        return COMPONENT_TYPE;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getUsername() {
        return username;
    }

    public Transform getTransform() {
        return transform;
    }

    /** The player's entity, or null once disconnected. */
    public Ref<EntityStore> getReference() {
        return reference;
    }

    public void setReference(Ref<EntityStore> reference) {
        this.reference = reference;
    }

    public void sendMessage(Message message) {
        print("<- " + message.getText());
    }

    public Screen getHudScreen() {
        return hudScreen;
    }

    public Screen getPageScreen() {
        return pageScreen;
    }

    public void print(String line) {
        out.println(username + " " + line);
    }
}
