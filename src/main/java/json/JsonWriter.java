/*
 * Static helpers that write values into a JsonMap and turn any JSONException from put into a
 * silent no-op. They also move JSON arrays in and out of a v_2 wrapper: putArray stores the
 * wrapper's b field rather than the wrapper itself, and getArray fills that field.
 */
package json;

import androidx.appcompat.app.v_2;

import app.ads.overlay.JsonMap;

import org.json.JSONArray;
import org.json.JSONException;

/** Puts values into JSON objects without checked exceptions. */
public final class JsonWriter {
    /**
     * Unlike the other put helpers, this one takes the value first.
     */
    public static void putInt(int value, JsonMap map, String key) {
        put(map, key, value);
    }

    public static void putBoolean(JsonMap map, String key, boolean value) {
        put(map, key, value);
    }

    public static void putString(JsonMap map, String key, String value) {
        put(map, key, value);
    }

    public static void putObject(JsonMap map, String key, JsonMap value) {
        put(map, key, value);
    }

    public static void putArray(JsonMap map, String key, v_2 array) {
        put(map, key, array.b);
    }

    public static v_2 newArray() {
        return new v_2(19);
    }

    /** The array under the key, or an empty one when there is none. */
    public static v_2 getArray(JsonMap map, String key) {
        v_2 array = newArray();
        // optJSONArray gives null both for a missing key and for a value that isn't an array. In
        // either case the fresh wrapper from newArray is returned as built.
        JSONArray found = map.optJSONArray(key);
        if (found != null) {
            array.b = found;
        }
        return array;
    }

    private static void put(JsonMap map, String key, Object value) {
        // A JSONException is swallowed, so the caller gets no sign that the value may not have
        // been stored.
        try {
            map.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
