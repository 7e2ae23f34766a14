// Stand-in for the game server's API (not the real server): a plugin's config file, read with its
// codec; a missing file is written with the defaults.
package com.hypixel.hytale.server.core.util;

import com.hypixel.hytale.codec.ExtraInfo;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.codec.util.RawJsonReader;

import org.bson.BsonDocument;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class Config<T> {

    private final Path file;
    private final BuilderCodec<T> codec;
    private T value;

    public Config(Path file, BuilderCodec<T> codec) {
        this.file = file;
        this.codec = codec;
    }

    public T get() {
        return value;
    }

    public void load() throws IOException {
        if (Files.exists(file)) {
            value = RawJsonReader.readSync(file, codec, new ExtraInfo());
        } else {
            value = codec.decode(new BsonDocument(), new ExtraInfo());
            Files.createDirectories(file.getParent());
            BsonUtil.writeSync(file, codec, value, new ExtraInfo());
        }
    }
}
