/*
 * Holds process-wide session state for one signed-in account and its current gateway: credentials,
 * gateway GUID, role password and encryption key, plus node, floor, scene and device lists that
 * are assigned from outside. The getters for account id, GUID, role password and key fall back to
 * stored copies when the in-memory value is null or empty. The account id comes from the
 * "UserAccount" shared preferences, and the others come from the account's current gateway in
 * Realm; whatever is found is cached in the field. The role password and key setters also write
 * through to Realm. valueChanged applies gateway value events to the node list and broadcasts
 * EventBus messages. The two login methods run NetClient logins on the app executor and, on
 * success, persist the account, load the gateway credentials and post CONNECT_TO_GATEWAY. Every
 * Realm lookup is keyed by getAccountId, so the account id must be set or saved before gateway
 * data can be found.
 */
package com.melnevik.gw1smarthome.network;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.RealmData.AccountRealm;
import com.melnevik.gw1smarthome.RealmData.GatewayRealm;
import com.melnevik.gw1smarthome.activitys.BaseActivity;
import com.melnevik.gw1smarthome.activitys.LoginActivity;
import com.melnevik.gw1smarthome.activitys.MainActivity;
import com.melnevik.gw1smarthome.data.EZLRDeviceInfo;
import com.melnevik.gw1smarthome.data.Floor;
import com.melnevik.gw1smarthome.data.Scene;
import com.melnevik.gw1smarthome.data.UserInfo;
import com.melnevik.gw1smarthome.data.node.NodeInfo;
import com.melnevik.gw1smarthome.eventbus.EventBusMessage;
import com.melnevik.gw1smarthome.global.TsvAppContext;
import com.melnevik.gw1smarthome.globalConstant.ConstantValue;
import com.melnevik.gw1smarthome.globalConstant.ValueID;
import com.melnevik.gw1smarthome.tools.TsvLogger;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/** A class manages account and gateway relation, and the information read from Gateway.
 *
 */
public class AccountToGatewayManager{
    /**
     * Created lazily by getInstance under the class lock and never replaced afterwards.
     */
    private static AccountToGatewayManager instance;
    /** User account id. */
    private String accountId = "";
    /** User account password. */
    private String accountPassword = "";
    /** GUID of the connected gateway. */
    private String GUID;
    /** The default role of the connected gateway. */
    private String role;
    /** The default password of the connected gateway. */
    private String rolePassword;
    /** The default encrypt key of the connected gateway. */
    private String panelEncryptKey;
    /** The value changed event last time. */
    private long lastReceiveTime;
    /*** The timeout time of account and relative gateway. */
    private long timeout;
    /** App type. */
    private int appType;

    /**
     * Values for connectedStatus.
     */
    public static final int DISCONNECTED = 0;
    public static final int CONNECTED = 1;

    /**
     * Reused buffer: getGatewayList clears and refills this same object on every call, so a list
     * returned earlier changes under its holder.
     */
    private LinkedList<String> gatewayList = new LinkedList<>();
    /** The nodes information read from gateway. */
    public List<NodeInfo> nodesList;
    /** The current working mode of gateway. */
    public String curMode = "";
    /** The connected status of currently connected gateway.
     *
     * @see #DISCONNECTED
     * @see #CONNECTED
     */
    public int connectedStatus = DISCONNECTED;
    /** The floor information read from gateway. */
    public List<Floor> floorList = new ArrayList<>();
    /** The scene information read from gateway. */
    public List<Scene> sceneList = new ArrayList<>();
    /** The EZLR device information. */
    public List<EZLRDeviceInfo> ezlrDeviceInfos = new ArrayList<>();

    /** The information of user who bound gateway. */
    public UserInfo userInfo = new UserInfo();

    public static final String HOME_MODE = "Home";
    public static final String AWAY_MODE = "Away";
    public static final String SLEEP_MODE = "Sleep";
    public static final String VACATION_MODE = "Vacation";

