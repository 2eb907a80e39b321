/*
 * Reads the periodic-table data from the raw JSON resource, which holds a top-level array, and
 * maps its entries onto a class the caller supplies, using Gson. Each call opens a fresh stream,
 * so getElement and getAllElements share no state and can be called in any order. Both log and
 * swallow I/O errors and return whatever was read up to that point.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Database {
    /**
     * Opens a new reader over R.raw.db on every call, and the callers close it through the
     * JsonReader that wraps it.
     */
    private static InputStreamReader getInputStreamReader(Context context) {
        return new InputStreamReader(context.getResources().openRawResource(R.raw.db));
    }

    /**
     * Walks the array with a counter that starts at 1 and skips entries until the counter matches.
     * For example, elementNumber 3 skips two values and parses the third. A number below 1 or past
     * the end of the array returns null.
     */
    public static <T> T getElement(Context context, Class<T> elementClass, int elementNumber) {
        T element = null;
        JsonReader reader = new JsonReader(getInputStreamReader(context));

        try {
            int i = 1;
            reader.beginArray();
            Gson gson = new Gson();
            while (reader.hasNext()) {
                if (i == elementNumber) {
                    element = gson.fromJson(reader, elementClass);
                    break;
                } else {
                    reader.skipValue();
                    i++;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return element;
    }

    public static <T>  List<T> getAllElements(Context context, Class<T> elementClass) {
        List<T> elements = new ArrayList<>();

        JsonReader reader = new JsonReader(getInputStreamReader(context));

        try {
            reader.beginArray();
            Gson gson = new Gson();
            while (reader.hasNext()) {
                // Each fromJson call consumes exactly one array entry, so hasNext moves through
                // the whole list.
                elements.add(gson.fromJson(reader, elementClass));
            }
            reader.endArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return elements;
    }
}
