package nl.galritra.wonen.woontodo.util;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class JsonReader {

    /**
     * Reads the whole stream as UTF-8 and closes it. A stream that cannot be read, or text that is
     * not a JSON array, throws an IllegalStateException.
     */
    public JSONArray jsonArrayFromInputStream(InputStream inputStream) {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
            return new JSONArray(builder.toString());
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Could not read a JSON array", e);
        }
    }
}