    public void setAppType(int appType){
        this.appType = appType;
    }

    public int getAppType(){
        return this.appType;
    }

    public void setAccountId(String id){
        accountId = id;
    }

    public String getAccountId(){
        // Falls back to the last saved account id and caches it. When nothing is saved, "" is
        // returned, and the preference is read again on the next call.
        if(accountId == null || "".equals(accountId)){
            SharedPreferences preferences = TsvAppContext.instance().getSharedPreferences("UserAccount", Context.MODE_PRIVATE);
            accountId = preferences.getString("latestAccountId","");
        }
        return accountId;
    }

    public void setAccountPassword(String accountPassword){
        this.accountPassword = accountPassword;
    }

    /**
     *
     * @return Account password string.
     */
    public String getAccountPassword(){
        return accountPassword;
    }

    /** Set role password of the connected gateway. */
    public void setRolePassword(String password){
        // The field is updated first, so the new password is in effect for this session even when
        // no account or current gateway exists in Realm to persist it.
        rolePassword = password;
        Realm realm = Realm.getDefaultInstance();
        AccountRealm account = realm.where(AccountRealm.class).equalTo("id", getAccountId()).findFirst();
        if(account == null){
            // Each getDefaultInstance is paired with a close on every exit path.
            realm.close();
            return;
        }
        GatewayRealm curGateway = account.getCurGateway(realm);
        if(curGateway == null){
            realm.close();
            return;
        }
        // If a transaction is already open on this thread's Realm, no new one is begun, and the
        // commit below then closes that existing transaction.
        if(!realm.isInTransaction()){
            realm.beginTransaction();
        }
        curGateway.setRolePassword(rolePassword);
        if(realm.isInTransaction()){
            realm.commitTransaction();
        }
        realm.close();

    }

    /** Get role password of the connected gateway. */
    public String getRolePassword(){
        // Lazy load from the current gateway record. A missing account or gateway gives "" without
        // caching, so the lookup repeats on each call until a value is found.
        if(rolePassword == null || rolePassword.equals("")){
            Realm realm = Realm.getDefaultInstance();
            AccountRealm account = realm.where(AccountRealm.class).equalTo("id",getAccountId()).findFirst();
            if(account == null){
                realm.close();
                return "";
            }
            GatewayRealm curGateway = account.getCurGateway(realm);
            if(null == curGateway){
                realm.close();
                return "";
            }
            rolePassword = curGateway.getRolePassword() != null ? curGateway.getRolePassword() : "";
            realm.close();
        }
        return rolePassword;
    }

    /** Set encrypt key of the connected gateway. */
    public synchronized void setPanelEncryptKey(String key){
        panelEncryptKey = key;
        Realm realm = Realm.getDefaultInstance();
        AccountRealm account = realm.where(AccountRealm.class).equalTo("id", getAccountId()).findFirst();
        if(account == null){
            realm.close();
            return;
        }
        GatewayRealm curGateway = account.getCurGateway(realm);
        if(curGateway == null){
            realm.close();
            return;
        }
        if(!realm.isInTransaction()){
            realm.beginTransaction();
        }
        curGateway.setEncryptKey(panelEncryptKey);
        if(realm.isInTransaction()){
            realm.commitTransaction();
        }
        realm.close();

    }

    /** Get encrypt key of the connected gateway. */
    synchronized public String getPanelEncryptKey(){
        // Goes through getInstance rather than this, which is the same object whenever the method
        // is called on the singleton.
        if(getInstance().panelEncryptKey == null || getInstance().panelEncryptKey.equals("")){
            Realm realm = Realm.getDefaultInstance();
            AccountRealm account = realm.where(AccountRealm.class).equalTo("id",getAccountId()).findFirst();
            if(account == null){
                realm.close();
                return "";
            }
            GatewayRealm curGateway = account.getCurGateway(realm);
            if(null == curGateway){
                realm.close();
                return "";
            }
            getInstance().panelEncryptKey = curGateway.getEncryptKey() != null ? curGateway.getEncryptKey() : "";
            realm.close();
        }
        return getInstance().panelEncryptKey;
    }

