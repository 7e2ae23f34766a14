// Stand-in for the game server's API (not the real server): codes an array element by element; a
// null element decodes to the default element when one is given.
package com.hypixel.hytale.codec.codecs.array;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.ExtraInfo;

import org.bson.BsonArray;
import org.bson.BsonNull;
import org.bson.BsonValue;

import java.util.List;
import java.util.function.IntFunction;
import java.util.function.Supplier;

public class ArrayCodec<T> implements Codec<T[]> {

    private final Codec<T> elementCodec;
    private final IntFunction<T[]> arrayConstructor;
    private final Supplier<T> defaultElement;

    public ArrayCodec(Codec<T> elementCodec, IntFunction<T[]> arrayConstructor) {
        this(elementCodec, arrayConstructor, () -> null);
    }

    public ArrayCodec(Codec<T> elementCodec, IntFunction<T[]> arrayConstructor, Supplier<T> defaultElement) {
        this.elementCodec = elementCodec;
        this.arrayConstructor = arrayConstructor;
        this.defaultElement = defaultElement;
    }

    @Override
    public T[] decode(BsonValue value, ExtraInfo extraInfo) {
        List<BsonValue> values = value.asArray().getValues();
        T[] array = arrayConstructor.apply(values.size());
        for (int i = 0; i < array.length; i++) {
            BsonValue element = values.get(i);
            array[i] = element.isNull() ? defaultElement.get() : elementCodec.decode(element, extraInfo);
        }
        return array;
    }

    @Override
    public BsonValue encode(T[] array, ExtraInfo extraInfo) {
        BsonArray values = new BsonArray();
        for (T element : array) {
            values.add(element == null ? BsonNull.VALUE : elementCodec.encode(element, extraInfo));
        }
        return values;
    }
}
