/*
 * Keeps one non-blocking TCP connection to a relay server and uses it both for account requests
 * answered by the server and for JSON requests forwarded to a gateway chosen by ID (scenes, rooms,
 * device values, cameras, history). Every outgoing message starts with a binary header: a reversed
 * mark, the sender UserId, a target ID and a reversed length. Gateway JSON is then compressed
 * above 200 bytes, AES-encrypted and split into 3000-byte fragments, each with a six-byte fragment
 * header. A reader thread started by init() parses frames at fixed offsets and dispatches server
 * replies by message type. Gateway replies are reassembled, decrypted, decompressed and dispatched
 * by their JSON type. Each request kind stores one listener and one timeout future; the reply
 * cancels the future and clears the listener, otherwise the timeout calls it with
 * ConstantValue.TimeOutTag.
 */
package com.melnevik.gw1smarthome.network;

import android.util.Log;

import com.melnevik.gw1smarthome.data.EZLRDeviceInfo;
import com.melnevik.gw1smarthome.data.Floor;
import com.melnevik.gw1smarthome.data.GatewayPackageData;
import com.melnevik.gw1smarthome.data.Scene;
import com.melnevik.gw1smarthome.data.SceneAction;
import com.melnevik.gw1smarthome.data.SceneControlResult;
import com.melnevik.gw1smarthome.data.UserInfo;
import com.melnevik.gw1smarthome.eventbus.EventBusMessage;
import com.melnevik.gw1smarthome.globalConstant.ConstantValue;
import com.melnevik.gw1smarthome.tools.AESUtils;
import com.melnevik.gw1smarthome.tools.DataUtils;
import com.melnevik.gw1smarthome.tools.TsvLogger;
import com.melnevik.gw1smarthome.utils.FormatTransfer;
import com.melnevik.gw1smarthome.utils.TsvUtils;
import com.videogo.openapi.bean.EZCameraInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络通信用的客户端类
 */

@SuppressWarnings({"WeakerAccess", "unused"})
public class NetClient {
    /**
     * 服务器地址和端口号
     */
    public static String HOST_NAME = "203.0.113.10";
    // Fixed TCP port used by init(); HOST_NAME beside it is public and non-final, so a new value
    // takes effect on the next init(), which builds its address from both each time.
    public static final int PORT = 15679;
    /**
     * 心跳包内容
     */
    private final int HeartMark = 0xbefe;
    /**
     * 协议头部标志
     */
    private final int MsgMark = 0x55aa;
    // Computed once from MsgMark with FormatTransfer.reverseShort and written first in every
    // outgoing header; the reader passes the first two received bytes through the same
    // reverseShort before comparing them with MsgMark.
    private final short MsgMarkReverse = FormatTransfer.reverseShort((short) MsgMark);
    /**
     * 连接状态
     */
    /**
     * 闲置状态
     */
    public static final int STATUS_IDLE = 0;
    /**
     * 正在连接服务器
     */
    public static final int STATUS_CONNECTING = 1;
    /**
     * 已连接
     */
    public static final int STATUS_CONNECTED = 2;
    /**
     * 正在连接重定向的服务器
     */
    public static final int STATUS_REDIRECTING = 3;
    /**
     * 成功连接重定向后的服务器
     */
    public static final int STATUS_REDIRECTED = 4;
    /**
     * 正在注册
     */
    public static final int STATUS_REGISTERING = 5;
    /**
     * 已注册
     */
    public static final int STATUS_REGISTERED = 6;
    /**
     * 已取消注册
     */
    public static final int STATUS_DISCONNECT = 7;
    /**
     * 停止工作，需要重启APP
     */
    public static final int STATUS_STOP_WORKING = 8;
    // Public int read and written by caller threads, the reader thread and pool threads. In the
    // shown code it becomes STATUS_CONNECTED after a successful login or third-party login reply,
    // or in disconnectFromGateway, and STATUS_DISCONNECT after a successful logout reply.
    public int mStatus = STATUS_IDLE;
    /**
     * 无密钥
     */
    public static final int ENCRYPT_MODE_NO = 0;
    /**
     * 交换密钥后加密
     */
    public static final int ENCRYPT_MODE_EXCHANGE = -1;
    /**
     * 默认加密
     */
    public static final int ENCRYPT_MODE_DEFAULT = 1;
    /**
     * 默认加密密钥
     */
    public static final String DEFAULT_CLIENT_KEY = "<CLIENT_AES_KEY>";
    /**
     * 默认加密方式
     */
    public static int ENCRYPT_MODE = ENCRYPT_MODE_DEFAULT;
    /**
     * 压缩用到的参数,默认200个字节以上的数据才进行压缩
     */
    private static final int MIN_COMPRESS_LENGTH = 200;
    /**
     * 一个数据包的大小限制
     */
    private static final int ONE_PACKET_LENGTH_LIMIT = 3000;
    /**
     * 组的发送数据包序列号
     */
    private short mPacketIndex = 1;

    /**
     * 设置加密方式
     *
     * @param encryptMode 加密类型
     */
    public static synchronized void setEncryptMode(int encryptMode) {
        // Static, so the mode is one value shared by every caller; the reader thread overwrites it
        // with the encrypt byte of each gateway frame, and the gateway senders read it back
        // through getEncryptMode() to choose between the default key and the panel key.
        ENCRYPT_MODE = encryptMode;
    }

    /**
     * 获取加密模式
     *
     * @return 加密方式
     */
    public static synchronized int getEncryptMode() {
        return ENCRYPT_MODE;
    }

    /**
     * 心跳包发送间隔时间
     */
    public static long TIME_SERVER_HB = 30 * 1000;
    // Initial gateway heartbeat period in milliseconds; a CONNR reply replaces it with half the
    // gateway's timeout, and disconnectFromGateway puts 10 000 ms back.
    public static long TIME_GATEWAY_HB = 10 * 1000;
    /**
     * 服务器请求超时时间
     */
    public static long TimeOut = 15 * 1000;
    /**
     * 网关请求超时时间
     */
    public static final long TIME_OUT_GATEWAY_REQUEST = 5 * 1000;

    // One pending timeout per request kind: the request method stores the future returned by
    // schedule(), and the matching reply handler cancels it so the listener is not called again
    // with ConstantValue.TimeOutTag. A new request of the same kind replaces the stored future.
    ScheduledFuture askOrganizeIdScheduledFuture;
    ScheduledFuture loginScheduledFuture;
    ScheduledFuture thirdLoginScheduledFuture;
    ScheduledFuture getUserInfoScheduledFuture;
    ScheduledFuture logoutScheduledFuture;
    ScheduledFuture connectGatewayScheduledFuture;
    ScheduledFuture bindGatewayScheduledFuture;
    ScheduledFuture modifyUserInfoScheduledFuture;
    ScheduledFuture applyNewUserScheduledFuture;
    ScheduledFuture getVerificationCodeScheduledFuture;
    ScheduledFuture resetPasswordScheduledFuture;
    ScheduledFuture reportAppUserInfoScheduledFuture;
    // Repeating tasks rather than one-shot timeouts: the server one starts on a successful login
    // or third-party login reply and is cancelled by a successful logout reply; the gateway one
    // starts on CONNR and is cancelled in disconnectFromGateway.
    ScheduledFuture heartBeatToServerScheduledFuture;
    ScheduledFuture heartBeatToGatewayScheduledFuture;
    ScheduledFuture getNodeListScheduledFuture;

    ScheduledExecutorService timeOutExecutorService;

    // Lazily creates the pool behind every timeout and heartbeat, replacing it with a fresh
    // ten-thread pool whenever it is null, shut down or terminated; all scheduling in this class
    // goes through this method rather than the field.
    ScheduledExecutorService timeOutExecutorService() {
        if (timeOutExecutorService == null || timeOutExecutorService.isShutdown() ||
                timeOutExecutorService.isTerminated()) {
            timeOutExecutorService = new ScheduledThreadPoolExecutor(10);
        }
        return timeOutExecutorService;
    }

    // Bytes in the header sendDataToGateway puts before each fragment: packet index (2), fragment
    // count (1), fragment number (1), encrypt mode (1) and compress mode (1).
    final int multiPacketHeaderLength = 6;
    // 接收的网关payload堆栈
    List<GatewayPackageData> gatewayPackages = new ArrayList<>();

    // Callback interfaces, one per request kind; each is held in a single public field below and
    // is called either by the reply handler on the reader thread or by the timeout task on a pool
    // thread, which passes ConstantValue.TimeOutTag as the code.
    public interface IOnAskOrganizeIdListener {
        void onAskOrganizeId(int code, JSONArray orgs);
    }

    public interface IOnLoginListener {
        void onLoginResult(int code);
    }

    public interface IOnThirdLoginListener {
        void onThirdLoginResult(int code);
    }

    public interface IOnGetUserInfoListener {
        void onGetUserInfo(int code, UserInfo userInfo);
    }

    public interface IOnLogoutListener {
        void onLogoutResult(int code);
    }

    public interface IOnConnectGatewayListener {
        void onConnectGateway(int code);
    }

    public interface IOnBindGatewayListener {
        void onBindGateway(int code);
    }

    public interface IOnModifyUserInfoListener {
        void onModifyUserInfo(int code);
    }

    public interface IOnApplyNewUserListener {
        void onApplyNewUserResult(int code);
    }

    public interface IOnGetVerificationCodeListener {
        void onGetVerificationCodeResult(int code, String verificationCode);
    }

    public interface IOnResetPasswordListener {
        void onResetPassword(int code);
    }

    public interface IOnReportAppUserInfoListener {
        void onReportAppUserInfo(int code);
    }

    public interface IOnGetNodeListListener {
        void onGetNodeList(int code,JSONArray devices);
    }

    // Single-slot listeners: a new request of the same kind replaces the previous listener, and
    // reply handlers set the field back to null after calling it, so a late duplicate reply finds
    // nothing to call.
    public IOnApplyNewUserListener applyNewUserListener = null;
    public IOnLoginListener loginListener = null;
    public IOnThirdLoginListener thirdLoginListener = null;
    public IOnGetUserInfoListener getUserInfoListener = null;
    public IOnAskOrganizeIdListener askOrganizeIdListener = null;
    public IOnModifyUserInfoListener modifyUserInfoListener = null;
    public IOnLogoutListener logoutListener = null;
    public IOnGetVerificationCodeListener getVerificationCodeListener = null;
    public IOnResetPasswordListener resetPasswordListener = null;
    public IOnReportAppUserInfoListener reportAppUserInfoListener = null;

    public IOnBindGatewayListener bindGatewayListener = null;
    public IOnConnectGatewayListener connectGatewayListener = null;

    public IOnGetNodeListListener getNodeListListener = null;


    /**
     * 消息标志域的长度
     */
    final int MsgMarkLength = 2;
    /**
     * 源ID域的长度
     */
    final int sourceIdLength = ConstantValue.MAX_ID_LENGTH_32;

    /**
     * 目标ID域的长度
     */
    final int destinationIdLength = ConstantValue.MAX_ID_LENGTH_32;
    /**
     * 数据包的dataLength域的总长度
     */
    final int dataLengthLength = 2;
    /**
     * 数据包的MsgFmtVersion域的长度
     */
    final int MsgFmtVersionLength = 2;
    /**
     * 数据包中的随机数
     */
    final int AskIDLength = 1;
    /**
     * 数据包中的消息类型域的长度
     */
    final int MsgTypeLength = 2;
    /**
     * 消息包的传输头部长度
     */
    final int TransMsgLength = sourceIdLength + dataLengthLength + destinationIdLength + MsgFmtVersionLength;
    /**
     * MsgFmtVersion,AskID,MsgType域的长度
     */
    final int MsgHeaderLength = MsgFmtVersionLength + AskIDLength + MsgTypeLength;
    /**
     * 完成代码域的长度
     */
    final int DoneCodeLength = 4;
    // DataKey域的长度
    final int DataKeyLength = 2;
    // PacketSum域的长度
    final int PacketSumLength = 1;
    // PacketIndex域的长度
    final int PacketIndexLength = 1;
    // EncryptMode域的长度
    final int EncryptModeLength = 1;
    // CompressMode域的长度
    final int CompressModeLength = 1;

