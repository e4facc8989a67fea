/*
 * Stand-in for the app's back end, which is not to be had: a small working replacement of the server,
 * JDK only. It serves just the endpoints that the app calls, with the answers the app reads, and keeps
 * its state in memory, seeded from a data file (see data.txt for its rows).
 *
 *   java stubs/ApiServer.java PORT DATAFILE
 *
 * Sign-in checks mobile and password and issues a token; every other request must carry that token and
 * the distributor's id (401 otherwise), and a licence whose end date has passed answers 403.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class ApiServer {
    // distributor: id, mobile, password, name, licence, licence end date, keys held
    static String[] distributor;
    static final Map<String, List<String[]>> rows = new HashMap<>();
    /** "shop id:plan id" to that retailer's balance of the plan's warranty keys. */
    static final Map<String, Integer> shopBalances = new HashMap<>();
    static String token;

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Path.of(args[1]))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|");
            String[] fields = Arrays.copyOfRange(f, 1, f.length);
            if (f[0].equals("distributor")) distributor = fields;
            else if (f[0].equals("shopplan")) shopBalances.put(fields[0] + ":" + fields[1], Integer.parseInt(fields[2]));
            else rows.computeIfAbsent(f[0], k -> new ArrayList<>()).add(fields);
        }
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
        System.out.println("API on http://localhost:" + args[0] + "/");
    }

    static List<String[]> all(String kind) {
        return rows.getOrDefault(kind, List.of());
    }

    static String[] find(String kind, String id) {
        return all(kind).stream().filter(r -> r[0].equals(id)).findFirst().orElse(null);
    }

    /** JSON text that goes into an object as it is. */
    record Json(String text) {
        @Override
        public String toString() {
            return text;
        }
    }

    /** A JSON object of name and value pairs; numbers, booleans and Json stay as they are, the rest are strings. */
    static Json obj(Object... pairs) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            json.append(i == 0 ? "" : ",").append(quote(pairs[i])).append(':')
                    .append(v instanceof Number || v instanceof Boolean || v instanceof Json ? v : quote(v));
        }
        return new Json(json.append('}').toString());
    }

    static String quote(Object s) {
        return '"' + String.valueOf(s).replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    static Json list(List<String[]> items, Function<String[], Json> row) {
        return new Json(items.stream().map(row.andThen(Json::text)).collect(Collectors.joining(",", "[", "]")));
    }

    static Map<String, String> params(HttpExchange ex) throws Exception {
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return params;
    }

    static synchronized void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> p = params(ex);
            String id = p.getOrDefault("id", p.getOrDefault("distributor_id", p.get("dis_id")));
            boolean signedIn = token != null && token.equals(p.get("login_token")) && distributor[0].equals(id);
            boolean expired = LocalDate.parse(distributor[5]).isBefore(LocalDate.now());
            if (path.equals("Distributor/distributor_login")) {
                if (!distributor[1].equals(p.get("mobile")) || !distributor[2].equals(p.get("password")))
                    send(ex, 200, obj("code", 400, "message", "Wrong mobile or password"));
                else if (expired)
                    send(ex, 200, obj("code", 403, "message", "Your licence ended on " + distributor[5]));
                else {
                    token = UUID.randomUUID().toString();
                    send(ex, 200, obj("code", 200, "message", "Signed in", "id", distributor[0],
                            "login_token", token, "name", distributor[3], "license", distributor[4]));
                }
            } else if (path.startsWith("Distributor/")) {
                send(ex, 200, !signedIn ? obj("code", 401) : expired ? obj("code", 403) : distributor(path));
            } else if (path.startsWith("warranty/")) {
                Json answer = signedIn ? warranty(path, p) : null;
                if (answer == null) send(ex, signedIn ? 404 : 401, "");
                else send(ex, 200, answer);
            } else if (path.equals("banners")) {
                String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/banner/";
                List<String[]> banners = all("banner");
                send(ex, 200, list(banners, b -> obj("image", base + banners.indexOf(b) + ".png")));
            } else if (path.matches("banner/\\d+\\.png")) {
                Color colour = Color.decode(all("banner").get(Integer.parseInt(path.replaceAll("\\D", "")))[0]);
                BufferedImage image = new BufferedImage(640, 240, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 640; x++) for (int y = 0; y < 240; y++) image.setRGB(x, y, colour.getRGB());
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                ex.getResponseHeaders().set("Content-Type", "image/png");
                send(ex, 200, png.toByteArray());
            } else if (path.equals("guide")) {
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                send(ex, 200, "<html><body><h1>Distributor guide</h1><p>Sign in with your mobile and password. "
                        + "Allocate warranty keys to your retailers from the home screen, and follow their "
                        + "enrolments under Reports, Enroll report and Devices.</p></body></html>");
            } else {
                send(ex, 404, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "");
        }
    }

    /** The signed-in distributor's answers. */
    static Json distributor(String path) {
        // enrolment: id, shop id, first name, last name, mobile, licence key, device model, status, date
        List<String[]> enrolments = new ArrayList<>(all("enrolment"));
        enrolments.sort(Comparator.comparing((String[] e) -> e[8]).reversed());
        switch (path) {
            case "Distributor/distributor_recent_transaction_history":
                return obj("code", 200, "history", list(enrolments, e -> obj("id", e[0], "shop_name", find("retailer", e[1])[1],
                        "first_name", e[2], "last_name", e[3], "mobile", e[4], "licence_key", e[5], "added_date", e[8])));
            case "Distributor/distributor_key_transfers":
                // transfer: id, shop id, licence key, date; the row names the retailer who got the key
                List<String[]> transfers = new ArrayList<>(all("transfer"));
                transfers.sort(Comparator.comparing((String[] t) -> t[3]).reversed());
                return obj("code", 200, "history", list(transfers, t -> {
                    String[] r = find("retailer", t[1]);
                    return obj("id", t[0], "shop_name", r[1], "first_name", r[2], "last_name", r[3], "mobile", r[4],
                            "licence_key", t[2], "added_date", t[3]);
                }));
            case "Distributor/distributor_key":
                return obj("code", 200, "key", new Json("[" + obj("login_key", distributor[6],
                        "used_key", String.valueOf(enrolments.size())) + "]"));
            case "Distributor/distributor_retailers":
                // retailer: id, shop name, first name, last name, mobile
                return obj("code", 200, "retailer", list(all("retailer"), r -> obj("id", r[0], "shop_name", r[1],
                        "first_name", r[2], "last_name", r[3], "mobile", r[4])));
            case "Distributor/distributor_retailer_enroll_stats":
                return obj("code", 200, "stats", list(all("retailer"), r -> obj("shop_name", r[1],
                        "count", enrolments.stream().filter(e -> e[1].equals(r[0])).count())));
            case "Distributor/distributor_devices":
                return obj("code", 200, "devices", list(enrolments, e -> obj("id", e[0],
                        "shop_name", find("retailer", e[1])[1], "customer", e[2] + " " + e[3], "model", e[6], "status", e[7])));
            default:
                return obj("code", 404, "message", "Not served here");
        }
    }

    /** The warranty answers, or null for a path that is not served. */
    static Json warranty(String path, Map<String, String> p) {
        // plan: id, tenure, range, price, balance
        Json plans = list(all("plan"), k -> obj("id", Integer.parseInt(k[0]), "tenure", k[1], "range", k[2],
                "price", Integer.parseInt(k[3]), "balance", Integer.parseInt(k[4])));
        switch (path) {
            case "warranty/keys/dist":
                return obj("plans", plans);
            case "warranty/keys/dist-shops":
                return obj("rows", list(all("retailer"), r -> obj("id", Integer.parseInt(r[0]), "name", r[1])), "plans", plans);
            case "warranty/keys/dist-allocate":
                String[] shop = find("retailer", p.get("shop_id")), plan = find("plan", p.get("plan_id"));
                int count = Integer.parseInt(p.getOrDefault("count", "0"));
                if (shop == null || plan == null) return obj("ok", false, "message", "Unknown retailer or plan");
                if (count <= 0 || count > Integer.parseInt(plan[4]))
                    return obj("ok", false, "message", "Only " + plan[4] + " keys of this plan left");
                plan[4] = String.valueOf(Integer.parseInt(plan[4]) - count);
                return obj("ok", true, "shopBalance", shopBalances.merge(shop[0] + ":" + plan[0], count, Integer::sum));
            default:
                return null;
        }
    }

    static void send(HttpExchange ex, int status, Object body) {
        if (!ex.getResponseHeaders().containsKey("Content-Type"))
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, status, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, byte[] body) {
        try {
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
        } catch (Exception ignored) {
        } finally {
            ex.close();
        }
    }
}
