/*
 * Drives a networked background-music host over UDP and turns its replies into listener callbacks.
 * startService blocks its caller: it opens one socket, broadcasts a discovery frame, then loops
 * receiving datagrams with a 200 ms timeout and dispatching each one by its first byte in
 * handleYodarPackets. The discovery reply stores the host address, port, terminal id and channel
 * count that every later command uses, and each command method returns false while yodarAddr is
 * still null. Outgoing commands are either fixed five-byte binary frames or JSON frames built by
 * sendJsonData, and all of them end in a check byte computed with TsvUtils.xorContent. Listeners
 * are held in a list that is locked on itself for every access, and channel open state is kept as
 * a bitmask that the receive path updates.
 */
package com.melnevik.gw1smarthome.bgmusic;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.melnevik.gw1smarthome.bgmusic.data.AlbumInfo;
import com.melnevik.gw1smarthome.bgmusic.data.MediaInfo;
import com.melnevik.gw1smarthome.bgmusic.data.SearchMediaFolder;
import com.melnevik.gw1smarthome.bgmusic.data.SearchMediaItem;
import com.melnevik.gw1smarthome.bgmusic.data.SearchMediaSong;
import com.melnevik.gw1smarthome.bgmusic.data.Song;
import com.melnevik.gw1smarthome.global.TsvAppContext;
import com.melnevik.gw1smarthome.tools.TsvLogger;
import com.melnevik.gw1smarthome.utils.TsvUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Discovery results are plain fields written from the receive loop in startService; command
 * methods called from other threads read whatever values were last stored there.
 */
public class YodarController implements AbsBgMusicController {

    /**
     * stopService clears this from another thread, and the field is volatile so that the receive
     * loop sees the change once its current receive call returns, which takes at most about 200
     * ms.
     */
    volatile boolean mInService;

    /**
     * Channel count copied from byte 4 of the discovery reply. It stays 0 until a reply arrives.
     */
    int mChannelMax;

    /**
     * One socket does both jobs: startService receives on it and every command sends through it.
     * It stays null when creation fails, and each send path checks for that.
     */
    DatagramSocket mSocket;

    /**
     * Terminal id from byte 5 of the discovery reply. Outgoing frames place it in the high nibble
     * of byte 1 and the channel in the low nibble, so the channel must fit in four bits. For
     * example, terminal 1 and channel 3 give 0x13.
     */
    int mTerminalId;

    /**
     * Every add, remove and iteration synchronizes on this list. Callbacks therefore run on the
     * receive thread while the lock is held.
     */
    List<BgMusicEvent> mEventHandler = new ArrayList<>();

    /**
     * Set to 10061 together with yodarAddr when the discovery reply is handled. This is the same
     * port scanHost broadcasts to.
     */
    int yodarPort;

    /**
     * Null until a discovery reply is received. Every command method uses a null value here as its
     * "not discovered" test.
     */
    InetAddress yodarAddr;

    /**
     * Time of the last datagram of any type, including ones that later fail the check byte,
     * because it is stamped before validation.
     */
    private long lastRecvTime;

    /**
     * Bit n is set when channel n was last reported open. It is updated from frames of type -51
     * and -4.
     */
    private int channelStatusBit;

    /**
     * ArrayList allows duplicates, so a listener that is added twice receives every callback
     * twice.
     */
    @Override
    public void addNotifyHandler(BgMusicEvent notifyListener) {
        synchronized (mEventHandler) {
            mEventHandler.add(notifyListener);
        }
    }

    /**
     * ArrayList.remove takes out only the first matching entry, so one call undoes one add.
     */
    @Override
    public void removeNotifyHandler(BgMusicEvent notifyListener) {
        synchronized (mEventHandler) {
            mEventHandler.remove(notifyListener);
        }
    }

