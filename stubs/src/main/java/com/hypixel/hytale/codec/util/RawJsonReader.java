// Stand-in for the game server's API (not the real server): reads a JSON file through a codec.
package com.hypixel.hytale.codec.util;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.ExtraInfo;

import org.bson.BsonDocument;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class RawJsonReader {

    private RawJsonReader() {
    }

    public static <T> T readSync(Path path, Codec<T> codec, ExtraInfo extraInfo) throws IOException {
        return codec.decode(BsonDocument.parse(Files.readString(path)), extraInfo);
    }
}