    /** Set GUID of gateway. */
    public void setGUID(String guid){
        GUID = guid;
    }

    /** Get GUID of gateway. */
    public String getGUID(){
        // Loads the id of the account's current gateway from Realm when no GUID is cached; "" if
        // the account or gateway is missing.
        if(GUID == null || "".equals(GUID)){
            Realm realm = Realm.getDefaultInstance();
            AccountRealm account = realm.where(AccountRealm.class).equalTo("id", getAccountId()).findFirst();
            if(account == null){
                realm.close();
                return "";
            }
            GatewayRealm curGateway = account.getCurGateway(realm);
            if(curGateway == null){
                realm.close();
                return "";
            }
            GUID = curGateway.getId() != null ? curGateway.getId() : "";
            realm.close();
        }
        return GUID;
    }

    /** Read gateway GUIDs saved in the database, the current gateway first. */
    public LinkedList<String> getGatewayList(Realm realm){
        if(null != gatewayList){
            gatewayList.clear();
        }
        if(null == realm || realm.isClosed()){
            return new LinkedList<>(Arrays.asList(""));
        }
        AccountRealm account = realm.where(AccountRealm.class).equalTo("id",getAccountId()).findFirst();
        if(null == account){
            return new LinkedList<>(Arrays.asList(""));
        }
        List<GatewayRealm> temp = account.getGatewayList();
        for(GatewayRealm gateway : temp){
            if(getInstance().getGUID().equals(gateway.getId())){
                gatewayList.add(0, gateway.getId());
            }
            else {
                gatewayList.add(gateway.getId());
            }
        }
        return gatewayList;
    }

    /** Get the names of the floors in the floor list. */
    public LinkedList<String> getFloorNameList(){
        LinkedList<String> temp = new LinkedList<>();
        if(null != floorList && floorList.size() > 0 ){
            for(Floor floor : floorList){
                temp.add(floor.floorName);
            }
        }
        else {
            temp.add("");
        }
        return temp;
    }

    /**
     * Creation and return both happen inside the class lock, so concurrent first calls still share
     * one instance.
     */
    public static AccountToGatewayManager getInstance(){
        synchronized(AccountToGatewayManager.class){
            if (instance == null){
                instance = new AccountToGatewayManager();
            }
            return instance;
        }
    }

    /** Set the current node list.
     *
     * @param nodes An object contains the information read from gateway.
     */
    public synchronized void setNodesList(List<NodeInfo> nodes) {
        nodesList = nodes;
    }

    /**
     * Update value each node, when receive the value changed event. And let the UI refresh.
     *
     * @param homeId The gateway home id.
     * @param valueId Value id later updated.
     * @param value Value value later updated.
     * @param unit Value unit later updated.
     */
    public synchronized void valueChanged(int homeId, String valueId, String value, String unit) {
        if (nodesList == null || nodesList.size() <= 0) {
            return;
        }
        EventBus.getDefault().post(new EventBusMessage("HOMEFRAGMENT_UPDATE_NODELISTUI"));
        EventBus.getDefault().post(new EventBusMessage("VALUE_CHANGED", valueId, value));
        String[] pathArr = valueId.split("-");
        int endpoint =0, index = 0;
        if (pathArr.length ==4) {
            endpoint = Integer.parseInt(pathArr[1]);
            index = Integer.parseInt(pathArr[3]);
        }
        for (int i = 0; i < nodesList.size(); i++) {
            ValueID valueID = nodesList.get(i).getValueID(endpoint, index);
            if (null != valueID && ("" + homeId).equals(valueID.home_id) && valueId.equals(valueID.value_id)) {
                nodesList.get(i).getValueID(endpoint, index).valueStr = value;
                nodesList.get(i).getValueID(endpoint, index).units = unit;
                nodesList.get(i).getValueID(endpoint, index).dealValueStr();
                NodeInfo node = nodesList.get(i);
                EventBus.getDefault().post(new EventBusMessage("VALUE_CHANGED", node));
            }
        }
    }

