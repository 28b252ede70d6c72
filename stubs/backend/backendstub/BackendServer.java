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
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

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

    private static final String[] PROFILE = {"first_name", "last_name", "company", "title", "primary_phone", "keywords", "bio",
            "intrests", "hide_contact_info", "hide_attendee", "enable_messaging"};

    private final HttpServer server;
    private final JsonObject root;
    private int nextId = 5000;
    /** The endpoint (or file) name of each request, in order. */
    public final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The chat's PubNub replacement, started with the backend when -Dccap.pubnub names its origin. */
    public PubNubServer pubnub;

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
            String pubnubOrigin = System.getProperty("ccap.pubnub");
            if (pubnubOrigin != null) backend.pubnub = PubNubServer.start(Integer.parseInt(pubnubOrigin.substring(pubnubOrigin.lastIndexOf(':') + 1)));
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/conf/v1/main";
    }

    public void stop() {
        if (pubnub != null) pubnub.stop();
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
        requests.add(name);
        byte[] out;
        int code = 200;
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        try {
            if (path.contains("/files/")) {
                if (!root.getAsJsonObject("files").has(name)) throw new Failure(404, "0", "No file " + name);
                out = Base64.getDecoder().decode(root.getAsJsonObject("files").get(name).getAsString());
                String type = URLConnection.guessContentTypeFromName(name);
                ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
            } else {
                Map<String, String> p = new HashMap<>(), cookies = new HashMap<>();
                decode(ex.getRequestURI().getRawQuery(), "&", p);
                decode(ex.getRequestHeaders().getFirst("Cookie"), ";", cookies);
                byte[] bytes = ex.getRequestBody().readAllBytes();
                if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/")) {
                    p.put("uploadedfile", saveUpload(new String(bytes, StandardCharsets.ISO_8859_1)));
                    bytes = new byte[0];
                }
                String raw = new String(bytes, StandardCharsets.UTF_8).trim();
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
            // the locale's own strings over the en-us ones
            JsonObject strings = locale.getAsJsonObject("en-us").deepCopy(), own = locale.getAsJsonObject(p.getOrDefault("locale", "en-us"));
            if (own != null) own.entrySet().forEach(e -> strings.add(e.getKey(), e.getValue()));
            return obj("version", locale.get("version"), "data", strings);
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
                if (str(note, "note_text").isEmpty()) notes.remove(note);
                return note;
            }
            case "managealerts":
                return alerts(ev, who, method, p);
            case "messages":
                return messages(ev, who, method, p);
            case "meeting":
                return meeting(ev, who, method, p);
            case "activities":
                return activities(ev, who, method, p);
            case "upload_image":
                return obj("status", "success", "large_image", "files/" + upload(p));
            case "profile": {
                JsonObject me = attendee(ev, who);
                if (method.equals("image")) {
                    String image = "/files/" + upload(p);
                    me.addProperty("image", image);
                    me.addProperty("large_image", image);
                } else if (method.equals("update")) {
                    for (String key : PROFILE) if (p.containsKey(key)) me.addProperty(key, p.get(key));
                } else throw unknown(method);
                bump(ev, "attendee");
                return obj("status", "1", "description", "Profile updated.", "image", str(me, "image"), "large_image", str(me, "large_image"));
            }
            case "photogallery": {
                JsonArray photos = list(ev, "photos"), shown = new JsonArray();
                if (method.equals("upload")) {
                    String uploader = str(attendee(ev, who), "attendee_id"), file = "files/" + upload(p);
                    photos.add(obj("id", id(), "caption", p.getOrDefault("caption", ""), "image_url", file, "thumb_image", file, "attendee_id", uploader,
                            "approved", str(ev.get("details"), "photo_gallery_moderator_enable").equals("y") ? "0" : "1"));
                }
                for (JsonElement photo : photos) if (!str(photo, "approved").equals("0")) shown.add(photo);
                return data(shown, null);
            }
            case "messageboard":
                return board(ev, who, method, p);
            case "games":
                return games(ev, who, method, p);
            case "leaderboard":
                return leaderboard(ev, need(list(ev, "games"), "game_id", p.get("game_id"), "Game"));
            case "qrcode": {
                JsonObject me = attendee(ev, who), scanned = null;
                String code = p.getOrDefault("qr_code", "").trim();
                for (JsonElement a : list(ev, "attendees"))
                    if (str(a, "attendee_id").equals(code) || !str(a, "email").isEmpty() && code.toLowerCase().contains(str(a, "email").toLowerCase()))
                        scanned = a.getAsJsonObject();
                if (scanned == null) throw new Failure(404, "2", "This QR code is not an attendee's code for this event.");
                String scannedName = str(scanned, "first_name") + " " + str(scanned, "last_name");
                JsonArray scans = sub(ev, "scans", str(me, "attendee_id"));
                if (scans.contains(scanned.get("attendee_id"))) throw new Failure(409, "2", "You have already scanned " + scannedName + ".");
                scans.add(scanned.get("attendee_id"));
                return obj("status", "1", "description", scannedName + " was added to your scanned contacts.");
            }
            case "reports":
                list(ev, "reports").addAll(body.getAsJsonArray());
                return obj("status", "1", "description", "Reports saved.");
            case "availSessions": {
                JsonObject session = need(list(ev, "sessions"), "session_id", p.get("session_id"), "Session");
                return obj("availble_sessions", limit(session) - taken(ev, session));
            }
            case "chat_notification": {
                // the app names a channel <sender>GPSP<receiver> and keeps it on the row whose req_status is "sent":
                // answering a received request makes the answerer that sender, both rows friends
                String from = p.get("sender_id"), to = p.get("receiver_id"), channel = p.get("channel_id");
                JsonObject mine = find(sub(ev, "friends", from), "attendee_id", to);
                boolean accept = mine != null && str(mine, "req_status").equals("received");
                friend(ev, from, to, "sent", accept, p.getOrDefault("custom_text", ""), channel);
                friend(ev, to, from, accept ? "accepted" : "received", accept, p.getOrDefault("custom_text", ""), channel);
                return obj("status", "1", "description", accept ? "Contact request accepted." : "Contact request sent.");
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

    // the attendee's alerts with is_read "y" for those marked read; count and markread work on the unread ones
    private JsonObject alerts(JsonObject ev, String who, String method, Map<String, String> p) {
        if (method.equals("register")) {
            JsonArray devices = list(ev, "devices");
            devices.remove(find(devices, "device_id", p.get("device_id")));
            devices.add(obj("device_id", p.get("device_id"), "device_token", p.get("device_token"), "attendee_id", who));
            return obj("status", "1", "description", "Device registered");
        }
        JsonArray read = sub(ev, "alerts_read", who), alerts = new JsonArray();
        if (method.equals("markread"))
            for (String id : p.getOrDefault("alert_ids", "").split(","))
                if (!read.contains(new JsonPrimitive(id.trim()))) read.add(id.trim());
        for (JsonElement a : list(ev, "alerts")) {
            JsonObject alert = a.deepCopy().getAsJsonObject();
            alert.addProperty("is_read", read.contains(alert.get("alert_id")) ? "y" : "");
            if (method.equals("list") || str(alert, "is_read").isEmpty()) alerts.add(alert);
        }
        switch (method) {
            case "list": return data(alerts, null);
            case "count": return obj("status", "1", "count", String.valueOf(alerts.size()));
            case "markread": return obj("status", "0", "description", "Alerts marked read.");
            default: throw unknown(method);
        }
    }

    private JsonObject messages(JsonObject ev, String who, String method, Map<String, String> p) {
        JsonArray all = list(ev, "messages"), mine = new JsonArray();
        if (method.matches("send|reply")) {
            String thread = method.equals("send") ? id() : str(need(all, "thread_id", p.get("thread_id"), "Message thread"), "thread_id");
            JsonObject m = obj("thread_id", thread, "title", p.getOrDefault("title", ""), "content", p.getOrDefault("content", ""),
                    "datetime", now(), "is_unread", "1", "sender_id", who, "receiver_id", p.get("receiver_id"));
            copy(m, attendee(ev, who), "sender_", "first_name", "last_name", "email");
            all.add(copy(m, attendee(ev, p.get("receiver_id")), "receiver_", "first_name", "last_name", "email"));
            return obj("status", "1", "id", thread, "description", "Message sent.");
        }
        int unread = 0;
        for (JsonElement m : all) {
            boolean received = str(m, "receiver_id").equals(who);
            if (received && method.equals("read") && str(m, "thread_id").equals(p.get("thread_id"))) m.getAsJsonObject().addProperty("is_unread", "0");
            if (received && str(m, "is_unread").equals("1")) unread++;
            if (received || str(m, "sender_id").equals(who)) mine.add(m);
        }
        switch (method) {
            case "list": return data(mine, null);
            case "count": return obj("status", "1", "count", String.valueOf(unread));
            case "read": return obj("status", "1", "description", "Messages marked read.");
            default: throw unknown(method);
        }
    }

    // a meeting is stored as the app's meeting_data item plus its meeting_date; invitee status time1 "0" pending, "1" accepted, "2" declined
    private JsonElement meeting(JsonObject ev, String who, String method, Map<String, String> p) {
        JsonArray meetings = list(ev, "meetings");
        String[] ids = p.getOrDefault("attendee_ids", "").split(",");
        switch (method) {
            case "showmymeeting": {
                Map<String, JsonArray> byDate = new TreeMap<>();
                for (JsonElement m : meetings)
                    if (role(m, who) != null) byDate.computeIfAbsent(str(m, "meeting_date"), date -> new JsonArray()).add(m);
                JsonArray days = new JsonArray();
                byDate.forEach((date, list) -> days.add(obj("meeting_date", date, "meeting_data", list)));
                return data(days, null);
            }
            case "timeslots": {
                JsonArray attendees = new JsonArray();
                for (String id : ids) {
                    JsonArray busy = new JsonArray();
                    for (JsonElement m : meetings)
                        if (str(m, "meeting_date").equals(p.get("meeting_date")) && role(m, id) != null && !role(m, id).equals("2")) {
                            JsonElement time = m.getAsJsonObject().getAsJsonArray("meeting_time").get(0);
                            busy.add(obj("id", str(m, "meeting_id"), "start_time", str(m, "meeting_date") + " " + str(time, "start_time"),
                                    "end_time", str(m, "meeting_date") + " " + str(time, "end_time")));
                        }
                    // a location based meeting also asks for its room (one of the event's locations)
                    JsonObject room = find(list(ev, "attendees"), "attendee_id", id) == null ? find(list(ev, "locations"), "attendee_id", id) : null;
                    attendees.add(copy(obj("attendee_id", Integer.parseInt(id), "meetings", busy), room != null ? room : attendee(ev, id), "", "first_name", "last_name"));
                }
                return attendees;
            }
            case "add":
            case "update": {
                JsonObject m = method.equals("update") ? need(meetings, "meeting_id", p.get("meeting_id"), "Meeting")
                        : obj("meeting_id", id(), "creator_id", str(attendee(ev, who), "attendee_id"), "creator_type", "attendee");
                if (method.equals("add")) meetings.add(m);
                for (String key : new String[]{"meeting_date", "title", "location", "description"}) m.addProperty(key, p.getOrDefault(key, ""));
                m.add("meeting_time", arr(obj("id", str(m, "meeting_id"), "start_time", p.get("start_time"), "end_time", p.get("end_time"), "room", p.getOrDefault("room", ""))));
                JsonArray invitees = new JsonArray();
                for (String id : ids)
                    if (!id.isEmpty() && !id.equals(str(m, "creator_id"))) invitees.add(obj("attendee_id", id, "status", obj("time1", "0")));
                m.add("invitees", invitees);
                return obj("status", "0", "id", str(m, "meeting_id"), "description", method.equals("add") ? "Meeting request sent." : "Meeting updated.");
            }
            case "accept":
            case "decline":
            case "delete": {
                JsonObject m = need(meetings, "meeting_id", p.get("meeting_id"), "Meeting");
                if (method.equals("delete")) meetings.remove(m);
                else for (JsonElement invitee : m.getAsJsonArray("invitees"))
                    if (str(invitee, "attendee_id").equals(who)) invitee.getAsJsonObject().add("status", obj("time1", method.equals("accept") ? "1" : "2"));
                return obj("status", "0", "description", "Meeting " + method + (method.endsWith("e") ? "d." : "ed."));
            }
            default:
                throw unknown(method);
        }
    }

    // "creator" for the meeting's creator, an invitee's status, or null for anyone else
    private static String role(JsonElement meeting, String id) {
        if (str(meeting, "creator_id").equals(id)) return "creator";
        JsonObject invitee = find(meeting.getAsJsonObject().getAsJsonArray("invitees"), "attendee_id", id);
        return invitee == null ? null : str(invitee.get("status"), "time1");
    }

    // activities are kept oldest first with per-viewer fields (counts, current_user_liked) added on the way out
    private JsonElement activities(JsonObject ev, String who, String method, Map<String, String> p) {
        JsonArray all = list(ev, "activities");
        switch (method) {
            case "list": {
                JsonArray page = new JsonArray();
                String last = p.getOrDefault("last_id", ""), type = p.getOrDefault("type", ""), typeId = p.getOrDefault("type_id", "");
                for (int i = all.size() - 1; i >= 0 && page.size() < 20; i--) {
                    JsonObject a = all.get(i).getAsJsonObject(), status = a.getAsJsonObject("statusData");
                    if ((last.isEmpty() || Integer.parseInt(str(a, "activity_id")) < Integer.parseInt(last))
                            && (!p.getOrDefault("mine", "0").equals("1") || str(status, "attendee_id").equals(who))
                            && (typeId.isEmpty() || of(a, "type", "type_id", type, typeId) || of(status, "tag_type", "tag_id", type, typeId)))
                        page.add(view(a, who));
                }
                return data(page, null);
            }
            case "post":
                return view(activity(ev, attendee(ev, who), p), who);
            case "comment": {
                JsonObject me = attendee(ev, who), a = activity(ev, me, p);
                JsonObject comment = obj("id", id(), "activity_id", str(a, "activity_id"), "attendee_id", who, "comment", p.getOrDefault("comment", ""),
                        "created", now(), "modified", now(), "status", "1");
                a.getAsJsonArray("comments").add(copy(comment, me, "", "first_name", "last_name", "image"));
                return comment;
            }
            case "like":
            case "unlike": {
                JsonObject a = activity(ev, attendee(ev, who), p);
                a.getAsJsonArray("liker_array").remove(new JsonPrimitive(who));
                if (method.equals("like")) a.getAsJsonArray("liker_array").add(who);
                return obj("status", "success", "activity_id", str(a, "activity_id"));
            }
            case "delete":
                all.remove(need(all, "activity_id", p.get("activity_id"), "Post"));
                return obj("status", "success", "activity_id", p.get("activity_id"));
            default:
                throw unknown(method);
        }
    }

    private static boolean of(JsonObject o, String typeField, String idField, String type, String id) {
        return str(o, idField).equals(id) && (type.isEmpty() || str(o, typeField).equals(type));
    }

    // the activity the request names (by activity_id, else by type/type_id), else a new one: a post, or a photo's/session's… activity
    private JsonObject activity(JsonObject ev, JsonObject me, Map<String, String> p) {
        JsonArray all = list(ev, "activities");
        String id = p.getOrDefault("activity_id", ""), type = p.getOrDefault("type", ""), typeId = p.getOrDefault("type_id", "");
        for (JsonElement a : all)
            if (id.isEmpty() && !type.isEmpty() && str(a, "type").equals(type) && str(a, "type_id").equals(typeId)) id = str(a, "activity_id");
        if (!id.isEmpty()) return need(all, "activity_id", id, "Post");
        id = id();
        JsonObject a = obj("activity_id", id, "type", !type.isEmpty() ? type : p.getOrDefault("image", "").isEmpty() ? "status" : "postimage",
                "type_id", typeId, "name", entityName(ev, type, typeId), "modified", now(), "liker_array", new JsonArray(), "comments", new JsonArray());
        JsonObject status = obj("id", id, "activity_id", id, "attendee_id", type.isEmpty() ? str(me, "attendee_id") : "", "caption", p.getOrDefault("status", ""));
        for (String key : new String[]{"status", "image", "tag_id", "tag_type", "tag_name"}) status.addProperty(key, p.getOrDefault(key, ""));
        a.add("statusData", status);
        all.add(copy(a, me, "", "first_name", "last_name", "image"));
        return a;
    }

    private static String entityName(JsonObject ev, String type, String id) {
        JsonObject e = type.equals("session") ? find(list(ev, "sessions"), "session_id", id) : type.equals("exhibitor") ? find(list(ev, "exhibitors"), "exhibitor_id", id)
                : type.equals("speaker") ? find(list(ev, "speakers"), "attendee_id", id) : null;
        return e == null ? "" : e.has("name") ? str(e, "name") : str(e, "first_name") + " " + str(e, "last_name");
    }

    private static JsonObject view(JsonObject activity, String who) {
        JsonObject a = activity.deepCopy();
        a.addProperty("likes_count", a.getAsJsonArray("liker_array").size());
        a.addProperty("current_user_liked", a.getAsJsonArray("liker_array").contains(new JsonPrimitive(who)) ? 1 : 0);
        a.addProperty("comments_count", a.getAsJsonArray("comments").size());
        return a;
    }

    private JsonObject board(JsonObject ev, String who, String method, Map<String, String> p) {
        JsonArray board = list(ev, "board");
        if (method.equals("list")) {
            JsonArray shown = new JsonArray();
            for (JsonElement m : board) {
                JsonObject message = m.deepCopy().getAsJsonObject();
                message.addProperty("total_likes", String.valueOf(message.getAsJsonArray("likes").size()));
                message.addProperty("current_user_liked", find(message.getAsJsonArray("likes"), "attendee_id", who) != null ? "y" : "n");
                shown.add(message);
            }
            return data(shown, null);
        }
        JsonObject message = need(board, "id", p.get("message_id"), "Message"), me = attendee(ev, who);
        JsonArray likes = message.getAsJsonArray("likes");
        if (method.equals("like")) {
            likes.remove(find(likes, "attendee_id", who));
            if ("1".equals(p.get("like"))) likes.add(copy(new JsonObject(), me, "", "attendee_id", "first_name", "last_name", "image", "company", "title"));
        } else if (method.equals("comment"))
            message.getAsJsonArray("comments").add(copy(obj("comment", p.getOrDefault("comment", ""), "created", now()), me, "", "first_name", "last_name", "image"));
        else throw unknown(method);
        return obj("status", "1", "description", method.equals("like") ? "Like saved." : "Comment added.");
    }

    // answers are kept per attendee: {game_id, question_id, score, answered (epoch seconds)}; a wrong code scores 0
    private JsonElement games(JsonObject ev, String who, String method, Map<String, String> p) {
        JsonArray games = list(ev, "games"), answers = sub(ev, "game_answers", who);
        if (method.equals("list")) {
            JsonArray shown = new JsonArray();
            for (JsonElement g : games) shown.add(game(g.getAsJsonObject(), answers));
            return shown;
        }
        if (!method.equals("answer")) throw unknown(method);
        attendee(ev, who);
        JsonObject game = need(games, "game_id", p.get("game_id"), "Game"), question = need(game.getAsJsonArray("questions"), "question_id", p.get("question_id"), "Question");
        boolean again = find(answers, "question_id", str(question, "question_id")) != null;
        // a game with a time_limit (seconds) closes that long after the attendee's first answer in it
        JsonObject first = find(answers, "game_id", str(game, "game_id"));
        boolean late = !again && first != null && game.has("time_limit") && System.currentTimeMillis() / 1000 - first.get("answered").getAsLong() > game.get("time_limit").getAsLong();
        String score = str(question, "qr_code").equalsIgnoreCase(p.getOrDefault("qr_code", "").trim()) ? str(question, "points") : "0";
        if (!again && !late) answers.add(obj("game_id", str(game, "game_id"), "question_id", str(question, "question_id"), "score", score, "answered", System.currentTimeMillis() / 1000));
        JsonObject result = game(game, answers);
        result.addProperty("status", again || late ? "0" : "1");
        result.addProperty("already_scan", again ? "1" : "0");
        result.addProperty("time_out", late ? "1" : "0");
        result.addProperty("score", again || late ? "0" : score);
        return result;
    }

    // the game as the attendee sees it: questions without their codes, each with que_complete, and the attendee's totals
    private static JsonObject game(JsonObject game, JsonArray answers) {
        JsonArray questions = new JsonArray();
        int total = 0, done = 0;
        long first = Long.MAX_VALUE, last = 0;
        for (JsonElement q : game.getAsJsonArray("questions")) {
            JsonObject answer = find(answers, "question_id", str(q, "question_id"));
            if (answer != null) {
                total += Integer.parseInt(str(answer, "score"));
                done++;
                first = Math.min(first, answer.get("answered").getAsLong());
                last = Math.max(last, answer.get("answered").getAsLong());
            }
            questions.add(obj("question_id", str(q, "question_id"), "question", str(q, "question"), "ques_hint", str(q, "ques_hint"), "que_complete", answer != null ? "1" : "0"));
        }
        return obj("game_id", str(game, "game_id"), "title", str(game, "title"), "description", str(game, "description"), "questions", questions,
                "game_complete", done == questions.size() ? "1" : "0", "total_score", String.valueOf(total), "total_time_taken", String.valueOf(done == 0 ? 0 : last - first),
                "status", "1", "score", "0", "already_scan", "0", "time_out", "0");
    }

    // everyone who answered in the game, best first; progress = share of the game's points
    private JsonObject leaderboard(JsonObject ev, JsonObject game) {
        int max = 0;
        for (JsonElement q : game.getAsJsonArray("questions")) max += Integer.parseInt(str(q, "points"));
        List<JsonObject> leaders = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : map(ev, "game_answers").entrySet()) {
            JsonObject played = game(game, e.getValue().getAsJsonArray());
            int points = Integer.parseInt(str(played, "total_score"));
            if (find(e.getValue().getAsJsonArray(), "game_id", str(game, "game_id")) != null)
                leaders.add(copy(obj("total_points", String.valueOf(points), "progress", max == 0 ? 0 : points / (float) max), attendee(ev, e.getKey()), "", "first_name", "last_name", "image"));
        }
        leaders.sort((a, b) -> Integer.parseInt(str(b, "total_points")) - Integer.parseInt(str(a, "total_points")));
        JsonArray list = new JsonArray();
        leaders.forEach(list::add);
        return data(list, null);
    }

    // owner's contact row for other: "sent"/"received" are pending (friend_status "2"); "accepted" makes them friends
    private void friend(JsonObject ev, String owner, String other, String state, boolean accepted, String text, String channel) {
        JsonArray rows = sub(ev, "friends", owner);
        rows.remove(find(rows, "attendee_id", other));
        rows.add(copy(obj("attendee_id", other, "channel_id", channel, "login_id", owner, "friend_status", accepted ? "1" : "2", "req_status", state,
                "req_text", text, "unread_flag", "0", "last_message", "", "presence_status", "offline", "state", "none", "time", now(), "is_friend", accepted),
                attendee(ev, other), "", "first_name", "last_name", "image"));
    }

    private static int limit(JsonObject session) {
        return str(session, "max_limit_of_attendees").isEmpty() ? 0 : Integer.parseInt(str(session, "max_limit_of_attendees"));
    }

    private static long taken(JsonObject ev, JsonObject session) {
        return map(ev, "myschedule").entrySet().stream().filter(e -> e.getValue().getAsJsonArray().contains(session.get("session_id"))).count();
    }

    private boolean isFull(JsonObject ev, JsonObject session) {
        return limit(session) > 0 && taken(ev, session) >= limit(session);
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

    public JsonObject event(String id) {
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

    // the event's list, created on first use
    private static JsonArray list(JsonObject ev, String key) {
        if (!ev.has(key)) ev.add(key, new JsonArray());
        JsonElement e = ev.get(key);
        return e.isJsonArray() ? e.getAsJsonArray() : arr(e);
    }

    private static JsonObject map(JsonObject ev, String key) {
        if (!ev.has(key)) ev.add(key, new JsonObject());
        return ev.getAsJsonObject(key);
    }

    // per-attendee list kept in the event, created on first use
    private static JsonArray sub(JsonObject ev, String key, String who) {
        JsonObject byWho = map(ev, key);
        if (!byWho.has(who)) byWho.add(who, new JsonArray());
        return byWho.getAsJsonArray(who);
    }

    private static JsonObject find(JsonArray items, String field, String value) {
        for (JsonElement e : items)
            if (value != null && str(e, field).equals(value)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject need(JsonArray items, String field, String value, String what) {
        JsonObject found = find(items, field, value);
        if (found == null) throw new Failure(404, "0", what + " " + value + " not found.");
        return found;
    }

    private static JsonObject attendee(JsonObject ev, String id) {
        return need(list(ev, "attendees"), "attendee_id", id, "Attendee");
    }

    private static JsonObject copy(JsonObject to, JsonElement from, String prefix, String... keys) {
        for (String key : keys) to.addProperty(prefix + key, str(from, key));
        return to;
    }

    private String id() {
        return String.valueOf(++nextId);
    }

    private static Failure unknown(String method) {
        return new Failure(400, "0", "Unknown method " + method);
    }

    private static String upload(Map<String, String> p) {
        if (!p.containsKey("uploadedfile")) throw new Failure(400, "0", "No file uploaded.");
        return p.get("uploadedfile");
    }

    // keeps the multipart body's file (its bytes as ISO-8859-1 chars) among the served files under a new name
    private String saveUpload(String body) {
        int start = body.indexOf("\r\n\r\n") + 4;
        String file = body.substring(0, start).replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
        String name = "upload_" + id() + (file.matches(".*\\.\\w+") ? file.substring(file.lastIndexOf('.')) : "");
        root.getAsJsonObject("files").addProperty(name, Base64.getEncoder().encodeToString(
                body.substring(start, body.lastIndexOf("\r\n--")).getBytes(StandardCharsets.ISO_8859_1)));
        return name;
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
            o.add((String) keyValues[i], keyValues[i + 1] instanceof JsonElement ? (JsonElement) keyValues[i + 1] : keyValues[i + 1] == null ? null
                    : keyValues[i + 1] instanceof Number ? new JsonPrimitive((Number) keyValues[i + 1])
                    : keyValues[i + 1] instanceof Boolean ? new JsonPrimitive((Boolean) keyValues[i + 1]) : new JsonPrimitive(keyValues[i + 1].toString()));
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
