/*
 * Replacement for the app's server (its PHP endpoints under /app/), which can't be had here.
 * JDK's HttpServer on 127.0.0.1; bets, prices and the about text come from data.json; users,
 * sessions (a cookie) and payments live in memory. Replies are JSON: "status" "1" on success,
 * "0" with the message in "response" on failure.
 * Run alone: java apiserver.ApiServer PORT [DATA_FILE] (port 0 takes a free one).
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    private static final String COOKIE = "session";

    private static class User {
        String email, name, password, nickname = "", profilePic = "";
        // the last payment recorded
        String startDate = "", endDate = "", amount = "";
    }

    private final JsonObject data;
    private final HttpServer server;
    private final Map<String, User> users = new HashMap<>(); // by email
    private final Map<String, User> sessions = new HashMap<>();

    public ApiServer(int port, Path dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/app/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(Integer.parseInt(args[0]),
                Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json"));
        System.out.println("API server on http://127.0.0.1:" + server.getPort() + "/app");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring("/app".length());
        Map<String, String> fields = readBody(exchange);
        String sessionId = cookie(exchange);
        User user = sessions.get(sessionId);
        JsonObject reply = new JsonObject();
        String error = null;

        switch (endpoint) {
            case "/api_register.php":
                String email = fields.getOrDefault("email", "");
                if (email.isEmpty() || fields.getOrDefault("password", "").isEmpty()) {
                    error = "Email and password are required";
                } else if (users.containsKey(email)) {
                    error = "This email is already registered";
                } else {
                    User created = new User();
                    created.email = email;
                    created.name = fields.getOrDefault("name", "");
                    created.password = fields.get("password");
                    users.put(email, created);
                    reply.addProperty("message", "Registration successful, please sign in");
                }
                break;

            case "/api_login.php":
                User found = users.get(fields.getOrDefault("username", ""));
                if (found == null || found.password == null || !found.password.equals(fields.get("password"))) {
                    error = "Invalid email or password";
                } else {
                    startSession(exchange, found);
                    reply.addProperty("firstname", found.name);
                }
                break;

            case "/api_sociallogin.php":
                email = fields.getOrDefault("email", "");
                if (email.isEmpty()) {
                    error = "Email is required";
                    break;
                }
                if (!users.containsKey(email)) {
                    User created = new User();
                    created.email = email;
                    created.name = fields.getOrDefault("name", "");
                    users.put(email, created);
                }
                startSession(exchange, users.get(email));
                break;

            case "/api_forgetPassword.php":
                if (!users.containsKey(fields.getOrDefault("email", ""))) {
                    error = "No account is registered with this email";
                }
                break;

            case "/api_aboutus.php":
                JsonObject about = new JsonObject();
                about.addProperty("content", data.get("about").getAsString());
                reply.add("response", about);
                break;

            default:
                if (user == null) {
                    error = "Please sign in first";
                } else {
                    error = sessionRequest(endpoint, user, sessionId, fields, reply);
                }
        }

        if (error != null) {
            reply = new JsonObject();
            reply.addProperty("status", "0");
            reply.addProperty("response", error);
        } else {
            reply.addProperty("status", "1");
        }
        send(exchange, reply.toString());
    }

    /**
     * The endpoints that need a signed-in user; gives the error message, or null
     */
    private String sessionRequest(String endpoint, User user, String sessionId, Map<String, String> fields,
                                  JsonObject reply) {
        switch (endpoint) {
            case "/api_logout.php":
                sessions.remove(sessionId);
                return null;

            case "/api_latestMatch.php":
            case "/api_oldMatch.php":
                int page;
                try {
                    page = Integer.parseInt(fields.getOrDefault("page", "0"));
                } catch (NumberFormatException e) {
                    return "Invalid page";
                }
                // pages count from 1; page 0 is the first page too
                JsonArray bets = data.getAsJsonArray(endpoint.equals("/api_latestMatch.php") ? "latest" : "old");
                int size = data.get("pageSize").getAsInt();
                JsonArray pageOfBets = new JsonArray();
                for (int i = (Math.max(page, 1) - 1) * size; i < bets.size() && i < Math.max(page, 1) * size; i++) {
                    pageOfBets.add(bets.get(i));
                }
                reply.add("response", pageOfBets);
                return null;

            case "/api_getsubcriptions.php":
                reply.add("days", data.get("prices"));
                return null;

            case "/api_issubcribed.php":
                boolean subscribed = !user.endDate.isEmpty() && !LocalDate.parse(user.endDate).isBefore(LocalDate.now());
                JsonObject status = new JsonObject();
                status.addProperty("subcribed", subscribed ? "Yes" : "No");
                status.addProperty("startdate", user.startDate);
                status.addProperty("enddate", user.endDate);
                status.addProperty("amount", user.amount);
                reply.add("response", status);
                return null;

            case "/addPayment.php":
                int days;
                try {
                    days = Integer.parseInt(fields.getOrDefault("days", ""));
                } catch (NumberFormatException e) {
                    return "Invalid days";
                }
                if (fields.getOrDefault("transactionid", "").isEmpty()) {
                    return "Transaction id is required";
                }
                user.startDate = LocalDate.now().toString();
                user.endDate = LocalDate.now().plusDays(days).toString();
                user.amount = fields.getOrDefault("amount", "");
                return null;

            case "/api_getUserinfo.php":
                reply.addProperty("name", user.name);
                reply.addProperty("nickname", user.nickname);
                reply.addProperty("profilePic", user.profilePic);
                return null;

            case "/api_updateProfile.php":
                // an empty field leaves that value as it is
                if (!fields.getOrDefault("name", "").isEmpty()) {
                    user.name = fields.get("name");
                }
                if (!fields.getOrDefault("nickname", "").isEmpty()) {
                    user.nickname = fields.get("nickname");
                }
                if (!fields.getOrDefault("password", "").isEmpty()) {
                    user.password = fields.get("password");
                }
                if (fields.containsKey("userphoto_image_file")) {
                    user.profilePic = fields.get("userphoto_image_file");
                }
                return null;

            default:
                return "Unknown request " + endpoint;
        }
    }

    private void startSession(HttpExchange exchange, User user) {
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, user);
        exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sessionId + "; Path=/");
    }

    private static String cookie(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        Matcher matcher = Pattern.compile("(?:^|;\\s*)" + COOKIE + "=([^;]*)").matcher(header == null ? "" : header);
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * Form fields of a url-encoded or multipart body; a multipart file part gives its file name
     */
    private static Map<String, String> readBody(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        if (contentType == null) {
            return fields;
        }
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(bytes, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } else if (contentType.startsWith("multipart/form-data")) {
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
            // ISO-8859-1 keeps every byte as one char
            String body = new String(bytes, StandardCharsets.ISO_8859_1);
            for (String part : body.split(Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) {
                    continue;
                }
                String headers = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4, part.lastIndexOf("\r\n"));
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (!name.find()) {
                    continue;
                }
                fields.put(name.group(1), fileName.find() ? fileName.group(1)
                        : new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void send(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
