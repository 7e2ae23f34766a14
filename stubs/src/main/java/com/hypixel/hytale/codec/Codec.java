// Stand-in for the game server's API (not the real server): reads and writes values as BSON/JSON.
package com.hypixel.hytale.codec;

import org.bson.BsonBoolean;
import org.bson.BsonInt32;
import org.bson.BsonString;
import org.bson.BsonValue;

import java.util.UUID;
import java.util.function.Function;

public interface Codec<T> {

    Codec<String> STRING = of(value -> value.asString().getValue(), BsonString::new);
    Codec<Boolean> BOOLEAN = of(value -> value.asBoolean().getValue(), BsonBoolean::valueOf);
    Codec<Integer> INTEGER = of(value -> value.asNumber().intValue(), BsonInt32::new);
    Codec<UUID> UUID_STRING = of(value -> UUID.fromString(value.asString().getValue()),
            uuid -> new BsonString(uuid.toString()));

    T decode(BsonValue value, ExtraInfo extraInfo);

    BsonValue encode(T value, ExtraInfo extraInfo);

    static <T> Codec<T> of(Function<BsonValue, T> decoder, Function<T, BsonValue> encoder) {
        return new Codec<>() {
            @Override
            public T decode(BsonValue value, ExtraInfo extraInfo) {
                return decoder.apply(value);
            }

            @Override
            public BsonValue encode(T value, ExtraInfo extraInfo) {
                return encoder.apply(value);
            }
        };
    }
}
