/*
 * Carries one event-bus notification: a string key plus whichever payload its constructor filled.
 * Receivers compare getMessage() with one of the key constants below and then read the getter that
 * matches the constructor the sender used. Any field a constructor does not set keeps its default:
 * empty strings, a null JSONObject, -1 ids, a new SceneControlResult, or null references.
 */
package com.melnevik.gw1smarthome.eventbus;

import com.melnevik.gw1smarthome.data.EZLRDeviceInfo;
import com.melnevik.gw1smarthome.data.SceneControlResult;
import com.melnevik.gw1smarthome.data.UserInfo;
import com.melnevik.gw1smarthome.data.node.NodeInfo;
import com.videogo.openapi.bean.EZCameraInfo;

import org.json.JSONObject;

public class EventBusMessage {

    private String message = "";
    private String content = "";
    private JSONObject jsonObject = null;

    private String str1 = "";

    private String str2 = "";

    /**
     * -1 means no node or product was given, because only the (message, nodeId, productId)
     * constructor sets these fields.
     */
    private int nodeId = -1;
    private int productId = -1;

    /**
     * Starts as a new instance rather than null, so getSceneControlResult returns non-null unless
     * the SceneControlResult constructor was passed null.
     */
    private SceneControlResult sceneControlResult = new SceneControlResult();

    private EZLRDeviceInfo ezlrDeviceInfo;
    private EZCameraInfo ezCameraInfo;

    private UserInfo userInfo;

    private NodeInfo nodeInfo;

    /**
     * Key only; every payload field keeps its default.
     */
    public EventBusMessage(String message){
        this.message = message;
    }

    public EventBusMessage(String message, int nodeId, int productId){
        this.message = message;
        this.nodeId = nodeId;
        this.productId = productId;
    }

    public EventBusMessage(String message, EZLRDeviceInfo ezlrDeviceInfo, EZCameraInfo ezCameraInfo){
        this.message = message;
        this.ezlrDeviceInfo = ezlrDeviceInfo;
        this.ezCameraInfo = ezCameraInfo;
    }

    public EventBusMessage(String message, SceneControlResult sceneControlResult){
        this.message = message;
        this.sceneControlResult = sceneControlResult;
    }

    public EventBusMessage(String message, UserInfo userInfo){
        this.message = message;
        this.userInfo = userInfo;
    }

    public EventBusMessage(String message, NodeInfo nodeInfo){
        this.message = message;
        this.nodeInfo = nodeInfo;
    }

    /**
     * The two String overloads fill different fields. Two arguments set content and leave str1 and
     * str2 empty; three arguments set str1 and str2 and leave content empty.
     */
    public EventBusMessage(String message, String con){
        this.message = message;
        this.content = con;
    }

    public EventBusMessage(String message, String str1, String str2){
        this.message = message;
        this.str1 = str1;
        this.str2 = str2;
    }

    public EventBusMessage(String message, JSONObject jsonObject){
        this.message = message;
        this.jsonObject = jsonObject;
    }

    /**
     * message and content are the only fields that can change after construction; every other
     * payload is fixed by the constructor.
     */
    public void setMessage(String message){
        this.message = message;
    }

    public String getMessage(){
        return this.message;
    }

    public void setContent(String con){
        this.content = con;
    }

    public String getContent(){
        return this.content;
    }

    public JSONObject getJsonObject(){
        return this.jsonObject;
    }

    public String getStr1(){
        return this.str1;
    }

    public String getStr2(){
        return this.str2;
    }

    public int getNodeId(){
        return this.nodeId;
    }

    public int getProductId() {return this.productId;}

    public SceneControlResult getSceneControlResult() {return this.sceneControlResult;}

    public EZCameraInfo getEzCameraInfo(){return this.ezCameraInfo;}

    public EZLRDeviceInfo getEzlrDeviceInfo(){return this.ezlrDeviceInfo;}

    public UserInfo getUserInfo(){return this.userInfo;}

    public NodeInfo getNodeInfo(){return this.nodeInfo;}

    /**
     * Each key's value equals its name, and receivers match keys with equals. HistoryFragment, for
     * example, expects HISTORY_LOG_DATA to arrive through the JSONObject constructor and reads it
     * with getJsonObject.
     */
    public static final String SCENE_CONTROL_RESULT = "SCENE_CONTROL_RESULT";

    public static final String UPDATE_NOTIFICATION_DIALOG = "UPDATE_NOTIFICATION_DIALOG";
    public static final String CONNECTED_TO_GATEWAY = "CONNECTED_TO_GATEWAY";

    public static final String CONNECT_TO_GATEWAY = "CONNECT_TO_GATEWAY";

    public static final String UPDATE_USERINFO = "UPDATE_USERINFO";
    public static final String UPDATE_ACCOUNT_GATEWAY_LIST = "UPDATE_ACCOUNT_GATEWAY_LIST";

    public static final String QR_SCANNER_RESULT = "QR_SCANNER_RESULT";

    //HISTORY
    public static final String HISTORY_LOG_DATA = "HISTORY_LOG_DATA";

    public static final String UPDATE_LOCATION_LIST = "UPDATE_LOCATION_LIST";
    public static final String UPDATE_SCENE_LIST = "UPDATE_SCENE_LIST";
    public static final String UPDATE_CAMERA_LIST = "UPDATE_CAMERA_LIST";

    public static final String CLOSE_DEV_DETAILS_VIEW = "CLOSE_DEV_DETAILS_VIEW";

    public static final String HOMEFRAGMENT_UPDATE_NODELISTUI = "HOMEFRAGMENT_UPDATE_NODELISTUI";

    public static final String GATEWAY_MODE_CHANGE = "GATEWAY_MODE_CHANGE";

    public static final String VALUE_CHANGED = "VALUE_CHANGED";

}