    /**
     * Runs until stopService is called, so callers must run it on a dedicated thread. The order of
     * steps matters: the socket must exist before scanHost can send, and the loop must run for the
     * discovery reply to be read.
     */
    @Override
    public void startService() {
        // The flag is set before the socket is created so that a creation failure can clear it
        // below, and the loop is then skipped entirely.
        mInService = true;

        try {
            mSocket = new DatagramSocket();
            // Without this timeout, receive would block forever on a silent network. The loop
            // would then never recheck mInService and never count down to a heartbeat.
            mSocket.setSoTimeout(200);
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // When the constructor threw, mSocket is still null: the loop is skipped, scanHost sends
        // nothing, and the close step below does nothing.
        if (mSocket == null) {
            mInService = false;
        }
        scanHost();

        // Counts receive attempts, not time. On an idle link each attempt times out after 200 ms,
        // so 25 attempts give a heartbeat about every 5 s. Incoming traffic shortens that
        // interval.
        int tick = 25;
        // This buffer is reused for every datagram, so frame bytes are valid only while
        // handleYodarPackets runs. Listeners receive decoded values, never the buffer itself.
        byte[] rawData = new byte[4096];

        while(mInService) {
            try {
                // A fresh packet is created on each pass because receive shrinks a packet's length
                // to the size of the datagram it got. Reusing the packet would truncate later,
                // larger frames.
                DatagramPacket respPkt = new DatagramPacket(rawData, rawData.length);
                // A timeout throws SocketTimeoutException, which is an IOException, and the empty
                // catch swallows it. An idle period therefore falls straight through to the
                // heartbeat countdown.
                mSocket.receive(respPkt);

                if (respPkt.getLength() > 0) {
                    handleYodarPackets(respPkt);
                }
            } catch (IOException e) {

            }

            // heartbeat after every 25 receive attempts
            if (--tick == 0) {
                tick = 25;
                // The heartbeat always names channel 0.
                sendHeartBeat(0);
            }
        }

        // Closing happens here, only after stopService has ended the loop, so command methods can
        // still use the socket until then.
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getChannelMax() {
        return mChannelMax;
    }

    @Override
    public boolean isOnline() {
        // True when any datagram arrived within the last 10,000 ms. Because lastRecvTime starts at
        // 0, this stays false until the first frame arrives.
        return System.currentTimeMillis() - lastRecvTime <= 10*1000;
    }

    @Override
    public boolean isChannelOpen(int ch) {
        // Reads bit ch of the mask. For example, ch 2 tests 0b100. Only bits 0 to 31 exist in the
        // int.
        return (channelStatusBit & (1<<ch)) != 0;
    }

    /**
     * Walks at most len bytes of arr and builds a hex string and a character string from them.
     */
    private void printArray(byte[] arr, int len) {
        String hex = "";
        String ascii = "";

        for (byte b : arr) {
            if (len == 0) {
                break;
            }

            String h = Integer.toHexString(b);
            if (h.length() > 2) {
                h = h.substring(h.length()-2, h.length()-1);
            }

            hex += h+" ";
            ascii += (char) b;
            len--;
        }
    }

    /**
     * The last byte of the range [start, start+len) is the check byte. It must equal the value
     * that TsvUtils.xorContent computes over the len-1 bytes before it.
     */
    boolean isPacketValid(byte[] body, int start, int len) {
        byte xorValue = TsvUtils.xorContent(body, start, len-1);
        return xorValue == body[start+len -1];
    }

    /**
     * Dispatches one received frame on its type byte, body[0]. Unknown types only refresh
     * lastRecvTime. Types -17, -49 and 15 validate the check byte over the whole frame. Every
     * other type validates from byte 1, leaving the type byte out, which matches the range the
     * five-byte commands below use.
     */
    private void handleYodarPackets(DatagramPacket respPkt) {
        byte[] body = respPkt.getData();

        // The stamp is set before any validation, so even a frame that is rejected keeps isOnline
        // true.
        lastRecvTime = System.currentTimeMillis();

        switch (body[0]) {
            case -17:
                if (!isPacketValid(body, 0, respPkt.getLength())) {
                    return;
                }

                // Byte 7 is read next, so the frame needs at least 8 bytes.
                if (respPkt.getLength() < 8) {
                    return;
                }
                // Byte 7 holds the name length, and the name must fit inside the frame after
                // offset 8. For example, a 20-byte frame allows a name of up to 12 bytes.
                int hostNameLen = body[7];
                if (hostNameLen < 0 || hostNameLen > respPkt.getLength() - 8) {
                    return;
                }

                TsvLogger.i("Yodar", "扫描成功回调");

                // 主机id和通道号
                mTerminalId = body[5];
                mChannelMax = body[4];

                TsvLogger.i("Yodar", "terminal="+mTerminalId+" channelMax="+mChannelMax);

                // 全局保存主机ip
                yodarAddr = respPkt.getAddress();
                // The source port of the reply is ignored. Commands always go to port 10061.
                yodarPort = 10061;

                // 设备名字
                String hostName = new String(body, 8, hostNameLen);

                // The name bytes are decoded with the platform default charset, unlike the GBK
                // used for media and channel names below. Each listener then receives the name,
                // the terminal id and the channel count.
                synchronized (mEventHandler) {
                    for (BgMusicEvent notifyListener : mEventHandler) {
                        notifyListener.onGetScanInfo(hostName, mTerminalId, mChannelMax);
                    }
                }
                break;
                
                
                
            // The type byte here is the one sendHeartBeat sends. Apart from refreshing
            // lastRecvTime, which keeps isOnline true, the frame has no effect.
            case -49:
                if (!isPacketValid(body, 0, respPkt.getLength())) {
                    return;
                }
                break;
                
                
                
            case 15:
                if (!isPacketValid(body, 0, respPkt.getLength())) {
                    return;
                }

                TsvLogger.i("Yodar", "json主动上报");

                // Byte 1 carries two ids, one per nibble. For example, 0x21 gives srcId 2 and
                // dstId 1.
                int srcId = (body[1]&0xf0)>>4;
                int dstId = (body[1]&0x0f);
                // Bytes 2 and 3 form a big-endian length that counts the whole frame: a 4-byte
                // header, the JSON text and 1 check byte, which is the same layout sendJsonData
                // builds. The low byte is masked so that it does not sign-extend. For example,
                // 0x00 0x2A gives 42, which leaves a 37-byte JSON payload.
                short jsonLen = (short)((body[2]<<8)|(body[3]&0x00ff));
                // A length below 5 would make the payload length jsonLen - 5 negative.
                if (jsonLen < 5 || jsonLen - 1 > respPkt.getLength()) {
                    return;
                }

                // Decoding errors, malformed JSON and missing keys in any handler all end in the
                // empty catch. A bad frame is dropped and the receive loop keeps running.
                try {
                    Charset charset = Charset.forName("utf-8");
                    CharBuffer charBuffer = charset.decode(ByteBuffer.wrap(body, 4, jsonLen - 5));

                    String jsonString = charBuffer.toString();
                    TsvLogger.i("yodar", jsonString);
                    // dstId is passed on as the channel id that every JSON handler reports.
                    handleJsonMessage(srcId, dstId, jsonString);
                } catch(Exception e) {

                }

                break;
                
                
                
            case -51:
                if (!isPacketValid(body, 1, respPkt.getLength()-1)) {
                    return;
                }

                TsvLogger.i("Yodar", "开关机状态回调");

                // The channel is in the low nibble of byte 1, and byte 2 is the state. Only the
                // value 1 counts as on.
                int ocChannel = (body[1]&0x0f);
                byte ocOnOff = body[2];

                TsvLogger.i("yodar", "ON-OFF="+ocOnOff);
                // The mask is updated before the listeners run, so isChannelOpen already reflects
                // the new state inside onOpenClose.
                setChannelOnOff(ocChannel, ocOnOff==1);

                synchronized (mEventHandler) {
                    for (BgMusicEvent notifyListener : mEventHandler) {
                        notifyListener.onOpenClose(ocChannel, ocOnOff==1);
                    }
                }
                break;
                
                
                
            // This is the same type byte that openChannel, closeChannel, setSource, playPause and
            // the track-skip commands send.
            case -93:
                if (!isPacketValid(body, 1, respPkt.getLength()-1)) {
                    return;
                }

                TsvLogger.i("Yodar", "音量、音源、EQ回调");

                // Byte 2 is the volume and is passed as a raw signed byte. Byte 3 packs the source
                // in its high nibble and the EQ in its low nibble. For example, 0x52 gives source
                // 5 and EQ 2.
                int channel = body[1]&0xf;
                byte volume = body[2];
                int source = (body[3]&0xF0)>>4;
                int eq = (body[3]&0x0F);

                synchronized (mEventHandler) {
                    for (BgMusicEvent notifyListener : mEventHandler) {
                        notifyListener.onVolSrcEq(channel, volume, source, eq);
                    }
                }
                break;
                
                
                
            // This is the same type byte that getBass sends. The frame is only logged.
            case -81:
                if (!isPacketValid(body, 1, respPkt.getLength()-1)) {
                    return;
                }

                TsvLogger.i("Yodar", "高低音状态上报");

                break;
                
                
                
            case -85:
                if (!isPacketValid(body, 1, respPkt.getLength()-1)) {
                    return;
                }

                TsvLogger.i("Yodar", "静音状态上报");

                if (mEventHandler != null) {
                    // Byte 2 equal to 1 means muted. Any other value is reported as not muted.
                    int muteChannel = body[1]&0x0f;
                    boolean isMute = body[2]==1;

                    synchronized (mEventHandler) {
                        for (BgMusicEvent notifyListener : mEventHandler) {
                            notifyListener.onMute(muteChannel, isMute);
                        }
                    }
                }
                break;
                
                
                
            case -23:
                if (!isPacketValid(body, 1, respPkt.getLength()-1)) {
                    return;
                }

                TsvLogger.i("Yodar", "当前播放暂停状态");

                int playPauChannel = body[1]&0x0f;
                // Only the value MediaInfo.PLAY_PLAY in byte 3 is reported as playing. Every other
                // value is reported as paused.
                int playPauStatus = body[3];

                synchronized (mEventHandler) {
                    for (BgMusicEvent notifyListener : mEventHandler) {
                        notifyListener.onPlayStatusChange(playPauChannel, playPauStatus == MediaInfo.PLAY_PLAY);
                    }
                }
                break;
                
                
                
            case -4:
                if (!isPacketValid(body, 1, respPkt.getLength()-1)) {
                    return;
                }

                TsvLogger.i("Yodar", "当前通道信息");

                int curCh = body[1]&0xf;

                // Byte 3 is a status bit set, byte 4 is the volume and byte 12 is the EQ. A frame
                // shorter than 13 bytes would throw on the byte 12 read, inside the switch.
                int curStatus = body[3];
                byte curVolume = body[4];
                byte curEQ = body[12];

                // Bit 0 means open, bit 1 source valid, bit 2 playing and bit 3 muted. For
                // example, status 0x05 means open and playing, with no valid source and not muted.
                boolean bOpen = (curStatus&0x01)!=0;
                boolean bSourceValid = (curStatus&0x02)!=0;
                boolean bPlay = (curStatus&0x04)!=0;
                boolean bMute = (curStatus&0x08)!=0;

                // This keeps the open-channel mask in step with the -51 on/off reports.
                setChannelOnOff(curCh, bOpen);

                synchronized (mEventHandler) {
                    for (BgMusicEvent notifyListener : mEventHandler) {
                        notifyListener.onCurChannelInfo(curCh, bMute, bPlay, bSourceValid, bOpen, curVolume, curEQ);
                    }
                }
                break;
                
                
                
            case -11:
                if (!isPacketValid(body, 1, respPkt.getLength()-1)) {
                    return;
                }

                int ducurChannel = body[1]&0x0f;

                // Both bytes are masked to the range 0 to 255 and then combined into seconds. For
                // example, minute 3 and second 25 give 205. The 0 passed to the listener is a
                // fixed value.
                int playMinute = body[3]&0xff;
                int playSecond = body[4]&0xff;

                TsvLogger.i("Yodar", "歌曲播放时间:" + playMinute+"分"+playSecond+"秒");

                synchronized (mEventHandler) {
                    for (BgMusicEvent notifyListener : mEventHandler) {
                        notifyListener.onCurMediaLength(ducurChannel, 0, playMinute*60 + playSecond);
                    }
                }
                break;
                
                
                
            case -8:
                if (!isPacketValid(body, 1, respPkt.getLength()-1)) {
                    return;
                }

                int curChannel = body[1]&0x0f;
                // Bytes 4 and 5 hold minutes and seconds. For example, 4 and 10 give 250 seconds.
                int totalTimeMinute = body[4]&0xff;
                int totalTimeSecond = body[5]%255;

                TsvLogger.i("Yodar", "当前歌曲总时长:"+totalTimeMinute+"分"+totalTimeSecond+"秒");

                synchronized (mEventHandler) {
                    for (BgMusicEvent notifyListener : mEventHandler) {
                        notifyListener.onCurMediaTotalLength(curChannel, 0, totalTimeMinute*60 + totalTimeSecond);
                    }
                }
                break;
                
                
                
            // This frame is only logged.
            case -9:
                if (!isPacketValid(body, 1, respPkt.getLength()-1)) {
                    return;
                }

                TsvLogger.i("Yodar", "USB状态回调");

                break;
                
                
                
            case -15:
                if (!isPacketValid(body, 1, respPkt.getLength()-1)) {
                    return;
                }

                TsvLogger.i("Yodar", "当前歌曲名字回调");

                int mediaNameChannel = body[1]&0x0f;
                // Byte 2 counts 5 bytes beyond the name, and the name starts at offset 4. For
                // example, a byte 2 value of 15 gives a 10-byte name.
                int mediaNameLen = body[2]-5;
                // A negative length means byte 2 was below 5. The upper bound keeps the wrap
                // within the frame's reported length.
                if (mediaNameLen < 0 || mediaNameLen > respPkt.getLength() - 4) {
                    return;
                }

                try {
                    // Charset.forName throws when GBK is unavailable. That failure, like a bad
                    // length, lands in the empty catch, and no listener is called.
                    Charset charset = Charset.forName("GBK");
                    CharBuffer charBuffer = charset.decode(ByteBuffer.wrap(body, 4, mediaNameLen));

                    synchronized (mEventHandler) {
                        for (BgMusicEvent notifyListener : mEventHandler) {
                            notifyListener.onCurMediaName(mediaNameChannel, charBuffer.toString());
                        }
                    }
                } catch(Exception e) {

                }
                
                
                
                break;
            // This frame is only logged.
            case -6:
                if (!isPacketValid(body, 1, respPkt.getLength()-1)) {
                    return;
                }

                TsvLogger.i("Yodar", "当前歌曲是否收藏");

                // 收藏
                break;
                
                
                
            // This is the same type byte that setHostName sends. The reply carries a channel
            // number and a GBK name.
            case -18:
                if (!isPacketValid(body, 1, respPkt.getLength()-1)) {
                    return;
                }

                TsvLogger.i("Yodar", "设置名字返回");

                int chNameChannel = body[1]&0x0f;
                // As with media names, the length byte counts 5 bytes beyond the name at offset 4.
                // For example, 12 gives a 7-byte name. A value below 5 is rejected.
                int chNameLen = body[2];
                if (chNameLen < 5 || chNameLen - 5 > respPkt.getLength() - 4) {
                    return;
                }

                try {
                    Charset charset = Charset.forName("GBK");
                    CharBuffer charBuffer = charset.decode(ByteBuffer.wrap(body, 4, chNameLen-5));

                    synchronized (mEventHandler) {
                        for (BgMusicEvent notifyListener : mEventHandler) {
                            notifyListener.onChannelName(chNameChannel, charBuffer.toString());
                        }
                    }
                } catch(Exception e) {

                }
                break;
        }
    }

    /**
     * Sets or clears bit curCh. For example, channel 3 opened ORs in 0x08, and channel 3 closed
     * ANDs with ~0x08.
     */
    private void setChannelOnOff(int curCh, boolean bOpen) {
        if (bOpen) {
            channelStatusBit |= (1<<curCh);
        } else {
            channelStatusBit &= ~(1<<curCh);
        }
    }

    //--------------------ack和notify里json数据在body中存放--------------------
    private void handleAckMessage(int channelId, JSONObject jsonObject)
            throws JSONException {
        // The value of "ack" selects a handler, and unknown values are ignored. arg is optional.
        // Some handlers are skipped when it is missing, while others run without checking it.
        String ack = jsonObject.getString("ack");
        JSONObject arg = null;

        if (jsonObject.has("arg")) {
            arg = jsonObject.getJSONObject("arg");
        }

        switch (ack) {
            case "player.info":
                if (arg != null)
                    this.handlePlayerInfo(channelId, "", arg);
                break;
            case "list.mediaList":
                if (arg != null)
                    this.handleListMediaList(channelId, "", arg);
                break;
            case "party.info":
                this.handlePartyInfo(channelId, "", arg);
                break;
            case "channel.name":
                if (arg != null)
                    this.handleSetChannelName(channelId, "", arg);
                break;
            case "list.albumList":
                if (arg != null)
                    this.handleListAlbumList(channelId, "", arg);
                break;
            case "list.albumNodeList":
                if (arg != null)
                    this.handleListAlbumNodeList(channelId, "", arg);
                break;
            case "list.dirNodeList":
                if (arg != null)
                    this.handleListDirNodeList(channelId, "", arg);
                break;
            case "list.search":
                if (arg != null)
                    this.handleListSearch(channelId, "", arg);
                break;
            // The list-edit acks parse no payload. Their handlers report success as true to each
            // listener whatever the reply held.
            case "list.delListNode":
                this.handleListDelListNode(channelId, "");
                break;
            case "list.addListNode":
                this.handleListAddListNode(channelId, "");
                break;
            case "list.createList":
                this.handleListCreateList(channelId, "");
                break;
            case "list.removeList":
                this.handleListRemoveList(channelId, "");
                break;
            case "list.renameList":
                this.handleListRenameList(channelId, "");
                break;
            // handleChannelInfo reads arg directly. A missing arg would throw, and that exception
            // ends in the catch in handleYodarPackets.
            case "channel.info":
                this.handleChannelInfo(channelId, arg);
                break;
        }
    }

    /**
     * Handles reports the host sends unprompted. Only player.info and channel.info are acted on,
     * and both reuse the same handlers as the matching acks.
     */
    private void handleNotifyMessage(int channelId, JSONObject jsonObject)
            throws JSONException {
        String notify = jsonObject.getString("notify");
        JSONObject arg = null;

        if (jsonObject.has("arg")) {
            arg = jsonObject.getJSONObject("arg");
        }

        switch (notify) {
            case "player.info":
                if (arg != null)
                    this.handlePlayerInfo(channelId, "", arg);
                break;
            case "channel.info":
                this.handleChannelInfo(channelId, arg);
                break;
        }
    }

    /**
     * A JSONException from parsing or from any handler propagates to the catch around the call in
     * handleYodarPackets.
     */
    private void handleJsonMessage(int srcId, int dstId, String jsonStr)
            throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        if (jsonObject == null) {
            return;
        }

        // "ack" is checked first, so a message that carries both keys is treated as an ack. A
        // message with neither key is ignored.
        if (jsonObject.has("ack")) {
            this.handleAckMessage(dstId, jsonObject);
        } else if (jsonObject.has("notify")) {
            this.handleNotifyMessage(dstId, jsonObject);
        }
    }
    
    /**
     * Reports true to every listener because no reply content is read.
     */
    private void handleListRenameList(int channelId, String tag)
            throws JSONException {

        TsvLogger.i("yodar", "handleListRenameList");
        synchronized (mEventHandler) {
            for (BgMusicEvent notifyListener : mEventHandler) {
                notifyListener.onRenameList(channelId, true);
            }
        }
    }

    /**
     * Reports true to every listener because no reply content is read.
     */
    private void handleListRemoveList(int channelId, String tag)
            throws JSONException {

        TsvLogger.i("yodar", "handleListRemoveList");
        synchronized (mEventHandler) {
            for (BgMusicEvent notifyListener : mEventHandler) {
                notifyListener.onDelList(channelId, true);
            }
        }
    }

    /**
     * Reports true to every listener because no reply content is read.
     */
    private void handleListCreateList(int channelId, String tag)
            throws JSONException {

        TsvLogger.i("yodar", "handleListCreateList");
        synchronized (mEventHandler) {
            for (BgMusicEvent notifyListener : mEventHandler) {
                notifyListener.onCreateList(channelId, true);
            }
        }
    }

    /**
     * Reports true to every listener because no reply content is read.
     */
    private void handleListAddListNode(int channelId, String tag)
            throws JSONException {

        TsvLogger.i("yodar", "handleListAddListNode");
        synchronized (mEventHandler) {
            for (BgMusicEvent notifyListener : mEventHandler) {
                notifyListener.onAddMediaToList(channelId, true);
            }
        }
    }

    /**
     * Reports true to every listener because no reply content is read.
     */
    private void handleListDelListNode(int channelId, String tag)
            throws JSONException {

        TsvLogger.i("yodar", "handleListDelListNode");
        synchronized (mEventHandler) {
            for (BgMusicEvent notifyListener : mEventHandler) {
                notifyListener.onDelMediaFromList(channelId, true);
            }
        }
    }

    /**
     * Builds one AlbumInfo per node. "begin" is required, and "total" falls back to 20 when it is
     * absent. If any node lacks id, name or type, getInt or getString throws, the whole list is
     * dropped and no listener is called.
     */
    private void handleListAlbumList(int channelId, String tag,
                                     JSONObject jsonObject) throws JSONException {
        TsvLogger.i("yodar", "handleListAlbumList");
        List<AlbumInfo> albumList = new ArrayList<AlbumInfo>();

        int start = jsonObject.getInt("begin");
        int total = 20;
        if (jsonObject.has("total")) {
            total = jsonObject.getInt("total");
        }

        JSONArray array = jsonObject.getJSONArray("nodeList");
        int len = array.length();
        for (int i = 0; i < len; i++) {
            JSONObject item = array.getJSONObject(i);
            AlbumInfo albumInfo = new AlbumInfo();
            albumInfo.setId(item.getInt("id"));
            albumInfo.setName(item.getString("name"));
            albumInfo.setType(item.getInt("type"));
            albumList.add(albumInfo);
        }

        synchronized (mEventHandler) {
            for (BgMusicEvent notifyListener : mEventHandler) {
                notifyListener.onAlbumList(channelId, albumList, start, total);
            }
        }
    }

    /**
     * "begin", "total" and each node's id, name and artist are required. The album id defaults to
     * 0 and a missing album name becomes "". Listeners receive start before total, the reverse of
     * onDirNodeList.
     */
    private void handleListAlbumNodeList(int channelId, String tag,
                                         JSONObject jsonObject) throws JSONException {
        TsvLogger.i("yodar", "handleListAlbumNodeList");
        List<Song> songs = new ArrayList<Song>();

        int start = jsonObject.getInt("begin");
        int id = 0;
        if (jsonObject.has("id")) {
            id = jsonObject.getInt("id");
        }
        int total = jsonObject.getInt("total");

        JSONArray array = jsonObject.getJSONArray("nodeList");
        int len = array.length();
        for (int i = 0; i < len; i++) {
            JSONObject item = array.getJSONObject(i);
            Song song = new Song();
            song.setId(item.getInt("id"));
            song.setName(item.getString("name"));
            song.setArtist(item.getString("artist"));
            if (item.has("album"))
                song.setAlbum(item.getString("album"));
            else
                song.setAlbum("");
            songs.add(song);
        }

        synchronized (mEventHandler) {
            for (BgMusicEvent notifyListener : mEventHandler) {
                notifyListener.onAlbumSong(channelId, id, songs, start, total);
            }
        }
    }

    /**
     * Passes the "name" string from the ack to onChannelName, the same callback the binary -18
     * report uses.
     */
    private void handleSetChannelName(int channelId, String tag,
                                      JSONObject jsonObject) throws JSONException {
        TsvLogger.i("yodar", "handleSetChannelName");

        String name = jsonObject.getString("name");

        synchronized (mEventHandler) {
            for (BgMusicEvent notifyListener : mEventHandler) {
                notifyListener.onChannelName(channelId, name);
            }
        }
    }

    /**
     * Only logs. It is called even when the ack has no arg.
     */
    private void handlePartyInfo(int channelId, String tag, JSONObject jsonObject)
            throws JSONException {
        TsvLogger.i("yodar", "handlePartyInfo");
    }

    /**
     * "name" and "state" are required, and a null jsonObject throws here. Only the name and the
     * state reach onChannelInfo.
     */
    private void handleChannelInfo(int channelId, JSONObject jsonObject)
            throws JSONException {
        TsvLogger.i("yodar", "handleChannelInfo");

        String name = jsonObject.getString("name");
        int status = jsonObject.getInt("state");
        int source = -1;
        if (jsonObject.has("source")) {
            source = jsonObject.getInt("source");
        }

        synchronized (mEventHandler) {
            for (BgMusicEvent notifyListener : mEventHandler) {
                notifyListener.onChannelInfo(channelId, name, status);
            }
        }
    }

    /**
     * Only logs.
     */
    private void handleListMediaList(int channelId, String tag,
                                     JSONObject jsonObject) throws JSONException {
        TsvLogger.i("yodar", "handleListMediaList");
    }

    /**
     * All six keys are required. "duration" goes to setTotalLen and "playTime" goes to
     * setmDuration, so the two are easy to swap by mistake when editing.
     */
    private void handlePlayerInfo(int channelId, String tag, JSONObject jsonObject)
            throws JSONException {
        TsvLogger.i("yodar", "handlePlayerInfo");

        MediaInfo mediaInfo = new MediaInfo();

        String name = jsonObject.getString("name");
        String album = jsonObject.getString("album");
        String artist = jsonObject.getString("artist");
        int duration = jsonObject.getInt("duration");
        int pos = jsonObject.getInt("playTime");
        int status = jsonObject.getInt("state");

        mediaInfo.setmMediaName(name);
        mediaInfo.setmAlbum(album);
        mediaInfo.setmArtist(artist);
        mediaInfo.setTotalLen(duration);
        mediaInfo.setmDuration(pos);
        mediaInfo.setPlayStatus(status);

        synchronized (mEventHandler) {
            for (BgMusicEvent notifyListener : mEventHandler) {
                notifyListener.onCurMediaInfo(channelId, mediaInfo);
            }
        }
    }

    /**
     * Turns a search reply into SearchMediaItem objects. "key", "begin", "type", "id", "total" and
     * "nodeList" are required. The result list can be shorter than nodeList because nodes of
     * unknown type are skipped.
     */
    private void handleListSearch(int channelId, String tag,
                                  JSONObject jsonObject) throws JSONException {
        TsvLogger.i("yodar", "handleListSearch");
        String key = jsonObject.getString("key");
        int begin = jsonObject.getInt("begin");
        int type = jsonObject.getInt("type");
        int id = jsonObject.getInt("id");
        int total = jsonObject.getInt("total");
        JSONArray nodeList = jsonObject.getJSONArray("nodeList");
        int nodeNum = nodeList.length();

        List<SearchMediaItem> searchList = new ArrayList<SearchMediaItem>();
        for (int i = 0; i < nodeNum; ++i) {
            JSONObject mediaNode = nodeList.getJSONObject(i);
            SearchMediaItem item = null;

            int mediaId = mediaNode.getInt("id");
            String mediaName = mediaNode.getString("name");
            int mediaType = 0;
            if (mediaNode.has("type"))
                mediaType = mediaNode.getInt("type");
            // A missing type counts as 0, which creates a song. Type 1 creates a folder. Any other
            // value leaves item null, and the node is skipped below.
            switch (mediaType) {
                case 0:
                    item = new SearchMediaSong();
                    break;
                case 1:
                    item = new SearchMediaFolder();
                    break;
            }
            if (item == null) {
                continue;
            }
            item.setId(mediaId);
            item.setName(mediaName);
            // Optional fields are chosen by isFolder() on the item built above. Songs take artist,
            // album and duration, with empty-string or 0 defaults. Folders take only picUrl.
            if (!item.isFolder()) {
                String artist = "";
                if (mediaNode.has("artist"))
                    artist = mediaNode.getString("artist");
                String album = "";
                if (mediaNode.has("album"))
                    album = mediaNode.getString("album");
                int duration = 0;
                if (mediaNode.has("duration"))
                    duration = mediaNode.getInt("duration");

                SearchMediaSong song = (SearchMediaSong) item;
                song.setArtist(artist);
                song.setAlbum(album);
                song.setDuration(duration);
            } else {
                String picurl = "";
                if (mediaNode.has("picUrl"))
                    picurl = mediaNode.getString("picUrl");
                SearchMediaFolder folder = (SearchMediaFolder) item;
                folder.setPicUrl(picurl);
            }
            searchList.add(item);
        }

        synchronized (mEventHandler) {
            for (BgMusicEvent notifyListener : mEventHandler) {
                notifyListener.onMediaSearch(channelId, id, type, begin, total, key, searchList);
            }
        }
    }

    /**
     * The directory listing follows the same song and folder rules as handleListSearch, but
     * folders get no picUrl. "id" and "begin" are required, and "total" falls back to 1000. The
     * callback receives total before start.
     */
    private void handleListDirNodeList(int channelId, String tag, JSONObject jsonObject) throws JSONException {
        TsvLogger.i("yodar", "handleListDirNodeList");
        int type = 0;
        int id = jsonObject.getInt("id");
        int total = 1000;
        if (jsonObject.has("total")) {
            total = jsonObject.getInt("total");
        }

        int start = jsonObject.getInt("begin");

        JSONArray array = jsonObject.getJSONArray("nodeList");
        int len = array.length();
        // The capacity is set to the node count, which is the largest size the list can reach.
        List<SearchMediaItem> nodes = new ArrayList<SearchMediaItem>(len);
        for (int i = 0; i < len; i++) {
            JSONObject item = array.getJSONObject(i);
            type = 0;
            if (item.has("type"))
                type = item.getInt("type");

            String name = item.getString("name");
            int itemId = item.getInt("id");

            SearchMediaItem ctrlListNodeItem;
            // type 0: song, 1: folder
            if (type == 0) {
                ctrlListNodeItem = new SearchMediaSong();
                String artist = "";
                if (item.has("artist"))
                    artist = item.getString("artist");
                String album = "";
                if (item.has("album"))
                    album = item.getString("album");
                int duration = 0;
                if (item.has("duration"))
                    duration = item.getInt("duration");

                SearchMediaSong info = (SearchMediaSong) ctrlListNodeItem;
                info.setArtist(artist);
                info.setAlbum(album);
                info.setDuration(duration);
            } else if (1 == type) {
                ctrlListNodeItem = new SearchMediaFolder();
            } else {
                continue;
            }

            ctrlListNodeItem.setName(name);
            ctrlListNodeItem.setId(itemId);

            nodes.add(ctrlListNodeItem);
        }

        synchronized (mEventHandler) {
            for (BgMusicEvent notifyListener : mEventHandler) {
                notifyListener.onDirNodeList(channelId, id, total, start, nodes);
            }
        }
    }

    /**
     * Only clears the flag. The socket is closed by startService after its current receive
     * returns, and a send made after that throws and is reported as false.
     */
    @Override
    public void stopService() {
        mInService = false;
    }

    /**
     * Can be called again to rediscover the host. Any failure, such as a missing local address, is
     * printed and swallowed, and yodarAddr keeps its previous value.
     */
    @Override
    public void scanHost() {
        try {
            String hostIp = TsvUtils.getHostIP();
            String substr = hostIp.substring(0, hostIp.lastIndexOf("."));
            String broadCastIp = substr + ".255";

            byte[] reqPkt = new byte[3];
            reqPkt[0] = (byte) -50;
            reqPkt[1] = 0x00;
            // The check byte covers bytes 0 and 1, so the type byte is included.
            reqPkt[2] = TsvUtils.xorContent(reqPkt, 0, reqPkt.length -1);
            InetAddress address = InetAddress.getByName(broadCastIp);

            // 广播需要lock
            WifiManager wifiManager = (WifiManager) TsvAppContext.instance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiManager.MulticastLock lock = wifiManager.createMulticastLock("UDPwifi");
            lock.acquire();

            DatagramPacket reqPack = new DatagramPacket(reqPkt,
                    reqPkt.length, address, 10061);

            try {
                if (mSocket != null) {
                    mSocket.send(reqPack);
                }
            } finally {
                // The lock is released in finally so that a failed send cannot leave it held.
                lock.release();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a three-byte frame: the type byte, the terminal and channel byte, and a check byte
     * over the first two. Send errors are ignored.
     */
    @Override
    public void sendHeartBeat(int channel) {
        byte[] reqPkt = new byte[3];
        reqPkt[0] = (byte) -49;
        reqPkt[1] = (byte) (channel | (mTerminalId<<4));
        reqPkt[2] = TsvUtils.xorContent(reqPkt, 0, reqPkt.length -1);

        DatagramPacket reqPack = new DatagramPacket(reqPkt, reqPkt.length, yodarAddr, yodarPort);
        if (mSocket != null) {
            try {
                mSocket.send(reqPack);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Every binary command below shares this five-byte frame: type, terminal and channel, two
     * parameter bytes, and a check byte. The result is false only when the host is undiscovered or
     * send throws. A null socket skips the send and still yields true.
     */
    @Override
    public boolean openChannel(int channel) {
        if (yodarAddr == null) {
            return false;
        }

        byte[] sendData = new byte[5];
        sendData[0] = (byte) -93;
        sendData[1] = (byte) (channel | (mTerminalId<<4));
        sendData[2] = (byte) (0x07);
        sendData[3] = (byte) 0;
        // The check covers bytes 1 to 3 only and leaves out the type byte. This is the same range
        // that isPacketValid uses for most incoming frames.
        sendData[4] = TsvUtils.xorContent(sendData, 1, sendData.length-2);

        DatagramPacket reqPack = new DatagramPacket(sendData, sendData.length, yodarAddr, yodarPort);
        if (mSocket != null) {
            try {
                mSocket.send(reqPack);
            } catch (Exception e) {
                return false;
            }
        }

        return true;
    }

    /**
     * This frame differs from openChannel only in byte 2.
     */
    @Override
    public boolean closeChannel(int channel) {
        if (yodarAddr == null) {
            return false;
        }

        byte[] sendData = new byte[5];
        sendData[0] = (byte) -93;
        sendData[1] = (byte) (channel | (mTerminalId<<4));
        sendData[2] = (byte) (0x03);
        sendData[3] = (byte) 0;
        sendData[4] = TsvUtils.xorContent(sendData, 1, sendData.length-2);

        DatagramPacket reqPack = new DatagramPacket(sendData, sendData.length, yodarAddr, yodarPort);
        if (mSocket != null) {
            try {
                mSocket.send(reqPack);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses its own type byte. The zone goes in byte 2 and the volume in byte 3, each cut to its
     * low 8 bits. For example, a volume of 300 is sent as 44.
     */
    @Override
    public boolean setVolume(int channel, int zone, int volume) {
        if (yodarAddr == null) {
            return false;
        }

        byte[] sendData = new byte[5];
        sendData[0] = (byte) -64;
        sendData[1] = (byte) (channel | (mTerminalId<<4));
        sendData[2] = (byte) (zone&0xff);
        sendData[3] = (byte) (volume&0xff);
        sendData[4] = TsvUtils.xorContent(sendData, 1, sendData.length-2);

        DatagramPacket reqPack = new DatagramPacket(sendData, sendData.length, yodarAddr, yodarPort);
        if (mSocket != null) {
            try {
                mSocket.send(reqPack);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Byte 2 is 0, and the low 8 bits of source fill byte 3. For example, source 3 is sent as
     * 0x03.
     */
    @Override
    public boolean setSource(int channel, int source) {
        if (yodarAddr == null) {
            return false;
        }

        byte[] sendData = new byte[5];
        sendData[0] = (byte) -93;
        sendData[1] = (byte) (channel | (mTerminalId<<4));
        sendData[2] = (byte) 0;

        byte chargeBit = 0;
        chargeBit |= source&0xff;
        sendData[3] = (byte) (chargeBit&0xff);
        sendData[4] = TsvUtils.xorContent(sendData, 1, sendData.length-2);

        DatagramPacket reqPack = new DatagramPacket(sendData, sendData.length, yodarAddr, yodarPort);
        if (mSocket != null) {
            try {
                mSocket.send(reqPack);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * This frame has the same layout as setSource under a different type byte, with the EQ value
     * in byte 3.
     */
    @Override
    public boolean setEQ(int channel, int eq) {
        if (yodarAddr == null) {
            return false;
        }

        byte[] sendData = new byte[5];
        sendData[0] = (byte) -92;
        sendData[1] = (byte)  (channel | (mTerminalId<<4));
        sendData[2] = (byte) 0;

        byte chargeBit = 0;
        chargeBit |= eq&0xff;
        sendData[3] = (byte) (chargeBit&0xff);
        sendData[4] = TsvUtils.xorContent(sendData, 1, sendData.length-2);

        DatagramPacket reqPack = new DatagramPacket(sendData, sendData.length, yodarAddr, yodarPort);
        if (mSocket != null) {
            try {
                mSocket.send(reqPack);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sends its type byte with both parameter bytes set to zero.
     */
    @Override
    public boolean refreshChannel(int channel) {
        if (yodarAddr == null) {
            return false;
        }

        byte[] sendData = new byte[5];
        sendData[0] = (byte) -52;
        sendData[1] = (byte)  (channel | (mTerminalId<<4));
        sendData[2] = (byte) 0;
        sendData[3] = (byte) 0;
        sendData[4] = TsvUtils.xorContent(sendData, 1, sendData.length-2);


        DatagramPacket reqPack = new DatagramPacket(sendData, sendData.length, yodarAddr, yodarPort);
        if (mSocket != null) {
            try {
                mSocket.send(reqPack);
            } catch (Exception e) {
                return false;
            }
        }
        return true;

    }

    /**
     * A -93 frame with 2 in byte 2.
     */
    @Override
    public boolean playPause(int channel) {
        if (yodarAddr == null) {
            return false;
        }

        byte[] sendData = new byte[5];
        sendData[0] = (byte) -93;
        sendData[1] = (byte) (channel | (mTerminalId<<4));
        sendData[2] = (byte) 2;
        sendData[3] = (byte) 0;

        sendData[4] = TsvUtils.xorContent(sendData, 1, sendData.length-2);


        DatagramPacket reqPack = new DatagramPacket(sendData, sendData.length, yodarAddr, yodarPort);
        if (mSocket != null) {
            try {
                mSocket.send(reqPack);
            } catch (Exception e) {
                return false;
            }
        }
        
        return true;
    }

    /**
     * This frame is identical to the one nextSong sends.
     */
    @Override
    public boolean playNext(int channel) {
        if (yodarAddr == null) {
            return false;
        }

        byte[] sendData = new byte[5];
        sendData[0] = (byte) -93;
        sendData[1] = (byte) (channel | (mTerminalId<<4));
        sendData[2] = (byte) 9;
        sendData[3] = (byte) 0;

        sendData[4] = TsvUtils.xorContent(sendData, 1, sendData.length-2);


        DatagramPacket reqPack = new DatagramPacket(sendData, sendData.length, yodarAddr, yodarPort);
        if (mSocket != null) {
            try {
                mSocket.send(reqPack);
            } catch (Exception e) {
                return false;
            }
        }

        return true;
    }

    /**
     * This frame is identical to the one lastSong sends.
     */
    @Override
    public boolean playLast(int channel) {
        if (yodarAddr == null) {
            return false;
        }

        byte[] sendData = new byte[5];
        sendData[0] = (byte) -93;
        sendData[1] = (byte) (channel | (mTerminalId<<4));
        sendData[2] = (byte) 5;
        sendData[3] = (byte) 0;

        sendData[4] = TsvUtils.xorContent(sendData, 1, sendData.length-2);


        DatagramPacket reqPack = new DatagramPacket(sendData, sendData.length, yodarAddr, yodarPort);
        if (mSocket != null) {
            try {
                mSocket.send(reqPack);
            } catch (Exception e) {
                return false;
            }
        }

        return true;
    }

    /**
     * Frame layout: type 15, terminal and channel, a big-endian total length, the UTF-8 JSON, and
     * a check byte over every earlier byte. This matches what case 15 in handleYodarPackets
     * parses. For example, a 37-byte payload gives a length of 42, sent as 0x00 0x2A.
     */
    private boolean sendJsonData(int channel, String jsonStr) {
        if (yodarAddr == null) {
            return false;
        }

        byte[] data = null;
        try {
            data = jsonStr.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            return false;
        }

        // The frame is 5 bytes longer than the payload: 4 header bytes and 1 check byte.
        byte[] sendData = new byte[data.length+5];
        int idx = 0;
        sendData[idx++] = (byte) 15;
        sendData[idx++] = (byte) (channel | (mTerminalId<<4));

        short len = (short)(data.length+5);
        sendData[idx++] = (byte) ((len&0xff00)>>8);
        sendData[idx++] = (byte) (len&0xff);

        System.arraycopy(data, 0, sendData, idx, data.length);
        // The check runs from byte 0, so the type byte is included, unlike the five-byte binary
        // commands.
        sendData[sendData.length-1] = TsvUtils.xorContent(sendData, 0, sendData.length-1);

        printArray(sendData, sendData.length);

        DatagramPacket reqPack = new DatagramPacket(sendData, sendData.length, yodarAddr, yodarPort);

        try {
            if (mSocket != null) {
                mSocket.send(reqPack);
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Asks for a page of directory nodes. An ack named "list.dirNodeList" is handled by
     * handleListDirNodeList.
     */
    @Override
    public boolean dirNodeList(int channel, int id, int start, int size) {
        if (yodarAddr == null) {
            return false;
        }
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("call", "list.dirNodeList");
            jObj.put("tag", "list0");

            JSONObject arg = new JSONObject();
            arg.put("id", id);
            arg.put("type", 2);
            arg.put("begin", start);
            arg.put("size", size);
            jObj.put("arg", arg);

            // Newlines are stripped so that the payload is a single line of text.
            return sendJsonData(channel, jObj.toString().replace("\n", ""));
        } catch(Exception e) {
            return false;
        }
    }

    /**
     * Searches with type fixed at 0. limitHead becomes "begin" and limitTail becomes "size". An
     * ack named "list.search" reaches handleListSearch.
     */
    @Override
    public boolean findMusic(int channel, String arg, int limitHead, int limitTail) {
        if (yodarAddr == null) {
            return false;
        }
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("call", "list.search");
            jObj.put("tag", "123");

            JSONObject para = new JSONObject();
            para.put("key", arg);
            para.put("type", 0);
            para.put("begin", limitHead);
            para.put("size", limitTail);
            jObj.put("arg", para);

            return sendJsonData(channel, jObj.toString().replace("\n", ""));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sends the bass value in byte 2 under type byte -81, which is the same type
     * handleYodarPackets only logs.
     */
    @Override
    public boolean getBass(int channel, int bass) {
        if (yodarAddr == null) {
            return false;
        }

        byte[] sendData = new byte[5];
        sendData[0] = (byte) -81;
        sendData[1] = (byte)  (channel | (mTerminalId<<4));
        sendData[2] = (byte) (bass&0xff);
        sendData[3] = (byte) 0;
        sendData[4] = TsvUtils.xorContent(sendData, 1, sendData.length-2);


        DatagramPacket reqPack = new DatagramPacket(sendData, sendData.length, yodarAddr, yodarPort);
        if (mSocket != null) {
            try {
                mSocket.send(reqPack);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * An ack named "list.albumList" is turned into AlbumInfo objects by handleListAlbumList.
     */
    @Override
    public boolean getAlbumList(int channel, int start, int size) {
        if (yodarAddr == null) {
            return false;
        }
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("call", "list.albumList");
            jObj.put("tag", "123");

            JSONObject para = new JSONObject();
            para.put("type", "list");
            para.put("begin", start);
            para.put("size", size);
            jObj.put("arg", para);

            return sendJsonData(channel, jObj.toString().replace("\n", ""));
        } catch(Exception e) {
            return false;
        }
    }

    /**
     * An ack named "list.createList" makes handleListCreateList report success.
     */
    @Override
    public boolean addAlbumList(int channel, String albumName) {
        if (yodarAddr == null) {
            return false;
        }
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("call", "list.createList");
            jObj.put("tag", "123");

            JSONObject para = new JSONObject();
            para.put("name", albumName);
            jObj.put("arg", para);

            return sendJsonData(channel, jObj.toString().replace("\n", ""));
        } catch(Exception e) {
            return false;
        }
    }

    /**
     * An ack named "list.renameList" makes handleListRenameList report success.
     */
    @Override
    public boolean renameAlbumList(int channel, int albumId, String albumName) {
        if (yodarAddr == null) {
            return false;
        }
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("call", "list.renameList");
            jObj.put("tag", "123");

            JSONObject para = new JSONObject();
            para.put("id", albumId);
            para.put("name", albumName);
            jObj.put("arg", para);

            return sendJsonData(channel, jObj.toString().replace("\n", ""));
        } catch(Exception e) {
            return false;
        }
    }

    /**
     * An ack named "list.removeList" makes handleListRemoveList report success.
     */
    @Override
    public boolean deleteAlbumList(int channel, int id) {
        if (yodarAddr == null) {
            return false;
        }
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("call", "list.removeList");
            jObj.put("tag", "123");

            JSONObject para = new JSONObject();
            para.put("id", id);
            jObj.put("arg", para);

            return sendJsonData(channel, jObj.toString().replace("\n", ""));
        } catch(Exception e) {
            return false;
        }
    }

    /**
     * albumId goes in "id" and mediaId in "mediaId". An ack named "list.addListNode" is handled by
     * handleListAddListNode.
     */
    @Override
    public boolean addMusicToAlbumList(int channel, int albumId, int mediaId) {
        if (yodarAddr == null) {
            return false;
        }
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("call", "list.addListNode");
            jObj.put("tag", "123");

            JSONObject para = new JSONObject();
            para.put("id", albumId);
            para.put("mediaId", mediaId);
            jObj.put("arg", para);

            return sendJsonData(channel, jObj.toString().replace("\n", ""));
        } catch(Exception e) {
            return false;
        }
    }

    /**
     * This request has the same arguments as addMusicToAlbumList. An ack named "list.delListNode"
     * is handled by handleListDelListNode.
     */
    @Override
    public boolean delMediaFromAlbumList(int channel, int albumId, int mediaId) {
        if (yodarAddr == null) {
            return false;
        }
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("call", "list.delListNode");
            jObj.put("tag", "123");

            JSONObject para = new JSONObject();
            para.put("id", albumId);
            para.put("mediaId", mediaId);
            jObj.put("arg", para);

            return sendJsonData(channel, jObj.toString().replace("\n", ""));
        } catch(Exception e) {
            return false;
        }
    }

    /**
     * An ack named "list.albumNodeList" is turned into Song objects by handleListAlbumNodeList.
     */
    @Override
    public boolean getMediaFromAlbumList(int channel, int albumId, int start, int size) {
        if (yodarAddr == null) {
            return false;
        }
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("call", "list.albumNodeList");
            jObj.put("tag", "123");

            JSONObject para = new JSONObject();
            para.put("id", albumId);
            para.put("begin", start);
            para.put("size", size);
            jObj.put("arg", para);

            return sendJsonData(channel, jObj.toString().replace("\n", ""));
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * A -93 frame with 9 in byte 2.
     */
    @Override
    public  boolean nextSong(int channel) {
        if (yodarAddr == null) {
            return false;
        }

        byte[] sendData = new byte[5];
        sendData[0] = (byte) -93;
        sendData[1] = (byte) (channel | (mTerminalId<<4));
        sendData[2] = (byte) (0x09);
        sendData[3] = (byte) 0;
        sendData[4] = TsvUtils.xorContent(sendData, 1, sendData.length-2);

        DatagramPacket reqPack = new DatagramPacket(sendData, sendData.length, yodarAddr, yodarPort);
        if (mSocket != null) {
            try {
                mSocket.send(reqPack);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * A -93 frame with 5 in byte 2.
     */
    @Override
    public  boolean lastSong(int channel){
        if (yodarAddr == null) {
            return false;
        }

        byte[] sendData = new byte[5];
        sendData[0] = (byte) -93;
        sendData[1] = (byte) (channel | (mTerminalId<<4));
        sendData[2] = (byte) (0x05);
        sendData[3] = (byte) 0;
        sendData[4] = TsvUtils.xorContent(sendData, 1, sendData.length-2);

        DatagramPacket reqPack = new DatagramPacket(sendData, sendData.length, yodarAddr, yodarPort);
        if (mSocket != null) {
            try {
                mSocket.send(reqPack);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * This request differs from playSong only in fixing "id" at -1. handleAckMessage has no case
     * for a "player.play" ack.
     */
    @Override
    public  boolean playAlbum(int channel, int albumId) {
        if (yodarAddr == null) {
            return false;
        }
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("call", "player.play");
            jObj.put("tag", "play");

            JSONObject arg = new JSONObject();
            arg.put("albumId", albumId);
            arg.put("id", -1);
            jObj.put("arg", arg);

            return sendJsonData(channel, jObj.toString().replace("\n", ""));
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Sends the album and song ids in a player.play call.
     */
    @Override
    public  boolean playSong(int channel, int albumId, int id) {
        if (yodarAddr == null) {
            return false;
        }
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("call", "player.play");
            jObj.put("tag", "play");

            JSONObject arg = new JSONObject();
            arg.put("albumId", albumId);
            arg.put("id", id);
            jObj.put("arg", arg);

            return sendJsonData(channel, jObj.toString().replace("\n", ""));
        } catch (Exception e){
            return false;
        }
    }
      
    /**
     * Splits the seconds into minutes and seconds, the same split the -11 report uses. For
     * example, 205 s is sent as 3 and 25. Minutes above 255 keep only their low 8 bits.
     */
    @Override
    public  boolean seekTime(int channel, int second) {
        if (yodarAddr == null) {
            return false;
        }
        
        byte[] sendData = new byte[5];
        sendData[0] = (byte) -43;
        sendData[1] = (byte) (channel | (mTerminalId<<4));
        sendData[2] = (byte) (second/60&0xff);
        sendData[3] = (byte) (second%60&0xff);
        sendData[4] = TsvUtils.xorContent(sendData, 1, sendData.length-2);
        
        DatagramPacket reqPack = new DatagramPacket(sendData, sendData.length, yodarAddr, yodarPort);
        if (mSocket != null) {
            try {
                mSocket.send(reqPack);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Like findMusic, but the caller chooses the search type, and the tag is "search".
     */
    @Override
    public boolean searchMedia(int channel, int type, String key, int begin, int size) {
        if (yodarAddr == null) {
            return false;
        }
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("call", "list.search");
            jObj.put("tag", "search");
    
            JSONObject para = new JSONObject();
            para.put("key", key);
            para.put("type", type);
            para.put("begin", begin);
            para.put("size", size);
            jObj.put("arg", para);
    
            return sendJsonData(channel, jObj.toString().replace("\n", ""));
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * handleAckMessage has no case for a "party.set" ack.
     */
    @Override
    public boolean partyMode(int channel, int action){
        if (yodarAddr == null) {
            return false;
        }
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("call", "party.set");
            jObj.put("tag", "party");

            JSONObject para = new JSONObject();
            para.put("action", action);
            jObj.put("arg", para);

            return sendJsonData(channel, jObj.toString().replace("\n", ""));
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * The name goes in a channel.setName call. A reply is handled only if its ack value is
     * "channel.name".
     */
    @Override
    public boolean setChannelName(int channel, String name){
        if (yodarAddr == null) {
            return false;
        }
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("call", "channel.setName");
            jObj.put("tag", "setName");
    
            JSONObject para = new JSONObject();
            para.put("name", name);
            jObj.put("arg", para);
    
            return sendJsonData(channel, jObj.toString().replace("\n", ""));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds a binary frame with no fixed size: type -18, the terminal id with channel 0, a length
     * byte, the GBK name, and a check byte over every earlier byte. The frame is 4 bytes longer
     * than the name. For example, a 6-byte name gives a length byte of 10 and a 10-byte frame.
     */
    @Override
    public boolean setHostName(String name) {
        if (yodarAddr == null) {
            return false;
        }

        byte[] data = null;
        try {
            data = name.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            return false;
        }

        byte[] sendData = new byte[data.length+4];
        int idx = 0;
        sendData[idx++] = (byte) (-18);
        sendData[idx++] = (byte) (mTerminalId<<4);
        sendData[idx++] = (byte) (data.length+4);

        System.arraycopy(data, 0, sendData, idx, data.length);
        sendData[sendData.length-1] = TsvUtils.xorContent(sendData, 0, sendData.length-1);

        DatagramPacket reqPack = new DatagramPacket(sendData, sendData.length, yodarAddr, yodarPort);
        if (mSocket != null) {
            try {
                mSocket.send(reqPack);
            } catch (Exception e) {
                return false;
            }
        }

        return true;
    }

    /**
     * The call carries no arg object. An ack named "channel.info" reaches handleChannelInfo, which
     * ends in onChannelInfo.
     */
    @Override
    public boolean getChannelInfo(int channel) {
        if (yodarAddr == null) {
            return false;
        }

        try {
            JSONObject jObj = new JSONObject();
            jObj.put("call", "channel.info");
            jObj.put("tag", "info");

            return sendJsonData(channel, jObj.toString().replace("\n", ""));
        } catch(Exception e) {
            return false;
        }
    }
}