    /**
     * 各个类型域在整个数据包中的起始位置
     * 源ID域在数据包中的起始位置
     */
    final int sourceIdStartIndex = MsgMarkLength;
    /**
     * 目标ID域在数据包中的起始位置
     */
    final int destinationIdStartIndex = sourceIdStartIndex + sourceIdLength;
    /**
     * 数据包总长度域在数据包中的起始位置
     */
    final int dataLengthStartIndex = destinationIdStartIndex + destinationIdLength;
    /**
     * MsgFmtVersion域在数据包中的起始位置
     */
    final int MsgFmtVersionStartIndex = dataLengthStartIndex + dataLengthLength;
    /**
     * 数据包中的随机数域在数据包中的起始位置
     */
    final int AskIDStartIndex = MsgFmtVersionStartIndex + MsgFmtVersionLength;
    /**
     * 消息标识域在数据包中的起始位置
     */
    final int MsgTypeStartIndex = AskIDStartIndex + AskIDLength;

    /**
     * 完成代码域在数据包中的起始位置
     */
    final int DoneCodeStartIndex = MsgTypeStartIndex + MsgTypeLength;
    // data key域在包中的起始位置
    final int DataKeyStartIndex = dataLengthStartIndex + dataLengthLength;
    // packet sum域在包中的起始位置
    final int PacketSumStartIndex = DataKeyStartIndex + DataKeyLength;
    // packet index域在包中的起始位置
    final int PacketIndexStartIndex = PacketSumStartIndex + PacketSumLength;
    // encrypt mode域在包中的起始位置
    final int EncryptModeStartIndex = PacketIndexStartIndex + PacketIndexLength;
    // compress mode域在包中的起始位置
    final int CompressModeStartIndex = EncryptModeStartIndex + EncryptModeLength;

    // 单例对象
    static NetClient THIS;
    // 加锁对象
    static Object lock = new Object();
    // 成员变量
    private SocketChannel sc = null;
    // 保存标识用户ID
    private byte[] UserId = null;
    // 保存目标分配ID
    private byte[] destinationIdServer = stringToByteArr(ConstantValue.MAX_ID_LENGTH_32, "S_SERVER");
    // 保存网关ID
    private byte[] GUID = null;
    // 申请绑定的网关ID
    private byte[] tryBindGUID = null;
    // Scratch fields written by the reader thread: the first two frame bytes after reverseShort,
    // and the same value widened with a 0xffff mask so that marks with the top bit set compare as
    // positive ints against MsgMark.
    short Mark;
    int Mark_Int;
    // Replaced on every init(); the ClientThread started by that init keeps its own reference, so
    // reassigning this field does not redirect a reader that is already running.
    Selector selector = null;
    String TAG = NetClient.class.getSimpleName();
    // 每条消息的随机数
    public Byte AskID = 1;
    // 手机号码前缀，用于登录注册
    public String accountPrefix = "U_";
    // 接收缓冲区
    ByteBuffer buff = ByteBuffer.allocate(10 * 1024);

    // Creates the single instance lazily under the static lock, so concurrent first calls get the
    // same object; the request methods reconnect through THIS, which is this same instance.
    public static NetClient getInstance() {
        synchronized (lock) {
            if (THIS == null)
                THIS = new NetClient();
        }
        return THIS;
    }

