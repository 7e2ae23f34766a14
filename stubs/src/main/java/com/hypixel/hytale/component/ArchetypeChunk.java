// Stand-in for the game server's API (not the real server): the entities one system call covers.
package com.hypixel.hytale.component;

import java.util.List;

public class ArchetypeChunk<ECS> {

    private final List<Ref<ECS>> refs;

    ArchetypeChunk(List<Ref<ECS>> refs) {
        this.refs = refs;
    }

    public Ref<ECS> getReferenceTo(int index) {
        return refs.get(index);
    }
}
