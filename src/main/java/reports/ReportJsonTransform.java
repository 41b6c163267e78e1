/*
 * Holds a shared DataEncoder for writing reports and a recursive reader that turns the next JSON
 * value into plain Java objects. parseReport dispatches on the peeked token and recurses into
 * object members and array items, so the nesting depth follows the input.
 */
package reports;

import android.util.JsonReader;

import encoding.DataEncoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Crash report JSON: the encoder that writes it and the parsers that read it. */
public final class ReportJsonTransform {
    public static final DataEncoder ENCODER = new DataEncoder();

    /** Reads the next JSON value: objects as maps, arrays as lists, whole numbers as Long. */
    public static Object parseReport(JsonReader reader) throws IOException {
        switch (reader.peek()) {
            case BEGIN_OBJECT:
                // LinkedHashMap keeps member order; a repeated name keeps its first position but
                // takes the last value.
                Map<String, Object> object = new LinkedHashMap<>();
                reader.beginObject();
                while (reader.hasNext()) {
                    object.put(reader.nextName(), parseReport(reader));
                }
                reader.endObject();
                return object;
            case BEGIN_ARRAY:
                List<Object> array = new ArrayList<>();
                reader.beginArray();
                while (reader.hasNext()) {
                    array.add(parseReport(reader));
                }
                reader.endArray();
                return array;
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return null;
            // Numbers are read as text first: "42" parses as a Long, while "4.2" or a value beyond
            // the long range throws NumberFormatException and falls back to Double.
            case NUMBER:
                String number = reader.nextString();
                try {
                    return Long.parseLong(number);
                } catch (NumberFormatException e) {
                    return Double.parseDouble(number);
                }
            default:
                return reader.nextString();
        }
    }

    /**
     * A reader-to-object function; parseReport has this same shape.
     */
    public interface ObjectParser {
        Object parse(JsonReader reader) throws IOException;
    }
}
