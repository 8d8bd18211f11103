/*
 * Drives the home screen of a smart-home app: a gateway picker, four gateway mode buttons, a floor
 * spinner with a room strip, a grid of device nodes, a camera list with a live-video pane,
 * pull-to-refresh and QR-code gateway binding. Network requests run on executor threads through
 * NetClient, and their results come back as EventBus messages whose string tags select the handler
 * that rebuilds the UI. Parsed node, floor and camera data are held on the AccountToGatewayManager
 * singleton, and this fragment filters them by the selected floor and room. A Realm instance must
 * be handed in with setRealm before the view is created. Camera playback is an EZPlayer whose
 * progress is tracked in mStatus so that it is not started twice or stopped twice.
 */
package com.melnevik.gw1smarthome.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bj.qrcodelibrary.CaptureActivity;
import com.bj.qrcodelibrary.QRCodeIntent;
import com.bj.qrcodelibrary.qreventbus.QREventBusMessage;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.RealmData.AccountRealm;
import com.melnevik.gw1smarthome.RealmData.GatewayRealm;
import com.melnevik.gw1smarthome.activitys.BaseActivity;
import com.melnevik.gw1smarthome.adapters.DeviceAdapter;
import com.melnevik.gw1smarthome.adapters.DividerGridItemDecoration;
import com.melnevik.gw1smarthome.adapters.EnableHighLightAdapter;
import com.melnevik.gw1smarthome.adapters.TagAdapter;
import com.melnevik.gw1smarthome.cc.CCfactory;
import com.melnevik.gw1smarthome.cc.CommandClass;
import com.melnevik.gw1smarthome.data.EZLRDeviceInfo;
import com.melnevik.gw1smarthome.data.Floor;
import com.melnevik.gw1smarthome.data.node.NodeFactory;
import com.melnevik.gw1smarthome.data.node.NodeInfo;
import com.melnevik.gw1smarthome.dialogs.TextPickerDialog;
import com.melnevik.gw1smarthome.eventbus.EventBusMessage;
import com.melnevik.gw1smarthome.global.TsvAppContext;
import com.melnevik.gw1smarthome.globalConstant.ConstantValue;
import com.melnevik.gw1smarthome.globalConstant.DeviceTypeClassV1;
import com.melnevik.gw1smarthome.globalConstant.ValueID;
import com.melnevik.gw1smarthome.network.AccountToGatewayManager;
import com.melnevik.gw1smarthome.network.NetClient;
import com.melnevik.gw1smarthome.tools.DrawableAndText;
import com.melnevik.gw1smarthome.tools.TsvLogger;
import com.melnevik.gw1smarthome.tools.TsvReflectionUtil;
import com.melnevik.gw1smarthome.utils.TsvUtils;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.ui.util.DataManager;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.loading.LoadingTextView;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.angmarch.views.NiceSpinner;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object is the listener for clicks, spinner selections, adapter item clicks and surface
 * callbacks, so each callback tells its sources apart by view id or by parent RecyclerView.
 */
public class HomeFragment extends Fragment implements EnableHighLightAdapter.OnRecyclerViewItemClickListener, View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemLongClickListener, TagAdapter.OnRecyclerViewItemClickListener, SurfaceHolder.Callback {
    String TAG = "HomeFragment";
    Context mContext = null;
    View mView = null;
    NiceSpinner gatewaySpinner;
    ListView gatewayListView;
    ImageButton btnQRScan;
    RadioButton btHomeMode;
    RadioButton btAwayMode;
    RadioButton btSleepMode;
    RadioButton btVacationMode;
    NiceSpinner floorSpinner;
    /**
     * Index 0 is the "all" entry put at the head of floorNameList, so an index i greater than 0
     * maps to floorList.get(i - 1); the same rule holds for both spinner handlers.
     */
    int curSelectedFloorIndex = 0;
    int curSelectedRoomIndex = 0;
    RecyclerView roomListView;
    EnableHighLightAdapter roomNameAdapter;
    /**
     * Starts with a single empty entry until onLocationListUpdate rebuilds it with the "all" label
     * first and the real floor names after it.
     */
    LinkedList<String> floorNameList = new LinkedList<String>(Arrays.asList(""));
    /**
     * Room names of the selected floor; it is pointed at the Floor's own roomList rather than a
     * copy, and an empty list stands for "all floors".
     */
    List<String> roomNameData = new ArrayList<>();


    int roomNameAdapterWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    int roomNameAdapterHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    int monitorAdapterWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    int monitorAdapterHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Each device cell is 100 by 115 dp, converted to pixels when the fragment object is built.
     */
    int nodeAdapterWidth = TsvUtils.getPxFromDp(100);
    int nodeAdapterHeight = TsvUtils.getPxFromDp(115);


    TagAdapter monitorAdapter;

    RecyclerView monitorListView;
    RelativeLayout topRL;
    TwinklingRefreshLayout homeRefreshLayout;


    //房间设备列表
    RecyclerView nodesRecyclerView;
    GridLayoutManager mLayoutManager;
    DeviceAdapter nodesAdapter;
    /**
     * Three device cells per row of the vertical grid.
     */
    final int mSpanCount = 3;
    /**
     * Used by initDataAndUI and by the gateway spinner handler, so setRealm has to be called
     * before onCreateView.
     */
    Realm realm;
    /**
     * Five-second fallback that ends the pull-to-refresh animation; onMainThreadEvent cancels it
     * when a fresh node list arrives first.
     */
    ScheduledFuture pullRefreshScheduledFuture;


    /**
     * The fragment only holds this Realm and never closes it; the caller decides its lifetime.
     */
    public void setRealm(Realm realm) {
        this.realm = realm;
    }

    public HomeFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up before initDataAndUI runs, because that method attaches adapters and
        // data to them.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mContext = getActivity();
        mView = view;
        findAllViewAndSetListener();

        initDataAndUI();
        // onResume and onHiddenChanged also register, and EventBus throws if a subscriber
        // registers twice, so every registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A gateway connected before this view existed is loaded now.
        if (AccountToGatewayManager.getInstance().connectedStatus == AccountToGatewayManager.CONNECTED) {
            // Called directly on the UI thread, which takes the same path as the event sent by the
            // connection manager: show the mode, then fetch nodes, locations and cameras.
            onPostThreadEvent(new EventBusMessage("CONNECTED_TO_GATEWAY"));
        }

