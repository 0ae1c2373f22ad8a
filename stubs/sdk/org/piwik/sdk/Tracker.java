// Stand-in for the Piwik Android SDK's Tracker (org.piwik.sdk): sends each tracking request to the
// Piwik URL as an HTTP GET, one at a time on a background thread.
package org.piwik.sdk;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Each request carries idsite and rec=1 next to its own parameters. A request that cannot be sent
 * is dropped, not retried.
 */
public class Tracker {

    private final String url;
    private final int siteId;
    private final ThreadPoolExecutor executor;

    public Tracker(String url, int siteId) {
        this.url = url;
        this.siteId = siteId;
        // One daemon thread, which ends when idle, so an unused tracker keeps no thread alive.
        executor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "PiwikTracker");
                thread.setDaemon(true);
                return thread;
            }
        });
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Queues one request with the given parameters (e.g. e_c, e_a, e_n or action_name, url).
     */
    public void track(Map<String, String> parameters) {
        final StringBuilder query = new StringBuilder("idsite=" + siteId + "&rec=1");
        try {
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                query.append('&').append(parameter.getKey()).append('=').append(URLEncoder.encode(parameter.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                send(query.toString());
            }
        });
    }

    private void send(String query) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url + "?" + query).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.getResponseCode();
        } catch (IOException e) {
            // Dropped: tracking never disturbs the app.
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
