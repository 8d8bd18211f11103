/*
 * Stand-in for a smart-home gateway, a device that can't be had here; the cloud server stand-in
 * (CloudServer.java) relays the app's gateway frames to it. It keeps a gateway's state from the
 * data file (bind key, bound accounts and their role passwords, panel key, mode, devices and their
 * values, floors and rooms, scenes, cameras, history) and answers the app's JSON messages from
 * that state, which the requests change: AES-encrypted, zlib-compressed when long, in chunks.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * receive collects each message's chunks under the sender and sequence number, then decrypts the
 * whole message with the default key or the panel key, as its mode byte says, and inflates it if
 * flagged. It then dispatches the parsed JSON on its type. BINDDEV and CONN are handled for any
 * session; other requests count only after a successful CONN has registered the session in
 * connected. Answers go to the asking session, while value (VC) and mode (MC) changes are pushed
 * to every connected session, and each change appends a history entry. send deflates bodies over
 * 200 bytes, encrypts them and splits them into 3000-byte chunks, each prefixed with sequence,
 * count, index, mode and compression flag. One scheduler thread, under the gateway's lock, moves
 * multilevel levels by 20 every 300 ms within 0 to 99 and applies scene actions 300 ms after the
 * CSR reply.
 */
public class Gateway {
    /** The key and IV the app encrypts with before a gateway hands it the panel key. */
    static final String DEFAULT_KEY = "<CLIENT_AES_KEY>";
    static final String IV = "dMitHORyqbeYVE0o";
    static final int CHUNK = 3000;
    /** Level change of a moving curtain or window each step, and the step time. */
    static final int MOVE_STEP = 20;
    public static final long MOVE_STEP_MS = 300;

