package io.swagger.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import okhttp3.OkHttpClient;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Holds what the API classes share: the base path, the HTTP client and the JSON converter.
 */
public class ApiClient {
    private String basePath = "";
    private OkHttpClient httpClient;
    private Gson json;

    public ApiClient() {
        httpClient = new OkHttpClient();
        json = new GsonBuilder()
                .registerTypeAdapter(DateTime.class, new DateTimeTypeAdapter())
                .create();
    }

    public String getBasePath() {
        return basePath;
    }

    /**
     * @param basePath Address that each operation's path is appended to, ending with "/"
     */
    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public Gson getJSON() {
        return json;
    }

    /**
     * Joda DateTime as ISO-8601 text, e.g. "2018-05-01T00:00:00.000Z". A parsed value keeps the
     * offset it was written with.
     */
    private static class DateTimeTypeAdapter extends TypeAdapter<DateTime> {
        private final DateTimeFormatter printer = ISODateTimeFormat.dateTime();
        private final DateTimeFormatter parser = ISODateTimeFormat.dateTimeParser().withOffsetParsed();

        @Override
        public void write(JsonWriter out, DateTime date) throws IOException {
            if (date == null) {
                out.nullValue();
            } else {
                out.value(printer.print(date));
            }
        }

        @Override
        public DateTime read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            return parser.parseDateTime(in.nextString());
        }
    }
}
