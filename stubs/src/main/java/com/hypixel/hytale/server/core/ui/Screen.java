// Stand-in for the game server's client (not the real game): what a player's client holds for its
// HUD or its open page. Appended documents are read from Common/UI/Custom/ on the classpath; every
// #Id a selector names must be declared in an appended document, and a row index must exist in its
// list. A miss is the client's error, printed as "NAME !! ...".
package com.hypixel.hytale.server.core.ui;

import com.hypixel.hytale.server.core.ui.builder.EventData;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Screen {

    private static final Pattern DECLARATION = Pattern.compile("(?m)^\\s*[A-Z]\\w*\\s+#(\\w+)");
    private static final Pattern ELEMENT = Pattern.compile("#(\\w+)(?:\\[(\\d+)])?");

    private final PlayerRef owner;
    private final String kind;
    private final Set<String> declared = new HashSet<>();
    private final Map<String, Integer> rows = new HashMap<>();
    private final Map<String, String> values = new LinkedHashMap<>();
    private final Map<String, UIEventBuilder.Binding> bindings = new LinkedHashMap<>();

    public Screen(PlayerRef owner, String kind) {
        this.owner = owner;
        this.kind = kind;
    }

    public void clearAll() {
        declared.clear();
        rows.clear();
        values.clear();
        bindings.clear();
    }

    public void apply(UICommandBuilder commands) {
        for (UICommandBuilder.Command command : commands.getCommands()) {
            String selector = command.selector();
            if (selector != null && !exists(selector)) {
                continue;
            }
            switch (command.type()) {
                case "append" -> append(selector, (String) command.value());
                case "set" -> values.put(selector, String.valueOf(command.value()));
                default -> {
                    rows.put(lastId(selector), 0);
                    values.keySet().removeIf(key -> key.startsWith(selector + "["));
                    bindings.keySet().removeIf(key -> key.startsWith(selector + "["));
                }
            }
        }
    }

    public void bind(UIEventBuilder events) {
        for (UIEventBuilder.Binding binding : events.getBindings()) {
            if (exists(binding.selector())) {
                bindings.put(binding.selector(), binding);
            }
        }
    }

    public EventData getBinding(String selector) {
        UIEventBuilder.Binding binding = bindings.get(selector);
        return binding == null ? null : binding.data();
    }

    /** One line per element value and per binding. */
    public void print() {
        values.forEach((selector, value) -> owner.print(kind + " " + selector + " = " + value));
        bindings.forEach((selector, binding) ->
                owner.print(kind + " " + selector + " -> " + binding.type() + " " + binding.data()));
    }

    private void append(String selector, String document) {
        String text = read(document);
        if (text == null) {
            owner.print("!! " + kind + ": no document " + document);
            return;
        }
        if (selector != null) {
            rows.merge(lastId(selector), 1, Integer::sum);
        }
        Matcher matcher = DECLARATION.matcher(text);
        while (matcher.find()) {
            declared.add(matcher.group(1));
        }
    }

    private boolean exists(String selector) {
        Matcher matcher = ELEMENT.matcher(selector);
        while (matcher.find()) {
            String id = matcher.group(1);
            if (!declared.contains(id)) {
                owner.print("!! " + kind + ": no element #" + id + " for " + selector);
                return false;
            }
            if (matcher.group(2) != null && Integer.parseInt(matcher.group(2)) >= rows.getOrDefault(id, 0)) {
                owner.print("!! " + kind + ": no row " + matcher.group() + " for " + selector);
                return false;
            }
        }
        return true;
    }

    private static String lastId(String selector) {
        Matcher matcher = ELEMENT.matcher(selector);
        String id = null;
        while (matcher.find()) {
            id = matcher.group(1);
        }
        return id;
    }

    private static String read(String document) {
        try (InputStream in = Screen.class.getClassLoader().getResourceAsStream("Common/UI/Custom/" + document)) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
