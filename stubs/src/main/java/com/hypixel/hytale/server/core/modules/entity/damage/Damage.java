// Stand-in for the game server's API (not the real server): damage about to reach an entity; a
// cancelled one does not lower its health.
package com.hypixel.hytale.server.core.modules.entity.damage;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class Damage {

    public interface Source {
    }

    public static class EntitySource implements Source {

        private final Ref<EntityStore> ref;

        public EntitySource(Ref<EntityStore> ref) {
            this.ref = ref;
        }

        public Ref<EntityStore> getRef() {
            return ref;
        }
    }

    /** Damage by a projectile; its ref is the shooter's. */
    public static class ProjectileSource extends EntitySource {

        public ProjectileSource(Ref<EntityStore> shooter) {
            super(shooter);
        }
    }

    private final Source source;
    private final float amount;
    private boolean cancelled;

    public Damage(Source source, float amount) {
        this.source = source;
        this.amount = amount;
    }

    public Source getSource() {
        return source;
    }

    public float getAmount() {
        return amount;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