        return view;
    }


    /**
     * Binds every widget field and listener, then sets up the video pane and the refresh header;
     * the order matters because initMonitorView reads the surface views bound here.
     */
    void findAllViewAndSetListener() {
        topRL = mView.findViewById(R.id.topRL);
        gatewaySpinner = mView.findViewById(R.id.gatewaySpinner);
        btnQRScan = mView.findViewById(R.id.btnQRScan);
        btHomeMode = mView.findViewById(R.id.btHomeMode);
        btAwayMode = mView.findViewById(R.id.btAwayMode);
        btSleepMode = mView.findViewById(R.id.btSleepMode);
        btVacationMode = mView.findViewById(R.id.btVacationMode);

        floorSpinner = mView.findViewById(R.id.floorSpinner);
        roomListView = mView.findViewById(R.id.roomListView);
        monitorListView = mView.findViewById(R.id.monitorListView);
        nodesRecyclerView = mView.findViewById(R.id.nodesRecyclerView);

        gatewaySpinner.setOnItemSelectedListener(this);
        gatewaySpinner.setOnLongClickListener(this);
        btnQRScan.setOnClickListener(this);
        btHomeMode.setOnClickListener(this);
        btAwayMode.setOnClickListener(this);
        btSleepMode.setOnClickListener(this);
        btVacationMode.setOnClickListener(this);
        floorSpinner.setOnItemSelectedListener(this);
        try {
            // NiceSpinner offers no long-press hook for its drop-down rows, so its private
            // "listView" field is read by reflection; if the field is missing the reference stays
            // null and no long-press listener is added.
            gatewayListView = (ListView) TsvReflectionUtil.getValue(gatewaySpinner, "listView");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if (gatewayListView != null) {
            gatewayListView.setOnItemLongClickListener(this);
        }

        // Needs mView and the activity window, so it runs only after the view is inflated.
        initMonitorView();

        initHomeRefreshLayout();

    }

    /**
     * Only pull-down refresh is used; load-more is turned off and a text-and-arrow header is built
     * from string resources.
     */
    public void initHomeRefreshLayout() {
        homeRefreshLayout = mView.findViewById(R.id.homeRefreshLayout);
        homeRefreshLayout.setEnableLoadmore(false);
        SinaRefreshView postListRefreshView = new SinaRefreshView(mContext);
        postListRefreshView.setPullDownStr(getString(R.string.PullDownToRefresh));
        postListRefreshView.setReleaseRefreshStr(getString(R.string.ReleaseToRefresh));
        postListRefreshView.setRefreshingStr(getString(R.string.loading));

        postListRefreshView.setArrowResource(R.drawable.pull_arrow);
        postListRefreshView.setTextColor(getResources().getColor(R.color.pullRefreshTextColor));
        homeRefreshLayout.setHeaderView(postListRefreshView);

        homeRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Requests are only scheduled here, and their answers arrive later as events. The
                // animation ends either when HOMEFRAGMENT_UPDATE_NODELISTUI arrives or when this
                // five-second task runs, whichever is first.
                pullRefreshOperation();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Posted through the layout, which is there even after the fragment has
                        // left its activity.
                        refreshLayout.post(new Runnable() {
                            @Override
                            public void run() {

                                refreshLayout.finishRefreshing();
                            }
                        });
                    }
                };
                // Each pull overwrites the stored future, so only the latest fallback can be
                // cancelled by the node-list event.
                pullRefreshScheduledFuture = TsvAppContext.instance().timeDelayExecutorService.schedule(runnable, 5, TimeUnit.SECONDS);

            }
        });
    }

    /**
     * Does nothing unless the gateway is connected. Requests are staggered: nodes after 100 ms,
     * then locations and cameras after 500 ms.
     */
    private void pullRefreshOperation() {
        //主动请求网关
        if (AccountToGatewayManager.getInstance().connectedStatus == AccountToGatewayManager.CONNECTED) {
            String guid = AccountToGatewayManager.getInstance().getGUID();
            //如果已经获取了模式
            if (AccountToGatewayManager.getInstance().curMode != null &&
                    !AccountToGatewayManager.getInstance().curMode.equals("")) {
                // A mode already cached on the manager is shown at once; only when it is null or
                // empty is the gateway asked again.
                setCurModeUI(AccountToGatewayManager.getInstance().curMode);
            } else {
                getCurMode(guid);
            }
            getNodeListDelay(guid, 100);
            getLocationListDelay(guid, 500);
            TsvAppContext.instance().getCameraListDelay(guid, 500);
        }
    }

    /**
     * -1 means no camera is selected; onItemClick ignores a tap on the index stored here, so the
     * close button resets it to let the same camera be opened again.
     */
    int curSelectedMonitorIndex = -1;
    /**
     * Kept parallel to monitorSerials: the name shown at position i belongs to the serial at
     * position i, and onItemClick depends on this to find the device.
     */
    List<String> monitorNames = new ArrayList<>();
    List<String> monitorSerials = new ArrayList<>();

    /**
     * Stores the screen size in LocalInfo first, because setRealPlaySvLayout reads it to size the
     * video pane.
     */
    private void initMonitorView() {
        mLocalInfo = LocalInfo.getInstance();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mLocalInfo.setScreenWidthHeight(metrics.widthPixels, metrics.heightPixels);
        mRealPlayPlayRl = mView.findViewById(R.id.realplay_play_rl);
        mRealPlaySv = mView.findViewById(R.id.realplay_sv);
        btnCloseMonitor = mView.findViewById(R.id.btnCloseMonitor);
        mRealPlaySh = mRealPlaySv.getHolder();
        // This fragment receives surface create and destroy events so it can attach or detach the
        // player's surface.
        mRealPlaySh.addCallback(this);
        btnCloseMonitor.setOnClickListener(this);
        setRealPlaySvLayout();
        initLoadingUI();
    }

    /**
     * Binds the loading, tip, play-button and privacy overlays that setStartloading and
     * setLoadingSuccess show or hide.
     */
    private void initLoadingUI() {
        mRealPlayLoadingRl = mView.findViewById(R.id.realplay_loading_rl);
        mRealPlayTipTv = mView.findViewById(R.id.realplay_tip_tv);
        mRealPlayPlayIv = mView.findViewById(R.id.realplay_play_iv);
        mRealPlayPlayLoading = mView.findViewById(R.id.realplay_loading);
        mRealPlayPlayPrivacyLy = mView.findViewById(R.id.realplay_privacy_ly);
    }


    /**
     * 初始化ui(调用前需初始化数据)
     */
    private void initDataAndUI() {


        // Selects the current gateway when it is in the list; indexOf returning 0 or -1 both leave
        // position 0. Example: list [A, B, C] with current C gives 2; an unknown guid gives -1, so
        // A is shown.
        LinkedList<String> gatewayList = AccountToGatewayManager.getInstance().getGatewayList(realm);
        String guid = AccountToGatewayManager.getInstance().getGUID();
        if (gatewayList != null && gatewayList.size() > 0) {
            Integer position = 0;
            if (gatewayList.indexOf(guid) > 0) {
                position = gatewayList.indexOf(guid);
            }
            // The list is fetched a second time for the spinner rather than reusing gatewayList.
            gatewaySpinner.attachDataSource(AccountToGatewayManager.getInstance().getGatewayList(realm));
            gatewaySpinner.setSelectedIndex(position);
        }


        //房间列表
        LinearLayoutManager roomLayoutManager = new LinearLayoutManager(mContext);
        roomLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        roomListView.setLayoutManager(roomLayoutManager);

        // roomNameData is still empty here, so the room strip stays blank until locations arrive.
        initRoomNameAdapter(roomNameData);

        roomListView.setAdapter(roomNameAdapter);

        //监控列表
        LinearLayoutManager monitorLayoutManager = new LinearLayoutManager(mContext);
        monitorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        monitorListView.setLayoutManager(monitorLayoutManager);

        // Same empty-start rule as the rooms; UPDATE_CAMERA_LIST or a floor change fills it.
        initMonitorNameAdapter(monitorNames);
        monitorListView.setAdapter(monitorAdapter);

        //设备列表
        mLayoutManager = new GridLayoutManager(mContext, mSpanCount);

        nodesRecyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // The adapter gets the roomNodeList object itself, which updateCurRoomNodeRecyclerView
        // clears and refills in place.
        nodesAdapter = new DeviceAdapter(mContext, roomNodeList, null, nodeAdapterWidth, nodeAdapterHeight);

        nodesRecyclerView.setAdapter(nodesAdapter);

        // A 9 dp transparent divider works as spacing between the grid cells.
        nodesRecyclerView.addItemDecoration(new DividerGridItemDecoration(mContext).setDivider(TsvUtils.getPxFromDp(9), mContext.getResources().getColor(R.color.colorTransparent)));
    }

    /**
     * Single-selection adapter whose highlight starts on curSelectedRoomIndex; the normal
     * background is built from the selected-room color resource.
     */
    private void initRoomNameAdapter(List<String> roomNameData) {
        int roomNameColorNormal = mContext.getResources().getColor(R.color.roomNameColorNormal);
        int roomNameColorSelected = mContext.getResources().getColor(R.color.roomNameColorSelected);
        Drawable normalBg = mContext.getResources().getDrawable(R.color.roomNameColorSelected);
        roomNameAdapter = new EnableHighLightAdapter(mContext, roomNameAdapterWidth, roomNameAdapterHeight, EnableHighLightAdapter.SINGLE_ELECTION_TYPE, roomNameColorNormal, roomNameColorSelected, null, null, normalBg, roomNameData);
        roomNameAdapter.setOnItemClickListener(this);
        roomNameAdapter.refreshItemBackground(curSelectedRoomIndex);
    }

    /**
     * Camera names use a tag adapter with separate normal and checked backgrounds. Each call also
     * adds an item decoration to monitorListView.
     */
    private void initMonitorNameAdapter(List<String> roomNameData) {
        int roomNameColorNormal = mContext.getResources().getColor(R.color.roomNameColorNormal);
        int roomNameColorSelected = mContext.getResources().getColor(R.color.roomNameColorSelected);
        Drawable normalBg = mContext.getResources().getDrawable(R.drawable.monitor_normal_background);
        Drawable checkedBg = mContext.getResources().getDrawable(R.drawable.monitor_checked_background);

        monitorAdapter = new TagAdapter(mContext, monitorAdapterWidth, monitorAdapterHeight, TagAdapter.SINGLE_ELECTION_TYPE, roomNameColorNormal, roomNameColorSelected, normalBg, checkedBg, roomNameData);
        monitorAdapter.setOnItemClickListener(this);

        monitorListView.addItemDecoration(new DividerGridItemDecoration(mContext).setSpace(9).setSpaceColor(mContext.getResources().getColor(R.color.colorTransparent)));
    }

    /**
     * The guid and the connection are checked when the task runs, not when it is scheduled, so a
     * disconnect during the delay cancels the request.
     */
    private void getNodeListDelay(String guid, long delay) {
        Runnable getNodeListRunnable = new Runnable() {
            @Override
            public void run() {
                if (guid == null || guid.equals("")) {
                    return;
                }
                if (AccountToGatewayManager.getInstance().connectedStatus != AccountToGatewayManager.CONNECTED) {
                    return;
                }
                NetClient.getInstance().getNodeList(guid, new NetClient.IOnGetNodeListListener() {
                    @Override
                    public void onGetNodeList(int code, JSONArray nodes) {
                        TsvLogger.d(TAG, "onGetNodeList获取设备列表结果: " + code + "具体内容：" + String.valueOf(nodes));
                        // Only code 0 is handled. An empty or missing array returns early, so the
                        // stored nodesList stays as it was and no UI event is posted; a pending
                        // refresh then ends only by its five-second timer.
                        if (code == 0) {
                            if (nodes == null || nodes.length() <= 0) {
                                return;
                            }
                            JSONObject nodeJson;
                            List<NodeInfo> nodeinfoList = new ArrayList<>();
                            for (int i = 0; i < nodes.length(); i++) {
                                try {
                                    nodeJson = nodes.getJSONObject(i);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                try {
                                    // pId arrives as hex text. Example: "0x0102" becomes "0102"
                                    // and parses as 258. Nodes with the LR controller product id
                                    // are left out of the list. A missing pId stops the whole
                                    // parse, so nodesList is not replaced.
                                    int pId = Integer.parseInt(nodeJson.getString("pId").replace("0x", ""), 16);
                                    if (pId == DeviceTypeClassV1.PRODUCT_ID_LR_CONTROLLER) {
                                        continue;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    return;
                                }
                                // The factory picks a NodeInfo subtype from the manufacturer and
                                // product ids; when it returns null the entry is skipped.
                                NodeInfo nodeInfo = NodeFactory.makeNode(nodeJson.optString("mId", ConstantValue.DEFAULT_NULL_STRING), nodeJson.optString("pId", ConstantValue.DEFAULT_NULL_STRING));
                                if (nodeInfo == null) {
                                    continue;
                                }
                                try {
                                    nodeInfo.setManufacturerid(nodeJson.optString("mId", ConstantValue.DEFAULT_NULL_STRING));
                                    nodeInfo.setProductid(nodeJson.optString("pId", ConstantValue.DEFAULT_NULL_STRING));
                                    nodeInfo.setFloor(nodeJson.optString("floor", ConstantValue.DEFAULT_NULL_STRING));
                                    nodeInfo.setName(nodeJson.optString("name", ConstantValue.DEFAULT_NULL_STRING));
                                    // Absent integer fields become 0 through optInt, and absent
                                    // strings become ConstantValue.DEFAULT_NULL_STRING.
                                    nodeInfo.setEndpointId(nodeJson.optInt("ED", 0));
                                    nodeInfo.setStatus(nodeJson.optInt("state"));
                                    nodeInfo.setNodeId(nodeJson.optInt("ID"));
                                    nodeInfo.setRoom(nodeJson.optString("loc", ConstantValue.DEFAULT_NULL_STRING));
                                    nodeInfo.setType(nodeJson.optInt("type"));
                                    nodeInfo.setHomeId(nodeJson.optInt("homeId"));
                                    nodeInfo.setImage(nodeJson.optString("image", ConstantValue.DEFAULT_NULL_STRING));

                                    List<CommandClass> commandClasses = new ArrayList<CommandClass>();
                                    // Each entry of "values" becomes one ValueID; a node with no
                                    // values still gets an empty command-class list.
                                    JSONArray values = nodeJson.optJSONArray("values");
                                    List<ValueID> valueIDs = new ArrayList<>();
                                    if (values == null || values.length() <= 0) {

                                    } else {
                                        for (int j = 0; j < values.length(); j++) {
                                            // A JSONException here jumps to the catch below, which
                                            // skips setCommandClasses, but the node is still added
                                            // to the list.
                                            JSONObject valueJson = values.getJSONObject(j);
                                            ValueID valueID = new ValueID();
                                            if (valueJson != null) {
                                                valueID.home_id = valueJson.optString("homeId", ConstantValue.DEFAULT_NULL_STRING);
                                                valueID.value_id = valueJson.optString("id", ConstantValue.DEFAULT_NULL_STRING);
                                                valueID.getIndex();
                                                valueID.getInstance();
                                                valueID.type = valueJson.optString("type", ConstantValue.DEFAULT_NULL_STRING);
                                                valueID.valueStr = valueJson.optString("value", ConstantValue.DEFAULT_NULL_STRING);
                                                valueID.units = valueJson.optString("units", ConstantValue.DEFAULT_NULL_STRING);
                                                valueID.label = valueJson.optString("label", ConstantValue.DEFAULT_NULL_STRING);
                                                //如果遇到list类型
                                                if (valueID.type == null) {
                                                    return;
                                                }
                                                // A "list" value keeps its choices as strings in
                                                // valueID.values; a list value with no choices is
                                                // skipped and not added. Any other type is converted
                                                // by dealValueStr.
                                                if ("list".equals(valueID.type)) {
                                                    JSONArray valueList = valueJson.optJSONArray("values");
                                                    if (valueList == null || valueList.length() <= 0) {
                                                        continue;
                                                    } else {
                                                        for (int m = 0; m < valueList.length(); m++) {
                                                            String valStr = valueList.optString(m);
                                                            valueID.values.add(valStr);
                                                        }
                                                    }
                                                } else {
                                                    valueID.dealValueStr();
                                                }
                                                // Only value objects that are not null reach this
                                                // list.
                                                valueIDs.add(valueID);
                                            }
                                        }
                                        //新加入commandClass及valueID
                                        for (ValueID item : valueIDs) {
                                            // Groups values by command-class id, searching
                                            // existing classes from the end. Example: values with
                                            // ids 37, 38, 37 give two classes, 37 holding two
                                            // values and 38 holding one. Each class takes its
                                            // instance from the first value that created it.
                                            if (commandClasses != null && commandClasses.size() != 0) {
                                                boolean isAdded = false;
                                                //遍历已有CommandClass
                                                for (int j = commandClasses.size() - 1; j >= 0; j--) {
                                                    //如果与已有CommandClass相同，则添加
                                                    if (commandClasses.get(j).getCommandClassId() == item.getCommandClassId()) {
                                                        commandClasses.get(j).addValue(item);
                                                        isAdded = true;
                                                        break;
                                                    }
                                                }
                                                if (!isAdded) {
                                                    //如果与已有CommandClass不同，则新建
                                                    CommandClass commandClass = CCfactory.makeCC(item.getCommandClassId());
                                                    commandClass.addValue(item);
                                                    commandClass.setCommandClassId(item.getCommandClassId());
                                                    commandClass.setInstance(item.getInstance());
                                                    commandClasses.add(commandClass);
                                                }
                                            } else {
                                                //如果为空，新建
                                                CommandClass commandClass = CCfactory.makeCC(item.getCommandClassId());
                                                commandClass.addValue(item);
                                                commandClass.setCommandClassId(item.getCommandClassId());
                                                commandClass.setInstance(item.getInstance());
                                                commandClasses.add(commandClass);
                                            }
                                        }

                                    }
                                    // Set only when the values loop ended without an exception.
                                    nodeInfo.setCommandClasses(commandClasses);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                //数据添加到List

                                nodeinfoList.add(nodeInfo);
                            }
                            // The whole list is swapped at once, then the MAIN-thread handler
                            // redraws the grid, because this callback's thread is not the UI
                            // thread.
                            AccountToGatewayManager.getInstance().nodesList = nodeinfoList;
                            EventBus.getDefault().post(new EventBusMessage("HOMEFRAGMENT_UPDATE_NODELISTUI"));


                        }


                    }

                });
            }
        };
        // Runs on the shared delay executor, so the network call never blocks the UI thread.
        TsvAppContext.instance().timeDelayExecutorService.schedule(getNodeListRunnable, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Registers again in case the fragment was unregistered while off screen; the guard keeps a
     * double registration from throwing.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Playback is stopped when the fragment stops, unless mStatus already shows it stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mStatus != 2) {
            stopRealPlay();

        }

    }

    /**
     * mStatus is set to stopped first, and the player is released and cleared, so the next
     * startRealPlay builds a new player.
     */
    private void stopRealPlay() {
        LogUtil.debugLog(TAG, "stopRealPlay");
        mStatus = 2;
        if (mEZPlayer != null) {
            mEZPlayer.stopRealPlay();
            mEZPlayer.release();
            mEZPlayer = null;
        }

    }

    /**
     * When shown again, it registers for events and rebuilds the gateway spinner with the same
     * position rule as initDataAndUI.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            LinkedList<String> gatewayList = AccountToGatewayManager.getInstance().getGatewayList(realm);
            String guid = AccountToGatewayManager.getInstance().getGUID();
            if (gatewayList != null && gatewayList.size() > 0) {
                Integer position = 0;
                if (gatewayList.indexOf(guid) > 0) {
                    position = gatewayList.indexOf(guid);
                }
                gatewaySpinner.attachDataSource(AccountToGatewayManager.getInstance().getGatewayList(realm));
                gatewaySpinner.setSelectedIndex(position);
            }
        }
    }

    /**
     * Unlike the node request, an empty guid is rejected when scheduling. The reply is not handled
     * here; onLocationListUpdate reacts to UPDATE_LOCATION_LIST.
     */
    private void getLocationListDelay(String guid, long delay) {
        if (guid == null || guid.equals("")) {
            return;
        }
        Runnable getLocationListRunnable = new Runnable() {
            @Override
            public void run() {
                NetClient.getInstance().getLocationList(guid);
            }
        };
        TsvAppContext.instance().timeDelayExecutorService.schedule(getLocationListRunnable, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Shared by the permission request and by the scanner activity launch.
     */
    public static final int REQUEST_CODE = 10;

    /**
     * 请求权限
     */
    private void requestPermission(Class activityClass) {
        // Checks VIBRATE and CAMERA. Each missing permission either shows the no-permission toast,
        // when the rationale flag is set, or asks for both permissions again, so one check can
        // lead to several prompts.
        String[] permissions = {
                Manifest.permission.VIBRATE,
                Manifest.permission.CAMERA,
        };

        boolean isAllGranted = true;

        // 判断是否所有的权限都已经授予了
        for (String permission : permissions) {
            int result = ActivityCompat.checkSelfPermission(mContext, permission);
            if (result == PackageManager.PERMISSION_GRANTED) {
                // Leaves the flag unchanged; only a missing permission turns it false.
                isAllGranted &= true;
            } else {
                isAllGranted = false;
                // 请求权限
                //禁止选中不再询问
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                    ((BaseActivity) getActivity()).showToast(R.string.noPermissionsTips);
                } else {
                    ActivityCompat.requestPermissions(getActivity(), permissions, REQUEST_CODE);
                }
            }
        }

        if (isAllGranted) {
            // 全部权限都已获取 进入相机页面
            Intent intent = new Intent(getActivity(), activityClass);
            // Scanner frame of 200 by 200 with SET_RESULT enabled; the decoded text is handled by
            // onQRScannerResult.
            intent.putExtra(QRCodeIntent.FRAME_WIDTH, 200);
            intent.putExtra(QRCodeIntent.FRAME_HEIGHT, 200);
            intent.putExtra(QRCodeIntent.SET_RESULT, true);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    ImageButton btnCloseMonitor;

    /**
     * Mode buttons only send the request; the radio buttons are later set from the
     * GATEWAY_MODE_CHANGE event through setCurModeUI.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btHomeMode:
                setGatewayMode("Home");
                break;
            case R.id.btAwayMode:
                setGatewayMode("Away");
                break;
            // Stops playback if it is running, brings back the top controls, hides the video pane
            // and clears the camera highlight.
            case R.id.btnCloseMonitor:

                if (mStatus != 2) {
                    stopRealPlay();

                }

                topRL.setVisibility(View.VISIBLE);
                mRealPlayPlayRl.setVisibility(View.GONE);
                curSelectedMonitorIndex = -1;
                monitorAdapter.refreshItemBackground(curSelectedMonitorIndex);
                break;
            case R.id.btSleepMode:
                setGatewayMode("Sleep");
                break;
            case R.id.btVacationMode:
                setGatewayMode("Vacation");
                break;
            case R.id.btnQRScan:

                // The scanner opens only when all permissions are granted.
                requestPermission(CaptureActivity.class);
                break;
        }
    }

    /**
     * Silently ignored while disconnected; the network call runs on the global executor so it
     * stays off the UI thread.
     */
    private void setGatewayMode(final String mode) {
        if (AccountToGatewayManager.getInstance().connectedStatus != AccountToGatewayManager.CONNECTED) {
            return;
        }

        Runnable switchModeRunnable = new Runnable() {
            @Override
            public void run() {
                NetClient.getInstance().setMode(mode);
            }
        };
        TsvAppContext.instance().globalExecutorService.execute(switchModeRunnable);
    }

    /**
     * POSTING mode runs on the sender's thread, which may not be the UI thread, so the cached mode
     * is applied through runOnUiThread while network work is only scheduled. Delays here are 100
     * ms for nodes and 300 ms for locations and cameras.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPostThreadEvent(EventBusMessage message) {
        if (message.getMessage().equals("CONNECTED_TO_GATEWAY")) {
            String guid = AccountToGatewayManager.getInstance().getGUID();
            if (guid != null && !guid.equals("")) {
                //如果已经获取了模式
                if (AccountToGatewayManager.getInstance().curMode != null &&
                        !AccountToGatewayManager.getInstance().curMode.equals("")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setCurModeUI(AccountToGatewayManager.getInstance().curMode);
                        }
                    });
                } else {
                    getCurMode(guid);
                }
                getNodeListDelay(guid, 100);
                getLocationListDelay(guid, 300);
                TsvAppContext.instance().getCameraListDelay(guid, 300);
            }

        }
    }

    /**
     * Several MAIN-thread messages are told apart by their string tag; any other tag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThreadEvent(EventBusMessage message) {
        if (message.getMessage().equals("HOMEFRAGMENT_UPDATE_NODELISTUI")) {
            // A fresh node list ends the refresh animation at once and cancels the five-second
            // fallback.
            if (pullRefreshScheduledFuture != null && homeRefreshLayout != null) {
                pullRefreshScheduledFuture.cancel(true);
                homeRefreshLayout.finishRefreshing();
            }

            //更新显示
            updateCurRoomNodeRecyclerView(curFloorName, curRoomName);
            // Cameras are filtered by the same floor and room as the devices.
            updateCurRoomMonitorListView(curFloorName, curRoomName);
        } else if (message.getMessage().equals("UPDATE_CAMERA_LIST")) {
            //更新数据到设备列表
            monitorNames.clear();
            // Unlike the floor-filtered update, this fills the camera strip with every camera on
            // the manager, whatever floor is selected.
            monitorSerials.clear();
            for (EZLRDeviceInfo item : AccountToGatewayManager.getInstance().ezlrDeviceInfos) {
                monitorNames.add(item.getDeviceName());
                monitorSerials.add(item.getDeviceSerial());
            }
            if (monitorAdapter == null) {
                initMonitorNameAdapter(monitorNames);
            } else {
                monitorAdapter.setData(monitorNames);
                monitorAdapter.notifyDataSetChanged();
            }
            if (monitorNames.size() > 0) {
                monitorListView.setVisibility(View.VISIBLE);
            } else {
                monitorListView.setVisibility(View.GONE);
            }
        } else if (message.getMessage().equals("UPDATE_ACCOUNT_GATEWAY_LIST")) {
            // A separate default Realm is opened and closed for this read instead of the injected
            // one.
            Realm realm = Realm.getDefaultInstance();
            LinkedList<String> gatewayList = AccountToGatewayManager.getInstance().getGatewayList(realm);
            if (gatewayList != null && gatewayList.size() > 0) {
                // The list is replaced but the spinner selection is not set again here.
                gatewaySpinner.attachDataSource(gatewayList);
            }
            realm.close();
        } else if ("CLOSE_DEV_DETAILS_VIEW".equals(message.getMessage())) {
            if (nodesAdapter != null && nodesAdapter.mDetailsPopupWindow != null && nodesAdapter.mDetailsPopupWindow.isShowing()) {
                // Closes the device details popup only when it is showing.
                nodesAdapter.mDetailsPopupWindow.dismiss();
            }
        } else if ("VALUE_CHANGED".equals(message.getMessage())) {
            // A changed value is pushed into the details popup only while it is open; otherwise
            // the event is ignored.
            if (nodesAdapter != null && nodesAdapter.mDetailsPopupWindow != null && nodesAdapter.mDetailsPopupWindow.isShowing()) {
                //更新数据
                NodeInfo nodeInfo = message.getNodeInfo();
                if (nodeInfo != null) {
                    nodesAdapter.refreshDetailsView(nodeInfo);
                }

            }
        }


    }

    /**
     * Same list object the device adapter shows; it is cleared and refilled, never replaced.
     */
    List<NodeInfo> roomNodeList = new ArrayList<>();
    /**
     * Both names are empty while "all floors" is selected; onItemSelected and onItemClick set
     * them.
     */
    String curFloorName = "";
    String curRoomName = "";

    /**
     * The filter is chosen by curSelectedFloorIndex, not by the name arguments. Index 0 shows
     * every node; otherwise a node must match both names exactly. Example: floor "F1", room
     * "Kitchen" keeps only nodes whose floor is "F1" and whose room is "Kitchen".
     */
    private void updateCurRoomNodeRecyclerView(String newFloorName, String newRoomName) {
        //选择了全部楼层 显示当前网关的所有设备
        List<NodeInfo> nodesList = AccountToGatewayManager.getInstance().nodesList;
        roomNodeList.clear();
        if (nodesList != null && nodesList.size() > 0) {
            if (curSelectedFloorIndex != 0) {
                //每个设备都要匹配筛选条件
                if (nodesList != null && nodesList.size() > 0) {
                    for (NodeInfo item : nodesList) {
                        if (item.getFloor().equals(newFloorName) && item.getRoom().equals(newRoomName)) {
                            roomNodeList.add(item);
                        }
                    }
                }
            } else {
                for (NodeInfo item : nodesList) {
                    roomNodeList.add(item);
                }
            }


        }

        // The adapter is built here only if onCreateView has not built one yet.
        if (nodesAdapter != null) {
            nodesAdapter.setData(roomNodeList);
            nodesAdapter.notifyDataSetChanged();
        } else {
            nodesAdapter = new DeviceAdapter(mContext, roomNodeList, null, nodeAdapterWidth, nodeAdapterHeight);
            nodesRecyclerView.setAdapter(nodesAdapter);
        }

    }

    /**
     * Same selection rule as the device grid, applied to cameras; names and serials are refilled
     * together so their positions stay matched.
     */
    private void updateCurRoomMonitorListView(String newFloorName, String newRoomName) {
        List<EZLRDeviceInfo> tempNodesList = AccountToGatewayManager.getInstance().ezlrDeviceInfos;
        monitorNames.clear();
        monitorSerials.clear();
        if (curSelectedFloorIndex != 0) {
            //每个设备都要匹配筛选条件
            if (tempNodesList != null && tempNodesList.size() > 0) {
                for (EZLRDeviceInfo item : tempNodesList) {
                    if (item.floor.equals(newFloorName) && item.loc.equals(newRoomName)) {
                        monitorNames.add(item.getDeviceName());
                        monitorSerials.add(item.getDeviceSerial());
                    }
                }
            }
        } else {
            // With "all floors" selected, every camera is listed without a floor or room check.
            for (EZLRDeviceInfo item : tempNodesList) {
                monitorNames.add(item.getDeviceName());
                monitorSerials.add(item.getDeviceSerial());
            }
        }

        if (monitorAdapter != null) {
            monitorAdapter.setData(monitorNames);
            monitorAdapter.notifyDataSetChanged();
        } else {
            initMonitorNameAdapter(monitorNames);
            monitorListView.setAdapter(monitorAdapter);
        }
        // The strip is hidden when no camera matches.
        if (monitorNames.size() > 0) {
            monitorListView.setVisibility(View.VISIBLE);
        } else {
            monitorListView.setVisibility(View.GONE);
        }

    }

    /**
     * The event content is the mode name; a name outside the four known modes changes no button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGatewayModeChange(EventBusMessage message) {
        if (message.getMessage().equals("GATEWAY_MODE_CHANGE")) {
            setCurModeUI(message.getContent());
        }
    }

    /**
     * Rebuilds the floor names with the "all" label first. Example: floors [F1, F2] give ["all",
     * "F1", "F2"]; if index 2 is selected, rooms come from floorList.get(1), which is F2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationListUpdate(EventBusMessage message) {
        if (message.getMessage().equals("UPDATE_LOCATION_LIST")) {
            floorNameList.clear();
            floorNameList.add(getString(R.string.all));
            floorNameList.addAll(AccountToGatewayManager.getInstance().getFloorNameList());
            // The spinner is refilled only if the stored index still fits, so the previous
            // selection is kept.
            if (floorSpinner != null && floorNameList != null && floorNameList.size() > curSelectedFloorIndex) {
                floorSpinner.attachDataSource(floorNameList);
                floorSpinner.setSelectedIndex(curSelectedFloorIndex);
            }
            List<Floor> floors = AccountToGatewayManager.getInstance().floorList;
            // The floor index must be at least 1 and at most the number of floors; index 3 with
            // two floors falls through to an empty room list.
            if (floors != null && floors.size() >= curSelectedFloorIndex && curSelectedFloorIndex - 1 >= 0) {
                roomNameData = floors.get(curSelectedFloorIndex - 1).roomList;
            } else {
                // curFloorName and curRoomName are not changed here, so the device filter keeps
                // its names until the user picks again.
                roomNameData = new ArrayList<>();
            }
            updateRoomListView(roomNameData);
        }

    }

    /**
     * 更新房间名称
     *
     * @param roomNameData
     */
    private void updateRoomListView(List<String> roomNameData) {
        if (roomNameAdapter != null) {
            if (roomNameData != null && roomNameData.size() > 0) {
                List<DrawableAndText> roomNames = new ArrayList<>();
                for (String item : roomNameData) {
                    roomNames.add(new DrawableAndText(null, item));
                }
                roomNameAdapter.setData(roomNames);
                roomNameAdapter.notifyDataSetChanged();
                roomNameAdapter.refreshItemBackground(curSelectedRoomIndex);

            } else {
                // An empty room list resets the data and sets the adapter again, which makes the
                // RecyclerView drop the old rows.
                roomNameAdapter.setData(new ArrayList<DrawableAndText>());
                roomListView.setAdapter(roomNameAdapter);
            }
        } else {
            // Used only when the room adapter has not been built yet.
            initRoomNameAdapter(roomNameData);
            roomListView.setAdapter(roomNameAdapter);
        }
    }

    /**
     * Expects a JSON payload with "type" set to "bind", a "uid" holding the gateway id and a
     * "key". Any other type or an empty uid shows the guid error toast and stops here.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onQRScannerResult(QREventBusMessage message) {
        if (message.getMessage().equals("QR_SCANNER_RESULT")) {
            JSONObject obj;
            try {
                obj = new JSONObject(message.getContent());
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            String strType = obj.optString("type", "");
            if (!"bind".equals(strType)) {
                ((BaseActivity) mContext).showToast(R.string.guidError);
                return;
            }
            final String key = obj.optString("key", "");
            final String guid = obj.optString("uid", "");
            if (guid == null || guid.equals("")) {
                ((BaseActivity) mContext).showToast(R.string.guidError);
                return;
            }
            final String name;
            final String phone;
            final String mail;
            // Name, phone and mail sent with the bind request fall back to empty strings when no
            // user info is loaded.
            name = AccountToGatewayManager.getInstance().userInfo == null ? "" : AccountToGatewayManager.getInstance().userInfo.name;
            phone = AccountToGatewayManager.getInstance().userInfo == null ? "" : AccountToGatewayManager.getInstance().userInfo.phone;
            mail = AccountToGatewayManager.getInstance().userInfo == null ? "" : AccountToGatewayManager.getInstance().userInfo.mail;
            // Binding is a network call, so it runs on the global executor; its callback then does
            // Realm writes and posts UI work.
            Runnable bindToGatewayRunnable = new Runnable() {
                @Override
                public void run() {
                    NetClient.getInstance().bindToGateway(guid, key, name, phone, mail, new NetClient.IOnBindGatewayListener() {
                        @Override
                        public void onBindGateway(final int error) {
                            TsvLogger.d(TAG, "绑定网关的结果：" + error);
                            //13 临时二维码错误

                            if (error == 0 || error == 17) {
                                // Codes 0 and 17 both count as bound. Binding the gateway that is
                                // already current only shows a toast.
                                if (!guid.equals(AccountToGatewayManager.getInstance().getGUID())) {
                                    String accountId = AccountToGatewayManager.getInstance().getAccountId();
                                    String accountPassword = AccountToGatewayManager.getInstance().getAccountPassword();
                                    // Realm instances stay on the thread that opened them, so this
                                    // worker thread opens its own and closes it once the writes
                                    // are done.
                                    Realm realm = Realm.getDefaultInstance();
                                    AccountRealm accountRealm = realm.where(AccountRealm.class).equalTo("id", accountId).findFirst();
                                    if (accountRealm != null) {
                                        // A transaction is opened only if none is active yet, and
                                        // the commit below is likewise guarded by isInTransaction.
                                        if (!realm.isInTransaction()) {
                                            realm.beginTransaction();
                                        }
                                        RealmList<GatewayRealm> gatewayRealmList = accountRealm.getGatewayList();
                                        Boolean isContained = false;
                                        for (GatewayRealm item : gatewayRealmList) {
                                            // A gateway already on the account gets the new key
                                            // and becomes the current gateway.
                                            if (item.getId().equals(guid)) {
                                                isContained = true;
                                                item.setEncryptKey(key);
                                                accountRealm.setCurGateway(item);
                                            }
                                        }
                                        if (!isContained) {
                                            // A new gateway record starts with an empty role and
                                            // role password; the password is asked for in the
                                            // dialog below.
                                            GatewayRealm gatewayRealm = new GatewayRealm();
                                            gatewayRealm.setId(guid);
                                            gatewayRealm.setEncryptKey(key);
                                            gatewayRealm.setRolePassword("");
                                            gatewayRealm.setRole("");
                                            accountRealm.addOrUpdateGateway(realm, gatewayRealm);
                                            // The new gateway becomes current, so its role password
                                            // and key are stored on its own record.
                                            realm.beginTransaction();
                                            accountRealm.setCurGateway(realm.where(GatewayRealm.class).equalTo("id", guid).findFirst());
                                            // The spinner refresh runs on the UI thread with its
                                            // own short-lived Realm, because the worker thread's
                                            // instance cannot be used there.
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Realm realm1 = Realm.getDefaultInstance();
                                                    gatewaySpinner.attachDataSource(AccountToGatewayManager.getInstance().getGatewayList(realm1));
                                                    realm1.close();
                                                }
                                            });
                                        }
                                        if (realm.isInTransaction()) {
                                            realm.commitTransaction();
                                        }
                                    } else {
                                        // With no account record, only the account id and password
                                        // are stored.
                                        AccountRealm.addOrUpdateAccountPassword(realm, accountId, accountPassword);
                                    }
                                    realm.close();

                                    // The role-password dialog is shown on the UI thread; a valid
                                    // entry posts CONNECT_TO_GATEWAY with the guid and the typed
                                    // text for the connection handler.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //输入rolePassword连接网关
                                            TextPickerDialog rolePassWordDialog = new TextPickerDialog(mContext);
                                            rolePassWordDialog.setTitle(mContext.getString(R.string.pleaseInputRolePassword));
                                            rolePassWordDialog.setTextResultListener(new TextPickerDialog.OnTextResult() {
                                                @Override
                                                public void onTextResult(boolean isValid, String text) {
                                                    if (isValid) {
                                                        EventBus.getDefault().post(new EventBusMessage("CONNECT_TO_GATEWAY", guid, text));
                                                    }
                                                }
                                            });
                                            rolePassWordDialog.show();

                                        }
                                    });

                                } else {
                                    ((BaseActivity) getActivity()).showToast(R.string.theScannedQRCodeIsTheCurrentGateway);
                                }
                            } else if (error == 14) {

                            } else if (error == 13) {
                                // Code 13 shows the wrong temporary QR code toast on the UI
                                // thread; code 14 and any other code show nothing.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((BaseActivity) getActivity()).showToast(R.string.WrongTemporaryQRcode);
                                    }
                                });
                            }
                        }
                    });
                }
            };
            TsvAppContext.instance().globalExecutorService.execute(bindToGatewayRunnable);
        }
    }

    // 设置模式状态
    private void setCurModeUI(String mode) {
        // Marks the radio button that matches the mode name; an unknown name leaves the buttons as
        // they are.
        switch (mode) {
            case "Home":
                btHomeMode.setChecked(true);
                break;
            case "Away":
                btAwayMode.setChecked(true);
                break;
            case "Sleep":
                btSleepMode.setChecked(true);
                break;
            case "Vacation":
                btVacationMode.setChecked(true);
                break;
        }
    }


    /**
     * Unregistered only when the fragment is destroyed, so it still receives events while its view
     * is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedView, int position, long id) {
        // Gateway and floor selections share this callback and are told apart by spinner id.
        if (parentView.getId() == R.id.gatewaySpinner) {
            // The chosen gateway becomes the current one and is connected with its own role
            // password.
            String guid = (String) parentView.getItemAtPosition(position);
            // Uses the injected Realm on the UI thread. Switching happens only when both records
            // exist and the choice differs from the current gateway, so selecting the current one
            // again sends no connect request.
            AccountRealm account = realm.where(AccountRealm.class).equalTo("id", AccountToGatewayManager.getInstance().getAccountId()).findFirst();
            GatewayRealm gateway = realm.where(GatewayRealm.class).equalTo("id", guid).findFirst();
            if (account != null && gateway != null && !guid.equals(AccountToGatewayManager.getInstance().getGUID())) {
                realm.beginTransaction();
                account.setCurGateway(gateway);
                realm.commitTransaction();
                EventBus.getDefault().post(new EventBusMessage("CONNECT_TO_GATEWAY", guid, gateway.getRolePassword()));
            }
        } else if (parentView.getId() == R.id.floorSpinner) {
            // Picking a floor resets the room index to 0 and defaults the room name to the floor's
            // first room. Example: index 1 for floor F1 with rooms [Living, Bed] gives floor "F1",
            // room "Living"; index 0 clears both names.
            curSelectedFloorIndex = position;
            //每次选择楼层会对应显示房间名称列表
            List<Floor> floors = AccountToGatewayManager.getInstance().floorList;
            if (floors != null && floors.size() >= curSelectedFloorIndex && curSelectedFloorIndex - 1 >= 0) {
                roomNameData = floors.get(curSelectedFloorIndex - 1).roomList;
                curFloorName = floors.get(curSelectedFloorIndex - 1).floorName;
                curRoomName = roomNameData.isEmpty() ? "" : roomNameData.get(0);
            } else {
                roomNameData = new ArrayList<>();
                curFloorName = "";
                curRoomName = "";
            }
            //每次更新区域列表后需要更新房间列表
            curSelectedRoomIndex = 0;
            // The room strip is redrawn first, then devices and cameras are filtered with the new
            // names.
            updateRoomListView(roomNameData);
            updateCurRoomNodeRecyclerView(curFloorName, curRoomName);
            updateCurRoomMonitorListView(curFloorName, curRoomName);
        }

    }

    /**
     * Only sends the request; the answer is shown when GATEWAY_MODE_CHANGE arrives.
     */
    private void getCurMode(final String guid) {
        Runnable curModeRunnable = new Runnable() {
            @Override
            public void run() {
                NetClient.getInstance().getCurMode(guid);
            }
        };
        TsvAppContext.instance().globalExecutorService.execute(curModeRunnable);

    }

    @Override
    public void onNothingSelected(AdapterView<?> nothing) {

    }

    /**
     * Room and camera clicks arrive here from two adapters and are told apart by the clicked
     * view's parent.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (view.getParent() == roomListView) {
            if (position < 0) {
                return;
            }
            // Tapping the room already selected does nothing.
            if (curSelectedRoomIndex == position) {
                return;
            }
            curSelectedRoomIndex = position;
            // The name is taken by the same index from roomNameData, which is the room list the
            // strip shows.
            if (roomNameData != null && roomNameData.size() > curSelectedRoomIndex) {
                curRoomName = roomNameData.get(curSelectedRoomIndex);

                updateCurRoomNodeRecyclerView(curFloorName, curRoomName);
                updateCurRoomMonitorListView(curFloorName, curRoomName);
            }
        } else if (view.getParent() == monitorListView) {
            if (position < 0) {
                return;
            }
            if (curSelectedMonitorIndex == position) {
                return;
            }

            // Guards the lookup into monitorSerials, which has the same length as monitorNames.
            if (position >= monitorNames.size()) {
                return;
            }


            // The camera is found by serial and its first camera entry is used; a device with no
            // cameras returns before the selection or playback changes.
            for (EZLRDeviceInfo item : AccountToGatewayManager.getInstance().ezlrDeviceInfos) {
                if (item.getDeviceSerial().equals(monitorSerials.get(position))) {
                    mDeviceInfo = item;
                    if (mDeviceInfo.getCameraInfoList() == null || mDeviceInfo.getCameraInfoList().size() <= 0) {
                        return;
                    }
                    mCameraInfo = mDeviceInfo.getCameraInfoList().get(0);
                }
            }
            // Stored only after a device is found, so a failed lookup lets the same position be
            // tapped again.
            curSelectedMonitorIndex = position;

            startRealPlay();
        }
    }

    /**
     * 实时预览状态：0 初始，1 准备中，2 已停止，3 播放中
     **/
    private int mStatus = 0;

    // ==================================================add player layout============================================
    private RelativeLayout mRealPlayPlayRl = null;
    /**
     * The surface that receives video; its holder is handed to EZPlayer and swapped on surface
     * events.
     */
    private SurfaceView mRealPlaySv = null;
    private ImageView mRealPlayPlayIv = null;//播放按钮
    private SurfaceHolder mRealPlaySh = null;
    private TextView mRealPlayTipTv = null;
    private RelativeLayout mRealPlayLoadingRl = null;
    private LoadingTextView mRealPlayPlayLoading = null;
    private LinearLayout mRealPlayPlayPrivacyLy;
    /**
     * Built lazily by startRealPlay and set back to null by stopRealPlay.
     */
    private EZPlayer mEZPlayer = null;
    // ==================================================end item layout==============================================

    private EZLRDeviceInfo mDeviceInfo = null;
    private EZCameraInfo mCameraInfo = null;
    private LocalInfo mLocalInfo = null;


    /**
     * Shows the loading spinner and hides the tip, play button and privacy overlays.
     */
    private void setStartloading() {
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayPlayLoading.setVisibility(View.VISIBLE);
        mRealPlayPlayIv.setVisibility(View.GONE);
        mRealPlayPlayPrivacyLy.setVisibility(View.GONE);
    }

    /**
     * Makes sure the surface is visible before the loading overlay appears over it.
     */
    private void setRealPlayLoadingUI() {
        mRealPlaySv.setVisibility(View.GONE);
        mRealPlaySv.setVisibility(View.VISIBLE);
        setStartloading();
    }

    /**
     * Refuses to start while preparing or playing and when there is no network. mStatus becomes
     * "preparing" before the player exists, which blocks a second tap from starting another play.
     */
    private void startRealPlay() {
        if (mStatus == 1 || mStatus == 3) {
            return;
        }
        if (!ConnectionDetector.isNetworkAvailable(getContext())) {
            return;
        }

        mStatus = 1;
        setRealPlayLoadingUI();


        if (mCameraInfo != null) {
            if (mEZPlayer == null) {
                // A player is created only when none exists, so a stopped camera gets a new player
                // on the next start.
                mEZPlayer = TsvAppContext.getOpenSDK().createPlayer(mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo());
            }
            if (mEZPlayer == null) {
                return;
            }

            if (mDeviceInfo == null) {
                return;
            }

            //注意：部分设备需要先进行验证码校验才能开启成功
            mEZPlayer.setPlayVerifyCode(DataManager.getInstance().
                    getDeviceSerialVerifyCode(mCameraInfo.getDeviceSerial()));
            // The camera pane replaces the top controls while playing; btnCloseMonitor swaps them
            // back.
            topRL.setVisibility(View.GONE);
            mRealPlayPlayRl.setVisibility(View.VISIBLE);
            // The Handler is created on the UI thread because startRealPlay is reached from a
            // click. Messages are ignored once the activity is finishing, and returning false
            // leaves them unconsumed.
            mEZPlayer.setHandler(new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (getActivity().isFinishing()) {
                        return false;
                    }
                    switch (msg.what) {
                        // 播放成功
                        case 102:
                            // On play success, mStatus is set to playing, sound follows the saved
                            // setting, the pane is resized and the loading overlay is hidden.
                            handlePlaySuccess(msg);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            }));
            // The surface is attached before starting; if it is later recreated, surfaceCreated
            // attaches the new holder.
            mEZPlayer.setSurfaceHold(mRealPlaySh);
            mEZPlayer.startRealPlay();
        }


    }

    private void handlePlaySuccess(Message msg) {
        LogUtil.d(TAG, "handlePlaySuccess");
        mStatus = 3;
        setRealPlaySound();
        setRealPlaySvLayout();
        setRealPlaySuccessUI();
    }

    private void setRealPlaySuccessUI() {
        setLoadingSuccess();
    }

    /**
     * Hides the loading overlays; the privacy overlay is left as setStartloading set it.
     */
    private void setLoadingSuccess() {
        mRealPlayLoadingRl.setVisibility(View.GONE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayPlayLoading.setVisibility(View.GONE);
        mRealPlayPlayIv.setVisibility(View.GONE);

    }

    /**
     * Follows the sound setting stored in LocalInfo.
     */
    private void setRealPlaySound() {
        if (mEZPlayer != null) {
            if (mLocalInfo.isSoundOpen()) {
                mEZPlayer.openSound();
            } else {
                mEZPlayer.closeSound();
            }
        }
    }

    /**
     * Asks for a 16:9 pane the width of the screen inside the screen minus the navigation bar.
     * Example: a 1080 px wide screen passes a 607 px video height, since 1080 * 9 / 16 = 607.5 is
     * truncated. The result sizes both the container and the surface.
     */
    private void setRealPlaySvLayout() {

        int width = mLocalInfo.getScreenWidth();
        int height = mLocalInfo.getScreenHeight() - mLocalInfo.getNavigationBarHeight();
        RelativeLayout.LayoutParams playViewLp = Utils.getPlayViewLp((double) 9 / 16, 1, mLocalInfo.getScreenWidth(), (int) (mLocalInfo.getScreenWidth() * (float) 9 / 16), width, height);

        LinearLayout.LayoutParams playLayoutParams = new LinearLayout.LayoutParams(playViewLp.width, playViewLp.height);
        RelativeLayout.LayoutParams svLayoutParams = new RelativeLayout.LayoutParams(playViewLp.width, playViewLp.height);
        mRealPlayPlayRl.setLayoutParams(playLayoutParams);
        mRealPlaySv.setLayoutParams(svLayoutParams);


    }

    // ==================================================surface callback============================================
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A recreated surface is handed to a running player so video keeps drawing on it.
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(holder);
        }
        // Kept so that startRealPlay attaches the current holder.
        mRealPlaySh = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player is detached so it stops drawing into a surface that no longer exists.
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(null);
        }
        mRealPlaySh = null;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Returning false leaves the long press on a gateway row unconsumed.
        return false;
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves the long press on the gateway spinner unconsumed.
        return false;
    }

}
