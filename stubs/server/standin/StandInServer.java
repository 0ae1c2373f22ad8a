// Stand-in for the app's servers: the token service, the app's API, the send-tip address and the
// analytics (Piwik) address. One JDK HTTP server on 127.0.0.1 with gson, holding its accounts in
// memory. Tests and the start run it in-process (startForApp); main runs it on its own.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

    private static final String TIPS_PAGE = "<!DOCTYPE html>\n<html lang=\"nl\"><head><meta charset=\"utf-8\"><title>Tips</title></head>\n"
            + "<body>\n<h1>Tips van andere kopers</h1>\n<ul>\n"
            + "<li>Laat de woning altijd bouwkundig keuren voordat je tekent.</li>\n"
            + "<li>Vraag bij de gemeente naar plannen in de buurt.</li>\n"
            + "<li>Lees de meterstanden samen met de verkoper af bij de sleuteloverdracht.</li>\n"
            + "</ul>\n</body></html>\n";

    private static StandInServer appServer;

    private final HttpServer server;
    private final StandInApi api = new StandInApi();
    private final List<String[]> failures = new ArrayList<>();
    private final List<String> piwikRequests = new ArrayList<>();
    private final List<String> tips = new ArrayList<>();

    private StandInServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts a server on 127.0.0.1.
     *
     * @param port The port, or 0 for a free one
     */
    public static StandInServer start(int port) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final StandInServer standInServer = new StandInServer(httpServer);
        httpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // When handle throws, the HTTP server closes the connection itself.
                standInServer.handle(exchange);
                exchange.close();
            }
        });
        httpServer.start();
        return standInServer;
    }

    /**
     * Starts one server for the app on a free port, once, and points the app's URL settings
     * (the system properties that BuildConfig reads) at it. Call it before BuildConfig is loaded.
     */
    public static synchronized StandInServer startForApp() throws IOException {
        if (appServer == null) {
            appServer = start(0);
            for (Map.Entry<String, String> url : appServer.urls().entrySet()) {
                System.setProperty(url.getKey(), url.getValue());
            }
        }
        return appServer;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StandInServer standInServer = start(port);
        for (Map.Entry<String, String> url : standInServer.urls().entrySet()) {
            System.out.println(url.getKey() + "=" + url.getValue());
        }
        System.out.println("Stand-in server runs on port " + standInServer.getPort() + " until it is stopped.");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The next request whose path contains pathPart gets this status instead of its answer. Status
     * 0 closes the connection without an answer, as when there is no connection.
     */
    public synchronized void failNext(String pathPart, int status) {
        failures.add(new String[] {pathPart, String.valueOf(status)});
    }

    /**
     * Each request the analytics address got: its decoded query and body.
     */
    public synchronized List<String> getPiwikRequests() {
        return new ArrayList<>(piwikRequests);
    }

    /**
     * Each tip the send-tip address took.
     */
    public synchronized List<String> getTips() {
        return new ArrayList<>(tips);
    }

    private Map<String, String> urls() {
        String root = "http://127.0.0.1:" + getPort() + "/";
        Map<String, String> urls = new LinkedHashMap<>();
        urls.put("GALRITRA_TOKEN_URL", root + "connect/token");
        urls.put("GALRITRA_WOONTODO_API_URL", root + "api/");
        urls.put("GALRITRA_SENDTIP_URL", root + "appcontent/sendtip.php");
        urls.put("GALRITRA_TIPS_URL", root + "appcontent/tips.html");
        urls.put("PIWIK_URL", root + "piwik.php");
        return urls;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        String body = readBody(exchange);

        Iterator<String[]> iterator = failures.iterator();
        while (iterator.hasNext()) {
            String[] failure = iterator.next();
            if (path.contains(failure[0])) {
                iterator.remove();
                int status = Integer.parseInt(failure[1]);
                if (status != 0) {
                    send(exchange, status, "application/json", message("Fout " + status));
                    return;
                }
                // Status 0: the answer breaks off after its headers, before the first chunk of its
                // body, and the connection closes (the HTTP server closes it when a handler
                // throws). Clients resend a request whose connection closed before any answer,
                // but not one whose answer had begun.
                exchange.sendResponseHeaders(200, 0);
                throw new IOException("Answer dropped for " + path);
            }
        }

        if (path.equals("/piwik.php")) {
            String query = exchange.getRequestURI().getRawQuery();
            piwikRequests.add(decode(query == null ? "" : query) + (body.isEmpty() ? "" : " " + decode(body)));
            send(exchange, 200, "text/plain", "");
        } else if (path.equals("/appcontent/tips.html") && method.equals("GET")) {
            send(exchange, 200, "text/html; charset=utf-8", TIPS_PAGE);
        } else if (!method.equals("POST")) {
            send(exchange, 405, "application/json", message("Alleen POST"));
        } else if (path.equals("/connect/token")) {
            StandInApi.Answer answer = api.token(parseForm(body));
            send(exchange, answer.status, "application/json", answer.body.toString());
        } else if (path.equals("/appcontent/sendtip.php")) {
            sendTip(exchange, body);
        } else if (path.startsWith("/api/")) {
            StandInApi.Answer answer = api.call(path.substring("/api/".length()), exchange.getRequestHeaders().getFirst("Authorization"), body);
            send(exchange, answer.status, "application/json", answer.body.toString());
        } else {
            send(exchange, 404, "application/json", message("Onbekend adres"));
        }
    }

    /**
     * The tip is the form field "tip", or else the first form field, or else the whole body.
     */
    private void sendTip(HttpExchange exchange, String body) throws IOException {
        Map<String, String> form = parseForm(body);
        String tip;
        if (form.containsKey("tip")) {
            tip = form.get("tip");
        } else if (body.contains("=")) {
            tip = form.values().iterator().next();
        } else {
            tip = body;
        }
        if (tip.trim().isEmpty()) {
            send(exchange, 400, "application/json", message("De tip is leeg"));
        } else {
            tips.add(tip.trim());
            send(exchange, 200, "application/json", message("Bedankt voor je tip"));
        }
    }

    private static String message(String text) {
        JsonObject message = new JsonObject();
        message.addProperty("message", text);
        return message.toString();
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            if (equals < 0) {
                form.put(decode(pair), "");
            } else {
                form.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
            }
        }
        return form;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