    // 初始化客户端
    public boolean init() {
        // The address is built from the current HOST_NAME and PORT on each call; any IOException
        // while opening, connecting or registering makes the method return false without starting
        // a reader.
        InetSocketAddress address = new InetSocketAddress(HOST_NAME, PORT);
        try {
            // A new connection replaces the old one, which is closed with its reader thread.
            if (sc != null) {
                sc.close();
            }
            if (selector != null) {
                selector.close();
            }
            // 指定Selector监听
            selector = Selector.open();
            // SocketChannel.open(address) connects in blocking mode before the channel is switched
            // to non-blocking, so init() blocks the calling thread until the TCP connection is
            // made or fails.
            sc = SocketChannel.open(address);
            sc.configureBlocking(false);
            // Registration has to follow configureBlocking(false), because a blocking channel
            // cannot be registered with a selector; only read readiness is watched since every
            // write goes straight to sc from the calling thread.
            sc.register(selector, SelectionKey.OP_READ);
            // Started after registration so that its first select() already covers the new
            // channel.
            new ClientThread().start();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // Reader loop: waits on its selector, drains the channel into the shared buff, checks the
    // frame mark, then routes by source ID either to the server reply switch or to gateway
    // fragment reassembly and handleGatewayMessage. Every listener call made for a reply runs on
    // this thread.
    private class ClientThread extends Thread {
        // Each reader thread keeps the selector it was started for.
        private final Selector selector = NetClient.this.selector;

        @Override
        public void run() {
            try {
                // The loop ends when select() returns 0, when the selector is closed (the logout
                // reply closes it) or when an IOException escapes; replies are read again only
                // after init() starts a new reader.
                while (selector != null && selector.isOpen() && selector.select() > 0) {
                    if (selector.selectedKeys() == null || selector.selectedKeys().size() <= 0)
                        return;
                    //得到各个建对应的事件
                    Iterator<SelectionKey> it = selector.selectedKeys().iterator();
                    //遍历每个建对应的事件
                    while (it.hasNext()) {
                        // Each handled key is taken out of the selected set by the iterator,
                        // otherwise the next select() would report it again.
                        SelectionKey key = it.next();
                        //去除key对应的事件
                        it.remove();
                        //判断key涉及的通道中，是那种事件发生
                        // 进入以下为处理读事件的逻辑
                        if (key.isReadable()) {
                            SocketChannel channel = (SocketChannel) key.channel();
                            int read;
                            // A non-blocking read returns 0 once nothing is waiting or buff is
                            // full, so at most 10 240 bytes are taken in one pass and any
                            // remainder stays in the socket for a later select.
                            while ((read = channel.read(buff)) > 0) {
                                // 读到没有更多数据为止，每次都接在已收到的数据之后
                            }
                            if (read < 0) {
                                // 对端已关闭连接，关闭通道，不再被选中
                                channel.close();
                            }
                            // A wake-up that delivered no bytes is skipped; buff is still at
                            // position 0, so nothing needs clearing.
                            if (buff.position() == 0) {
                                continue;
                            }
                            //先把limit位置，移到position位置，再把position位置，移到0位置
                            buff.flip();
                            // The relative getShort reads bytes 0-1 in ByteBuffer's default
                            // big-endian order and advances position; every later field is read
                            // with absolute indexes, so position no longer matters after this.
                            Mark = FormatTransfer.reverseShort(buff.getShort());
                            Mark_Int = Mark & 0xffff;
                            if (Mark_Int == MsgMark) {
                                // Fixed layout with ID length L: mark at 0, source ID at 2,
                                // destination ID at 2+L, reversed data length at 2+2L; server
                                // frames then hold version (4+2L), AskID (6+2L), type (7+2L) and
                                // done code (9+2L), gateway frames the six fragment-header bytes
                                // from 4+2L. With L = 32, for example, the server message type
                                // starts at byte 71.
                                byte[] bs = new byte[sourceIdLength];// 通信方标识，服务器端或网关端的GUID
                                System.arraycopy(buff.array(), sourceIdStartIndex, bs, 0, bs.length);
                                Charset charset = Charset.forName("UTF-8");
                                // ID fields are zero-padded to fixed width by stringToByteArr;
                                // trim() removes those trailing U+0000 characters (and anything up
                                // to U+0020) so the text can be compared with S_SERVER.
                                String sourceId = new String(bs, charset).trim();

                                byte[] db = new byte[sourceIdLength];
                                System.arraycopy(buff.array(), destinationIdStartIndex, db, 0, bs.length);
                                String destinationId = new String(db, charset).trim();
                                // 判断消息是来自服务器
                                if (sourceId.equals("S_SERVER")) {
                                    if (buff.array().length >= TransMsgLength + DoneCodeStartIndex) {
                                        // The message type arrives in the same reversed form the
                                        // sender produces, so it passes through reverseShort; the
                                        // 0xffff mask keeps values such as 0x2001 positive for the
                                        // switch, and unlisted types fall through with no action.
                                        int MsgType_Int = FormatTransfer.reverseShort(buff.getShort(MsgTypeStartIndex)) & 0xffff;
                                        short dataLength;
                                        byte DoneCode;
                                        TsvLogger.d(TAG, "MsgType倒序后MsgTypeInt: " + Integer.toHexString(MsgType_Int));
                                        switch (MsgType_Int) {
                                            // 0x2001 answers login, which is sent as 0x0001; the
                                            // other requests use 0x10xx and are answered with
                                            // 0x20xx. Here only the single byte at the done-code
                                            // offset is read, and 0 means success.
                                            case 0x2001:
                                                // 登录的消息回应
                                                dataLength = FormatTransfer.reverseShort(buff.getShort(dataLengthStartIndex));
                                                int dataLength_Int = dataLength & 0xffff;
                                                int doneCodeStartIndex = MsgTypeStartIndex + MsgTypeLength;
                                                DoneCode = buff.get(doneCodeStartIndex);
                                                TsvLogger.d(TAG, "这是登录的消息回应，MsgType: " + Integer.toHexString(MsgType_Int) + ",dataLength倒序后: " + Integer.toHexString(dataLength_Int) + ",DoneCode倒序后: " + Integer.toHexString(DoneCode));
                                                // Success starts the server heartbeat at once and
                                                // every 30 s, and sets STATUS_CONNECTED, which the
                                                // later server and gateway requests check; the
                                                // listener then gets the byte code after its timeout
                                                // is cancelled, and is cleared.
                                                if (DoneCode == 0) {
                                                    // 登录成功
                                                    // 开启心跳包
                                                    heartBeatToServerScheduledFuture = timeOutExecutorService().scheduleAtFixedRate(heartBeatToServerRunnable, 0, TIME_SERVER_HB, TimeUnit.MILLISECONDS);
                                                    NetClient.this.mStatus = STATUS_CONNECTED;
                                                }
                                                if (loginListener != null) {
                                                    TsvLogger.d(TAG, "loginListener 调用");
                                                    if (loginScheduledFuture != null) {
                                                        loginScheduledFuture.cancel(true);
                                                    }
                                                    loginListener.onLoginResult(DoneCode);
                                                    loginListener = null;
                                                }
                                                break;
                                            // 0x2101 answers thirdLogin (0x1101); on success it
                                            // also posts a CONNECT_TO_GATEWAY event carrying the
                                            // gateway ID and role password that
                                            // AccountToGatewayManager has stored, so a known
                                            // gateway is reconnected without user action.
                                            case 0x2101:
                                                // 三方登录的消息回应
                                                dataLength = FormatTransfer.reverseShort(buff.getShort(dataLengthStartIndex));
                                                dataLength_Int = dataLength & 0xffff;
                                                doneCodeStartIndex = MsgTypeStartIndex + MsgTypeLength;
                                                DoneCode = buff.get(doneCodeStartIndex);
                                                TsvLogger.d(TAG, "这是三方登录的消息回应，MsgType: " + Integer.toHexString(MsgType_Int) + ",dataLength倒序后: " + Integer.toHexString(dataLength_Int) + ",DoneCode倒序后: " + Integer.toHexString(DoneCode));
                                                if (DoneCode == 0) {
                                                    // 登录成功
                                                    // 开启心跳包
                                                    heartBeatToServerScheduledFuture = timeOutExecutorService().scheduleAtFixedRate(heartBeatToServerRunnable, 0, TIME_SERVER_HB, TimeUnit.MILLISECONDS);
                                                    NetClient.this.mStatus = STATUS_CONNECTED;
                                                    // 尝试连接存储过的网关
                                                    String strGUID = AccountToGatewayManager.getInstance().getGUID();
                                                    String rolePassword = AccountToGatewayManager.getInstance().getRolePassword();
                                                    EventBus.getDefault().post(new EventBusMessage("CONNECT_TO_GATEWAY", strGUID, rolePassword));
                                                }
                                                if (thirdLoginListener != null) {
                                                    TsvLogger.d(TAG, "thirdLoginListener 调用");
                                                    if (thirdLoginScheduledFuture != null) {
                                                        thirdLoginScheduledFuture.cancel(true);
                                                    }
                                                    thirdLoginListener.onThirdLoginResult(DoneCode);
                                                    thirdLoginListener = null;
                                                }
                                                break;
                                            // 0x2002 answers logout: on success the server
                                            // heartbeat stops and this reader's channel and
                                            // selector are closed, which ends the select loop
                                            // after the current pass.
                                            case 0x2002:
                                                // 登出的消息回应
                                                doneCodeStartIndex = MsgTypeStartIndex + MsgTypeLength;
                                                DoneCode = buff.get(doneCodeStartIndex);
                                                TsvLogger.d(TAG, "这是登出的消息回应: ,DoneCode倒序后: " + Integer.toHexString(DoneCode));
                                                if (DoneCode == 0) {
                                                    NetClient.this.mStatus = STATUS_DISCONNECT;
                                                    if (heartBeatToServerScheduledFuture != null) {
                                                        heartBeatToServerScheduledFuture.cancel(true);
                                                    }
                                                    if (channel != null && channel.isOpen()) {
                                                        // finishConnect() returns immediately on a channel
                                                        // that is already connected; close() then also
                                                        // cancels its selection key.
                                                        channel.finishConnect();
                                                        channel.close();
                                                    }
                                                    if (selector != null && selector.isOpen()) {
                                                        selector.close();
                                                    }
                                                }
                                                if (logoutListener != null) {
                                                    logoutListener.onLogoutResult(DoneCode);
                                                    logoutListener = null;
                                                    // Unlike the other handlers this one sets
                                                    // logoutScheduledFuture back to null, which is what
                                                    // lets logout() run again, because logout() refuses
                                                    // while that field is set; it happens only when a
                                                    // logout listener was waiting.
                                                    if (logoutScheduledFuture != null) {
                                                        logoutScheduledFuture.cancel(true);
                                                        logoutScheduledFuture = null;
                                                    }
                                                }
                                                break;
                                            // 0x200B answers getUserInfo: on success dataLength
                                            // bytes starting right after the length field are
                                            // decoded as UTF-8, trimmed, parsed as JSON and stored
                                            // as AccountToGatewayManager's userInfo before the
                                            // listener sees it; an out-of-range length or bad JSON
                                            // breaks out first, leaving the timeout to report.
                                            case 0x200B:
                                                // 获取用户信息的消息回应
                                                DoneCode = buff.get(DoneCodeStartIndex);
                                                UserInfo userInfo = null;
                                                if (DoneCode == 0) {
                                                    dataLength = FormatTransfer.reverseShort(buff.getShort(dataLengthStartIndex));
                                                    // isWithinBuffer also rejects lengths whose top bit
                                                    // is set, because they come out of reverseShort as
                                                    // negative shorts; a value such as 0x8001 becomes
                                                    // -32767 and fails the length >= 0 test.
                                                    if (!isWithinBuffer(DataKeyStartIndex, dataLength)) {
                                                        break;
                                                    }
                                                    byte[] temp = new byte[dataLength];
                                                    System.arraycopy(buff.array(), DataKeyStartIndex, temp, 0, temp.length);
                                                    String info = new String(temp, charset).trim();

                                                    TsvLogger.d("收到的userInfo", info);
                                                    JSONObject jsonObj = null;
                                                    try {
                                                        jsonObj = new JSONObject(info);
                                                        userInfo = new UserInfo(jsonObj);
                                                        AccountToGatewayManager.getInstance().userInfo = userInfo;
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        break;
                                                    }
                                                }
                                                if (getUserInfoListener != null) {
                                                    getUserInfoListener.onGetUserInfo(DoneCode, userInfo);
                                                    getUserInfoListener = null;
                                                    if (getUserInfoScheduledFuture != null) {
                                                        getUserInfoScheduledFuture.cancel(true);
                                                    }
                                                }
                                                break;
                                            // 0x200C answers askOrganizeId with the same
                                            // extraction as 0x200B; the orgs member is read with
                                            // get() and cast to JSONArray, and a missing member
                                            // throws JSONException, which drops the reply before
                                            // the listener is called.
                                            case 0x200C:
                                                // 获取组织ID的消息回应
                                                DoneCode = buff.get(DoneCodeStartIndex);
                                                JSONArray orgs = null;
                                                if (DoneCode == 0) {
                                                    dataLength = FormatTransfer.reverseShort(buff.getShort(dataLengthStartIndex));
                                                    if (!isWithinBuffer(DataKeyStartIndex, dataLength)) {
                                                        break;
                                                    }
                                                    byte[] temp = new byte[dataLength];
                                                    System.arraycopy(buff.array(), DataKeyStartIndex, temp, 0, temp.length);
                                                    String info = new String(temp, charset).trim();

                                                    TsvLogger.d("收到的社区列表", info);
                                                    JSONObject jsonObj;
                                                    try {
                                                        jsonObj = new JSONObject(info);
                                                        orgs = (JSONArray) jsonObj.get("orgs");
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        break;
                                                    }
                                                }
                                                if (askOrganizeIdListener != null) {
                                                    askOrganizeIdListener.onAskOrganizeId(DoneCode, orgs);
                                                    askOrganizeIdListener = null;
                                                    if (askOrganizeIdScheduledFuture != null) {
                                                        askOrganizeIdScheduledFuture.cancel(true);
                                                    }
                                                }
                                                break;
                                            // 0x200A answers modifyUserInfo with a one-byte done
                                            // code and no payload.
                                            case 0x200A:
                                                // 修改用户信息的消息回应
                                                DoneCode = buff.get(DoneCodeStartIndex);
                                                if (modifyUserInfoListener != null) {
                                                    modifyUserInfoListener.onModifyUserInfo(DoneCode);
                                                    modifyUserInfoListener = null;
                                                    if (modifyUserInfoScheduledFuture != null) {
                                                        modifyUserInfoScheduledFuture.cancel(true);
                                                    }
                                                }
                                                break;
                                            // 0x2005 answers applyNewUser; from here on done codes
                                            // are read as four-byte ints passed through
                                            // reverseInt, not as the single byte used by the login
                                            // and logout replies.
                                            case 0x2005:
                                                // 申请账号的消息回应
                                                // 先提取提交的数据长度
                                                dataLength = FormatTransfer.reverseShort(buff.getShort(dataLengthStartIndex));
                                                int askNewUserCode = FormatTransfer.reverseInt(buff.getInt(DoneCodeStartIndex));
                                                TsvLogger.d(TAG, "这是申请账号的消息回应，MsgType: " + Integer.toHexString(MsgType_Int) + ",dataLength倒序后: " + Integer.toHexString(dataLength & 0xffff) + ",DoneCode倒序后: " + Integer.toHexString(askNewUserCode));
                                                if (applyNewUserListener != null) {
                                                    TsvLogger.d(TAG, "applyNewUserListener 调用");
                                                    applyNewUserListener.onApplyNewUserResult(askNewUserCode);
                                                    applyNewUserListener = null;
                                                    if (applyNewUserScheduledFuture != null) {
                                                        applyNewUserScheduledFuture.cancel(true);
                                                    }
                                                }
                                                break;
                                            // 0x2006 answers getVerificationCode: after the
                                            // four-byte code comes a fixed MAX_ID_LENGTH_64-byte
                                            // field holding the code text, decoded as UTF-8 and
                                            // trimmed of its zero padding.
                                            case 0x2006:
                                                // 获取验证码的消息回应
                                                int askCode = FormatTransfer.reverseInt(buff.getInt(DoneCodeStartIndex));
                                                TsvLogger.d("获取验证码的消息回应", "DoneCode倒序后: " + Integer.toHexString(askCode));
                                                byte verificationCodeBuffer[] = new byte[ConstantValue.MAX_ID_LENGTH_64];// 验证码
                                                System.arraycopy(buff.array(), DoneCodeStartIndex + 4, verificationCodeBuffer, 0, verificationCodeBuffer.length);
                                                // 创建字符类
                                                // 解码后的验证码
                                                String verificationCode = new String(verificationCodeBuffer, charset).trim();
                                                if (getVerificationCodeListener != null) {
                                                    getVerificationCodeListener.onGetVerificationCodeResult(askCode, verificationCode);
                                                    getVerificationCodeListener = null;
                                                    if (getVerificationCodeScheduledFuture != null) {
                                                        getVerificationCodeScheduledFuture.cancel(true);
                                                    }
                                                }
                                                break;
                                            // 0x2007 answers resetPassword and carries only the
                                            // reversed four-byte done code.
                                            case 0x2007:
                                                // 重置密码的消息回应
                                                int resetPwCode = FormatTransfer.reverseInt(buff.getInt(DoneCodeStartIndex));
                                                TsvLogger.d("重置密码的消息回应", "DoneCode倒序后: " + Integer.toHexString(resetPwCode));
                                                if (resetPasswordListener != null) {
                                                    resetPasswordListener.onResetPassword(resetPwCode);
                                                    resetPasswordListener = null;
                                                    if (resetPasswordScheduledFuture != null) {
                                                        resetPasswordScheduledFuture.cancel(true);
                                                    }
                                                }
                                                break;
                                            // 0x2004 answers reportAppUserInfo, again with only
                                            // the reversed four-byte done code.
                                            case 0x2004:
                                                // 上报App信息的消息回应
                                                int reportAppUserInfoCode = FormatTransfer.reverseInt(buff.getInt(DoneCodeStartIndex));
                                                TsvLogger.d("上报App信息给服务器的消息回应", "DoneCode倒序后: " + Integer.toHexString(reportAppUserInfoCode));
                                                if (reportAppUserInfoListener != null) {
                                                    reportAppUserInfoListener.onReportAppUserInfo(reportAppUserInfoCode);
                                                    reportAppUserInfoListener = null;
                                                    if (reportAppUserInfoScheduledFuture != null) {
                                                        reportAppUserInfoScheduledFuture.cancel(true);
                                                    }
                                                }
                                                break;
                                        }
                                    }
                                } else {
                                    // 数据来自网关，进行网关信息处理
                                    int bodyLength;
                                    short dataKey;
                                    byte packetSum, packetIndex, encryptMode, compressMode;
                                    byte[] body;
                                    // 包体的实际长度，从dataLength中减去 dataKey，PacketSum，PacketIndex，EncryptMode，CompressMode的长度
                                    bodyLength = FormatTransfer.reverseShort(buff.getShort(dataLengthStartIndex)) - DataKeyLength - PacketSumLength - PacketIndexLength - EncryptModeLength - CompressModeLength;
                                    // Read big-endian without reversal although the sender writes
                                    // the index low byte first; the value is only compared for
                                    // equality between fragments of the same message, so the byte
                                    // order does not matter.
                                    dataKey = buff.getShort(DataKeyStartIndex);
                                    packetSum = buff.get(PacketSumStartIndex);
                                    packetIndex = buff.get(PacketIndexStartIndex);
                                    encryptMode = buff.get(EncryptModeStartIndex);
                                    compressMode = buff.get(CompressModeStartIndex);
                                    // The mode the gateway used becomes the global mode, so this
                                    // client's next gateway request chooses the matching key: the
                                    // default key for 1, the panel key otherwise.
                                    setEncryptMode(buff.get(EncryptModeStartIndex));
                                    // The body starts right after the six fragment-header bytes,
                                    // at 10+2L; with L = 32 that is byte 74.
                                    int bodyStartIndex = DataKeyStartIndex + DataKeyLength + PacketSumLength + PacketIndexLength + EncryptModeLength + CompressModeLength;
                                    // A body running past the buffer, or a negative bodyLength
                                    // from a dataLength under 6 (3 gives -3), drops the frame with
                                    // no callback.
                                    if (isWithinBuffer(bodyStartIndex, bodyLength)) {
                                        body = new byte[bodyLength];
                                        System.arraycopy(buff.array(), bodyStartIndex, body, 0, bodyLength);
                                        // packetSum 1 is an unfragmented message; a count of 0, or
                                        // one above 127 that reads as a negative byte (200 becomes
                                        // -56), matches neither branch and the fragment is
                                        // dropped.
                                        if (packetSum == 1) {
                                            // 不需要组包，直接可以用
                                            handleGatewayMessage(sourceId, body, 0, body.length, encryptMode, compressMode);
                                        } else if (packetSum > 1) {
                                            boolean found = false;
                                            if (gatewayPackages != null && gatewayPackages.size() > 0) {
                                                // Searches newest-first for a partial message with
                                                // the same key; fragments are appended in arrival
                                                // order, and the message counts as complete when the
                                                // fragment whose number equals packetSum arrives, so
                                                // the earlier ones must already be stored.
                                                for (int i = gatewayPackages.size() - 1; i >= 0; i--) {
                                                    if (gatewayPackages.get(i).dataKey == dataKey) {
                                                        // 原来已经有了相同的包
                                                        found = true;
                                                        if (gatewayPackages.get(i).body != null) {
                                                            // Cap on the reassembled size is packetSum times
                                                            // buff's 10 240-byte capacity, so 3 fragments allow
                                                            // at most 30 720 bytes; going over discards the
                                                            // partial message, and found stays true so this
                                                            // fragment does not start a new one.
                                                            if (gatewayPackages.get(i).body.length + body.length > packetSum * buff.capacity()) {
                                                                // 组包长度超过总包数所能容纳的长度，丢弃
                                                                gatewayPackages.remove(i);
                                                                break;
                                                            }
                                                            gatewayPackages.get(i).body = byteMerger(gatewayPackages.get(i).body, body);
                                                        } else {
                                                            gatewayPackages.get(i).body = body;
                                                        }
                                                        if (packetIndex == packetSum) {
                                                            // 所有的包都收到了
                                                            handleGatewayMessage(sourceId, gatewayPackages.get(i).body, 0, gatewayPackages.get(i).body.length, encryptMode, compressMode);
                                                            gatewayPackages.remove(i);
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                            // A fragment with no stored partial message is only
                                            // stored, even when its own number already equals
                                            // packetSum.
                                            if (!found) {
                                                // 原来没有那个包，新建
                                                GatewayPackageData d = new GatewayPackageData();
                                                d.dataKey = dataKey;
                                                d.body = body;
                                                gatewayPackages.add(d);
                                            }
                                        }
                                    }
                                }
                            }
                            //为下一次读作准备
                            buff.clear();
                            // Read interest is set again only when the key is still valid; the
                            // logout reply closes the channel and selector, which cancels the key
                            // and skips this step.
                            if (selector != null && selector.isOpen() && key.isValid()) {
                                //设置成监听读事件
                                key.interestOps(SelectionKey.OP_READ);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // Any IOException from select, read or a close during logout ends this reader; the
                // stack trace is the only trace of it.
                e.printStackTrace();
            }
        }
    }


    /**
     * 判断给定区间是否位于接收缓冲区内
     */
    private boolean isWithinBuffer(int start, int length) {
        // Checks against the capacity of buff (10 240 bytes); start 74 with length 200 passes
        // because 274 does not exceed 10 240, while any negative start or length fails.
        return length >= 0 && start >= 0 && start + length <= buff.capacity();
    }

    /**
     * 处理网关消息
     *
     * @param sourceId     消息源id
     * @param messageData  消息体
     * @param encryptMode  加密类型 -1 交换密钥后加密 0 不加密 1 标准加密
     * @param compressMode 压缩类型 0 不压缩 1 压缩
     */
    private void handleGatewayMessage(String sourceId, byte[] messageData, int offset, int messageDataLength, int encryptMode, int compressMode) {
        // Runs on the reader thread for each complete gateway message: undoes the encryption named
        // by encryptMode and the compression named by compressMode, parses JSON, then either
        // passes an error ret to a waiting connect or bind listener or dispatches a success on its
        // type field; a step yielding null or empty bytes ends processing with no callback.
        byte[] JSONbuffer = null;
        switch (encryptMode) {
            case ENCRYPT_MODE_NO:
                JSONbuffer = new byte[messageDataLength];
                System.arraycopy(messageData, offset, JSONbuffer, 0, messageDataLength);
                break;
            // -1 arrives as the byte 0xFF sign-extended to int, so it matches
            // ENCRYPT_MODE_EXCHANGE and decrypts with the panel key stored from the CONNR reply.
            case ENCRYPT_MODE_EXCHANGE:
            {
                JSONbuffer = AESUtils.decrypt(messageData, offset, messageDataLength, AccountToGatewayManager.getInstance().getPanelEncryptKey());
            }
                break;
            case ENCRYPT_MODE_DEFAULT:
                JSONbuffer = AESUtils.decrypt(messageData, offset, messageDataLength, DEFAULT_CLIENT_KEY);
                break;
            // Unknown modes leave JSONbuffer null, which the check below turns into a drop.
            default:
                break;
        }
        if (JSONbuffer == null || JSONbuffer.length == 0)
            return;
        switch (compressMode) {
            case 0:
                break;
            case 1:
            {
                try {
                    JSONbuffer = TsvUtils.uncompress(JSONbuffer, 0, JSONbuffer.length);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
                break;
            // Unknown compression modes drop the message the same way.
            default:
                JSONbuffer = null;
                break;
        }

        if (JSONbuffer == null || JSONbuffer.length == 0)
            return;

        String info = DataUtils.bytetoString(JSONbuffer, 0, JSONbuffer.length);
        JSONObject jsonObj = null;
        String type;
        int ret;

        try {
            jsonObj = new JSONObject(info);
            // type, ver and ret are required: getString and getInt throw JSONException when one is
            // missing, and the outer catch drops the message; ver is read only so that its absence
            // is caught.
            type = jsonObj.getString("type");
            jsonObj.getInt("ver");
            ret = jsonObj.getInt("ret");
            // Non-zero ret marks an error reply: 2, 11 and 255 complete a pending connectToGateway
            // and 13, 14 and 17 a pending bindToGateway, each passing ret as the code; every other
            // code is ignored, and content is never read.
            if (ret != 0) {
                TsvLogger.d(TAG, "返回的错误ret: " + ret);
                // 若返回不为0，说明是处理错误的回复，若为0则是正常的数据
                switch (ret) {
                    case 1:
                        break;
                    case 2:
                        // APP连接网关密码错误
                        if (connectGatewayListener != null) {
                            connectGatewayListener.onConnectGateway(2);
                            connectGatewayListener = null;
                            if (connectGatewayScheduledFuture != null) {
                                connectGatewayScheduledFuture.cancel(true);
                            }
                        }
                        break;
                    case 3:
                        break;
                    case 4:
                        break;
                    case 5:
                        break;
                    case 6:
                        break;
                    case 7:
                        break;
                    case 8:
                        break;
                    case 9:
                        break;
                    case 10:
                        break;
                    case 11:
                        //已经连接到网关（有APP已经连接）
                        if (connectGatewayListener != null) {
                            connectGatewayListener.onConnectGateway(11);
                            connectGatewayListener = null;
                            if (connectGatewayScheduledFuture != null) {
                                connectGatewayScheduledFuture.cancel(true);
                            }
                        }
                        break;
                    case 13:
                        if (bindGatewayListener != null) {
                            bindGatewayListener.onBindGateway(13);
                            bindGatewayListener = null;
                            if (bindGatewayScheduledFuture != null) {
                                bindGatewayScheduledFuture.cancel(true);
                            }
                        }
                        break;
                    case 14:
                        if (bindGatewayListener != null) {
                            bindGatewayListener.onBindGateway(14);
                            bindGatewayListener = null;
                            if (bindGatewayScheduledFuture != null) {
                                bindGatewayScheduledFuture.cancel(true);
                            }
                        }
                        break;
                    case 17:
                        if (bindGatewayListener != null) {
                            bindGatewayListener.onBindGateway(17);
                            bindGatewayListener = null;
                            if (bindGatewayScheduledFuture != null) {
                                bindGatewayScheduledFuture.cancel(true);
                            }
                        }
                        break;
                    case 255:
                        // 连接失败
                        if (connectGatewayListener != null) {
                            connectGatewayListener.onConnectGateway(255);
                            connectGatewayListener = null;
                            if (connectGatewayScheduledFuture != null) {
                                connectGatewayScheduledFuture.cancel(true);
                            }
                        }
                        break;
                }
                return;
            }
            JSONObject content = null;
            try {
                // content is null when absent or not an object; only the GCMRSR case substitutes
                // the root object for it.
                content = jsonObj.optJSONObject("content");
            } catch (Exception e) {
                return;
            }
            if (type == null)
                return;
            // Every ret-0 reply is reported to AccountToGatewayManager before dispatch, whatever
            // its type.
            AccountToGatewayManager.getInstance().markReceive();
            switch (type) {
                // GDLR answers getNodeList; sum and count must be present or JSONException drops
                // the reply, though only devs is passed on, with code 0.
                case "GDLR":
                    int sum = content.getInt("sum");
                    int count = content.getInt("count");
                    JSONArray deArray = content.getJSONArray("devs");
                    if (getNodeListListener != null) {
                        getNodeListListener.onGetNodeList(0,deArray);
                        getNodeListListener = null;
                        if (getNodeListScheduledFuture != null) {
                            getNodeListScheduledFuture.cancel(true);
                        }
                    }
                    break;
                // CONNR completes connectToGateway: it stores the session key, role and timeout in
                // AccountToGatewayManager, marks the gateway connected, informs the listener with
                // code 0 and starts the gateway heartbeat.
                case "CONNR":
                    TsvLogger.d("连接成功的回应:", "role:" + content.optString("role", "") + ",timeout:" + content.optLong("timeout", 0));
                    String key = content.getString("key");
                    String role = content.getString("role");
                    long timeout = content.getLong("timeout");
                    // timeout is read as seconds, halved with integer division and turned into
                    // milliseconds: 60 gives 30 000 ms and 45 gives 22 000 ms.
                    TIME_GATEWAY_HB = (timeout / 2) * 1000;
                    AccountToGatewayManager.getInstance().connectedStatus = AccountToGatewayManager.CONNECTED;
                    // From here on, mode -1 traffic uses this key, both for decryption in this
                    // method and for the key the gateway senders choose.
                    AccountToGatewayManager.getInstance().setPanelEncryptKey(key);
                    AccountToGatewayManager.getInstance().setRole(role);
                    AccountToGatewayManager.getInstance().setTimeout(timeout);
                    if (connectGatewayListener != null) {
                        connectGatewayListener.onConnectGateway(0);
                        connectGatewayListener = null;
                        if (connectGatewayScheduledFuture != null) {
                            connectGatewayScheduledFuture.cancel(true);
                        }
                    }
                    // 开启心跳包
                    heartBeatToGatewayScheduledFuture = timeOutExecutorService().scheduleAtFixedRate(heartBeatToGatewayRunnable, 0, TIME_GATEWAY_HB, TimeUnit.MILLISECONDS);
                    break;
                // BINDDEVR completes bindToGateway with code 0; its content is not read.
                case "BINDDEVR":
                    if (bindGatewayListener != null) {
                        bindGatewayListener.onBindGateway(0);
                        bindGatewayListener = null;
                        if (bindGatewayScheduledFuture != null) {
                            bindGatewayScheduledFuture.cancel(true);
                        }
                    }
                    break;
                // GSLR replaces the cached scene list: the list is cleared first and rebuilt from
                // scenes with missing fields as empty strings, and UPDATE_SCENE_LIST is posted
                // even when no scenes arrived.
                case "GSLR":
                    if (AccountToGatewayManager.getInstance().sceneList != null) {
                        AccountToGatewayManager.getInstance().sceneList.clear();
                    }
                    TsvLogger.d("收到的场景列表", content.toString());
                    JSONArray scenes = content.optJSONArray("scenes");
                    if (scenes != null && scenes.length() > 0) {
                        for (int i = 0; i < scenes.length(); i++) {
                            JSONObject sceneObj = scenes.optJSONObject(i);
                            Scene scene = new Scene();
                            scene.name = sceneObj.optString("name", "");
                            scene.id = sceneObj.optString("id", "");
                            scene.last = sceneObj.optString("last", "");
                            scene.next = sceneObj.optString("next", "");
                            AccountToGatewayManager.getInstance().sceneList.add(scene);
                        }
                    }
                    EventBus.getDefault().post(new EventBusMessage("UPDATE_SCENE_LIST"));
                    break;
                // GLIR rebuilds floorList from locations, each floor with its room names; the list
                // is cleared in every case, but UPDATE_LOCATION_LIST is posted only when at least
                // one location arrived.
                case "GLIR":
                    JSONArray locations = content.optJSONArray("locations");
                    TsvLogger.d("获取到的楼层房间数据：", String.valueOf(locations));
                    AccountToGatewayManager.getInstance().floorList.clear();
                    if (locations != null && locations.length() > 0) {
                        for (int i = 0; i < locations.length(); i++) {
                            JSONObject floorObj = locations.optJSONObject(i);
                            Floor floor = new Floor();
                            floor.floorName = floorObj.optString("name", "");
                            floor.roomList.clear();
                            JSONArray rooms = floorObj.optJSONArray("rooms");
                            if (rooms != null && rooms.length() > 0) {
                                for (int j = 0; j < rooms.length(); j++) {
                                    floor.roomList.add(rooms.getString(j));
                                }
                            }
                            AccountToGatewayManager.getInstance().floorList.add(floor);
                        }
                        EventBus.getDefault().post(new EventBusMessage("UPDATE_LOCATION_LIST"));
                    }
                    break;
                // CSR reports the outcome of a scene run: each action becomes a SceneAction, and
                // the result is posted as SCENE_CONTROL_RESULT, with a null payload when actions
                // is missing or empty.
                case "CSR":
                    TsvLogger.d("控制场景的反馈", content.toString());
                    JSONArray actionArrays = content.optJSONArray("actions");
                    SceneControlResult sceneControlResult = new SceneControlResult();
                    if (actionArrays != null) {
                        if (actionArrays.length() > 0) {
                            for (int i = 0; i < actionArrays.length(); i++) {
                                JSONObject actionObj = actionArrays.optJSONObject(i);
                                SceneAction action = new SceneAction();
                                action.value = actionObj.optString("value", "");
                                action.content = actionObj.optString("content", "");
                                action.valueId = actionObj.optString("valueId", "");
                                action.ED = actionObj.optInt("ED", 0);
                                sceneControlResult.actions.add(action);
                            }
                            sceneControlResult.name = content.optString("name", "");
                        } else {
                            TsvLogger.d(TAG, "actions长度等于0");
                            sceneControlResult = null;
                        }
                    } else {
                        TsvLogger.d(TAG, "actions为空");
                        sceneControlResult = null;
                    }
                    EventBus.getDefault().post(new EventBusMessage("SCENE_CONTROL_RESULT", sceneControlResult));
                    break;
                // MC records the gateway mode; optString gives the logged and posted value, while
                // getString stores it and throws JSONException, dropping the message before the
                // event is posted, when mode is absent.
                case "MC":
                    String str = content.optString("mode", "");
                    TsvLogger.d("模式的值为：", str);
                    AccountToGatewayManager.getInstance().curMode = content.getString("mode");
                    EventBus.getDefault().post(new EventBusMessage("GATEWAY_MODE_CHANGE", str));
                    break;
                // VC forwards one value change to AccountToGatewayManager.valueChanged, with 0 or
                // empty strings for missing fields.
                case "VC":
                    int homeId = content.optInt("homeId", 0);
                    String id = content.optString("valueId", "");
                    String value = content.optString("value", "");
                    String units = content.optString("units", "");
                    TsvLogger.d("设备的值发生改变", "valueId:" + id + ",value:" + value + ",units:" + units);
                    AccountToGatewayManager.getInstance().valueChanged(homeId, id, value, units);
                    break;

                // GCMRSR rebuilds ezlrDeviceInfos from cameras, keeping only entries of the one
                // camera type this code supports, and posts UPDATE_CAMERA_LIST whether or not any
                // entry was kept.
                case "GCMRSR":
                    // 没有content时从根对象读取摄像头列表
                    if (content == null) {
                        content = jsonObj;
                    }
                    if (AccountToGatewayManager.getInstance().ezlrDeviceInfos != null) {
                        AccountToGatewayManager.getInstance().ezlrDeviceInfos.clear();
                    }
                    JSONArray cameraArrays = content.optJSONArray("cameras");
                    if (cameraArrays != null) {
                        if (cameraArrays.length() > 0) {
                            for (int i = 0; i < cameraArrays.length(); i++) {
                                JSONObject cameraObj = cameraArrays.optJSONObject(i);
                                String catType = cameraObj.optString("type", "");
                                if (!("EZVIZ".equals(catType))) {
                                    // 不是萤石摄像头
                                    continue;
                                }
                                EZLRDeviceInfo ezlrDeviceInfo = new EZLRDeviceInfo();
                                ezlrDeviceInfo.setDeviceSerial(cameraObj.optString("id", ""));
                                ezlrDeviceInfo.setDeviceName(cameraObj.optString("name", ""));
                                ezlrDeviceInfo.password = cameraObj.optString("password", "");
                                ezlrDeviceInfo.token = cameraObj.optString("token", "");
                                // cap packs capabilities: bits 0-1 the talk mode (0-3), bit 2
                                // pan-tilt-zoom support and bit 3 the encryption flag; cap 13,
                                // binary 1101, gives talk 1, PTZ true and encrypt 1.
                                int cap = cameraObj.optInt("cap", 0);
                                int talkMask = cap & 0x3;
                                ezlrDeviceInfo.supportTalk = talkMask;
                                boolean supportPTZ = ((cap >> 2) & 0x1) == 1;
                                ezlrDeviceInfo.supportPTZ = supportPTZ;
                                int encrypt = (cap >> 3) & 0x1;
                                ezlrDeviceInfo.setIsEncrypt(encrypt);

                                // Each gateway camera entry becomes a device holding exactly one
                                // camera, numbered by ch and sharing the device's id as its
                                // serial.
                                EZCameraInfo ezCameraInfo = new EZCameraInfo();
                                ezCameraInfo.setDeviceSerial(cameraObj.optString("id", ""));
                                ezCameraInfo.setCameraNo(cameraObj.optInt("ch", 0));
                                ezCameraInfo.setCameraName(cameraObj.optString("name", ""));
                                List<EZCameraInfo> cameraInfos = new ArrayList<>();
                                cameraInfos.add(ezCameraInfo);
                                ezlrDeviceInfo.setCameraInfoList(cameraInfos);
                                ezlrDeviceInfo.setDefence(cameraObj.optInt("defence", 0));
                                ezlrDeviceInfo.floor = cameraObj.optString("floor", "");
                                ezlrDeviceInfo.loc = cameraObj.optString("loc", "");
                                AccountToGatewayManager.getInstance().ezlrDeviceInfos.add(ezlrDeviceInfo);
                            }
                        } else {
                            TsvLogger.d(TAG, "cameras长度为0");
                            AccountToGatewayManager.getInstance().ezlrDeviceInfos.clear();
                        }
                    } else {
                        TsvLogger.d(TAG, "cameras为空");
                        AccountToGatewayManager.getInstance().ezlrDeviceInfos.clear();
                    }
                    EventBus.getDefault().post(new EventBusMessage("UPDATE_CAMERA_LIST"));
                    break;
                // GGHLR passes the content object on unparsed as HISTORY_LOG_DATA.
                case "GGHLR":
                    TsvLogger.d("获取到的历史记录数据：", content.toString());
                    EventBus.getDefault().post(new EventBusMessage("HISTORY_LOG_DATA", content));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Bodies of the two repeating heartbeats; they run on pool threads from
    // timeOutExecutorService(), not on the reader thread.
    private Runnable heartBeatToServerRunnable = new Runnable() {
        @Override
        public void run() {
            sendHeartBeatToServer();
        }
    };
    private Runnable heartBeatToGatewayRunnable = new Runnable() {
        @Override
        public void run() {
            sendHeartBeatToGateway();
        }
    };

    /**
     * 发送心跳包
     */
    private void sendHeartBeatToServer() {
        // The server heartbeat is just the two bytes 0xbefe written big-endian, with no header and
        // no reversal, unlike MsgMark; a closed channel is reopened through init() first, and an
        // IOException closes the channel so the next beat reconnects.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);
        short mark = (short) HeartMark;
        try {
            out.writeShort(mark);
            out.flush();
            ByteBuffer buf = ByteBuffer.wrap(baos.toByteArray());
            if (sc != null && sc.isOpen()) {
                sc.write(buf);
            } else {
                THIS.init();
                sc.write(buf);
            }
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (sc != null && sc.isOpen()) {
                    sc.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }

        }
    }

    ////////////////////////////////协议头部类型///////////////////////////////////
    // 申请账号的请求
    public void applyNewUser(String AccountId,
                             String nickName,
                             String password,
                             String email,
                             String phone,
                             String address,
                             String orgID,
                             IOnApplyNewUserListener listener
    ) {
        // Registers a new account with message type 0x1005 and seven fixed-width fields, so the
        // body size does not depend on the inputs; any string whose UTF-8 form fills or exceeds
        // its field is sent as all zeros. It also replaces UserId, which later server headers send
        // as the sender.
        applyNewUserListener = listener;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);

        // 保存申请的手机账号
        AccountId = accountPrefix + AccountId;
        UserId = stringToByteArr(ConstantValue.MAX_ID_LENGTH_32, AccountId);
        // 昵称
        byte[] Nickname = stringToByteArr(ConstantValue.MAX_ID_LENGTH_32, nickName);
        // 密码
        byte[] Password = stringToByteArr(ConstantValue.MAX_ID_LENGTH_64, password);
        // Email
        byte[] Email = stringToByteArr(ConstantValue.MAX_ID_LENGTH_64, email);
        // Phone
        byte[] Phone = stringToByteArr(ConstantValue.MAX_ID_LENGTH_32, phone);
        // Address
        byte[] Address = stringToByteArr(ConstantValue.MAX_ID_LENGTH_128, address);
        // OrgId
        byte[] OrgId = stringToByteArr(ConstantValue.MAX_ID_LENGTH_64, orgID);
        // 消息头部，datalength
        int datalength = ConstantValue.HEADER_LENGTH + UserId.length + Nickname.length
                + Password.length + Email.length
                + Phone.length + Address.length
                + OrgId.length;
        // 防止过大值超出范围，变成负数
        datalength &= 0xffff;
        // The header must be built after UserId is set, since buildMsgHeaderToServer writes UserId
        // as the sender field.
        buildMsgHeaderToServer(out, (short) datalength, (short) 0x1005);
        try {
            out.write(UserId);
            out.write(Nickname);
            out.write(Password);
            out.write(Email);
            out.write(Phone);
            out.write(Address);
            out.write(OrgId);
            out.flush();
            ByteBuffer bf = ByteBuffer.wrap(baos.toByteArray());
            try {
                if (sc != null && sc.isOpen()) {
                    sc.write(bf);
                } else {
                    // With the socket closed, init() opens a new connection and starts a new
                    // reader before the write.
                    THIS.init();
                    sc.write(bf);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("debug", "applyNewUser: 调用");
        // The timeout is scheduled after the write, so the 15-second window starts once the bytes
        // have been handed to the socket.
        applyNewUserScheduledFuture = timeOutExecutorService().schedule(new Runnable() {
            @Override
            public void run() {
                Log.d("debug", "applyNewUserTimer 调用");
                applyNewUserListener.onApplyNewUserResult(ConstantValue.TimeOutTag);
            }
        }, TimeOut, TimeUnit.MILLISECONDS);
    }

    // 退出登录消息
    public void logout(IOnLogoutListener listener) {
        // Only one logout may be pending: while logoutScheduledFuture is set the call is ignored,
        // and only the 0x2002 handler clears it. The call also needs STATUS_CONNECTED and a known
        // UserId.
        if (logoutScheduledFuture != null) {
            return;
        }
        if (mStatus != STATUS_CONNECTED) {
            return;
        }
        logoutListener = listener;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);
        // 消息头部，datalength
        if (UserId == null) {
            return;
        }
        int datalength = ConstantValue.HEADER_LENGTH + UserId.length;
        datalength &= 0xffff;
        buildMsgHeaderToServer(out, (short) datalength, (short) 0x1002);
        // Here the timeout is armed before the write; the body is just the fixed-width UserId.
        logoutScheduledFuture = timeOutExecutorService().schedule(new Runnable() {
            @Override
            public void run() {
                logoutListener.onLogoutResult(ConstantValue.TimeOutTag);
            }
        }, TimeOut, TimeUnit.MILLISECONDS);
        try {
            out.write(UserId);
            out.flush();
            ByteBuffer bf = ByteBuffer.wrap(baos.toByteArray());
            // No reconnect here: with the socket closed nothing is sent and the timeout reports
            // the result.
            if (sc != null && sc.isOpen()) {
                sc.write(bf);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 登录消息
    public void login(String userId,
                      String password,
                      IOnLoginListener listener
    ) {
        // Each login opens a fresh connection through init(), then sends type 0x0001 with the
        // prefixed account and the password as fixed-width fields; for example userId abc is sent
        // as U_abc. mStatus becomes STATUS_CONNECTED only in the 0x2001 handler.
        if (mStatus == STATUS_CONNECTING) {
            return;
        }
        // 登录前先初始化
        THIS.init();
        loginListener = listener;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);

        // 保存登录的手机账号
        userId = accountPrefix + userId;
        // Set before buildMsgHeaderToServer below, which reads the sender field from UserId.
        UserId = stringToByteArr(ConstantValue.MAX_ID_LENGTH_32, userId);
        // 密码
        byte[] Password = stringToByteArr(ConstantValue.MAX_ID_LENGTH_32, password);
        // 消息头部，datalength
        int datalength = ConstantValue.HEADER_LENGTH + UserId.length + Password.length;
        // 防止过大值超出范围，变成负数
        datalength &= 0xffff;
        buildMsgHeaderToServer(out, (short) datalength, (short) 0x0001);
        try {
            out.write(UserId);
            out.write(Password);
            out.flush();
            ByteBuffer bf = ByteBuffer.wrap(baos.toByteArray());
            try {
                if (sc != null && sc.isOpen()) {
                    sc.write(bf);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        loginScheduledFuture = timeOutExecutorService().schedule(new Runnable() {
            @Override
            public void run() {
                loginListener.onLoginResult(ConstantValue.TimeOutTag);
            }
        }, TimeOut, TimeUnit.MILLISECONDS);
    }

    /**
     * 三方登录
     *
     * @param type     与第三方登录的类型
     * @param threeId  第三方id
     * @param nickName 账号
     */
    public void thirdLogin(int type, String threeId, String nickName, IOnThirdLoginListener listener) {
        // Like login, but the body is the reversed four-byte type, the fixed-width third-party ID
        // and the prefixed nickname, and the nickname also becomes UserId.
        if (mStatus == STATUS_CONNECTING) {
            return;
        }
        THIS.init();
        thirdLoginListener = listener;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);

        // 类型
        int Type = FormatTransfer.reverseInt(type);
        // second id
        byte[] ThreeId = stringToByteArr(ConstantValue.MAX_ID_LENGTH_64, threeId);
        nickName = accountPrefix + nickName;
        // 保存登录的账号
        UserId = stringToByteArr(ConstantValue.MAX_ID_LENGTH_32, nickName);
        // 消息头部，datalength
        int datalength = ConstantValue.HEADER_LENGTH + 4 + ThreeId.length + UserId.length;
        // 防止过大值超出范围，变成负数
        datalength &= 0xffff;
        // datalength's extra 4 counts the type int written by writeInt below.
        buildMsgHeaderToServer(out, (short) datalength, (short) 0x1101);
        try {
            out.writeInt(Type);
            out.write(ThreeId);
            out.write(UserId);
            out.flush();
            ByteBuffer bf = ByteBuffer.wrap(baos.toByteArray());
            try {
                if (sc != null && sc.isOpen()) {
                    sc.write(bf);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        thirdLoginScheduledFuture = timeOutExecutorService().schedule(new Runnable() {
            @Override
            public void run() {
                thirdLoginListener.onThirdLoginResult(ConstantValue.TimeOutTag);
            }
        }, TimeOut, TimeUnit.MILLISECONDS);
    }

    // 获取用户信息
    public void getUserInfo(String userId, IOnGetUserInfoListener listener) {
        // Needs STATUS_CONNECTED. The account is named only by the header's sender field, which
        // this call resets from userId; the body is the reversed response flag 1.
        if (mStatus != STATUS_CONNECTED) {
            return;
        }
        getUserInfoListener = listener;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);

        // 保存登录的手机账号
        userId = accountPrefix + userId;
        UserId = stringToByteArr(ConstantValue.MAX_ID_LENGTH_32, userId);

        // 响应标识
        int responseFlag = 1;
        // Passed through reverseInt like the done codes in the replies, then written by writeInt.
        int ResponseFlag = FormatTransfer.reverseInt(responseFlag);

        // 消息头部，datalength
        int datalength = ConstantValue.HEADER_LENGTH + 4;
        // 防止过大值超出范围，变成负数
        datalength &= 0xffff;
        buildMsgHeaderToServer(out, (short) datalength, (short) 0x100B);
        try {
            out.writeInt(ResponseFlag);
            out.flush();
            ByteBuffer bf = ByteBuffer.wrap(baos.toByteArray());
            try {
                if (sc != null && sc.isOpen()) {
                    sc.write(bf);
                } else {
                    THIS.init();
                    sc.write(bf);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        getUserInfoScheduledFuture = timeOutExecutorService().schedule(new Runnable() {
            @Override
            public void run() {
                getUserInfoListener.onGetUserInfo(ConstantValue.TimeOutTag, null);
            }
        }, TimeOut, TimeUnit.MILLISECONDS);
    }

    // 获取组织ID
    public void askOrganizeId(String userId, String key, IOnAskOrganizeIdListener listener) {
        // Does not check mStatus; it prefixes the account with the literal U_ rather than
        // accountPrefix, and the fixed-width key is the whole body.
        askOrganizeIdListener = listener;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);

        // 保存登录的手机账号
        userId = "U_" + userId;
        UserId = stringToByteArr(ConstantValue.MAX_ID_LENGTH_32, userId);

        byte[] Key = stringToByteArr(ConstantValue.MAX_ID_LENGTH_128, key);
        // 消息头部，datalength
        int datalength = ConstantValue.HEADER_LENGTH + Key.length;
        // 防止过大值超出范围，变成负数
        datalength &= 0xffff;
        buildMsgHeaderToServer(out, (short) datalength, (short) 0x100C);
        try {
            out.write(Key);
            out.flush();
            ByteBuffer bf = ByteBuffer.wrap(baos.toByteArray());
            try {
                if (sc != null && sc.isOpen()) {
                    sc.write(bf);
                } else {
                    THIS.init();
                    sc.write(bf);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        askOrganizeIdScheduledFuture = timeOutExecutorService().schedule(new Runnable() {
            @Override
            public void run() {
                askOrganizeIdListener.onAskOrganizeId(ConstantValue.TimeOutTag, null);
            }
        }, TimeOut, TimeUnit.MILLISECONDS);
    }

    /**
     * 修改用户信息
     *
     * @param userId   用户id
     * @param type     修改类型
     * @param newValue 修改之后的值
     */
    public void modifyUserInfo(String userId, int type, String newValue, IOnModifyUserInfoListener listener) {
        // An empty newValue is ignored. The body is one byte naming the field (type narrowed to a
        // byte) followed by the variable-length UTF-8 value, so datalength counts 1 plus that byte
        // length.
        if ("".equals(newValue)) {
            return;
        }
        if (mStatus != STATUS_CONNECTED) {
            return;
        }
        modifyUserInfoListener = listener;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);

        // 保存登录的手机账号
        userId = accountPrefix + userId;
        UserId = stringToByteArr(ConstantValue.MAX_ID_LENGTH_32, userId);

        // 即将修改的属性标识
        byte UserInfoType = (byte) type;
        byte[] NewValue = new byte[0];
        try {
            // Variable length: a two-character Chinese value takes 6 bytes here, an ASCII one byte
            // per character.
            NewValue = newValue.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 消息头部，datalength
        int datalength = ConstantValue.HEADER_LENGTH + 1 + NewValue.length;
        // 防止过大值超出范围，变成负数
        datalength &= 0xffff;
        buildMsgHeaderToServer(out, (short) datalength, (short) 0x100A);
        try {
            out.write(UserInfoType);

            if (NewValue.length > 0) {
                out.write(NewValue);
            }
            out.flush();
            ByteBuffer bf = ByteBuffer.wrap(baos.toByteArray());
            try {
                if (sc != null && sc.isOpen()) {
                    sc.write(bf);
                } else {
                    THIS.init();
                    sc.write(bf);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        modifyUserInfoScheduledFuture = timeOutExecutorService().schedule(new Runnable() {
            @Override
            public void run() {
                modifyUserInfoListener.onModifyUserInfo(ConstantValue.TimeOutTag);
            }
        }, TimeOut, TimeUnit.MILLISECONDS);
    }

    // 获取验证码
    public void getVerificationCode(String userId, IOnGetVerificationCodeListener listener) {
        // No mStatus check; the fixed-width UserId is both the header's sender field and the whole
        // body.
        getVerificationCodeListener = listener;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);

        // 保存目标手机账号
        userId = accountPrefix + userId;
        UserId = stringToByteArr(ConstantValue.MAX_ID_LENGTH_32, userId);

        // 消息头部，datalength
        int datalength = ConstantValue.HEADER_LENGTH + UserId.length;
        // 防止过大值超出范围，变成负数
        datalength &= 0xffff;
        buildMsgHeaderToServer(out, (short) datalength, (short) 0x1006);
        try {
            out.write(UserId);
            out.flush();
            ByteBuffer bf = ByteBuffer.wrap(baos.toByteArray());
            try {
                if (sc != null && sc.isOpen()) {
                    sc.write(bf);
                } else {
                    THIS.init();
                    sc.write(bf);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        getVerificationCodeScheduledFuture = timeOutExecutorService().schedule(new Runnable() {
            @Override
            public void run() {
                getVerificationCodeListener.onGetVerificationCodeResult(ConstantValue.TimeOutTag, "");
            }
        }, TimeOut, TimeUnit.MILLISECONDS);
    }

    // 忘记密码 重置密码
    public void resetPassword(int resetType,
                              String userId,
                              String password,
                              IOnResetPasswordListener listener
    ) {
        // resetType is sent as a reversed four-byte int ahead of the fixed-width account and new
        // password; with the socket closed there is no reconnect and the timeout reports.
        resetPasswordListener = listener;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);

        // 保存登录的手机账号
        int ResetType = FormatTransfer.reverseInt(resetType);
        userId = accountPrefix + userId;
        UserId = stringToByteArr(ConstantValue.MAX_ID_LENGTH_32, userId);
        // 新密码
        byte[] Password = stringToByteArr(ConstantValue.MAX_ID_LENGTH_32, password);
        // 消息头部，datalength
        int datalength = ConstantValue.HEADER_LENGTH + 4 + UserId.length + Password.length;
        // 防止过大值超出范围，变成负数
        datalength &= 0xffff;
        buildMsgHeaderToServer(out, (short) datalength, (short) 0x1007);
        try {
            out.writeInt(ResetType);
            out.write(UserId);
            out.write(Password);
            out.flush();
            ByteBuffer bf = ByteBuffer.wrap(baos.toByteArray());
            try {
                if (sc != null && sc.isOpen()) {
                    sc.write(bf);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        resetPasswordScheduledFuture = timeOutExecutorService().schedule(new Runnable() {
            @Override
            public void run() {
                resetPasswordListener.onResetPassword(ConstantValue.TimeOutTag);
            }
        }, TimeOut, TimeUnit.MILLISECONDS);
    }

    // 上报APP用户信息
    public void reportAppUserInfo(String userId,
                                  int sex,
                                  int age,
                                  int jobs,
                                  String token,
                                  IOnReportAppUserInfoListener listener
    ) {
        // sex, age and jobs are narrowed to one byte each, so age 300 is sent as 44; the token
        // fills a fixed MAX_TOKEN_LENGTH_256-byte field, and datalength's 3 counts the three
        // single bytes.
        reportAppUserInfoListener = listener;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);

        // 保存申请的手机账号
        userId = accountPrefix + userId;
        UserId = stringToByteArr(ConstantValue.MAX_ID_LENGTH_32, userId);
        byte Sex = (byte) sex;
        byte Age = (byte) age;
        byte Jobs = (byte) jobs;
        byte[] Token = stringToByteArr(ConstantValue.MAX_TOKEN_LENGTH_256, token);
        // 消息头部，datalength
        int datalength = ConstantValue.HEADER_LENGTH
                + 3
                + Token.length;
        // 防止过大值超出范围，变成负数
        datalength &= 0xffff;
        buildMsgHeaderToServer(out, (short) datalength, (short) 0x1004);
        try {
            out.write(Sex);
            out.write(Age);
            out.write(Jobs);
            out.write(Token);
            out.flush();
            ByteBuffer bf = ByteBuffer.wrap(baos.toByteArray());
            try {
                if (sc != null && sc.isOpen()) {
                    sc.write(bf);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        reportAppUserInfoScheduledFuture = timeOutExecutorService().schedule(new Runnable() {
            @Override
            public void run() {
                reportAppUserInfoListener.onReportAppUserInfo(ConstantValue.TimeOutTag);
            }
        }, TimeOut, TimeUnit.MILLISECONDS);
    }

    /**
     * 根据GUID和key绑定网关
     */
    public void bindToGateway(String guid, String key, String name, String phone, String mail, IOnBindGatewayListener listener) {
        // Binds to a gateway before any connection to it exists: tryBindGUID overrides the header
        // target so BINDDEV goes to guid, then is cleared so later traffic targets GUID again. The
        // body uses the default key and mode 1, since no session key exists yet; the reply is
        // awaited for 5 s.
        bindGatewayListener = listener;
        tryBindGUID = stringToByteArr(ConstantValue.MAX_ID_LENGTH_32, guid);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);
        JSONObject content = new JSONObject();
        try {
            content.put("key", key);
            content.put("name", name);
            content.put("phone", phone);
            content.put("mail", mail);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "BINDDEV");
            jo.put("ver", MsgFmtVersion);
            jo.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] JSONbuffer = JsonToBytes(jo);
        int datalength = JSONbuffer.length;
        buildMsgHeaderToGateway(out, (short) datalength);
        // 用默认的key加密字符串
        sendCompressedDataWithEncryptedToGateway(guid, JSONbuffer, ENCRYPT_MODE_DEFAULT, DEFAULT_CLIENT_KEY);
        // Cleared only after the send returns, because sendData builds each fragment's header from
        // this field.
        tryBindGUID = null;
        // 开启定时器
        bindGatewayScheduledFuture = timeOutExecutorService().schedule(new Runnable() {
            @Override
            public void run() {
                bindGatewayListener.onBindGateway(ConstantValue.TimeOutTag);
            }
        }, TIME_OUT_GATEWAY_REQUEST, TimeUnit.MILLISECONDS);
    }

    /**
     * 连接网关
     *
     * @param guid 网关id
     * @param key  连接密码
     */
    public void connectToGateway(String guid, String key, IOnConnectGatewayListener listener) {
        // Needs a non-empty guid and key and STATUS_CONNECTED. GUID set here becomes the target of
        // later gateway headers; CONN uses the default key, and CONNR or an error ret is awaited
        // for 10 s.
        if (guid == null || key == null || "".equals(guid) || "".equals(key)) {
            return;
        }
        if (STATUS_CONNECTED != mStatus) {
            // 未连接服务器
            return;
        }
        connectGatewayListener = listener;
        GUID = stringToByteArr(ConstantValue.MAX_ID_LENGTH_32, guid);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);

        JSONObject content = new JSONObject();
        try {
            content.put("key", key);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "CONN");
            jo.put("ver", MsgFmtVersion);
            jo.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] JSONbuffer = JsonToBytes(jo);
        int datalength = JSONbuffer.length;
        buildMsgHeaderToGateway(out, (short) datalength);
        // 用默认的key加密字符串
        sendCompressedDataWithEncryptedToGateway(guid, JSONbuffer, ENCRYPT_MODE_DEFAULT, DEFAULT_CLIENT_KEY);
        // 开启定时器
        connectGatewayScheduledFuture = timeOutExecutorService().schedule(new Runnable() {
            @Override
            public void run() {
                connectGatewayListener.onConnectGateway(ConstantValue.TimeOutTag);
            }
        }, 10 * 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * 断开与网关的连接
     */
    public void disconnectFromGateway() {
        // Sends DISCONN with the mode and key the last gateway frame selected, then marks the
        // gateway disconnected locally without waiting for a reply.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);

        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "DISCONN");
            jo.put("ver", MsgFmtVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] JSONbuffer = JsonToBytes(jo);
        int datalength = JSONbuffer.length;
        buildMsgHeaderToGateway(out, (short) datalength);
        // 用网关的key加密字符串
        String panelEncryptKey = "";
        if (getEncryptMode() != ENCRYPT_MODE_DEFAULT) {
            // 使用交换后密钥加密
            panelEncryptKey = AccountToGatewayManager.getInstance().getPanelEncryptKey();
        } else {
            panelEncryptKey = DEFAULT_CLIENT_KEY;
        }
        sendCompressedDataWithEncryptedToGateway(getGUIDString(), JSONbuffer, getEncryptMode(), panelEncryptKey);
        // 网关未连接
        AccountToGatewayManager.getInstance().connectedStatus = AccountToGatewayManager.DISCONNECTED;
        // Status and heartbeat period are reset only when a gateway heartbeat was started by a
        // CONNR reply.
        if (heartBeatToGatewayScheduledFuture != null) {
            heartBeatToGatewayScheduledFuture.cancel(true);
            NetClient.this.mStatus = STATUS_CONNECTED;
            TIME_GATEWAY_HB = 10 * 1000;
        }
    }

    /**
     * 获取网关ID字符串
     *
     * @return 网关ID
     */
    private String getGUIDString() {
        // Decodes the whole fixed-width GUID, zero padding included, so the result can end in
        // U+0000 characters; it is empty when no gateway was set.
        String str = "";
        try {
            if (GUID != null) {
                str = new String(GUID, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    private void sendHeartBeatToGateway() {
        // Called by the repeating gateway heartbeat; while the server session is not
        // STATUS_CONNECTED the beat is skipped but the schedule keeps running.
        if (STATUS_CONNECTED != mStatus) {
            // 未连接服务器
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);

        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "HB");
            jo.put("ver", MsgFmtVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] JSONbuffer = JsonToBytes(jo);
        int datalength = JSONbuffer.length;
        buildMsgHeaderToGateway(out, (short) datalength);
        // 用网关的key加密字符串
        String panelEncryptKey = "";
        if (getEncryptMode() != ENCRYPT_MODE_DEFAULT) {
            panelEncryptKey = AccountToGatewayManager.getInstance().getPanelEncryptKey();
        } else {
            panelEncryptKey = DEFAULT_CLIENT_KEY;
        }
        sendCompressedDataWithEncryptedToGateway(getGUIDString(), JSONbuffer, getEncryptMode(), panelEncryptKey);
    }

    /**
     * 请求网关所有设备节点列表
     */
    public void getNodeList(String guid, IOnGetNodeListListener listener) {
        // Needs both the gateway and the server session connected; sends GDL and gives the GDLR
        // handler 5 seconds before the listener gets a timeout.
        if (AccountToGatewayManager.getInstance().connectedStatus != AccountToGatewayManager.CONNECTED ||
                STATUS_CONNECTED != mStatus) {
            // 未连接网关或未连接服务器
            return;
        }
        getNodeListListener = listener;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);

        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "GDL");
            jo.put("ver", MsgFmtVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] JSONbuffer = JsonToBytes(jo);
        int datalength = JSONbuffer.length;
        buildMsgHeaderToGateway(out, (short) datalength);
        int encryptMode = getEncryptMode();
        String key = "";
        // Mode 1 takes the default key; any other mode, 0 included, takes the panel key from the
        // CONNR reply.
        if (encryptMode == ENCRYPT_MODE_DEFAULT) {
            key = DEFAULT_CLIENT_KEY;
        } else {
            key = AccountToGatewayManager.getInstance().getPanelEncryptKey();
        }
        sendCompressedDataWithEncryptedToGateway(guid, JSONbuffer, encryptMode, key);
        getNodeListScheduledFuture = timeOutExecutorService().schedule(new Runnable() {
            @Override
            public void run() {
                getNodeListListener.onGetNodeList(ConstantValue.TimeOutTag, null);
            }
        }, TIME_OUT_GATEWAY_REQUEST, TimeUnit.MILLISECONDS);

    }

    /**
     * 请求网关所有楼层房间数据
     */
    public void getLocationList(String guid) {
        // No listener or timeout; a GLIR reply updates floorList and posts UPDATE_LOCATION_LIST.
        if (AccountToGatewayManager.getInstance().connectedStatus != AccountToGatewayManager.CONNECTED ||
                STATUS_CONNECTED != mStatus) {
            // 未连接网关或未连接服务器
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);

        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "GLI");
            jo.put("ver", MsgFmtVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] JSONbuffer = JsonToBytes(jo);
        int datalength = JSONbuffer.length;
        buildMsgHeaderToGateway(out, (short) datalength);
        int encryptMode = getEncryptMode();
        String key = "";
        if (encryptMode == ENCRYPT_MODE_DEFAULT) {
            key = DEFAULT_CLIENT_KEY;
        } else {
            key = AccountToGatewayManager.getInstance().getPanelEncryptKey();
        }
        sendCompressedDataWithEncryptedToGateway(guid, JSONbuffer, encryptMode, key);
    }

    /**
     * 请求所有场景列表
     */
    public void getSceneList(String guid) {
        // No listener or timeout; a GSLR reply rebuilds sceneList and posts UPDATE_SCENE_LIST.
        if (AccountToGatewayManager.getInstance().connectedStatus != AccountToGatewayManager.CONNECTED ||
                STATUS_CONNECTED != mStatus) {
            // 未连接网关或未连接服务器
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);

        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "GSL");
            jo.put("ver", MsgFmtVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] JSONbuffer = JsonToBytes(jo);
        int datalength = JSONbuffer.length;
        buildMsgHeaderToGateway(out, (short) datalength);
        int encryptMode = getEncryptMode();
        String key = "";
        if (encryptMode == ENCRYPT_MODE_DEFAULT) {
            key = DEFAULT_CLIENT_KEY;
        } else {
            key = AccountToGatewayManager.getInstance().getPanelEncryptKey();
        }
        sendCompressedDataWithEncryptedToGateway(guid, JSONbuffer, encryptMode, key);
    }

    /**
     * 请求所有摄像头列表
     */
    public void getCameraList(String guid) {
        // No listener or timeout; a GCMRSR reply rebuilds ezlrDeviceInfos and posts
        // UPDATE_CAMERA_LIST.
        if (AccountToGatewayManager.getInstance().connectedStatus != AccountToGatewayManager.CONNECTED ||
                STATUS_CONNECTED != mStatus) {
            // 未连接网关或未连接服务器
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "GCMRS");
            jo.put("ver", MsgFmtVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] JSONbuffer = JsonToBytes(jo);
        int datalength = JSONbuffer.length;
        buildMsgHeaderToGateway(out, (short) datalength);
        int encryptMode = getEncryptMode();
        String key = "";
        if (encryptMode == ENCRYPT_MODE_DEFAULT) {
            key = DEFAULT_CLIENT_KEY;
        } else {
            key = AccountToGatewayManager.getInstance().getPanelEncryptKey();
        }
        sendCompressedDataWithEncryptedToGateway(guid, JSONbuffer, encryptMode, key);
    }

    /**
     * 获取网关当前模式
     */
    public void getCurMode(String guid) {
        // Sends GCM with no listener or timeout; any answer is handled only by
        // handleGatewayMessage's type dispatch.
        if (AccountToGatewayManager.getInstance().connectedStatus != AccountToGatewayManager.CONNECTED ||
                STATUS_CONNECTED != mStatus) {
            // 未连接网关或未连接服务器
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "GCM");
            jo.put("ver", MsgFmtVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] JSONbuffer = JsonToBytes(jo);
        int datalength = JSONbuffer.length;
        buildMsgHeaderToGateway(out, (short) datalength);
        int encryptMode = getEncryptMode();
        String key = "";
        if (encryptMode == ENCRYPT_MODE_DEFAULT) {
            key = DEFAULT_CLIENT_KEY;
        } else {
            key = AccountToGatewayManager.getInstance().getPanelEncryptKey();
        }
        sendCompressedDataWithEncryptedToGateway(guid, JSONbuffer, encryptMode, key);
    }

    /**
     * 设置模式
     *
     * @param mode 模式
     */
    public void setMode(String mode) {
        // Sends SM with content.mode; the target comes from the stored GUID through getGUIDString
        // rather than from a parameter.
        if (AccountToGatewayManager.getInstance().connectedStatus != AccountToGatewayManager.CONNECTED ||
                STATUS_CONNECTED != mStatus) {
            // 未连接网关或未连接服务器
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);

        JSONObject content = new JSONObject();
        try {
            content.put("mode", mode);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "SM");
            jo.put("ver", MsgFmtVersion);
            jo.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] JSONbuffer = JsonToBytes(jo);
        int datalength = JSONbuffer.length;
        buildMsgHeaderToGateway(out, (short) datalength);
        int encryptMode = getEncryptMode();
        String key = "";
        if (encryptMode == ENCRYPT_MODE_DEFAULT) {
            key = DEFAULT_CLIENT_KEY;
        } else {
            key = AccountToGatewayManager.getInstance().getPanelEncryptKey();
        }
        sendCompressedDataWithEncryptedToGateway(getGUIDString(), JSONbuffer, encryptMode, key);
    }

    /**
     * 修改节点值
     *
     * @param homeId  homeId
     * @param valueId 节点值id
     * @param value   值
     */
    public void setValue(String homeId, String valueId, String value) {
        // Sends SV with homeId, id and value as JSON strings; no reply is awaited.
        if (AccountToGatewayManager.getInstance().connectedStatus != AccountToGatewayManager.CONNECTED ||
                STATUS_CONNECTED != mStatus) {
            // 未连接网关或未连接服务器
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);

        JSONObject content = new JSONObject();
        try {
            content.put("homeId", homeId);
            content.put("id", valueId);
            content.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "SV");
            jo.put("ver", MsgFmtVersion);
            jo.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same UTF-8 encoding as JsonToBytes, done inline.
        byte[] JSONbuffer = {};
        try {
            JSONbuffer = jo.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int datalength = JSONbuffer.length;
        buildMsgHeaderToGateway(out, (short) datalength);
        int encryptMode = getEncryptMode();
        String key = "";
        if (encryptMode == ENCRYPT_MODE_DEFAULT) {
            key = DEFAULT_CLIENT_KEY;
        } else {
            key = AccountToGatewayManager.getInstance().getPanelEncryptKey();
        }
        sendCompressedDataWithEncryptedToGateway(getGUIDString(), JSONbuffer, encryptMode, key);
    }

    /**
     * 控制场景
     *
     * @param guid      网关guid
     * @param sceneName 场景名称
     */
    public void controlScene(String guid, String sceneName) {
        // Runs the named scene; a CSR reply from the gateway is posted as SCENE_CONTROL_RESULT.
        if (AccountToGatewayManager.getInstance().connectedStatus != AccountToGatewayManager.CONNECTED ||
                STATUS_CONNECTED != mStatus) {
            // 未连接网关或未连接服务器
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);
        JSONObject content = new JSONObject();
        try {
            content.put("name", sceneName);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "CS");
            jo.put("ver", MsgFmtVersion);
            jo.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] JSONbuffer = {};
        try {
            JSONbuffer = jo.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int datalength = JSONbuffer.length;
        buildMsgHeaderToGateway(out, (short) datalength);
        int encryptMode = getEncryptMode();
        String key = "";
        if (encryptMode == ENCRYPT_MODE_DEFAULT) {
            key = DEFAULT_CLIENT_KEY;
        } else {
            key = AccountToGatewayManager.getInstance().getPanelEncryptKey();
        }
        sendCompressedDataWithEncryptedToGateway(guid, JSONbuffer, encryptMode, key);
    }

    /**
     * 获取网关端历史列表
     *
     * @param guid  网关guid
     * @param type  读取类型
     * @param user  用户
     * @param node  节点编号
     * @param start 起始时间
     * @param count 数量
     */
    public void getGatewayHistoryList(String guid, String type, String user, int node, String start, int count) {
        // The filters go into content as given, node and count as numbers and the rest as strings;
        // a GGHLR reply is passed on unparsed as HISTORY_LOG_DATA.
        if (AccountToGatewayManager.getInstance().connectedStatus != AccountToGatewayManager.CONNECTED ||
                STATUS_CONNECTED != mStatus) {
            // 未连接网关或未连接服务器
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);
        JSONObject content = new JSONObject();
        try {
            content.put("type", type);
            content.put("user", user);
            content.put("node", node);
            content.put("start", start);
            content.put("count", count);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "GGHL");
            jo.put("ver", MsgFmtVersion);
            jo.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] JSONbuffer = {};
        try {
            JSONbuffer = jo.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int datalength = JSONbuffer.length;
        buildMsgHeaderToGateway(out, (short) datalength);
        int encryptMode = getEncryptMode();
        String key = "";
        if (encryptMode == ENCRYPT_MODE_DEFAULT) {
            key = DEFAULT_CLIENT_KEY;
        } else {
            key = AccountToGatewayManager.getInstance().getPanelEncryptKey();
        }
        sendCompressedDataWithEncryptedToGateway(guid, JSONbuffer, encryptMode, key);
    }

    /**
     * 创建长度固定字节数组，用于拼接协议头部
     *
     * @param length 数组的长度
     * @param source 数组内的元素
     * @return byte[]数组
     */
    public byte[] stringToByteArr(int length, String source) {
        // Returns a zero-filled array of exactly length bytes with source's UTF-8 bytes at the
        // front, giving each protocol ID field a fixed width. An encoding as long as length or
        // longer is not copied: with length 32 a 31-byte ID is kept but a 32-byte one yields all
        // zeros.
        byte[] ByteArr = new byte[length];
        try {
            // 获取字节数组的实际长度
            byte[] sourceBytes = source.getBytes("UTF-8");
            // 放置的长度不够就不要放了
            if (sourceBytes.length < ByteArr.length) {
                System.arraycopy(sourceBytes, 0, ByteArr, 0, sourceBytes.length);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ByteArr;
    }

    /**
     * json转成bytes
     *
     * @param jo json对象
     * @return UTF-8字节数组
     */
    private byte[] JsonToBytes(JSONObject jo) {
        // Compact toString() form encoded as UTF-8; an empty array comes back only if the charset
        // is unavailable.
        String str = jo.toString();
        byte[] bytes = {};
        try {
            bytes = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    //bytebuffer转string
    public static String byteBufferToString(ByteBuffer buffer) {
        // Decodes from position to limit as GBK; decode() leaves position at limit, so flip()
        // rewinds to cover exactly the decoded bytes for a re-read. Any failure returns the
        // literal text error.
        CharBuffer charBuffer = null;
        try {
            Charset charset = Charset.forName("GBK");
            CharsetDecoder decoder = charset.newDecoder();
            charBuffer = decoder.decode(buffer);
            buffer.flip();
            return charBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    /**
     * 构建需要发送到服务器的消息头部
     *
     * @param out    输出流
     * @param length  包总长度
     * @param optionId 消息类型
     */
    public void buildMsgHeaderToServer(DataOutputStream out, short length, short optionId) {
        // Writes the server header: reversed mark, sender UserId, S_SERVER target, reversed
        // length, version, one AskID byte and reversed message type; UserId must be set first.
        // With ID length 32 this is 2+32+32+2+2+1+2 = 73 bytes, the offset where reply done codes
        // are read.
        try {
            // 标志
            out.writeShort(MsgMarkReverse);
            // 协议字段存UserId
            out.write(UserId);

            // 协议字段存发送目标
            out.write(destinationIdServer);
            // 协议字段存数据长度
            short reversed = FormatTransfer.reverseShort(length);
            // Only length and message type pass through reverseShort; the version below is written
            // in DataOutputStream's big-endian order.
            out.writeShort(reversed);
            //协议字段存协议版本
            out.writeShort(MsgFmtVersion);
            // 协议字段存协议随机数
            Byte temp = AskID++;
            // AskID is a shared Byte incremented once per server header, wrapping from 127 to
            // -128, and is written as one byte.
            out.writeByte(temp);
            // 协议字段存消息类型，转置后发送
            short r = FormatTransfer.reverseShort(optionId);
            out.writeShort(r);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置消息版本
     */
    public static short MsgFmtVersion = 0x0001;

    /**
     * 构建需要发送到网关的消息头部
     *
     * @param out   输出流
     * @param length 包总长度
     */
    public void buildMsgHeaderToGateway(DataOutputStream out, short length) {
        // Writes the gateway header: reversed mark, sender UserId, target ID and reversed length,
        // with no version, AskID or type; the fragment header and the JSON type field carry that
        // role. The target is tryBindGUID during a bind, otherwise GUID when it is set and not all
        // zeros.
        try {
            // 标志
            out.writeShort(MsgMarkReverse);
            // 协议字段存UserId
            if (UserId == null) {
                // With no UserId the header stops after the two mark bytes, and with no target it
                // stops after the sender ID; the caller still appends its data.
                return;
            }
            out.write(UserId);
            // 协议字段存发送目标
            // 需要使用保存的GUID或者需要绑定的GUID
            if (tryBindGUID != null) {
                out.write(tryBindGUID);
            } else if (GUID != null && !Arrays.equals(GUID, stringToByteArr(ConstantValue.MAX_ID_LENGTH_32, ""))) {
                out.write(GUID);
            } else {
                return;
            }
            // 协议字段存数据长度
            short reversed = FormatTransfer.reverseShort(length);
            out.writeShort(reversed);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 对网关数据进行加密和压缩
     *
     * @param guid    网关id
     * @param data    发送的数据
     * @param key     秘钥
     * @param encMode 加密模式 1 标准加密 0 不加密 -1 交换密钥后加密
     * @return true 发送成功 else 发送失败
     */
    public Boolean sendCompressedDataWithEncryptedToGateway(String guid, byte[] data, int encMode, String key) {
        // Prepares one gateway JSON message: compresses it when longer than MIN_COMPRESS_LENGTH,
        // encrypts the result with key, and hands it to sendDataToGateway with encMode and the
        // compression flag for the fragment header. If compression or encryption throws
        // IOException, afterEnc stays empty and one fragment with no body is still sent.
        byte[] afterComp = {};
        int CompMod = 0;
        byte[] afterEnc = {};
        TsvLogger.d(TAG, "压缩前的data长度：" + data.length);
        try {
            // Strictly greater than: 200 bytes go uncompressed with mode 0, 201 are compressed
            // with mode 1.
            if (data.length > MIN_COMPRESS_LENGTH) {
                // 数据进行压缩
                CompMod = 1;
                afterComp = TsvUtils.compress(data, 0, data.length);
            } else {
                CompMod = 0;
                afterComp = data;
            }
            // 数据AES加密
            afterEnc = AESUtils.encrypt(afterComp, 0, afterComp.length, key);

        } catch (IOException e) {
            e.printStackTrace();
        }
        TsvLogger.i(TAG, "before compress:" + data.length + " \r\nafter compress:" + afterComp.length);

        return sendDataToGateway(guid, afterEnc, encMode, CompMod);
    }

    /**
     * 将字节数组发送给网关。判断发送的数据是否大于包大小，大于则分包
     *
     * @param guid         网关id
     * @param encryptedMsg 已经加密后的字节数组
     * @param encryptMode  加密具体模式，从-1到1，0不加密
     * @param compressMode 压缩具体模式，0不压缩，1压缩
     * @return 是否发送成功
     */
    public Boolean sendDataToGateway(String guid, byte[] encryptedMsg, int encryptMode, int compressMode) {
        // Splits encryptedMsg into ONE_PACKET_LENGTH_LIMIT-byte fragments: 7 000 bytes give
        // 7000/3000+1 = 3 fragments of 3 000, 3 000 and 1 000 bytes, while an exact multiple such
        // as 6 000 also gives 3, the last carrying only its six header bytes.
        int subpacketSum = encryptedMsg.length / ONE_PACKET_LENGTH_LIMIT + 1;
        // Taken once so every fragment of this message shares the index the receiver groups by;
        // mPacketIndex is a short and wraps after 32 767.
        short thisPacketIndex = mPacketIndex++;
        for (int i = 0; i < subpacketSum; i++) {
            byte[] packet;
            int packetLength;
            if (i + 1 == subpacketSum) {
                packetLength = encryptedMsg.length % ONE_PACKET_LENGTH_LIMIT;
            } else {
                packetLength = ONE_PACKET_LENGTH_LIMIT;
            }
            packet = new byte[packetLength + multiPacketHeaderLength];
            formatMultiPacketHeader(packet, thisPacketIndex, (byte) subpacketSum, (byte) (i + 1));
            // Bytes 4 and 5 carry what the receiver needs to undo encryption and compression;
            // between fragments of one message only the fragment number and length change.
            packet[4] = (byte) encryptMode;
            packet[5] = (byte) compressMode;
            System.arraycopy(encryptedMsg, i * ONE_PACKET_LENGTH_LIMIT, packet, multiPacketHeaderLength, packetLength);
            // Stops at the first fragment sendData reports as failed.
            if (!sendData(guid, packet)) {
                return false;
            }
        }

        return true;
    }


    /**
     * 合并两个数组
     *
     * @param bt1 字节数组1
     * @param bt2 字节数组2
     * @return 合并后的字节数组
     */
    public static byte[] byteMerger(byte[] bt1, byte[] bt2) {
        // Returns a new array holding bt1 then bt2; the reader uses it to append each gateway
        // fragment's body to the stored partial message.
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    /**
     * 根据要分行发送的数据的头部，最后需要发送的数据为
     * [0-1] 索引
     * [2-2] 总包数
     * [3-3] 包编号
     * [4-4] 加密模式
     * [5-5] 压缩模式
     * [6-    ] 数据
     *
     * @param packet      需要发送的数据，里面需要占6个字节的空位
     * @param thisPacketIndex 所有需要发送的数据包的序列号
     * @param subpacketSum  本次发送数据包的总数
     * @param Index       本包的编号
     */
    private void formatMultiPacketHeader(byte[] packet, short thisPacketIndex, byte subpacketSum, byte Index) {
        // 总包数
        packet[2] = subpacketSum;
        // 包编号
        packet[3] = Index;
        // 索引 先发低位，再发高位
        packet[0] = (byte) (thisPacketIndex & 0xff);
        // Index written low byte first: 0x0102 gives packet[0] = 0x02 and packet[1] = 0x01; the
        // receiver reads these two bytes as its dataKey.
        packet[1] = (byte) ((thisPacketIndex >> 8) & 0xff);
    }

    /**
     * 把要发送的内容拼接协议头送出去，输出流直接写成
     *
     * @param guid 网关id
     * @param data 需要发送的数据（包含索引、总包数、包编号、加密和压缩编号）
     * @return 是否发送成功
     */
    private Boolean sendData(String guid, byte[] data) {
        // Puts a gateway header in front of one fragment, with a length field equal to the
        // fragment size including its six-byte fragment header, and writes it straight to sc from
        // the calling thread; with the socket closed nothing is written, and the method returns
        // true on every path.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);

        buildMsgHeaderToGateway(out, (short) data.length);
        try {
            out.write(data);
            out.flush();

            ByteBuffer bf = ByteBuffer.wrap(baos.toByteArray());
            try {
                if (sc != null && sc.isOpen()) {
                    sc.write(bf);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }
}
