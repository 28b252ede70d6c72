// Stand-in for PubNub's network (ps.pndsn.com): the REST endpoints pubnub-gson 4.23.0 calls for the app's chat
// (PubNubWrapper, PubNubService) — subscribe long-poll with timetokens, publish with storage, history with paging,
// here-now with uuids and state, presence state, leave, heartbeat, time — kept per subscribe key, on loopback.
// The app's client is pointed here by -Dccap.pubnub=<host:port> (Constants.PUBNUB_ORIGIN, no TLS).
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PubNubServer {

    /** How long a subscribe waits for news before answering with none (the client then polls again). */
    private static final long POLL_MILLIS = 20000;

    /** A published message or a presence event ("-pnpres" channel), in timetoken order. */
    private static class Event {
        final String key, channel, publisher;
        final long timetoken;
        final JsonElement data;
        final boolean stored;

        Event(String key, String channel, String publisher, long timetoken, JsonElement data, boolean stored) {
            this.key = key;
            this.channel = channel;
            this.publisher = publisher;
            this.timetoken = timetoken;
            this.data = data;
            this.stored = stored;
        }
    }

    private final HttpServer server;
    private final ExecutorService threads = Executors.newCachedThreadPool();
    private final List<Event> events = new ArrayList<>();
    /** "subKey/channel" → uuid → its presence state, for the uuids subscribed to the channel. */
    private final Map<String, Map<String, JsonElement>> present = new HashMap<>();
    /** Every request's path and query, in order (the client's calls, for checking what it asked). */
    public final List<String> requests = new ArrayList<>();
    private long lastTimetoken;
    private boolean stopped;

    private PubNubServer(HttpServer server) {
        this.server = server;
    }

    public static PubNubServer start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            PubNubServer pubnub = new PubNubServer(server);
            server.createContext("/", pubnub::handle);
            server.setExecutor(pubnub.threads);
            server.start();
            return pubnub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String origin() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        synchronized (this) {
            stopped = true;
            notifyAll();
        }
        server.stop(0);
        threads.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getRawPath().substring(1).split("/");
        for (int i = 0; i < path.length; i++) path[i] = URLDecoder.decode(path[i].replace("+", "%2B"), StandardCharsets.UTF_8);
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null)
            for (String pair : query.split("&"))
                q.put(URLDecoder.decode(pair.split("=", 2)[0], StandardCharsets.UTF_8),
                        pair.contains("=") ? URLDecoder.decode(pair.split("=", 2)[1], StandardCharsets.UTF_8) : "");
        synchronized (this) {
            requests.add(String.join("/", path) + (query == null ? "" : "?" + URLDecoder.decode(query, StandardCharsets.UTF_8)));
        }
        JsonElement out;
        int code = 200;
        try {
            out = answer(path, q);
        } catch (RuntimeException e) {
            code = 400;
            out = envelope(400, "Invalid request: " + e);
            out.getAsJsonObject().addProperty("error", true);
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /**
     * Keys are never checked in this stub: any publish or subscribe key is accepted and only
     * separates the stored data, whereas PubNub answers unknown keys with an error.
     */
    private JsonElement answer(String[] p, Map<String, String> q) {
        String uuid = q.getOrDefault("uuid", "");
        if (p[0].equals("time")) {
            JsonArray time = new JsonArray();
            time.add(next());
            return time;
        }
        if (p[0].equals("publish")) {
            // publish/{pubKey}/{subKey}/0/{channel}/0/{message}
            long timetoken;
            synchronized (this) {
                timetoken = add(p[2], p[4], uuid, JsonParser.parseString(p[6]), !"0".equals(q.get("store")));
            }
            JsonArray sent = new JsonArray();
            sent.add(1);
            sent.add("Sent");
            sent.add(String.valueOf(timetoken));
            return sent;
        }
        if (p[1].equals("subscribe")) return subscribe(p[2], Arrays.asList(p[3].split(",")), uuid, q);
        if (p[1].equals("history")) return history(p[3] + "/" + p[5], q);
        // v2/presence/sub-key/{subKey}/channel/{channels}[/leave|/heartbeat|/uuid/{uuid}[/data]]
        String subKey = p[3];
        List<String> channels = Arrays.asList(p[5].split(","));
        String action = p.length > 6 ? p[6] : "here_now";
        synchronized (this) {
            switch (action) {
                // A heartbeat here only joins uuids that are not yet present. Presence never
                // expires in this stub, so a uuid leaves only by an explicit leave, unlike PubNub,
                // which drops a uuid and sends a timeout event once its heartbeats stop.
                case "heartbeat":
                    for (String channel : channels) join(subKey, channel, uuid);
                    return envelope(200, "OK");
                case "leave":
                    for (String channel : channels)
                        if (present(subKey, channel).remove(uuid) != null) presence(subKey, channel, "leave", uuid, null);
                    JsonObject left = envelope(200, "OK");
                    left.addProperty("action", "leave");
                    return left;
                case "uuid": {
                    String who = p[7];
                    boolean set = p.length > 8 && p[8].equals("data");
                    JsonObject states = new JsonObject();
                    for (String channel : channels) {
                        if (set) {
                            JsonElement state = json(q.getOrDefault("state", "{}"));
                            present(subKey, channel).put(who, state);
                            presence(subKey, channel, "state-change", who, state);
                        }
                        states.add(channel, present(subKey, channel).getOrDefault(who, new JsonObject()));
                    }
                    JsonObject answer = envelope(200, "OK");
                    if (set || channels.size() == 1) {
                        answer.add("payload", states.get(channels.get(0)));
                        answer.addProperty("uuid", who);
                        answer.addProperty("channel", channels.get(0));
                    } else {
                        JsonObject payload = new JsonObject();
                        payload.add("channels", states);
                        answer.add("payload", payload);
                    }
                    return answer;
                }
                default:
                    return hereNow(subKey, channels, !"1".equals(q.get("disable_uuids")), "1".equals(q.get("state")));
            }
        }
    }

    // tt=0 joins the channels and answers at once with the current timetoken; later polls wait for events after tt
    private JsonElement subscribe(String subKey, List<String> channels, String uuid, Map<String, String> q) {
        long since = Long.parseLong(q.getOrDefault("tt", "0"));
        long end = System.currentTimeMillis() + POLL_MILLIS;
        JsonArray messages = new JsonArray();
        long timetoken;
        synchronized (this) {
            JsonObject states = q.containsKey("state") ? json(q.get("state")).getAsJsonObject() : new JsonObject();
            for (String channel : channels)
                if (!channel.endsWith("-pnpres")) {
                    join(subKey, channel, uuid);
                    if (states.has(channel)) present(subKey, channel).put(uuid, states.get(channel));
                }
            if (since == 0) return subscribeEnvelope(new JsonArray(), lastTimetoken == 0 ? next() : lastTimetoken);
            while (!stopped) {
                for (Event e : events)
                    if (e.timetoken > since && e.key.equals(subKey) && channels.contains(e.channel)) {
                        JsonObject m = new JsonObject();
                        m.addProperty("a", "1");
                        m.addProperty("b", e.channel);
                        m.addProperty("c", e.channel);
                        m.add("d", e.data);
                        m.addProperty("f", 0);
                        if (e.publisher != null) m.addProperty("i", e.publisher);
                        m.addProperty("k", subKey);
                        JsonObject published = new JsonObject();
                        published.addProperty("t", String.valueOf(e.timetoken));
                        published.addProperty("r", 1);
                        m.add("p", published);
                        messages.add(m);
                    }
                long left = end - System.currentTimeMillis();
                if (messages.size() > 0 || left <= 0) break;
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    break;
                }
            }
            timetoken = Math.max(since, lastTimetoken);
        }
        return subscribeEnvelope(messages, timetoken);
    }

    private static JsonObject subscribeEnvelope(JsonArray messages, long timetoken) {
        JsonObject t = new JsonObject();
        t.addProperty("t", String.valueOf(timetoken));
        t.addProperty("r", 1);
        JsonObject answer = new JsonObject();
        answer.add("t", t);
        answer.add("m", messages);
        return answer;
    }

    // the stored messages before start (and from end on), the newest count of them (the oldest with reverse), oldest first
    private synchronized JsonElement history(String channelKey, Map<String, String> q) {
        long start = Long.parseLong(q.getOrDefault("start", "0")), end = Long.parseLong(q.getOrDefault("end", "0"));
        // count is not capped in this stub, unlike PubNub, which returns at most 100 messages per
        // history call.
        int count = Integer.parseInt(q.getOrDefault("count", "100"));
        List<Event> found = new ArrayList<>();
        for (Event e : events)
            if (e.stored && (e.key + "/" + e.channel).equals(channelKey) && (start == 0 || e.timetoken < start) && e.timetoken >= end)
                found.add(e);
        if (found.size() > count)
            found = "true".equals(q.get("reverse")) ? found.subList(0, count) : found.subList(found.size() - count, found.size());
        JsonArray items = new JsonArray();
        for (Event e : found) {
            if (!"true".equals(q.get("include_token"))) {
                items.add(e.data);
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("message", e.data);
            item.addProperty("timetoken", e.timetoken);
            items.add(item);
        }
        JsonArray answer = new JsonArray();
        answer.add(items);
        answer.add(found.isEmpty() ? 0 : found.get(0).timetoken);
        answer.add(found.isEmpty() ? 0 : found.get(found.size() - 1).timetoken);
        return answer;
    }

    // one channel: occupancy and uuids at the top; several: payload.channels with the occupied ones
    private JsonElement hereNow(String subKey, List<String> channels, boolean withUuids, boolean withState) {
        JsonObject byChannel = new JsonObject();
        int total = 0;
        for (String channel : channels) {
            JsonArray uuids = new JsonArray();
            for (Map.Entry<String, JsonElement> who : present(subKey, channel).entrySet()) {
                if (!withState) {
                    uuids.add(who.getKey());
                    continue;
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("uuid", who.getKey());
                if (!who.getValue().isJsonNull()) entry.add("state", who.getValue());
                uuids.add(entry);
            }
            JsonObject data = new JsonObject();
            data.addProperty("occupancy", uuids.size());
            if (withUuids) data.add("uuids", uuids);
            total += uuids.size();
            if (uuids.size() > 0 || channels.size() == 1) byChannel.add(channel, data);
        }
        JsonObject answer = envelope(200, "OK");
        if (channels.size() == 1) {
            JsonObject only = byChannel.getAsJsonObject(channels.get(0));
            only.entrySet().forEach(e -> answer.add(e.getKey(), e.getValue()));
            return answer;
        }
        JsonObject payload = new JsonObject();
        payload.add("channels", byChannel);
        payload.addProperty("total_channels", byChannel.size());
        payload.addProperty("total_occupancy", total);
        answer.add("payload", payload);
        return answer;
    }

    private Map<String, JsonElement> present(String subKey, String channel) {
        return present.computeIfAbsent(subKey + "/" + channel, key -> new LinkedHashMap<>());
    }

    private void join(String subKey, String channel, String uuid) {
        if (!present(subKey, channel).containsKey(uuid)) {
            present(subKey, channel).put(uuid, JsonNull.INSTANCE);
            presence(subKey, channel, "join", uuid, null);
        }
    }

    private void presence(String subKey, String channel, String action, String uuid, JsonElement state) {
        JsonObject event = new JsonObject();
        event.addProperty("action", action);
        event.addProperty("uuid", uuid);
        event.addProperty("timestamp", System.currentTimeMillis() / 1000);
        event.addProperty("occupancy", present(subKey, channel).size());
        if (state != null) event.add("data", state);
        add(subKey, channel + "-pnpres", null, event, false);
    }

    private long add(String subKey, String channel, String publisher, JsonElement data, boolean stored) {
        long timetoken = next();
        events.add(new Event(subKey, channel, publisher, timetoken, data, stored));
        notifyAll();
        return timetoken;
    }

    /** Timetokens: 17 digits (tenths of microseconds since 1970), each later than the one before. */
    private synchronized long next() {
        return lastTimetoken = Math.max(lastTimetoken + 1, System.currentTimeMillis() * 10000);
    }

    // the client encodes a state once more than the rest of the query
    private static JsonElement json(String value) {
        return JsonParser.parseString(value.startsWith("%") ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value);
    }

    private static JsonObject envelope(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        answer.addProperty("service", "Presence");
        return answer;
    }
}
