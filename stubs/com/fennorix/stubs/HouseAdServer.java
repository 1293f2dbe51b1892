// Stand-in for the maker's house-ad server: a small HTTP server on 127.0.0.1. GET /ads answers the
// ads of stubs/houseads.txt as JSON (each field the ads' values joined with "|"), leaving out the ad
// of the packageName that asks; GET /pics/NAME serves stubs/pics/NAME.
package com.fennorix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class HouseAdServer {
    static final String[] FIELDS = {"adName", "adLargePicUrl", "targetUrl", "adPackageName", "incentivizedAdName"};

    private HouseAdServer() {
    }

    /** Starts the server on 127.0.0.1 at port (0 picks a free one); stop it with stop(0). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ads", exchange -> {
            String address = "http://127.0.0.1:" + server.getAddress().getPort() + "/pics/";
            String asking = "";
            String query = exchange.getRequestURI().getRawQuery();
            for (String param : query == null ? new String[0] : query.split("&")) {
                if (param.startsWith("packageName=")) {
                    asking = URLDecoder.decode(param.substring(12), "UTF-8");
                }
            }
            List<List<String>> columns = new ArrayList<>();
            for (String field : FIELDS) {
                columns.add(new ArrayList<>());
            }
            for (String line : Files.readAllLines(Paths.get("stubs/houseads.txt"))) {
                String[] ad = line.split(";");
                if (line.startsWith("#") || ad.length != FIELDS.length || ad[3].equals(asking)) {
                    continue;
                }
                ad[1] = address + ad[1];
                for (int i = 0; i < ad.length; i++) {
                    columns.get(i).add(ad[i]);
                }
            }
            JSONObject json = new JSONObject();
            try {
                for (int i = 0; i < FIELDS.length; i++) {
                    json.put(FIELDS[i], String.join("|", columns.get(i)));
                }
            } catch (Exception e) {
                throw new IOException(e);
            }
            reply(exchange, 200, json.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/pics/", exchange -> {
            Path picture = Paths.get("stubs/pics", Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
            if (Files.isRegularFile(picture)) {
                reply(exchange, 200, Files.readAllBytes(picture));
            } else {
                reply(exchange, 404, new byte[0]);
            }
        });
        server.start();
        return server;
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