    final CloudServer server;
    final String guid;
    private final JSONObject state;
    private final Map<String, ByteArrayOutputStream> chunks = new HashMap<>();
    /** Sessions connected to this gateway, with their account. */
    private final Map<CloudServer.Session, String> connected = new LinkedHashMap<>();
    private final Map<String, ScheduledFuture<?>> moving = new HashMap<>();
    private final ScheduledExecutorService mover = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "gateway-mover");
        t.setDaemon(true);
        return t;
    });
    private int sequence = 1;

    Gateway(CloudServer server, JSONObject state) throws JSONException {
        this.server = server;
        this.state = state;
        this.guid = state.getString("guid");
    }

    public String qrText() {
        return "{\"type\":\"bind\",\"uid\":\"" + guid + "\",\"key\":\"" + state.optString("bindKey") + "\"}";
    }

    /** The gateway's state, as the data file gives it and the requests changed it. */
    public synchronized JSONObject state() {
        return state;
    }

    void stop() {
        mover.shutdownNow();
    }

    /** One frame body from a session: gathers the chunks of a message, then handles it. */
    synchronized void receive(CloudServer.Session session, String source, byte[] body) {
        int sum = body[2] & 0xff;
        int index = body[3] & 0xff;
        String seqKey = source + "/" + ((body[0] & 0xff) | (body[1] & 0xff) << 8);
        ByteArrayOutputStream message = chunks.computeIfAbsent(seqKey, k -> new ByteArrayOutputStream());
        message.write(body, 6, body.length - 6);
        if (index < sum) {
            return;
        }
        chunks.remove(seqKey);
        try {
            byte[] data = crypt(Cipher.DECRYPT_MODE, message.toByteArray(), body[4] == 1 ? DEFAULT_KEY : state.getString("panelKey"));
            if (body[5] == 1) {
                data = inflate(data);
            }
            JSONObject request = new JSONObject(new String(data, StandardCharsets.UTF_8));
            handle(session, source.substring(2), request.getString("type"), request.optJSONObject("content"));
        } catch (Exception e) {
            System.out.println("gateway " + guid + ": dropped a message: " + e);
        }
    }

    private void handle(CloudServer.Session session, String account, String type, JSONObject content) throws Exception {
        JSONObject accounts = state.getJSONObject("accounts");
        if (type.equals("BINDDEV")) {
            int ret = accounts.has(account) ? 17 : state.optString("bindKey").equals(content.optString("key")) ? 0 : 13;
            if (ret == 0) {
                accounts.put(account, new JSONObject(state.getJSONObject("bindRole").toString()));
                log("user", account, 1, "bound the gateway");
            }
            send(session, account, 1, envelope("BINDDEVR", ret, null));
            return;
        }
        if (type.equals("CONN")) {
            JSONObject user = accounts.optJSONObject(account);
            int ret = user == null ? 11 : user.getString("rolePassword").equals(content.optString("key")) ? 0 : 2;
            JSONObject reply = null;
            if (ret == 0) {
                connected.put(session, account);
                reply = new JSONObject().put("key", state.getString("panelKey")).put("role", user.getString("role"))
                        .put("timeout", state.getInt("timeout"));
                log("user", account, 1, "connected");
            }
            send(session, account, 1, envelope("CONNR", ret, reply));
            return;
        }
        if (!connected.containsKey(session)) {
            return; // not connected: the gateway ignores the request
        }
        switch (type) {
            case "DISCONN":
                connected.remove(session);
                break;
            case "GDL":
                JSONArray devs = state.getJSONArray("devs");
                reply(session, account, "GDLR", new JSONObject().put("sum", devs.length()).put("count", devs.length()).put("devs", devs));
                break;
            case "GLI":
                reply(session, account, "GLIR", new JSONObject().put("locations", state.getJSONArray("locations")));
                break;
            case "GCM":
                reply(session, account, "MC", new JSONObject().put("mode", state.getString("mode")));
                break;
            case "SM":
                state.put("mode", content.getString("mode"));
                log("GW", account, MODE_EVENTS.getOrDefault(state.getString("mode"), 2001), "mode " + state.getString("mode"));
                log("user", account, 5, "set the mode to " + state.getString("mode"));
                push("MC", new JSONObject().put("mode", state.getString("mode")));
                break;
            case "SV":
                setValue(content.getString("id"), content.getString("value"), account);
                break;
            case "GSL":
                reply(session, account, "GSLR", new JSONObject().put("scenes", scenes()));
                break;
            case "CS":
                runScene(session, account, content.getString("name"));
                break;
            case "GCMRS":
                reply(session, account, "GCMRSR", new JSONObject().put("cameras", state.optJSONArray("cameras") != null ? state.getJSONArray("cameras") : new JSONArray()));
                break;
            case "GGHL":
                reply(session, account, "GGHLR", history(content));
                break;
            default:
                break; // HB and anything else need no answer
        }
    }

    private static final Map<String, Integer> MODE_EVENTS = new HashMap<>();

    static {
        MODE_EVENTS.put("Away", 2001);
        MODE_EVENTS.put("Home", 2002);
        MODE_EVENTS.put("Sleep", 2003);
        MODE_EVENTS.put("Vacation", 1005);
    }

    /** The value object with that id, and its device, or null. */
    private JSONObject[] findValue(String valueId) throws JSONException {
        JSONArray devs = state.getJSONArray("devs");
        for (int i = 0; i < devs.length(); i++) {
            JSONArray values = devs.getJSONObject(i).optJSONArray("values");
            for (int j = 0; values != null && j < values.length(); j++) {
                if (values.getJSONObject(j).getString("id").equals(valueId)) {
                    return new JSONObject[]{devs.getJSONObject(i), values.getJSONObject(j)};
                }
            }
        }
        return null;
    }

    /**
     * Sets a value and tells every connected app. The up (index 1, "Bright") and down (index 2,
     * "Dim") buttons of a multilevel switch start moving its level (index 0) step by step; "false"
     * on down stops it.
     */
    private void setValue(String valueId, String value, String account) throws JSONException {
        JSONObject[] found = findValue(valueId);
        if (found == null || found[0].optInt("state") == 4) {
            return; // unknown value or offline device
        }
        String[] parts = valueId.split("-");
        if (parts[1].equals("38") && (parts[3].equals("1") || parts[3].equals("2"))) {
            String levelId = parts[0] + "-38-" + parts[2] + "-0";
            ScheduledFuture<?> running = moving.remove(levelId);
            if (running != null) {
                running.cancel(false);
            }
            if (value.equals("true")) {
                move(levelId, parts[3].equals("1") ? MOVE_STEP : -MOVE_STEP);
            }
            log("user", account, 3, found[0].optString("name") + (value.equals("true") ? (parts[3].equals("1") ? " up" : " down") : " stop"));
            return;
        }
        change(found, value);
        log("GW", account, 1004, found[0].optString("name") + " " + found[1].optString("label") + " " + value);
        log("user", account, 3, found[0].optString("name") + " " + found[1].optString("label") + " " + value);
    }

    private void move(final String levelId, final int step) {
        moving.put(levelId, mover.scheduleAtFixedRate(() -> {
            synchronized (Gateway.this) {
                try {
                    JSONObject[] level = findValue(levelId);
                    int next = Math.max(0, Math.min(99, Integer.parseInt(level[1].getString("value")) + step));
                    change(level, String.valueOf(next));
                    if (next == 0 || next == 99) {
                        moving.remove(levelId).cancel(false);
                    }
                } catch (JSONException | RuntimeException e) {
                    moving.remove(levelId);
                    throw new IllegalStateException(e);
                }
            }
        }, MOVE_STEP_MS, MOVE_STEP_MS, TimeUnit.MILLISECONDS));
    }

    private void change(JSONObject[] found, String value) throws JSONException {
        found[1].put("value", value);
        push("VC", new JSONObject().put("homeId", Integer.parseInt(found[1].getString("homeId")))
                .put("valueId", found[1].getString("id")).put("value", value).put("units", found[1].optString("units")));
    }

    private JSONArray scenes() throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray scenes = state.getJSONArray("scenes");
        for (int i = 0; i < scenes.length(); i++) {
            JSONObject s = scenes.getJSONObject(i);
            list.put(new JSONObject().put("id", s.getString("id")).put("name", s.getString("name"))
                    .put("last", s.optString("last")).put("next", s.optString("next")));
        }
        return list;
    }

    /** Answers CSR with the scene's actions, then applies them a moment later; each change is pushed as VC. */
    private void runScene(CloudServer.Session session, String account, String name) throws JSONException {
        JSONArray scenes = state.getJSONArray("scenes");
        for (int i = 0; i < scenes.length(); i++) {
            JSONObject scene = scenes.getJSONObject(i);
            if (!scene.getString("name").equals(name)) {
                continue;
            }
            JSONArray actions = scene.getJSONArray("actions");
            scene.put("last", now());
            log("user", account, 4, "ran the scene " + name);
            reply(session, account, "CSR", new JSONObject().put("name", name).put("actions", actions));
            // The devices act after the reply, as they would on a real network.
            mover.schedule(() -> {
                synchronized (Gateway.this) {
                    try {
                        for (int j = 0; j < actions.length(); j++) {
                            JSONObject action = actions.getJSONObject(j);
                            JSONObject[] found = findValue(action.getString("valueId"));
                            if (found != null) {
                                change(found, action.getString("value"));
                                log("GW", account, 1004, found[0].optString("name") + " " + found[1].optString("label") + " " + action.getString("value"));
                            }
                        }
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }, MOVE_STEP_MS, TimeUnit.MILLISECONDS);
            return;
        }
        reply(session, account, "CSR", new JSONObject().put("name", name).put("actions", new JSONArray()));
    }

    /** Entries of the type at or before start (minute precision), newest first, at most count. */
    private JSONObject history(JSONObject request) throws JSONException {
        String type = request.getString("type");
        String user = request.optString("user");
        String start = request.getString("start");
        int count = request.getInt("count");
        JSONArray log = state.getJSONArray("history");
        JSONArray items = new JSONArray();
        for (int i = log.length() - 1; i >= 0 && items.length() < count; i--) {
            JSONObject entry = log.getJSONObject(i);
            boolean ofUser = type.equals("GW") || user.equals("All") || user.equals(entry.optString("name"));
            if (entry.getString("log").equals(type) && ofUser && entry.getString("time").substring(0, 16).compareTo(start) <= 0) {
                items.put(new JSONObject().put("time", entry.getString("time")).put("event", entry.getString("event"))
                        .put("type", entry.getInt("type")).put("name", entry.optString("name")));
            }
        }
        return new JSONObject().put("type", type).put("start time", start).put("want", count)
                .put("count", items.length()).put("items", items);
    }

    private void log(String log, String account, int type, String event) throws JSONException {
        state.getJSONArray("history").put(new JSONObject().put("log", log).put("time", now() + ":" + seconds())
                .put("type", type).put("event", event).put("name", account));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    private static String seconds() {
        return new SimpleDateFormat("ss", Locale.US).format(new Date());
    }

    private static JSONObject envelope(String type, int ret, JSONObject content) throws JSONException {
        JSONObject json = new JSONObject().put("type", type).put("ver", 1).put("ret", ret);
        return content == null ? json : json.put("content", content);
    }

    private void reply(CloudServer.Session session, String account, String type, JSONObject content) throws JSONException {
        send(session, account, -1, envelope(type, 0, content));
    }

    private void push(String type, JSONObject content) throws JSONException {
        for (Map.Entry<CloudServer.Session, String> e : connected.entrySet()) {
            send(e.getKey(), e.getValue(), -1, envelope(type, 0, content));
        }
    }

    /** Compresses when long, encrypts (mode 1 default key, -1 panel key) and sends in chunks. */
    private void send(CloudServer.Session session, String account, int mode, JSONObject json) {
        try {
            byte[] data = json.toString().getBytes(StandardCharsets.UTF_8);
            int compressed = data.length > 200 ? 1 : 0;
            if (compressed == 1) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try (DeflaterOutputStream out = new DeflaterOutputStream(bos)) {
                    out.write(data);
                }
                data = bos.toByteArray();
            }
            data = crypt(Cipher.ENCRYPT_MODE, data, mode == 1 ? DEFAULT_KEY : state.getString("panelKey"));
            int sum = (data.length + CHUNK - 1) / CHUNK;
            int seq = sequence++;
            for (int i = 0; i < sum; i++) {
                int len = Math.min(CHUNK, data.length - i * CHUNK);
                ByteArrayOutputStream frame = CloudServer.header(guid, "U_" + account, 6 + len);
                frame.write(seq & 0xff);
                frame.write((seq >> 8) & 0xff);
                frame.write(sum);
                frame.write(i + 1);
                frame.write(mode);
                frame.write(compressed);
                frame.write(data, i * CHUNK, len);
                session.send(frame.toByteArray());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] crypt(int mode, byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(data);
    }

    private static byte[] inflate(byte[] data) throws IOException {
        try (InputStream in = new InflaterInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
