// Stand-in for the game server's API (not the real server): delivers each event to what registered
// for its class.
package com.hypixel.hytale.server.core.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class EventRegistry {

    private final Map<Class<?>, List<Consumer<Object>>> listeners = new HashMap<>();

    public <E> void registerGlobal(Class<E> eventClass, Consumer<E> listener) {
        listeners.computeIfAbsent(eventClass, k -> new ArrayList<>()).add(event -> listener.accept(eventClass.cast(event)));
    }

    public void dispatch(Object event) {
        listeners.getOrDefault(event.getClass(), List.of()).forEach(listener -> listener.accept(event));
    }
}
