// Stand-in for DataFixerUpper's JsonOps: DynamicOps over gson's JsonElement.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;

import java.util.stream.Stream;

/**
 * Only the uncompressed mode exists in this stub. DataFixerUpper's JsonOps also offers a
 * COMPRESSED instance.
 */
public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {
    }

    public JsonElement empty() {
        return JsonNull.INSTANCE;
    }

    public JsonElement createNumeric(Number value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createBoolean(boolean value) {
        return new JsonPrimitive(value);
    }

    public JsonElement createString(String value) {
        return new JsonPrimitive(value);
    }

    public JsonElement createList(Stream<JsonElement> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return array;
    }

    public JsonElement createMap(Stream<Pair<JsonElement, JsonElement>> entries) {
        JsonObject object = new JsonObject();
        // A key that is not a JSON string throws IllegalArgumentException here. DataFixerUpper's
        // JsonOps uses the key's getAsString instead, so a number key 5 becomes the member name
        // "5".
        entries.forEach(p -> object.add(getStringValue(p.getFirst()).getOrThrow(IllegalArgumentException::new), p.getSecond()));
        return object;
    }

    public DataResult<Number> getNumberValue(JsonElement input) {
        if (input instanceof JsonPrimitive p) {
            if (p.isNumber()) {
                return DataResult.success(p.getAsNumber());
            }
            if (p.isBoolean()) {
                return DataResult.success(p.getAsBoolean() ? 1 : 0);
            }
        }
        return DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(JsonElement input) {
        if (input instanceof JsonPrimitive p) {
            if (p.isBoolean()) {
                return DataResult.success(p.getAsBoolean());
            }
            if (p.isNumber()) {
                return DataResult.success(p.getAsNumber().byteValue() != 0);
            }
        }
        return DataResult.error(() -> "Not a boolean: " + input);
    }

    public DataResult<String> getStringValue(JsonElement input) {
        if (input instanceof JsonPrimitive p && p.isString()) {
            return DataResult.success(p.getAsString());
        }
        return DataResult.error(() -> "Not a string: " + input);
    }

    public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
        if (input instanceof JsonArray array) {
            return DataResult.success(array.asList().stream());
        }
        return DataResult.error(() -> "Not a json array: " + input);
    }

    public DataResult<Stream<Pair<JsonElement, JsonElement>>> getMapValues(JsonElement input) {
        if (input instanceof JsonObject object) {
            return DataResult.success(object.entrySet().stream()
                    .map(e -> Pair.of((JsonElement) new JsonPrimitive(e.getKey()), e.getValue())));
        }
        return DataResult.error(() -> "Not a JSON object: " + input);
    }

    public <U> U convertTo(DynamicOps<U> outOps, JsonElement input) {
        if (outOps == this) {
            @SuppressWarnings("unchecked")
            U same = (U) input;
            return same;
        }
        if (input instanceof JsonObject object) {
            return outOps.createMap(object.entrySet().stream()
                    .map(e -> Pair.of(outOps.createString(e.getKey()), convertTo(outOps, e.getValue()))));
        }
        if (input instanceof JsonArray array) {
            return outOps.createList(array.asList().stream().map(e -> convertTo(outOps, e)));
        }
        if (input instanceof JsonPrimitive p) {
            if (p.isString()) {
                return outOps.createString(p.getAsString());
            }
            if (p.isBoolean()) {
                return outOps.createBoolean(p.getAsBoolean());
            }
            return convertNumber(outOps, p);
        }
        return outOps.empty();
    }

    /** Keeps the Java number type when there is one; a parsed number becomes int, long or double by its text. */
    private static <U> U convertNumber(DynamicOps<U> outOps, JsonPrimitive p) {
        Number n = p.getAsNumber();
        if (n instanceof Byte b) {
            return outOps.createByte(b);
        } else if (n instanceof Short s) {
            return outOps.createShort(s);
        } else if (n instanceof Integer i) {
            return outOps.createInt(i);
        } else if (n instanceof Long l) {
            return outOps.createLong(l);
        } else if (n instanceof Float f) {
            return outOps.createFloat(f);
        } else if (n instanceof Double d) {
            return outOps.createDouble(d);
        }
        // Here "5" gives createInt and "1.5" gives createDouble. DataFixerUpper's JsonOps narrows
        // by value instead, giving createByte and createFloat. A 19-digit whole number fails the
        // pattern and becomes a double in this stub.
        String text = p.getAsString();
        if (text.matches("-?\\d{1,18}")) {
            long l = Long.parseLong(text);
            return l == (int) l ? outOps.createInt((int) l) : outOps.createLong(l);
        }
        return outOps.createDouble(p.getAsDouble());
    }

    @Override
    public String toString() {
        return "JSON";
    }
}
