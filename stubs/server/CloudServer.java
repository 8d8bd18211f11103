/*
 * Stand-in for the cloud server the app talks to (NetClient, TCP port 15679), which can't be had
 * here. It answers the app's binary frames (accounts, sign-up, verification codes, password
 * reset, user details, communities, app reports, heartbeats) from state it keeps: the accounts,
 * the codes it issued and the community list, seeded from a JSON data file. Frames addressed to a
 * gateway GUID are handed to the gateway it plays (see Gateway.java). Each frame goes out in one
 * write with a short pause after it, since the app reads one frame per read, and client sockets
 * are never closed while it runs.
 *
 * Run: java -cp <classes and android-all> server.CloudServer [data.json] [address]
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudServer {
    public static final int PORT = 15679;
    static final String SERVER_ID = "S_SERVER";
    static final int FRAME_PAUSE_MS = 60;

    /** Accounts by id (without the "U_" prefix): password, name, mail, phone, addr, org, code, token. */
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    private final JSONArray orgs;
    private final Map<String, Gateway> gateways = new LinkedHashMap<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private ServerSocket serverSocket;

    public CloudServer(String dataJson) throws JSONException {
        JSONObject data = new JSONObject(dataJson);
        orgs = data.optJSONArray("orgs") != null ? data.optJSONArray("orgs") : new JSONArray();
        JSONObject seeded = data.optJSONObject("accounts");
        if (seeded != null) {
            for (Iterator<String> it = seeded.keys(); it.hasNext(); ) {
                String id = it.next();
                accounts.put(id, seeded.getJSONObject(id));
            }
        }
        JSONArray gws = data.optJSONArray("gateways");
        for (int i = 0; gws != null && i < gws.length(); i++) {
            Gateway gateway = new Gateway(this, gws.getJSONObject(i));
            gateways.put(gateway.guid, gateway);
        }
    }

    public static void main(String[] args) throws Exception {
        String path = args.length > 0 ? args[0] : "stubs/server/data.json";
        CloudServer server = new CloudServer(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        server.start(args.length > 1 ? args[1] : "127.0.0.1");
        System.out.println("Cloud server stand-in on port " + PORT + " with " + path);
        for (Gateway gateway : server.gateways.values()) {
            System.out.println("  gateway " + gateway.guid + " QR: " + gateway.qrText());
        }
        Thread.currentThread().join();
    }

    public synchronized void start(String address) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName(address), PORT));
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Session session = new Session(serverSocket.accept());
                    sessions.add(session);
                    new Thread(session, "server-session").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "server-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Stops listening and closes every client socket. */
    public synchronized void stop() throws IOException {
        serverSocket.close();
        for (Session session : sessions) {
            session.socket.close();
        }
        for (Gateway gateway : gateways.values()) {
            gateway.stop();
        }
    }

    public synchronized JSONObject account(String id) {
        return accounts.get(id);
    }

    public synchronized Gateway gateway(String guid) {
        return gateways.get(guid);
    }

    /** One client connection: reads its frames and answers on it. */
    class Session implements Runnable {
        final Socket socket;
        private final OutputStream out;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int b0 = in.readUnsignedByte();
                    int b1 = in.readUnsignedByte();
                    if (b0 == 0xBE && b1 == 0xFE) {
                        continue; // server heartbeat
                    }
                    if (b0 != 0xAA || b1 != 0x55) {
                        continue; // out of step: look for the next mark
                    }
                    byte[] header = new byte[66];
                    in.readFully(header);
                    String source = field(header, 0, 32);
                    String destination = field(header, 32, 32);
                    int length = (header[64] & 0xff) | (header[65] & 0xff) << 8;
                    byte[] body = new byte[length];
                    in.readFully(body);
                    if (SERVER_ID.equals(destination)) {
                        handleServer(this, source, body);
                    } else {
                        Gateway gateway = gateway(destination);
                        if (gateway != null) {
                            gateway.receive(this, source, body);
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                sessions.remove(this);
            }
        }

        /** Sends one frame in one write, then pauses so the app reads it alone. */
        synchronized void send(byte[] frame) {
            try {
                out.write(frame);
                out.flush();
                Thread.sleep(FRAME_PAUSE_MS);
            } catch (IOException | InterruptedException e) {
                sessions.remove(this);
            }
        }
    }

    private void handleServer(Session session, String source, byte[] body) {
        ByteBuffer b = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
        int type = b.getShort(3) & 0xffff;
        b.position(5);
        String id = source.startsWith("U_") ? source.substring(2) : source;
        try {
            synchronized (this) {
                switch (type) {
                    case 0x0001:
                        reply(session, source, 0x2001, codeOnly(login(str(b, 32).substring(2), str(b, 32))));
                        break;
                    case 0x1002:
                        reply(session, source, 0x2002, codeOnly(0));
                        break;
                    case 0x1005:
                        reply(session, source, 0x2005, codeOnly(signUp(b)));
                        break;
                    case 0x1006:
                        reply(session, source, 0x2006, verificationCode(str(b, 32).substring(2)));
                        break;
                    case 0x1007:
                        reply(session, source, 0x2007, codeOnly(resetPassword(b)));
                        break;
                    case 0x100A:
                        reply(session, source, 0x200A, codeOnly(modify(id, b.get(), new String(body, 6, body.length - 6, StandardCharsets.UTF_8))));
                        break;
                    case 0x100B:
                        reply(session, source, 0x200B, userInfo(id));
                        break;
                    case 0x100C:
                        reply(session, source, 0x200C, searchOrgs(str(b, 128)));
                        break;
                    case 0x1004:
                        b.position(8);
                        reply(session, source, 0x2004, codeOnly(report(id, str(b, 256))));
                        break;
                    default:
                        System.out.println("server: unknown message 0x" + Integer.toHexString(type) + " from " + source);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 0 success, 1 wrong password, 3 no such account. */
    private int login(String id, String password) throws JSONException {
        JSONObject account = accounts.get(id);
        if (account == null) {
            return 3;
        }
        if (!account.getString("password").equals(password)) {
            return 1;
        }
        return 0;
    }

    /** 0 created, 4 the account exists. */
    private int signUp(ByteBuffer b) throws JSONException {
        String id = str(b, 32).substring(2);
        if (accounts.containsKey(id)) {
            return 4;
        }
        JSONObject account = new JSONObject();
        account.put("name", str(b, 32));
        account.put("password", str(b, 64));
        account.put("mail", str(b, 64));
        account.put("phone", str(b, 32));
        account.put("addr", str(b, 128));
        account.put("org", str(b, 64));
        accounts.put(id, account);
        System.out.println("server: signed up " + id);
        return 0;
    }

    /** Issues a 6-digit code to the account: code 0 and the code, or 3 and no code. */
    private byte[] verificationCode(String id) throws JSONException {
        JSONObject account = accounts.get(id);
        byte[] reply = new byte[4 + 64];
        if (account == null) {
            ByteBuffer.wrap(reply).order(ByteOrder.LITTLE_ENDIAN).putInt(3);
            return reply;
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        account.put("code", code);
        byte[] text = code.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(text, 0, reply, 4, text.length);
        return reply;
    }

    /** 0 when the code is the one issued to the account (it is then used up), else 1. */
    private int resetPassword(ByteBuffer b) throws JSONException {
        int code = b.getInt();
        JSONObject account = accounts.get(str(b, 32).substring(2));
        String password = str(b, 32);
        if (account == null || !String.valueOf(code).equals(account.optString("code"))) {
            return 1;
        }
        account.remove("code");
        account.put("password", password);
        return 0;
    }

    private static final String[] INFO_FIELDS = {null, "name", "phone", "addr", "mail", "org"};

    private int modify(String id, int type, String value) throws JSONException {
        JSONObject account = accounts.get(id);
        if (account == null || type < 1 || type >= INFO_FIELDS.length) {
            return 1;
        }
        account.put(INFO_FIELDS[type], value);
        return 0;
    }

    /** Code 0 and the account's details as JSON; the community is given by its name. */
    private byte[] userInfo(String id) throws JSONException {
        JSONObject account = accounts.get(id);
        if (account == null) {
            return new byte[]{1};
        }
        JSONObject info = new JSONObject();
        for (String key : new String[]{"name", "phone", "mail", "addr"}) {
            info.put(key, account.optString(key));
        }
        String org = account.optString("org");
        for (int i = 0; i < orgs.length(); i++) {
            if (orgs.getJSONObject(i).getString("id").equals(org)) {
                org = orgs.getJSONObject(i).getString("name");
            }
        }
        info.put("org", org);
        return withCode(info);
    }

    /** The communities whose name contains the text, any case. */
    private byte[] searchOrgs(String text) throws JSONException {
        JSONArray found = new JSONArray();
        for (int i = 0; i < orgs.length(); i++) {
            if (orgs.getJSONObject(i).getString("name").toLowerCase().contains(text.toLowerCase())) {
                found.put(orgs.getJSONObject(i));
            }
        }
        return withCode(new JSONObject().put("orgs", found));
    }

    private int report(String id, String token) throws JSONException {
        JSONObject account = accounts.get(id);
        if (account == null) {
            return 3;
        }
        account.put("token", token);
        return 0;
    }

    /** A one-byte done code 0 followed by the JSON, as the app reads it. */
    private static byte[] withCode(JSONObject json) {
        byte[] text = json.toString().getBytes(StandardCharsets.UTF_8);
        byte[] reply = new byte[1 + text.length];
        System.arraycopy(text, 0, reply, 1, text.length);
        return reply;
    }

    /** A done code as int32, little-endian; one-byte readers see its low byte. */
    private static byte[] codeOnly(int code) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(code).array();
    }

    private void reply(Session session, String destination, int type, byte[] payload) {
        ByteArrayOutputStream frame = header(SERVER_ID, destination, 5 + payload.length);
        frame.write(0);
        frame.write(1); // format version, written big-endian by the app too
        frame.write(0); // AskID 0: the app reads JSON replies from offset 68 and trims bytes up to 0x20
        frame.write(type & 0xff);
        frame.write(type >> 8);
        frame.write(payload, 0, payload.length);
        session.send(frame.toByteArray());
    }

    static ByteArrayOutputStream header(String source, String destination, int length) {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0xAA);
        frame.write(0x55);
        frame.write(pad(source, 32), 0, 32);
        frame.write(pad(destination, 32), 0, 32);
        frame.write(length & 0xff);
        frame.write(length >> 8);
        return frame;
    }

    static byte[] pad(String s, int width) {
        byte[] field = new byte[width];
        byte[] text = s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(text, 0, field, 0, Math.min(text.length, width));
        return field;
    }

    static String field(byte[] b, int off, int len) {
        return new String(b, off, len, StandardCharsets.UTF_8).trim();
    }

    private static String str(ByteBuffer b, int len) {
        byte[] bytes = new byte[len];
        b.get(bytes);
        return field(bytes, 0, len);
    }
}
