/*
 * Converts a value to an org.json tree by recursing in toJson, then serializes it; encode(Object)
 * returns the text and the Writer overload writes it. toJson takes the first matching case in a
 * fixed order, and every JSON or reflection failure is rethrown as the unchecked EncodingFailure.
 */
package encoding;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Writes values as JSON: maps, iterables, strings, numbers, booleans, enums (by name), null, and
 * any other object by its public instance fields; an object without any fails.
 */
public class DataEncoder {
    public String encode(Object value) {
        Object json = toJson(value);
        // toJson hands back a bare String, whose toString would be unquoted, so it is quoted here;
        // a null value comes out as null through JSONObject.NULL.
        return json instanceof String ? JSONObject.quote((String) json) : json.toString();
    }

    /** Writes the JSON and flushes the writer. */
    public void encode(Object value, Writer writer) throws IOException {
        writer.write(encode(value));
        writer.flush();
    }

    private Object toJson(Object value) {
        try {
            if (value == null) {
                return JSONObject.NULL;
            }
            if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                return value;
            }
            if (value instanceof Enum) {
                return ((Enum<?>) value).name();
            }
            // Iterable is tested before Map and the field fallback, so a collection that also has
            // public fields is written as an array.
            if (value instanceof Iterable) {
                JSONArray array = new JSONArray();
                for (Object item : (Iterable<?>) value) {
                    array.put(toJson(item));
                }
                return array;
            }
            JSONObject object = new JSONObject();
            if (value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
                }
                return object;
            }
            // getFields includes inherited public fields; statics are skipped, so a class whose
            // only public fields are static ends as an empty object and fails below.
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    object.put(field.getName(), toJson(field.get(value)));
                }
            }
            if (object.length() == 0) {
                throw new EncodingFailure("No public fields to encode in " + value.getClass().getName(), null);
            }
            return object;
        } catch (JSONException | IllegalAccessException e) {
            throw new EncodingFailure("Couldn't encode " + value.getClass().getName(), e);
        }
    }
}
