/*
 * Sends a form-encoded POST off the main thread and turns the answer into a WebResponse.
 * doInBackground first has encodeParams build the body from the pairs given to the constructor. It
 * then writes that body to urls[0] and has readStream collect whichever stream holds the answer.
 * The task result is that WebResponse, or null after any IOException.
 */
package account.Http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * POSTs the pairs form-encoded to the URL given to execute. onPostExecute gets a WebResponse, or
 * null when the request timed out or no connection could be made.
 */
public class AsyncPostRequest extends AsyncTask<String, Void, WebResponse> {

    /**
     * Applies to connecting and to each blocking read on its own, so a slow answer can take longer
     * than 15 seconds in total.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    protected Context context;
    private List<Pair<String, String>> params;

    public AsyncPostRequest(Context context, List<Pair<String, String>> params) {
        this.context = context;
        this.params = params;
    }

    @Override
    protected WebResponse doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            // The body is built first because setFixedLengthStreamingMode needs its exact length
            // before the output stream is opened.
            byte[] body = encodeParams().getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Sends a Content-Length of body.length and streams the bytes unbuffered, so the
            // number of bytes written below must match it exactly.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();

            WebResponse webResponse = new WebResponse();
            webResponse.responseCode = connection.getResponseCode();
            // Any status from 200 to 299 counts as success, e.g. 204 does and 400 does not.
            webResponse.success = webResponse.responseCode >= 200 && webResponse.responseCode < 300;
            // A failed answer has its body on the error stream.
            webResponse.body = readStream(webResponse.success ? connection.getInputStream() : connection.getErrorStream());
            return webResponse;
        } catch (IOException e) {
            e.printStackTrace();
            // Timeouts, refused connections and failures while reading the answer all end here, so
            // the caller cannot tell them apart.
            return null;
        } finally {
            // Runs on every path, and on success only after readStream has read and closed the
            // body.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Joins URL-encoded key=value pairs with '&'. For example, ("city","Den Haag") and ("q","a&b")
     * give "city=Den+Haag&q=a%26b", and an empty list gives an empty body of length 0.
     */
    private String encodeParams() throws IOException {
        StringBuilder builder = new StringBuilder();
        for (Pair<String, String> pair : params) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(pair.first, "UTF-8"));
            builder.append('=');
            builder.append(URLEncoder.encode(pair.second, "UTF-8"));
        }
        return builder.toString();
    }

    private String readStream(InputStream in) throws IOException {
        // getErrorStream can return null, for instance when the failed answer has no body, so body
        // is then null rather than "".
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        // The bytes are decoded as UTF-8 whatever charset the answer declares.
        return out.toString("UTF-8");
    }
}