    /** Mark the time, when app receive change or update value event */
    public void markReceive(){
        // Stores the current wall-clock time in milliseconds in lastReceiveTime.
        lastReceiveTime = System.currentTimeMillis();
    }

    /** Set default role of the connected gateway. */
    public void setRole(String role) {
        this.role = role;
    }

    /** Get default role of the connected gateway. */
    public String getRole() {
        return role;
    }

    /** Set the timeout time.*/
    public void setTimeout(long timeout){
        this.timeout = timeout;
    }

    /** Get the timeout time.*/
    public long getTimeout(){
        return timeout;
    }

    /**
     *
     * @param nodeId the node id.
     * @param endpointId the endpoint id.
     * @return Information of the node corresponding to the nodeId and endpointId.
     */
    public NodeInfo getNodeInfo(int nodeId, int endpointId){
        NodeInfo tmp = null;
        if(nodesList == null || nodesList.size() <= 0){
            return null;
        }
        for(NodeInfo n : nodesList){
            if(n.getNodeId() == nodeId && n.getEndpointId() == endpointId){
                tmp = n;
                break;
            }
        }
        return tmp;
    }

    /**
     * Runs the login on the shared executor, and the listener reacts by result code. 0: save the
     * credentials and connect, then open MainActivity without finishing the current screen. 2:
     * open MainActivity and finish. 1, 3 and ConstantValue.TimeOutTag: return to LoginActivity and
     * show a matching toast. Any other code returns to LoginActivity with no toast.
     */
    public void loginAndHandle(BaseActivity activity, String id, String pass){
        final String userId = id;
        final String password = pass;
        final BaseActivity baseActivity = activity;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                NetClient.getInstance().login(userId, password, new NetClient.IOnLoginListener() {
                    @Override
                    public void onLoginResult(int code) {

                        TsvLogger.d("onLoginResult", "onLoginResult: "+code);
                        if(code == 0){
                            TsvLogger.d("onLoginResult", "登录成功");
                            Realm realm = Realm.getDefaultInstance();
                            AccountRealm.addOrUpdateAccountPassword(realm,userId,password);
                            realm.close();
                            // commit writes the preference synchronously, so the getAccountId
                            // fallback sees this id straight away.
                            SharedPreferences.Editor editor = TsvAppContext.instance()
                                    .getSharedPreferences("UserAccount", Context.MODE_PRIVATE).edit();
                            editor.putString("latestAccountId",userId);
                            editor.commit();

                            // The account id must be set before getGUID and getRolePassword,
                            // because both look up the gateway by account id.
                            AccountToGatewayManager.getInstance().setAccountId(userId);
                            AccountToGatewayManager.getInstance().setAccountPassword(password);
                            String guid = AccountToGatewayManager.getInstance().getGUID();
                            String rolePassword = AccountToGatewayManager.getInstance().getRolePassword();
                            // Posted sticky, so a subscriber that registers later, such as the
                            // screen opened just below, still receives the last connect request.
                            EventBus.getDefault().postSticky(new EventBusMessage("CONNECT_TO_GATEWAY", guid, rolePassword));
                            if(!(baseActivity instanceof MainActivity)){
                                Intent mainIntent = new Intent(TsvAppContext.instance(),MainActivity.class);
                                baseActivity.startActivity(mainIntent);
                            }
                        }else if(code == 2){
                            if(!(baseActivity instanceof MainActivity)){
                                Intent mainIntent = new Intent(TsvAppContext.instance(),MainActivity.class);
                                baseActivity.startActivity(mainIntent);
                                baseActivity.finish();
                            }
                        }
                        else {
                            if(!(baseActivity instanceof LoginActivity)){
                                Intent loginIntent = new Intent(TsvAppContext.instance(),LoginActivity.class);
                                baseActivity.startActivity(loginIntent);
                                baseActivity.finish();
                            }
                            if(code == 1) {
                                // Toasts are posted with runOnUiThread, since the callback thread
                                // is not assumed to be the UI thread.
                                baseActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        baseActivity.showToast(R.string.accountOrPasswordError);
                                    }
                                });
                                TsvLogger.d("onLoginResult", "账号或密码错误");
                            }else if(code == 3){
                                baseActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        baseActivity.showToast(R.string.accountDoesNotExist);
                                    }
                                });
                                TsvLogger.d("onLoginResult", "账号不存在");
                            }else if(code == ConstantValue.TimeOutTag){
                                baseActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        baseActivity.showToast(R.string.requestTimedOut);
                                    }
                                });
                                TsvLogger.d("onLoginResult", "登录请求超时");
                            }
                        }
                    }
                });
            }
        };
        TsvAppContext.instance().globalExecutorService.execute(runnable);
    }

    /**
     * Works like loginAndHandle, with these differences. An empty password is stored. The
     * latestAccountId preference is not saved. The connect request is posted without sticky, so
     * only current subscribers receive it. Only codes 0 and 2 are handled; any other code does
     * nothing.
     */
    public void thirdLoginAndHandle(BaseActivity activity, int type, String token, String ID){
        final String accessToken = token;
        final String userId = ID;
        final int clientType = type;
        final BaseActivity baseActivity = activity;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                NetClient.getInstance().thirdLogin(clientType, accessToken, userId, new NetClient.IOnThirdLoginListener() {
                    @Override
                    public void onThirdLoginResult(int code) {

                        TsvLogger.d("onThirdLoginResult", "onThirdLoginResult: "+code);
                        if(code == 0){
                            TsvLogger.d("onThirdLoginResult", "登录成功");
                            Realm realm = Realm.getDefaultInstance();
                            AccountRealm.addOrUpdateAccountPassword(realm,userId,"");
                            realm.close();

                            AccountToGatewayManager.getInstance().setAccountId(userId);
                            String guid = AccountToGatewayManager.getInstance().getGUID();
                            String rolePassword = AccountToGatewayManager.getInstance().getRolePassword();
                            EventBus.getDefault().post(new EventBusMessage("CONNECT_TO_GATEWAY", guid, rolePassword));
                            if(!(baseActivity instanceof MainActivity)){
                                Intent mainIntent = new Intent(TsvAppContext.instance(),MainActivity.class);
                                baseActivity.startActivity(mainIntent);
                            }
                        }else if(code == 2){
                            if(!(baseActivity instanceof MainActivity)){
                                Intent mainIntent = new Intent(TsvAppContext.instance(),MainActivity.class);
                                baseActivity.startActivity(mainIntent);
                                baseActivity.finish();
                            }
                        }
                    }
                });
            }
        };
        TsvAppContext.instance().globalExecutorService.execute(runnable);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<EZLRDeviceInfo> getEzlrDeviceInfos(){
        return ezlrDeviceInfos;
    }

    /**
     * Scans the whole list, so when serials repeat, the last match wins. An empty serial, null
     * list or empty list gives null.
     */
    public EZLRDeviceInfo getEZLRDeviceInfo(String serial){
        if(ezlrDeviceInfos == null || ezlrDeviceInfos.size() <= 0 || serial.equals("")){
            return null;
        }
        EZLRDeviceInfo ezlrDeviceInfo = null;
        for(EZLRDeviceInfo info : ezlrDeviceInfos){
            if(serial.equals(info.getDeviceSerial())){
                ezlrDeviceInfo = info;
            }
        }
        return ezlrDeviceInfo;
    }
}
