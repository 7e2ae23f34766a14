// Stand-in for the game server's API (not the real server): orders a system before the others.
package com.hypixel.hytale.component.dependency;

public final class RootDependency<ECS> implements Dependency<ECS> {

    private RootDependency() {
    }

    public static <ECS> RootDependency<ECS> first() {
        return new RootDependency<>();
    }
}
