// Stand-in for the app's event backend (https://backend.example/conf/v1/main and https://conf.example/conf/v1/main):
// serves the *.php endpoints the app calls from seed.json, on loopback.
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

    // endpoint → {event list key, version module}
    private static final Map<String, String[]> LISTS = new HashMap<>();
    static {
        String[][] lists = {{"getmenus", "menus", "menu"}, {"sessions", "sessions", "schedule"}, {"tracks", "tracks", "track"},
                {"speakers", "speakers", "speaker"}, {"sponsors", "sponsors", "sponsor"}, {"exhibitors", "exhibitors", "exhibitor"},
                {"logistics", "logistics", "logistics"}, {"livefeed", "livefeed", "livefeed"}, {"surveys", "surveys", "surveys"},
                {"attendee_locations", "locations", "attendee_location"}, {"getads", "ads", "Ads"}, {"maps", "maps", "map"},
                {"getintrests", "interests", "interest"}, {"get_exhibitor_catgories", "exhibitor_categories", "exhibitor_category"}};
        for (String[] l : lists) LISTS.put(l[0], new String[]{l[1], l[2]});
    }

    private final HttpServer server;
    private final JsonObject root;
    private int nextId = 5000;

    private BackendServer(HttpServer server, JsonObject root) {
        this.server = server;
        this.root = root;
    }

    public static BackendServer start(int port) {
        try {
            String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("ccap.seed", "stubs/backend/seed.json"))), StandardCharsets.UTF_8);
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            BackendServer backend = new BackendServer(server, JsonParser.parseString(seed).getAsJsonObject());
            server.createContext("/", backend::handle);
            server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/conf/v1/main";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        System.out.println("Backend stub at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8089).url());
    }

    private static class Failure extends RuntimeException {
        final int code;
        final String status;

        Failure(int code, String status, String description) {
            super(description);
            this.code = code;
            this.status = status;
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + path.substring(0, path.lastIndexOf('/'));
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] out;
        int code = 200;
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        try {
            if (path.contains("/files/")) {
                if (!root.getAsJsonObject("files").has(name)) throw new Failure(404, "0", "No file " + name);
                out = Base64.getDecoder().decode(root.getAsJsonObject("files").get(name).getAsString());
                ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "application/octet-stream");
            } else {
                Map<String, String> p = new HashMap<>(), cookies = new HashMap<>();
                decode(ex.getRequestURI().getRawQuery(), "&", p);
                decode(ex.getRequestHeaders().getFirst("Cookie"), ";", cookies);
                String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
                JsonElement body = raw.startsWith("{") || raw.startsWith("[") ? JsonParser.parseString(raw) : null;
                if (body == null) decode(raw, "&", p);
                else if (body.isJsonObject())
                    body.getAsJsonObject().entrySet().stream().filter(e -> e.getValue().isJsonPrimitive())
                            .forEach(e -> p.put(e.getKey(), e.getValue().getAsString()));
                out = answer(name.replace(".php", ""), p, cookies, body).toString().replace("{base}", base).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Failure f) {
            code = f.code;
            out = obj("status", f.status, "description", f.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            code = 400;
            out = obj("status", "0", "description", "Bad request: " + e).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonElement answer(String name, Map<String, String> p, Map<String, String> cookies, JsonElement body) {
        if (name.equals("search")) return search(p.getOrDefault("keyword", "").trim());
        if (name.equals("getlanguage")) {
            JsonObject locale = root.getAsJsonObject("locale");
            JsonObject strings = locale.getAsJsonObject(p.getOrDefault("locale", "en-us"));
            return obj("version", locale.get("version"), "data", strings != null ? strings : locale.getAsJsonObject("en-us"));
        }
        String eventId = p.getOrDefault("event_id", "");
        JsonObject ev = event(eventId.isEmpty() ? cookies.getOrDefault("event_id", "") : eventId);
        String who = cookies.getOrDefault("attendee_id", "null");
        String method = p.getOrDefault("method", "");
        switch (name) {
            case "eventdetails":
                return data(list(ev, "details"), version(ev, "event"));
            case "getversions": {
                JsonObject versions = new JsonObject();
                ev.getAsJsonObject("versions").keySet().forEach(module -> versions.add(module, obj("version", version(ev, module))));
                versions.add("language", obj("version", root.getAsJsonObject("locale").get("version")));
                return versions;
            }
            case "attendees": {
                JsonArray attendees = new JsonArray();
                list(ev, "attendees").forEach(a -> attendees.add(withoutCode(a)));
                return data(attendees, version(ev, "attendee"));
            }
            case "resources":
                return list(ev, "resources");
            case "event_graphics": {
                JsonArray graphics = new JsonArray();
                ev.getAsJsonObject("graphics").entrySet().forEach(g -> graphics.add(obj("name", g.getKey(), "url", "{base}/files/" + g.getValue().getAsString())));
                return data(graphics, version(ev, "graphics"));
            }
            case "login":
                for (JsonElement a : list(ev, "attendees"))
                    if (str(a, "email").equalsIgnoreCase(p.getOrDefault("email_address", "")) && str(a, "confirmation_code").equals(p.get("confirmation_code")))
                        return data(arr(withoutCode(a)), version(ev, "attendee"));
                throw new Failure(401, "0", "Invalid email address or confirmation code.");
            case "myschedule":
                return mySchedule(ev, who.equals("null") || who.isEmpty() ? "device:" + p.getOrDefault("device_id", "") : who, method, p.get("session_id"));
            case "mynote_todo": {
                JsonArray notes = sub(ev, "notes", who);
                if (p.getOrDefault("operation", "").equals("3")) return data(notes, null);
                if (p.getOrDefault("operation", "").equals("2")) {
                    List<String> ids = Arrays.asList(p.getOrDefault("notes_ids", "").split(","));
                    for (int i = notes.size() - 1; i >= 0; i--)
                        if (ids.contains(str(notes.get(i), "note_id"))) notes.remove(i);
                    return obj("status", "1", "description", "Notes deleted");
                }
                JsonObject note = new JsonObject();
                p.forEach(note::addProperty);
                return obj("status", "1", "id", saveNote(notes, note));
            }
            case "mynote_todo_offline": {
                JsonArray notes = sub(ev, "notes", who);
                for (JsonElement n : body.getAsJsonArray()) {
                    if (str(n, "operation").equals("2")) notes.remove(find(notes, "note_id", str(n, "note_id")));
                    else saveNote(notes, n.getAsJsonObject());
                }
                return data(notes, null);
            }
            case "sessionNotes": {
                JsonArray notes = sub(ev, "session_notes", who);
                if (p.getOrDefault("operation", "").equals("2")) return data(notes, null);
                JsonObject note = find(notes, "note_id", p.get("session_id"));
                if (note == null) notes.add(note = obj("note_id", p.get("session_id"), "note_type", "schedule", "note_reminder", ""));
                note.addProperty("note_text", p.getOrDefault("notes", ""));
                note.addProperty("note_date", now());
                note.addProperty("operation", p.getOrDefault("operation", ""));
                note.addProperty("note_synced", "1");
                return note;
            }
            case "managealerts":
                if (method.equals("count")) return obj("status", "1", "count", String.valueOf(list(ev, "alerts").size()));
                if (!method.equals("register")) throw new Failure(400, "0", "Unknown method " + method);
                JsonArray devices = list(ev, "devices");
                devices.remove(find(devices, "device_id", p.get("device_id")));
                devices.add(obj("device_id", p.get("device_id"), "device_token", p.get("device_token"), "attendee_id", who));
                ev.add("devices", devices);
                return obj("status", "1", "description", "Device registered");
            case "messages": {
                if (!method.equals("count")) throw new Failure(400, "0", "Unknown method " + method);
                int unread = 0;
                for (JsonElement m : list(ev, "messages"))
                    if (str(m, "receiver_id").equals(who) && str(m, "is_unread").equals("1")) unread++;
                return obj("status", "1", "count", String.valueOf(unread));
            }
            case "chat_friends":
                return data(sub(ev, "friends", who), null);
            default:
                String[] l = LISTS.get(name);
                if (l == null) throw new Failure(404, "0", "Unknown endpoint " + name);
                return data(list(ev, l[0]), version(ev, l[1]));
        }
    }

    // public events whose name or city contains the keyword; any event (private ones too) whose code equals it, first
    private JsonArray search(String keyword) {
        JsonArray found = new JsonArray();
        for (JsonElement e : root.getAsJsonArray("events")) {
            JsonObject d = e.getAsJsonObject().getAsJsonObject("details");
            if (str(d, "event_code").equals(keyword)) {
                JsonArray first = arr(d);
                first.addAll(found);
                found = first;
            } else if (!str(e, "private").equals("true") && (str(d, "name").toLowerCase().contains(keyword.toLowerCase())
                    || str(d, "city").toLowerCase().contains(keyword.toLowerCase()))) found.add(d);
        }
        return found;
    }

    private JsonObject mySchedule(JsonObject ev, String key, String method, String sessionId) {
        JsonArray mine = sub(ev, "myschedule", key);
        if (method.equals("show")) return data(mine, null);
        JsonObject session = find(list(ev, "sessions"), "session_id", sessionId);
        if (session == null) throw new Failure(404, "0", "Session not found.");
        if (method.equals("add") && !mine.contains(new JsonPrimitive(sessionId))) {
            if (isFull(ev, session)) throw new Failure(409, "1", "This session is full.");
            for (JsonElement id : mine) {
                JsonObject other = find(list(ev, "sessions"), "session_id", id.getAsString());
                if (other != null && overlap(session, other))
                    throw new Failure(409, "2", "This session clashes with \"" + str(other, "name") + "\" in your schedule.");
            }
            mine.add(sessionId);
        } else if (method.equals("delete")) mine.remove(new JsonPrimitive(sessionId));
        else if (!method.equals("add")) throw new Failure(400, "0", "Unknown method " + method);
        String full = isFull(ev, session) ? "1" : "0";
        if (!full.equals(str(session, "registration_full"))) {
            session.addProperty("registration_full", full);
            bump(ev, "schedule");
        }
        return obj("status", "0", "description", method.equals("add") ? "Session added to your schedule." : "Session removed from your schedule.");
    }

    private boolean isFull(JsonObject ev, JsonObject session) {
        int limit = str(session, "max_limit_of_attendees").isEmpty() ? 0 : Integer.parseInt(str(session, "max_limit_of_attendees"));
        long taken = ev.has("myschedule") ? ev.getAsJsonObject("myschedule").entrySet().stream()
                .filter(e -> e.getValue().getAsJsonArray().contains(session.get("session_id"))).count() : 0;
        return limit > 0 && taken >= limit;
    }

    // times are "yyyy-MM-dd HH:mm:ss", so they compare as strings; a parent session does not clash with its children
    private static boolean overlap(JsonObject a, JsonObject b) {
        return str(a, "start_time").compareTo(str(b, "end_time")) < 0 && str(b, "start_time").compareTo(str(a, "end_time")) < 0
                && !str(a, "parent_session_id").equals(str(b, "session_id")) && !str(b, "parent_session_id").equals(str(a, "session_id"));
    }

    private String saveNote(JsonArray notes, JsonObject note) {
        JsonObject stored = find(notes, "note_id", str(note, "note_id"));
        if (stored == null) {
            notes.add(stored = new JsonObject());
            stored.addProperty("note_id", String.valueOf(++nextId));
        }
        for (String key : new String[]{"note_type", "note_text", "note_date", "note_reminder", "operation"})
            stored.addProperty(key, str(note, key));
        stored.addProperty("note_synced", "1");
        return str(stored, "note_id");
    }

    private JsonObject event(String id) {
        for (JsonElement e : root.getAsJsonArray("events"))
            if (str(e.getAsJsonObject().get("details"), "event_id").equals(id)) return e.getAsJsonObject();
        throw new Failure(404, "0", "Event " + id + " not found.");
    }

    private String version(JsonObject ev, String module) {
        return ev.getAsJsonObject("versions").get(module).getAsString();
    }

    private void bump(JsonObject ev, String module) {
        ev.getAsJsonObject("versions").addProperty(module, String.valueOf(Integer.parseInt(version(ev, module)) + 1));
    }

    private static JsonElement withoutCode(JsonElement attendee) {
        JsonObject copy = attendee.deepCopy().getAsJsonObject();
        copy.remove("confirmation_code");
        return copy;
    }

    private static JsonArray list(JsonObject ev, String key) {
        JsonElement e = ev.get(key);
        return e == null ? new JsonArray() : e.isJsonArray() ? e.getAsJsonArray() : arr(e);
    }

    // per-attendee list kept in the event, created on first use
    private static JsonArray sub(JsonObject ev, String key, String who) {
        if (!ev.has(key)) ev.add(key, new JsonObject());
        JsonObject byWho = ev.getAsJsonObject(key);
        if (!byWho.has(who)) byWho.add(who, new JsonArray());
        return byWho.getAsJsonArray(who);
    }

    private static JsonObject find(JsonArray items, String field, String value) {
        for (JsonElement e : items)
            if (value != null && str(e, field).equals(value)) return e.getAsJsonObject();
        return null;
    }

    private static String str(JsonElement o, String field) {
        JsonElement v = o.getAsJsonObject().get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static JsonObject data(JsonArray list, String version) {
        return version == null ? obj("data", list) : obj("data", list, "version", version);
    }

    private static JsonArray arr(JsonElement item) {
        JsonArray a = new JsonArray();
        a.add(item);
        return a;
    }

    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2)
            o.add((String) keyValues[i], keyValues[i + 1] instanceof JsonElement ? (JsonElement) keyValues[i + 1]
                    : keyValues[i + 1] == null ? null : new JsonPrimitive(keyValues[i + 1].toString()));
        return o;
    }

    private static void decode(String text, String separator, Map<String, String> into) {
        if (text == null) return;
        for (String pair : text.split(separator)) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq).trim(), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
