/*
 * Stand-in for the weather service the app fetches its forecast from (plain HTTP, for this
 * machine's loopback only). It answers GET <any path>?q=<city> or ?lat=<lat>&lon=<lon> with the
 * reply for that city from a data file: one daily-forecast reply (JSON) per line, its "city"
 * object first. A city or place it does not hold is answered 404 {"cod":"404","message":"city not found"}.
 *
 * Run: java stubs/server/weather/WeatherService.java <port> <data file>
 */
package weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WeatherService {

    private static final Pattern NAME = Pattern.compile("\"name\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern LAT = Pattern.compile("\"lat\"\\s*:\\s*(-?[0-9.]+)");
    private static final Pattern LON = Pattern.compile("\"lon\"\\s*:\\s*(-?[0-9.]+)");
    private static final String NOT_FOUND = "{\"cod\":\"404\",\"message\":\"city not found\"}";

    private final HttpServer server;
    private final List<String> replies = new ArrayList<String>();
    /** The queries answered, in order. */
    public final List<String> queries = new ArrayList<String>();

    private WeatherService(int port, Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                replies.add(line.trim());
            }
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** Starts the service on the port (0 for any free one) with the replies in the data file. */
    public static WeatherService start(int port, Path data) throws IOException {
        return new WeatherService(port, data);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        synchronized (queries) {
            queries.add(query);
        }
        Map<String, String> params = new HashMap<String, String>();
        // Only q, lat and lon are looked up; cnt, units and mode are ignored. Each reply therefore
        // comes back as stored, whereas the real forecast service cuts the list to cnt days and
        // converts the units.
        for (String pair : (query == null ? "" : query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String reply = find(params);
        byte[] body = (reply != null ? reply : NOT_FOUND).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply != null ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The reply for the city named, or for the nearest city within half a degree of the place. */
    private String find(Map<String, String> params) {
        String best = null;
        double bestDistance = 0.5;
        for (String reply : replies) {
            if (params.containsKey("q")) {
                Matcher name = NAME.matcher(reply);
                // The whole of q must equal the city's name, so a q with a country code added,
                // which the real service accepts, gets 404 here.
                if (name.find() && name.group(1).equalsIgnoreCase(params.get("q").trim())) {
                    return reply;
                }
            } else if (params.containsKey("lat") && params.containsKey("lon")) {
                Matcher lat = LAT.matcher(reply);
                Matcher lon = LON.matcher(reply);
                if (lat.find() && lon.find()) {
                    double distance = Math.hypot(Double.parseDouble(lat.group(1)) - Double.parseDouble(params.get("lat")),
                            Double.parseDouble(lon.group(1)) - Double.parseDouble(params.get("lon")));
                    if (distance <= bestDistance) {
                        best = reply;
                        bestDistance = distance;
                    }
                }
            }
        }
        return best;
    }

    public static void main(String[] args) throws IOException {
        WeatherService service = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Weather service on http://localhost:" + service.port() + "/forecast/daily");
    }
}
