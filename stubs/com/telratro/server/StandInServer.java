package com.telratro.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

/**
 * Stand-in for the SDK's server, on this machine's loopback only. It prints each event that it
 * receives on one line, serves the data file's ads in turn and its "See Also" offer, whose image
 * is a PNG file beside the data file.
 *
 * Run: StandInServer PORT DATA_FILE (port 0 takes a free one)
 */
public class StandInServer {

    private final HttpServer server;
    private final PrintStream out;
    private final JSONArray ads;
    private final JSONObject seeAlso;
    private int nextAd = 0;

    public StandInServer(int port, Path dataFile, PrintStream out) throws Exception {
        this.out = out;
        JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        ads = data.getJSONArray("ads");
        seeAlso = data.getJSONObject("see_also");
        byte[] image = Files.readAllBytes(dataFile.resolveSibling(seeAlso.getString("image")));
        seeAlso.put("image", Base64.getEncoder().encodeToString(image));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address that the SDK's setting names. */
    public String getAddress() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String answer = null;
        int code = 200;
        try {
            if (path.equals("/events")) {
                JSONObject batch = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JSONArray events = batch.getJSONArray("events");
                out.println("server: batch of " + events.length() + " from " + batch.getString("package") + ", user " + batch.getString("user_id"));
                for (int i = 0; i < events.length(); i++) {
                    JSONObject event = events.getJSONObject(i);
                    out.println("server: event " + event.getString("type") + " " + event.getJSONObject("details"));
                }
                answer = "{}";
            } else if (path.equals("/ad")) {
                synchronized (this) {
                    if (ads.length() > 0) {
                        JSONObject ad = ads.getJSONObject(nextAd++ % ads.length());
                        out.println("server: ad " + ad.getInt("id") + " for " + exchange.getRequestURI().getQuery());
                        answer = ad.toString();
                    }
                }
            } else if (path.equals("/seealso")) {
                out.println("server: see also for " + exchange.getRequestURI().getQuery());
                answer = seeAlso.toString();
            } else {
                code = 404;
            }
        } catch (Exception e) {
            out.println("server: bad request to " + path + ": " + e);
            code = 400;
        }
        if (answer == null) {
            exchange.sendResponseHeaders(code == 200 ? 204 : code, -1);
        } else {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        }
        exchange.close();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(Integer.parseInt(args[0]), Paths.get(args[1]), System.out);
        System.out.println("server: listening on " + server.getAddress());
    }
}
