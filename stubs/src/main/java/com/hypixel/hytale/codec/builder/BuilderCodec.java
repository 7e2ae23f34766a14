// Stand-in for the game server's API (not the real server): codes an object as a document of keyed
// fields. A key absent from a document leaves the field as the constructor made it.
package com.hypixel.hytale.codec.builder;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.ExtraInfo;
import com.hypixel.hytale.codec.KeyedCodec;

import org.bson.BsonDocument;
import org.bson.BsonNull;
import org.bson.BsonValue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class BuilderCodec<T> implements Codec<T> {

    public interface Setter<T, F> {
        void set(T object, F value, ExtraInfo extraInfo);
    }

    public interface Getter<T, F> {
        F get(T object, ExtraInfo extraInfo);
    }

    private record Field<T, F>(KeyedCodec<F> codec, Setter<T, F> setter, Getter<T, F> getter) {

        void decode(T object, BsonDocument document, ExtraInfo extraInfo) {
            BsonValue value = document.get(codec.getKey());
            if (value != null) {
                setter.set(object, value.isNull() ? null : codec.getCodec().decode(value, extraInfo), extraInfo);
            }
        }

        void encode(T object, BsonDocument document, ExtraInfo extraInfo) {
            F value = getter.get(object, extraInfo);
            document.put(codec.getKey(), value == null ? BsonNull.VALUE : codec.getCodec().encode(value, extraInfo));
        }
    }

    private final Supplier<T> constructor;
    private final List<Field<T, ?>> fields;

    private BuilderCodec(Supplier<T> constructor, List<Field<T, ?>> fields) {
        this.constructor = constructor;
        this.fields = fields;
    }

    public static <T> Builder<T> builder(Class<T> type, Supplier<T> constructor) {
        return new Builder<>(constructor);
    }

    @Override
    public T decode(BsonValue value, ExtraInfo extraInfo) {
        T object = constructor.get();
        for (Field<T, ?> field : fields) {
            field.decode(object, value.asDocument(), extraInfo);
        }
        return object;
    }

    @Override
    public BsonValue encode(T object, ExtraInfo extraInfo) {
        BsonDocument document = new BsonDocument();
        for (Field<T, ?> field : fields) {
            field.encode(object, document, extraInfo);
        }
        return document;
    }

    public static class Builder<T> {

        private final Supplier<T> constructor;
        private final List<Field<T, ?>> fields = new ArrayList<>();

        private Builder(Supplier<T> constructor) {
            this.constructor = constructor;
        }

        public <F> FieldBuilder<T, F> append(KeyedCodec<F> codec, Setter<T, F> setter, Getter<T, F> getter) {
            return new FieldBuilder<>(this, new Field<>(codec, setter, getter));
        }

        public <F> Builder<T> addField(KeyedCodec<F> codec, BiConsumer<T, F> setter, Function<T, F> getter) {
            fields.add(new Field<>(codec, (object, value, extraInfo) -> setter.accept(object, value),
                    (object, extraInfo) -> getter.apply(object)));
            return this;
        }

        public BuilderCodec<T> build() {
            return new BuilderCodec<>(constructor, List.copyOf(fields));
        }
    }

    public static class FieldBuilder<T, F> {

        private final Builder<T> parent;
        private final Field<T, F> field;

        private FieldBuilder(Builder<T> parent, Field<T, F> field) {
            this.parent = parent;
            this.field = field;
        }

        public Builder<T> add() {
            parent.fields.add(field);
            return parent;
        }
    }
}
