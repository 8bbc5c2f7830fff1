/*
 * Reads every JSON file under the data folder into one in-memory map keyed by relative path,
 * registers each user's stored token, and then answers HTTP on the loopback address. Each exchange
 * goes from serve to read, which builds a Req from the query, a JSON, form or multipart body, and
 * the user found by the X-Auth-Token header. It then goes to route, which dispatches on method and
 * path to handlers that read and change the shared maps. A path no route matches falls back to a
 * loaded file of that name, else 404, and any exception becomes a 500 carrying its text. Both read
 * and route are synchronized, so requests touch the maps one at a time. Tokens made by sign-in or
 * sign-up are added for later requests, and are also copied into an X-Auth-Token response header
 * whenever a 200 JSON object carries one.
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the Galvotor conference app's HTTP API server (the endpoints that
 * com.galvotor.api.GalvotorService declares), which cannot be had here. It serves one
 * conference's content from the JSON files of a data folder (layout in README.md, "API stand-in")
 * and keeps what the app creates or changes in memory while it runs.
 *
 * Run: java apistub.ApiServer DATA_FOLDER [PORT]; it listens on 127.0.0.1 only.
 */
public class ApiServer {

    private static final Gson GSON = new Gson();
    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'").withZone(ZoneOffset.UTC);

    private final File mData;
    private final HttpServer mServer;
    private final int mPageSize;
    /** Every JSON file of the data folder by its path without ".json", e.g. "users", "my/27046". */
    private final Map<String, JsonElement> mFiles = new HashMap<String, JsonElement>();
    private final Map<String, Long> mTokens = new HashMap<String, Long>();
    private final Map<String, byte[]> mAttachments = new HashMap<String, byte[]>();

    private ApiServer(File data, int port) throws IOException {
        mData = data;
        load(data, "");
        JsonElement settings = mFiles.get("settings");
        mPageSize = settings != null && settings.getAsJsonObject().has("page_size")
                ? settings.getAsJsonObject().get("page_size").getAsInt() : 20;
        for (JsonElement user : list("users")) {
            if (has(user, "token")) {
                mTokens.put(str(user, "token"), num(user, "id"));
            }
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free one. */
    public static ApiServer start(File data, int port) throws IOException {
        ApiServer server = new ApiServer(data, port);
        server.mServer.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: ApiServer DATA_FOLDER [PORT]");
            System.exit(2);
        }
        ApiServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("API stand-in serving " + args[0] + " at " + server.url());
    }

    private void load(File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException("No data folder: " + dir);
        }
        for (File f : files) {
            if (f.isDirectory()) {
                load(f, prefix + f.getName() + "/");
            } else if (f.getName().endsWith(".json")) {
                String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                mFiles.put(prefix + f.getName().substring(0, f.getName().length() - 5), new JsonParser().parse(text));
            }
        }
    }

    // ---- HTTP plumbing

    /** One request, as the routes see it. */
    private static class Req {
        String method;
        String path;
        Map<String, String> params = new HashMap<String, String>();
        JsonObject json;
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        Long userId;
        String host;
    }

    /** An answer: status, content type and body. */
    private static class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static Answer json(JsonElement body) {
        return new Answer(200, "application/json", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Answer error(int status, String message) {
        return new Answer(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            answer = route(read(exchange));
        } catch (Exception e) {
            e.printStackTrace();
            answer = error(500, e.toString());
        }
        if (answer == null) {
            answer = error(404, "Not found");
        }
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        if (answer.status == 200 && answer.type.startsWith("application/json")) {
            JsonElement body = new JsonParser().parse(new String(answer.body, StandardCharsets.UTF_8));
            if (body.isJsonObject() && has(body, "token")) {
                exchange.getResponseHeaders().set("X-Auth-Token", str(body, "token"));
            }
        }
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer.body);
        out.close();
    }

