// Stand-in for the game server's API (not the real server): the keyed values a bound element sends
// back when activated.
package com.hypixel.hytale.server.core.ui.builder;

import org.bson.BsonDocument;
import org.bson.BsonString;

public class EventData {

    private final BsonDocument document = new BsonDocument();

    public static EventData of(String key, String value) {
        EventData data = new EventData();
        data.document.put(key, new BsonString(value));
        return data;
    }

    public BsonDocument toDocument() {
        return document.clone();
    }

    @Override
    public String toString() {
        return document.toJson();
    }
}
