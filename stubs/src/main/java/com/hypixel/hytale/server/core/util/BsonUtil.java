// Stand-in for the game server's API (not the real server): writes a value to a JSON file through a
// codec.
package com.hypixel.hytale.server.core.util;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.ExtraInfo;

import org.bson.json.JsonWriterSettings;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class BsonUtil {

    private BsonUtil() {
    }

    public static <T> void writeSync(Path path, Codec<T> codec, T value, ExtraInfo extraInfo) throws IOException {
        Files.writeString(path, codec.encode(value, extraInfo).asDocument()
                .toJson(JsonWriterSettings.builder().indent(true).build()));
    }
}