    private synchronized Req read(HttpExchange exchange) throws IOException {
        Req req = new Req();
        req.method = exchange.getRequestMethod();
        req.path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        req.host = exchange.getRequestHeaders().getFirst("X-Original-Host");
        parseForm(exchange.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json") && body.length > 0) {
            req.json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        } else if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), req);
        }
        req.userId = mTokens.get(exchange.getRequestHeaders().getFirst("X-Auth-Token"));
        return req;
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (file.find()) {
                req.params.put(name.group(1), file.group(1));
                req.files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                req.params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---- Data helpers

    private JsonArray list(String name) {
        JsonElement e = mFiles.get(name);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            mFiles.put(name, e);
        }
        return e.getAsJsonArray();
    }

    private JsonObject my(long userId) {
        JsonElement e = mFiles.get("my/" + userId);
        if (e == null) {
            e = new JsonObject();
            mFiles.put("my/" + userId, e);
        }
        return e.getAsJsonObject();
    }

    private static boolean has(JsonElement o, String key) {
        return o.getAsJsonObject().has(key) && !o.getAsJsonObject().get(key).isJsonNull();
    }

    private static String str(JsonElement o, String key) {
        return has(o, key) ? o.getAsJsonObject().get(key).getAsString() : null;
    }

    private static long num(JsonElement o, String key) {
        return has(o, key) ? o.getAsJsonObject().get(key).getAsLong() : 0;
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement item : items) {
            if (value != null && value.equalsIgnoreCase(str(item, key))) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<Long> ids(JsonObject o, String key) {
        List<Long> ids = new ArrayList<Long>();
        if (o.has(key)) {
            for (JsonElement id : o.getAsJsonArray(key)) {
                ids.add(id.getAsLong());
            }
        }
        return ids;
    }

    private static JsonArray having(JsonArray items, List<Long> ids) {
        JsonArray out = new JsonArray();
        for (JsonElement item : items) {
            if (ids.contains(num(item, "id"))) {
                out.add(item);
            }
        }
        return out;
    }

    private static long nextId(JsonArray items) {
        long max = 0;
        for (JsonElement item : items) {
            max = Math.max(max, num(item, "id"));
        }
        return max + 1;
    }

    private static String now() {
        return TIME.format(Instant.now());
    }

    private static Instant instant(String time) {
        return Instant.parse(time.length() == 10 ? time + "T00:00:00Z" : time);
    }

    /** Items updated after "since" (all without it), oldest first, cut to the requested page. */
    private JsonArray page(List<JsonElement> items, Req req, boolean bySince) {
        List<JsonElement> kept = new ArrayList<JsonElement>();
        String since = req.params.get("since");
        for (JsonElement item : items) {
            if (!bySince || since == null || since.isEmpty()
                    || instant(str(item, "updated_on")).isAfter(instant(since))) {
                kept.add(item);
            }
        }
        if (bySince) {
            Collections.sort(kept, new Comparator<JsonElement>() {
                @Override
                public int compare(JsonElement a, JsonElement b) {
                    int c = instant(str(a, "updated_on")).compareTo(instant(str(b, "updated_on")));
                    return c != 0 ? c : Long.compare(num(a, "id"), num(b, "id"));
                }
            });
        }
        int page = req.params.containsKey("page") ? Integer.parseInt(req.params.get("page")) : 1;
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * mPageSize; i >= 0 && i < kept.size() && i < page * mPageSize; i++) {
            out.add(kept.get(i));
        }
        return out;
    }

    private static List<JsonElement> all(JsonArray items) {
        List<JsonElement> out = new ArrayList<JsonElement>();
        for (JsonElement item : items) {
            out.add(item);
        }
        return out;
    }

    /** A user as others see it: no password, token or jwt. */
    private static JsonObject publicUser(JsonObject user) {
        JsonObject out = user.deepCopy();
        out.remove("password");
        out.remove("token");
        out.remove("jwt");
        return out;
    }

    private JsonObject signedIn(JsonObject user) {
        String token = UUID.randomUUID().toString();
        mTokens.put(token, num(user, "id"));
        JsonObject out = publicUser(user);
        out.addProperty("token", token);
        return out;
    }

    // ---- Routes

    private synchronized Answer route(Req req) throws IOException {
        String[] p = req.path.split("/");
        String m = req.method;
        String head = p[0];

        if (m.equals("POST") && req.path.equals("sessions")) {
            return login(req);
        }
        if (m.equals("POST") && (req.path.equals("sign_up") || req.path.equals("users"))) {
            return createUser(req.json);
        }
        if (m.equals("GET") && req.path.equals("users/lookup")) {
            JsonObject user = req.params.containsKey("id")
                    ? find(list("users"), "id", req.params.get("id")) : find(list("users"), "email", req.params.get("email"));
            return user == null ? error(404, "Couldn't find user") : json(publicUser(user));
        }
        if (m.equals("PUT") && head.equals("users") && p.length == 2) {
            return updateUser(find(list("users"), "id", p[1]), req.json);
        }
        if (m.equals("PUT") && req.path.equals("user/password")) {
            return setPassword(req);
        }
        if (m.equals("POST") && req.path.equals("password_resets")) {
            return find(list("users"), "email", req.params.get("email")) == null
                    ? error(404, "No account uses that e-mail") : new Answer(204, "text/plain", new byte[0]);
        }
        if (m.equals("GET") && req.path.equals("onboarding/lookup")) {
            JsonObject user = find(list("users"), "email", req.params.get("email"));
            JsonObject out = new JsonObject();
            out.addProperty("email", req.params.get("email"));
            out.addProperty("phone", user == null ? null : str(user, "phone"));
            out.addProperty("active", user != null && "authorized".equals(str(user, "current_state")));
            out.addProperty("account_found", user != null);
            return json(out);
        }
        if (head.equals("janrain_auths")) {
            return janrainAuths(req, p);
        }
        if (head.equals("conference") || head.equals("conferences")) {
            return conferences(req, p);
        }
        if (m.equals("GET") && p.length == 1 && (head.equals("users") || head.equals("events")
                || head.equals("exhibitors") || head.equals("collateral") || head.equals("posts")
                || head.equals("messages") || head.equals("creatives") || head.equals("notifications"))) {
            JsonArray items = list(head);
            if (head.equals("users")) {
                JsonArray users = new JsonArray();
                for (JsonElement user : items) {
                    users.add(publicUser(user.getAsJsonObject()));
                }
                items = users;
            }
            if (head.equals("messages")) {
                items = unarchived(items, req.userId);
            }
            return json(page(all(items), req, true));
        }
        if (m.equals("GET") && req.path.equals("maps")) {
            return json(page(all(list("maps")), req, false));
        }
        if (m.equals("GET") && req.path.equals("maps/tiles")) {
            return tiles();
        }
        if (m.equals("GET") && req.path.equals("creatives/launch_screens")) {
            JsonArray out = new JsonArray();
            for (JsonElement creative : list("creatives")) {
                if ("launch_screen".equals(str(creative, "placement"))) {
                    out.add(creative);
                }
            }
            return json(out);
        }
        if (m.equals("GET") && req.path.equals("features/available")) {
            return availableFeatures(req);
        }
        if (m.equals("POST") && req.path.equals("meetings/availability")) {
            return busySlots(req.json);
        }
        if (m.equals("POST") && head.equals("exhibitors") && p.length == 3 && p[2].equals("leads")) {
            return addLead(req, Long.parseLong(p[1]));
        }
        if (m.equals("GET") && head.equals("my")) {
            return mine(req, p);
        }
        if (m.equals("POST") && req.path.equals("actions")) {
            return createAction(req);
        }
        if ((m.equals("POST") || m.equals("PUT")) && head.equals("posts")) {
            return savePost(req, p.length == 2 ? find(list("posts"), "id", p[1]) : null);
        }
        if (m.equals("PUT") && head.equals("recommendations") && p.length == 3
                && (p[2].equals("accept") || p[2].equals("reject"))) {
            JsonObject rec = find(list("recommendations"), "id", p[1]);
            if (rec == null) {
                return error(404, "No such recommendation");
            }
            rec.addProperty("current_state", p[2].equals("reject") ? "rejected" : "accepted");
            return json(rec);
        }
        if (m.equals("POST") && req.path.equals("messages")) {
            return createMessage(req);
        }
        if (m.equals("GET") && head.equals("attachments") && mAttachments.containsKey(req.path)) {
            return new Answer(200, "application/octet-stream", mAttachments.get(req.path));
        }
        // Whole lists and objects kept as files: flows, theme, translations, maps/features/42 ...
        if (m.equals("GET") && mFiles.containsKey(req.path)) {
            return json(mFiles.get(req.path));
        }
        return null;
    }

    private Answer login(Req req) {
        JsonObject user = req.json.has("jwt")
                ? find(list("users"), "jwt", req.json.get("jwt").getAsString())
                : find(list("users"), "email", req.json.has("email") ? req.json.get("email").getAsString() : null);
        if (user == null || (!req.json.has("jwt") && !(req.json.has("password")
                && req.json.get("password").getAsString().equals(str(user, "password"))))) {
            return error(401, "Invalid e-mail or password");
        }
        return json(signedIn(user));
    }

    private Answer createUser(JsonObject form) {
        if (form == null || !form.has("email") || form.get("email").getAsString().isEmpty()) {
            return error(422, "E-mail can't be blank");
        }
        if (find(list("users"), "email", form.get("email").getAsString()) != null) {
            return error(422, "E-mail has already been taken");
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", nextId(list("users")));
        user.addProperty("current_state", "authorized");
        user.add("membership", new JsonObject());
        user.add("icon", new JsonObject());
        list("users").add(user);
        return json(signedIn(update(user, form)));
    }

    private Answer updateUser(JsonObject user, JsonObject form) {
        return user == null ? error(404, "Couldn't find user") : json(publicUser(update(user, form)));
    }

    private JsonObject update(JsonObject user, JsonObject form) {
        for (Map.Entry<String, JsonElement> field : form.entrySet()) {
            if (field.getKey().equals("tags")) {
                JsonArray tags = new JsonArray();
                for (String name : field.getValue().getAsString().split(",")) {
                    JsonObject tag = find(list("tags"), "name", name.trim());
                    if (tag != null) {
                        tags.add(tag);
                    }
                }
                user.add("tags", tags);
            } else {
                user.add(field.getKey(), field.getValue());
            }
        }
        if (!user.has("login_email") && user.has("email")) {
            user.add("login_email", user.get("email"));
        }
        user.addProperty("updated_on", now());
        return user;
    }

    private Answer setPassword(Req req) {
        JsonObject user = req.userId == null ? null : find(list("users"), "id", String.valueOf(req.userId));
        String password = req.params.get("password");
        if (user == null) {
            return error(401, "Sign in first");
        }
        if (password == null || password.isEmpty() || !password.equals(req.params.get("password_confirmation"))) {
            return error(422, "The passwords are empty or do not match");
        }
        user.addProperty("password", password);
        user.addProperty("current_state", "authorized");
        user.addProperty("updated_on", now());
        return json(publicUser(user));
    }

    private Answer janrainAuths(Req req, String[] p) {
        if (req.userId == null) {
            return req.method.equals("GET") ? json(new JsonArray()) : error(401, "Sign in first");
        }
        JsonArray auths = list("janrain_auths");
        JsonArray mine = new JsonArray();
        for (JsonElement auth : auths) {
            if (num(auth, "user_id") == req.userId) {
                mine.add(auth);
            }
        }
        if (req.method.equals("GET")) {
            return json(mine);
        }
        if (req.method.equals("POST")) {
            // The token names its provider first, e.g. "twitter:abc"; otherwise the first provider.
            String token = req.params.get("token");
            JsonObject provider = find(list("janrain_providers"), "name", token.contains(":") ? token.split(":")[0] : null);
            long providerId = provider != null ? num(provider, "id") : num(list("janrain_providers").get(0), "id");
            for (JsonElement auth : mine) {
                if (num(auth, "provider_id") == providerId) {
                    auths.remove(auth);
                }
            }
            JsonObject auth = new JsonObject();
            auth.addProperty("id", nextId(auths));
            auth.addProperty("identifier", token);
            auth.addProperty("provider_id", providerId);
            auth.addProperty("user_id", req.userId);
            auth.addProperty("username", token.substring(token.indexOf(':') + 1));
            auths.add(auth);
            return json(auth);
        }
        if (req.method.equals("DELETE") && p.length == 2) {
            for (JsonElement auth : mine) {
                if (num(auth, "provider_id") == Long.parseLong(p[1])) {
                    auths.remove(auth);
                    return new Answer(204, "text/plain", new byte[0]);
                }
            }
            return error(404, "That account is not linked");
        }
        return null;
    }

    private Answer conferences(Req req, String[] p) throws IOException {
        JsonArray conferences = list("conferences");
        if (req.path.equals("conference")) {
            // The conference of the host asked for (its subdomain), else the first one.
            String sub = req.host == null ? null : req.host.split("\\.")[0];
            JsonObject conf = find(conferences, "subdomain", sub);
            return json(conf != null ? conf : conferences.get(0));
        }
        if (p.length == 1) {
            return json(page(all(conferences), req, false));
        }
        if (p[1].equals("upcoming") || p[1].equals("past")) {
            final boolean upcoming = p[1].equals("upcoming");
            String terms = req.params.get("terms");
            Instant from = instant(req.params.get("last_start_date"));
            List<JsonElement> found = new ArrayList<JsonElement>();
            for (JsonElement conf : conferences) {
                boolean isUpcoming = !instant(str(conf, "finish")).isBefore(from);
                if (isUpcoming == upcoming && (terms == null
                        || str(conf, "name").toLowerCase().contains(terms.toLowerCase()))) {
                    found.add(conf);
                }
            }
            Collections.sort(found, new Comparator<JsonElement>() {
                @Override
                public int compare(JsonElement a, JsonElement b) {
                    int c = str(a, "start").compareTo(str(b, "start"));
                    return upcoming ? c : -c;
                }
            });
            return json(page(found, req, false));
        }
        if (p[1].equals("exhibiting")) {
            List<Long> ids = req.userId == null ? new ArrayList<Long>() : ids(my(req.userId), "exhibiting_conference_ids");
            return json(page(all(having(conferences, ids)), req, false));
        }
        JsonObject conf = find(conferences, "id", p[1]);
        if (conf == null) {
            conf = find(conferences, "app_id", p[1]);
        }
        if (conf == null) {
            return error(404, "No such conference");
        }
        if (p.length == 3 && p[2].equals("db")) {
            return new Answer(200, "application/octet-stream", gzip(database(num(conf, "id"))));
        }
        return json(conf);
    }

    /**
     * The conference's SQLite file: db/ID.sqlite in the data folder when there is one, else one
     * made now from the app's own schema (com.galvotor.db.gen.ConferenceDatabase) and db/ID.sql.
     */
    private byte[] database(long conferenceId) throws IOException {
        File shipped = new File(mData, "db/" + conferenceId + ".sqlite");
        if (shipped.exists()) {
            return Files.readAllBytes(shipped.toPath());
        }
        File made = File.createTempFile("conference", ".sqlite");
        made.delete();
        try {
            Class<?> schema = Class.forName("com.galvotor.db.gen.ConferenceDatabase");
            Connection conn = DriverManager.getConnection("jdbc:sqlite:" + made.getAbsolutePath());
            Statement st = conn.createStatement();
            for (Object sql : (List<?>) schema.getField("CREATE_STATEMENTS").get(null)) {
                st.execute((String) sql);
            }
            File data = new File(mData, "db/" + conferenceId + ".sql");
            if (data.exists()) {
                st.executeUpdate(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
            }
            st.execute("PRAGMA user_version = " + schema.getField("VERSION").get(null));
            conn.close();
            return Files.readAllBytes(made.toPath());
        } catch (Exception e) {
            throw new IOException("Cannot make the conference database: " + e, e);
        } finally {
            made.delete();
        }
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(out);
        gz.write(data);
        gz.close();
        return out.toByteArray();
    }

    /** The files under maps/tiles/ in the data folder, as one zip. */
    private Answer tiles() throws IOException {
        File dir = new File(mData, "maps/tiles");
        if (!dir.isDirectory()) {
            return error(404, "No map tiles");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        addToZip(zip, dir, "");
        zip.close();
        return new Answer(200, "application/zip", out.toByteArray());
    }

    private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                addToZip(zip, f, prefix + f.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + f.getName()));
                InputStream in = new FileInputStream(f);
                zip.write(readAll(in));
                in.close();
                zip.closeEntry();
            }
        }
    }

    /** Features (rooms) with no event in them that overlaps the asked time. */
    private Answer availableFeatures(Req req) {
        Instant start = instant(req.params.get("start"));
        Instant finish = instant(req.params.get("finish"));
        String location = req.params.get("location_id");
        JsonArray out = new JsonArray();
        for (JsonElement feature : list("features")) {
            if (location != null && num(feature, "location_id") != Long.parseLong(location)) {
                continue;
            }
            boolean busy = false;
            for (JsonElement event : list("events")) {
                if (num(event, "location_id") == num(feature, "id")
                        && instant(str(event, "start")).isBefore(finish) && instant(str(event, "finish")).isAfter(start)) {
                    busy = true;
                }
            }
            if (!busy) {
                out.add(feature);
            }
        }
        return json(out);
    }

    /** The slots in which any participant already has another meeting. */
    private Answer busySlots(JsonObject form) {
        long meetingId = form.has("meeting_id") ? form.get("meeting_id").getAsLong() : 0;
        JsonArray busy = new JsonArray();
        if (form.has("participants")) {
            for (JsonElement participant : form.getAsJsonArray("participants")) {
                JsonObject schedule = my(num(participant, "id")).getAsJsonObject("schedule");
                if (schedule == null || !schedule.has("meetings")) {
                    continue;
                }
                for (JsonElement meeting : schedule.getAsJsonArray("meetings")) {
                    if (num(meeting, "id") != meetingId) {
                        JsonObject slot = new JsonObject();
                        slot.add("start", meeting.getAsJsonObject().get("start"));
                        slot.add("finish", meeting.getAsJsonObject().get("finish"));
                        busy.add(slot);
                    }
                }
            }
        }
        return json(busy);
    }

    private Answer addLead(Req req, long exhibitorId) {
        if (req.userId == null) {
            return error(401, "Sign in first");
        }
        JsonObject user = find(list("users"), "id", req.params.get("user_id"));
        if (user == null || find(list("exhibitors"), "id", String.valueOf(exhibitorId)) == null) {
            return error(404, "No such user or exhibitor");
        }
        JsonObject lead = new JsonObject();
        for (String key : new String[]{"id", "first_name", "last_name", "email", "organization"}) {
            lead.add(key, user.has(key) ? user.get(key) : JsonNull.INSTANCE);
        }
        lead.addProperty("exhibitor_id", exhibitorId);
        lead.addProperty("notes", req.params.get("notes"));
        lead.addProperty("updated_on", now());
        list("leads").add(lead);
        return json(lead);
    }

    /** The signed-in user's own lists; someone not signed in (or "anonymous") has none. */
    private Answer mine(Req req, String[] p) {
        long userId = req.userId == null ? -1 : req.userId;
        JsonObject my = my(userId);
        String what = p.length > 1 ? p[1] : "";
        if (what.equals("contacts")) {
            JsonArray out = new JsonArray();
            for (JsonElement user : having(list("users"), ids(my, "contact_ids"))) {
                out.add(publicUser(user.getAsJsonObject()));
            }
            return json(out);
        }
        if (what.equals("exhibitors")) {
            JsonArray out = new JsonArray();
            for (JsonElement exhibitor : list("exhibitors")) {
                if (ids(exhibitor.getAsJsonObject(), "contact_ids").contains(userId)) {
                    out.add(exhibitor);
                }
            }
            return json(out);
        }
        if (what.equals("followed_exhibitors")) {
            return json(GSON.toJsonTree(ids(my, "followed_exhibitor_ids")));
        }
        if (what.equals("schedule")) {
            return json(my.has("schedule") ? my.get("schedule") : new JsonObject());
        }
        if (what.equals("post_likes")) {
            JsonArray out = new JsonArray();
            for (JsonElement post : list("posts")) {
                int count = 0;
                boolean liked = false;
                for (JsonElement like : list("post_likes")) {
                    if (num(like, "post_id") == num(post, "id")) {
                        count++;
                        liked |= num(like, "user_id") == userId;
                    }
                }
                JsonObject postLikes = new JsonObject();
                postLikes.addProperty("post_id", num(post, "id"));
                postLikes.addProperty("like_count", count);
                postLikes.addProperty("liked", liked);
                out.add(postLikes);
            }
            return json(out);
        }
        if (what.equals("tags")) {
            JsonObject user = find(list("users"), "id", String.valueOf(userId));
            List<Long> mine = new ArrayList<Long>();
            if (user != null && user.has("tags")) {
                for (JsonElement tag : user.getAsJsonArray("tags")) {
                    mine.add(num(tag, "id"));
                }
            }
            JsonArray out = new JsonArray();
            for (JsonElement tag : list("tags")) {
                JsonObject copy = tag.getAsJsonObject().deepCopy();
                copy.addProperty("selected", mine.contains(num(tag, "id")));
                out.add(copy);
            }
            return json(out);
        }
        return null;
    }

    private Answer createMessage(Req req) {
        if (req.userId == null) {
            return error(401, "Sign in first");
        }
        JsonObject message = new JsonObject();
        message.addProperty("id", nextId(list("messages")));
        message.add("subject", req.json.get("subject"));
        message.add("content", req.json.get("content"));
        message.addProperty("from_id", req.userId);
        message.addProperty("from_type_id", 2);
        JsonObject to = new JsonObject();
        to.add("id", req.json.get("to_id"));
        to.add("type_id", req.json.get("to_type_id"));
        JsonArray tos = new JsonArray();
        tos.add(to);
        message.add("to", tos);
        message.addProperty("created_on", now());
        message.addProperty("updated_on", now());
        list("messages").add(message);
        return json(message);
    }

    /** The messages less those the user has archived (an Actions::MessageArchive action on one). */
    private JsonArray unarchived(JsonArray messages, Long userId) {
        JsonArray kept = new JsonArray();
        for (JsonElement message : messages) {
            boolean archived = false;
            for (JsonElement action : list("actions")) {
                archived |= userId != null && "Actions::MessageArchive".equals(str(action, "action_type"))
                        && num(action, "from_id") == userId && num(action, "target_id") == num(message, "id");
            }
            if (!archived) {
                kept.add(message);
            }
        }
        return kept;
    }

    private Answer createAction(Req req) {
        if (req.userId == null) {
            return error(401, "Sign in first");
        }
        JsonObject action = req.json.deepCopy();
        action.addProperty("id", nextId(list("actions")));
        action.addProperty("from_id", req.userId);
        action.addProperty("from_type_id", 2);
        if (!has(action, "action_time")) {
            action.addProperty("action_time", now());
        }
        list("actions").add(action);
        if ("like".equals(str(action, "action_type")) && num(action, "target_type_id") == 10) {
            JsonObject like = new JsonObject();
            like.addProperty("post_id", num(action, "target_id"));
            like.addProperty("user_id", req.userId);
            list("post_likes").add(like);
        }
        return json(action);
    }

    private Answer savePost(Req req, JsonObject post) {
        if (req.userId == null) {
            return error(401, "Sign in first");
        }
        if (post == null) {
            if (req.method.equals("PUT")) {
                return error(404, "No such post");
            }
            post = new JsonObject();
            post.addProperty("id", nextId(list("posts")));
            post.addProperty("creator_id", req.userId);
            post.addProperty("creator_type_id", 2);
            post.addProperty("like_count", 0);
            post.addProperty("created_on", now());
            list("posts").add(post);
        }
        Map<String, String> fields = new LinkedHashMap<String, String>(req.params);
        for (String key : new String[]{"content", "type", "display_value", "about_type", "creator_type"}) {
            if (fields.containsKey(key)) {
                post.addProperty(key, fields.get(key));
            }
        }
        for (String key : new String[]{"parent_id", "about_id", "creator_id"}) {
            if (fields.containsKey(key)) {
                post.add(key, new JsonPrimitive(Long.parseLong(fields.get(key))));
            }
        }
        if (fields.containsKey("creator_type")) {
            post.addProperty("creator_type_id", 3);
        }
        if (fields.containsKey("delete_attachment")) {
            post.add("image_uri", JsonNull.INSTANCE);
        }
        if (req.files.containsKey("attachment")) {
            String path = "attachments/" + num(post, "id") + "/" + fields.get("attachment");
            mAttachments.put(path, req.files.get("attachment"));
            post.addProperty("image_uri", "/" + path);
        }
        post.addProperty("updated_on", now());
        return json(post);
    }
}
