/*
 * Stand-in for the background-music host (UDP port 10061), a device that can't be had here. It
 * answers the app's scan, heartbeat, key commands (open, close, play/pause, next, previous),
 * volume, refresh and seek frames and its JSON calls (channel.info, player.play, party.set) with
 * the host's binary state frames and JSON acks, computed from the state it keeps per zone (open,
 * playing, volume, song, position) and a song library read from a data file. It listens on a
 * loopback broadcast address, so the app's scan of its own subnet reaches it, and answers from
 * there to the sender.
 *
 * Run: java -cp <classes and android-all> music.MusicHost [library.json] [address]
 */
package music;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class MusicHost {
    public static final int PORT = 10061;
    private static final Charset GBK = Charset.forName("GBK");

    /** The state of one zone (channel) of the host. */
    public static class Zone {
        public String name;
        public boolean open;
        public boolean playing;
        public int volume = 10;
        public int song = -1;
        public int party;
        private int position;
        private long startedAt;

        /** The position in the song, in seconds, counting while it plays. */
        public synchronized int position() {
            return playing ? position + (int) ((System.currentTimeMillis() - startedAt) / 1000) : position;
        }

        synchronized void seek(int seconds) {
            position = seconds;
            startedAt = System.currentTimeMillis();
        }

        synchronized void setPlaying(boolean play) {
            position = position();
            startedAt = System.currentTimeMillis();
            playing = play;
        }
    }

    private final String hostName;
    private final int terminalId;
    private final JSONArray songs;
    private final Zone[] zones;
    private DatagramSocket socket;

    public MusicHost(String libraryJson) throws JSONException {
        JSONObject library = new JSONObject(libraryJson);
        hostName = library.getString("hostName");
        terminalId = library.getInt("terminalId");
        songs = library.getJSONArray("songs");
        zones = new Zone[library.getInt("channelMax")];
        for (int i = 0; i < zones.length; i++) {
            zones[i] = new Zone();
            zones[i].name = library.getJSONArray("zones").getString(i);
        }
    }

    public static void main(String[] args) throws Exception {
        String path = args.length > 0 ? args[0] : "stubs/music/library.json";
        MusicHost host = new MusicHost(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        host.start(args.length > 1 ? args[1] : "127.0.0.255");
        System.out.println("Music host stand-in on UDP " + (args.length > 1 ? args[1] : "127.0.0.255") + ":" + PORT);
        Thread.currentThread().join();
    }

    public synchronized void start(String address) throws IOException {
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName(address), PORT));
        Thread receiver = new Thread(() -> {
            byte[] buffer = new byte[4096];
            while (!socket.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                    byte[] frame = new byte[packet.getLength()];
                    System.arraycopy(buffer, 0, frame, 0, frame.length);
                    synchronized (this) {
                        handle(frame, packet.getSocketAddress());
                    }
                } catch (IOException e) {
                    return;
                } catch (RuntimeException | JSONException e) {
                    System.out.println("music host: dropped a frame: " + e);
                }
            }
        }, "music-host");
        receiver.setDaemon(true);
        receiver.start();
    }

    public synchronized void stop() {
        socket.close();
    }

    public synchronized Zone zone(int channel) {
        return zones[channel];
    }

    private void handle(byte[] f, SocketAddress to) throws IOException, JSONException {
        int cmd = f[0] & 0xff;
        int ch = f.length > 1 ? f[1] & 0x0f : 0;
        if (ch >= zones.length && cmd != 0xCE) {
            return;
        }
        Zone zone = cmd == 0xCE ? null : zones[ch];
        switch (cmd) {
            case 0xCE: // scan
                byte[] name = hostName.getBytes();
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                reply.write(new byte[]{(byte) 0xEF, 0, 0, 0, (byte) zones.length, (byte) terminalId, 0, (byte) name.length});
                reply.write(name);
                send(withXor(reply.toByteArray(), 0), to);
                break;
            case 0xCF: // heartbeat
                send(withXor(new byte[]{(byte) 0xCF, f[1]}, 0), to);
                break;
            case 0xA3: // key
                key(zone, ch, f[2] & 0xff, to);
                break;
            case 0xC0: // volume: the app sends it in the second parameter
                zone.volume = (f[2] & 0xff) == 0 ? f[3] & 0xff : f[2] & 0xff;
                sendVolume(zone, ch, to);
                break;
            case 0xCC: // refresh: the whole state of the zone
                int bits = (zone.open ? 0x01 : 0) | (zone.song >= 0 ? 0x02 : 0) | (zone.playing ? 0x04 : 0);
                byte[] info = new byte[13];
                info[0] = (byte) 0xFC;
                info[1] = addr(ch);
                info[3] = (byte) bits;
                info[4] = (byte) zone.volume;
                send(withXor(info, 1), to);
                send(withXor(new byte[]{(byte) 0xCD, addr(ch), (byte) (zone.open ? 1 : 0)}, 1), to);
                sendVolume(zone, ch, to);
                send(withXor(new byte[]{(byte) 0xAB, addr(ch), 0}, 1), to);
                sendSong(zone, ch, to);
                break;
            case 0xD5: // seek
                zone.seek((f[2] & 0xff) * 60 + (f[3] & 0xff));
                sendPosition(zone, ch, to);
                break;
            case 0x0F: // JSON call
                int length = (f[2] & 0xff) << 8 | (f[3] & 0xff);
                call(zone, ch, new JSONObject(new String(f, 4, length - 5, StandardCharsets.UTF_8)), to);
                break;
            default:
                break;
        }
    }

    private void key(Zone zone, int ch, int key, SocketAddress to) throws IOException, JSONException {
        switch (key) {
            case 0x07:
                zone.open = true;
                send(withXor(new byte[]{(byte) 0xCD, addr(ch), 1}, 1), to);
                break;
            case 0x03:
                zone.open = false;
                zone.setPlaying(false);
                send(withXor(new byte[]{(byte) 0xCD, addr(ch), 0}, 1), to);
                sendSong(zone, ch, to);
                break;
            case 0x02:
                if (zone.song < 0) {
                    play(zone, 0);
                } else {
                    zone.setPlaying(!zone.playing);
                }
                sendSong(zone, ch, to);
                break;
            case 0x09: // next
                play(zone, zone.song < 0 ? 0 : (zone.song + 1) % songs.length());
                sendSong(zone, ch, to);
                break;
            case 0x05: // previous
                play(zone, zone.song <= 0 ? songs.length() - 1 : zone.song - 1);
                sendSong(zone, ch, to);
                break;
            default:
                break;
        }
    }

    private void play(Zone zone, int song) {
        zone.song = song;
        zone.seek(0);
        zone.setPlaying(true);
    }

    private void call(Zone zone, int ch, JSONObject request, SocketAddress to) throws IOException, JSONException {
        JSONObject arg = request.optJSONObject("arg");
        switch (request.getString("call")) {
            case "channel.info":
                sendJson(ch, new JSONObject().put("ack", "channel.info").put("arg", new JSONObject()
                        .put("name", zone.name).put("state", zone.playing ? 3 : 4).put("source", 0)), to);
                break;
            case "player.play":
                int index = 0;
                for (int i = 0; i < songs.length(); i++) {
                    if (songs.getJSONObject(i).getInt("id") == arg.optInt("id", -1)) {
                        index = i;
                    }
                }
                play(zone, index);
                sendSong(zone, ch, to);
                break;
            case "party.set":
                zone.party = arg.getInt("action");
                sendJson(ch, new JSONObject().put("ack", "party.info").put("arg", new JSONObject().put("action", zone.party)), to);
                break;
            default:
                break;
        }
    }

    private void sendVolume(Zone zone, int ch, SocketAddress to) throws IOException {
        send(withXor(new byte[]{(byte) 0xA3, addr(ch), (byte) zone.volume, 0}, 1), to);
    }

    /** Play state, then the song's name, length and position and its player.info. */
    private void sendSong(Zone zone, int ch, SocketAddress to) throws IOException, JSONException {
        send(withXor(new byte[]{(byte) 0xE9, addr(ch), 0, (byte) (zone.playing ? 3 : 4)}, 1), to);
        if (zone.song < 0) {
            return;
        }
        JSONObject song = songs.getJSONObject(zone.song);
        byte[] name = song.getString("name").getBytes(GBK);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(new byte[]{(byte) 0xF1, addr(ch), (byte) (name.length + 5), 0});
        frame.write(name);
        send(withXor(frame.toByteArray(), 1), to);
        int duration = song.getInt("duration");
        send(withXor(new byte[]{(byte) 0xF8, addr(ch), 0, 0, (byte) (duration / 60), (byte) (duration % 60)}, 1), to);
        sendPosition(zone, ch, to);
        sendJson(ch, new JSONObject().put("notify", "player.info").put("arg", new JSONObject()
                .put("name", song.getString("name")).put("album", song.getString("album")).put("artist", song.getString("artist"))
                .put("duration", duration).put("playTime", zone.position()).put("state", zone.playing ? 3 : 4)), to);
    }

    private void sendPosition(Zone zone, int ch, SocketAddress to) throws IOException {
        int position = zone.position();
        send(withXor(new byte[]{(byte) 0xF5, addr(ch), 0, (byte) (position / 60), (byte) (position % 60)}, 1), to);
    }

    private void sendJson(int ch, JSONObject json, SocketAddress to) throws IOException {
        byte[] text = json.toString().getBytes(StandardCharsets.UTF_8);
        int length = text.length + 5;
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(new byte[]{0x0F, (byte) (terminalId << 4 | ch), (byte) (length >> 8), (byte) length});
        frame.write(text);
        send(withXor(frame.toByteArray(), 0), to);
    }

    private byte addr(int ch) {
        return (byte) (terminalId << 4 | ch);
    }

    /** The frame with the XOR of its bytes from start appended. */
    private static byte[] withXor(byte[] body, int start) {
        byte[] frame = new byte[body.length + 1];
        System.arraycopy(body, 0, frame, 0, body.length);
        for (int i = start; i < body.length; i++) {
            frame[body.length] ^= body[i];
        }
        return frame;
    }

    private void send(byte[] frame, SocketAddress to) throws IOException {
        socket.send(new DatagramPacket(frame, frame.length, to));
    }
}
