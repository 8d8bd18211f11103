/*
 * Shows the gateway's scenes in a vertical list that can be pulled to refresh, with a horizontal
 * strip of camera names above it that starts a live video view. Scene and camera lists are
 * requested on background executors. Event-bus messages handled on the main thread then swap the
 * adapters' data and close the refresh header. Tapping a scene sends a control command off the UI
 * thread, and a SCENE_CONTROL_RESULT message opens a dialog built from the result's actions. Live
 * video runs through one EZPlayer whose state in mStatus moves from START to PLAY to STOP. The
 * player is stopped and released when the fragment stops or is hidden, when the close button is
 * tapped, or when another camera is picked.
 */
package com.melnevik.gw1smarthome.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.activitys.BaseActivity;
import com.melnevik.gw1smarthome.adapters.DividerGridItemDecoration;
import com.melnevik.gw1smarthome.adapters.SceneListAdapter;
import com.melnevik.gw1smarthome.adapters.TagAdapter;
import com.melnevik.gw1smarthome.data.EZLRDeviceInfo;
import com.melnevik.gw1smarthome.data.Scene;
import com.melnevik.gw1smarthome.data.SceneControlResult;
import com.melnevik.gw1smarthome.dialogs.SceneControlDialog;
import com.melnevik.gw1smarthome.eventbus.EventBusMessage;
import com.melnevik.gw1smarthome.global.TsvAppContext;
import com.melnevik.gw1smarthome.network.AccountToGatewayManager;
import com.melnevik.gw1smarthome.network.NetClient;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.ui.util.DataManager;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.loading.LoadingTextView;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SceneFragment extends BaseFragment implements SceneListAdapter.OnItemOperation, SurfaceHolder.Callback, View.OnClickListener, TagAdapter.OnRecyclerViewItemClickListener {
    String TAG = "SceneFragment";
    View mView;
    Realm realm;
    Context mContext;
    List<Scene> sceneList = new ArrayList<>();
    RecyclerView sceneRecyclerView;
    SceneListAdapter sceneListAdapter;
    RecyclerView monitorListView;
    TagAdapter monitorAdapter;
    SceneControlDialog sceneControlDialog;
    /**
     * Holds the task that closes the refresh header after 5 seconds if no UPDATE_SCENE_LIST
     * message has arrived. The message handler cancels it and closes the header at once.
     */
    ScheduledFuture pullRefreshScheduledFuture;
    TwinklingRefreshLayout sceneRefreshLayout;
    ImageButton btnCloseMonitor;
    private RelativeLayout mRealPlayLoadingRl; //视频播放加载页面
    private TextView mRealPlayTipTv; //操作提示
    private ImageView mRealPlayPlayIv;
    private LoadingTextView mRealPlayPlayLoading; //加载动画
    private LinearLayout mRealPlayPlayPrivacyLy; //隐私遮蔽
    public void setRealm(Realm realm) {
        this.realm = realm;
    }
    public SceneFragment() {

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views must be inflated and found before initLogic runs, because initLogic sets
        // layout managers and adapters on the two RecyclerViews found here.
        mView = inflater.inflate(R.layout.fragment_scene, container, false);
        mContext = getActivity();
        findAllViewAndSetListener();
        String gw1SN = AccountToGatewayManager.getInstance().getGUID();
        initLogic();
        // With no gateway serial, no request is made and both lists stay empty until a later
        // refresh or event fills them.
        if (gw1SN != null && !gw1SN.equals("")) {
            getSceneList(gw1SN);
            TsvAppContext.instance().getCameraListDelay(gw1SN, 100);
        }

        return mView;
    }

    private void initLogic() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        sceneRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts on the empty sceneList. The UPDATE_SCENE_LIST handler later replaces
        // the data with the manager's list.
        sceneListAdapter = new SceneListAdapter();
        sceneListAdapter.setOnOperationListener(this);
        sceneListAdapter.setData(sceneList);
        sceneRecyclerView.setAdapter(sceneListAdapter);
        sceneRecyclerView.addItemDecoration(new DividerGridItemDecoration(getContext()).setSpace(4).setSpaceColor(getContext().getResources().getColor(R.color.sceneBreakLine)));

        LinearLayoutManager monitorListLayoutManager = new LinearLayoutManager(mContext);
        monitorListLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        monitorListView.setLayoutManager(monitorListLayoutManager);
        // monitorNames is created with the fragment, so it is already non-null here. The adapter
        // gets this same list object, which the UPDATE_CAMERA_LIST handler clears and refills in
        // place.
        initMonitorNameAdapter(monitorNames);
        monitorListView.setAdapter(monitorAdapter);
    }
    /**
     * Both sizes are passed to TagAdapter as the width and height of each camera-name item.
     */
    int monitorAdapterWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    int monitorAdapterHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private void initMonitorNameAdapter(List<String> pMonitorNames) {
        int normalColor = mContext.getResources().getColor(R.color.roomNameColorNormal);
        int selectedLineColor = mContext.getResources().getColor(R.color.roomNameColorSelected);
        Drawable normalBackground = mContext.getResources().getDrawable(R.drawable.monitor_normal_background);
        Drawable selectedLineBackground = mContext.getResources().getDrawable(R.drawable.monitor_checked_background);
        monitorAdapter = new TagAdapter(mContext, monitorAdapterWidth, monitorAdapterHeight, TagAdapter.SINGLE_ELECTION_TYPE, normalColor, selectedLineColor, normalBackground, selectedLineBackground, pMonitorNames);
        monitorAdapter.setOnItemClickListener(this);
        monitorListView.addItemDecoration(new DividerGridItemDecoration(mContext).setSpace(9).setSpaceColor(mContext.getResources().getColor(R.color.colorTransparent)));

    }

    private void findAllViewAndSetListener() {
        sceneRecyclerView = mView.findViewById(R.id.sceneRecyclerView);
        monitorListView = mView.findViewById(R.id.monitorListView);
        // initMonitorView reads the screen size through getActivity(), so it only works once the
        // fragment is attached. It must also run before any layout sizing, which depends on
        // mLocalInfo.
        initMonitorView();
        initSceneRefreshLayout();
    }

    public void initSceneRefreshLayout() {
        sceneRefreshLayout = mView.findViewById(R.id.sceneRefreshLayout);
        // Only pull-down refresh is used. Load-more at the bottom is switched off.
        sceneRefreshLayout.setEnableLoadmore(false);
        SinaRefreshView sinaRefreshView = new SinaRefreshView(mContext);
        sinaRefreshView.setPullDownStr(getString(R.string.PullDownToRefresh));
        sinaRefreshView.setReleaseRefreshStr(getString(R.string.ReleaseToRefresh));
        sinaRefreshView.setRefreshingStr(getString(R.string.loading));
        sinaRefreshView.setArrowResource(R.drawable.pull_arrow);
        sinaRefreshView.setTextColor(getResources().getColor(R.color.pullRefreshTextColor));
        sceneRefreshLayout.setHeaderView(sinaRefreshView);
        sceneRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // The request is sent first. The 5-second timer below then ends the header even
                // when pullRefreshOperation returned early or no reply comes.
                pullRefreshOperation();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run () {
                        // The scheduled task runs on an executor thread, so finishing the header
                        // has to be posted back to the UI thread, through the layout, which is
                        // there even after the fragment has left its activity.
                        refreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.finishRefreshing();
                            }
                        });
                    }
                };
                // If this fires first, the header closes without new data. If UPDATE_SCENE_LIST
                // arrives first, the handler cancels this future.
                pullRefreshScheduledFuture = TsvAppContext.instance().timeDelayExecutorService.schedule(runnable, 5000,TimeUnit.MILLISECONDS);
            }
        });
    }

    private void pullRefreshOperation() {
        String gw1Sn = AccountToGatewayManager.getInstance().getGUID();
        // An empty serial or a disconnected gateway makes the refresh a no-op apart from the
        // header, which the scheduled task still closes.
        if ("".equals(gw1Sn)) {
            return;
        }
        if (AccountToGatewayManager.getInstance().connectedStatus == AccountToGatewayManager.DISCONNECTED) {
            return;
        }
        // Asks for the scene list and, with a delay argument of 300, for the camera list, from the
        // same gateway serial.
        getSceneList(gw1Sn);
        TsvAppContext.instance().getCameraListDelay(gw1Sn, 300);
    }


    private LocalInfo mLocalInfo;
    private RelativeLayout mRealPlayPlayRl = null;
    private SurfaceView mRealPlaySv = null; //视频显示控件
    private SurfaceHolder mRealPlaySh = null;
    /**
     * Starts at STATUS_INIT, which differs from STATUS_STOP, so the first onStop or hide also runs
     * stopRealPlay and shows the stopped UI.
     */
    private int mStatus = STATUS_INIT; //状态
    private EZPlayer mEZPlayer = null;
    private EZLRDeviceInfo mDeviceInfo = null;
    private EZCameraInfo mCameraInfo = null;
    /**
     * mStatus moves to START when startRealPlay commits, to PLAY on the success message, and to
     * STOP in stopRealPlay. startRealPlay refuses to run while it is START or PLAY.
     */
    private static final int STATUS_INIT = 0;
    private static final int STATUS_START = 1;
    private static final int STATUS_STOP = 2;
    private static final int STATUS_PLAY = 3;

    private void initMonitorView() {
        mLocalInfo = LocalInfo.getInstance();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The screen size is stored in LocalInfo because setRealPlaySvLayout reads it there to
        // size the video area.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mLocalInfo.setScreenWidthHeight(displayMetrics.widthPixels, displayMetrics.heightPixels);
        mRealPlayPlayRl = mView.findViewById(R.id.realplay_play_rl);
        mRealPlaySv = mView.findViewById(R.id.realplay_sv);
        btnCloseMonitor = mView.findViewById(R.id.btnCloseMonitor);
        mRealPlaySh = mRealPlaySv.getHolder();
        // Registering this fragment as the holder's callback lets surfaceCreated and
        // surfaceDestroyed attach and detach the player's drawing surface.
        mRealPlaySh.addCallback(this);
        btnCloseMonitor.setOnClickListener(this);
        // Sizes the video area before anything plays, so it already has the computed width and
        // height when it is first shown.
        setRealPlaySvLayout();
        initLoadingUI();
    }

    private void initLoadingUI() {
        mRealPlayLoadingRl = mView.findViewById(R.id.realplay_loading_rl);
        mRealPlayTipTv = mView.findViewById(R.id.realplay_tip_tv);
        mRealPlayPlayIv = mView.findViewById(R.id.realplay_play_iv);
        mRealPlayPlayLoading = mView.findViewById(R.id.realplay_loading);
        mRealPlayPlayPrivacyLy = mView.findViewById(R.id.realplay_privacy_ly);
    }
    private void getSceneList(final String sn) {
        Runnable runnable = new Runnable() {
            @Override
            public void run () {
                NetClient.getInstance().getSceneList(sn);
            }
        };
        // The network call runs on the shared executor, not the UI thread. The list is applied
        // only when an UPDATE_SCENE_LIST message reaches onMainThreadEvent.
        TsvAppContext.instance().globalExecutorService.execute(runnable);
    }

    @Override
    public void onItemExecute(final Scene scene) {
        Runnable runnable = new Runnable() {
            @Override
            public void run () {
                // The gateway serial is read when the task runs, not when the scene was tapped. A
                // missing or empty serial drops the command.
                String gw1SN = AccountToGatewayManager.getInstance().getGUID();
                if (gw1SN == null || gw1SN.equals("")) {
                    return;
                }
                // The scene is identified to the gateway by its name only.
                NetClient.getInstance().controlScene(gw1SN, scene.name);
            }
        };
        TsvAppContext.instance().globalExecutorService.execute(runnable);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops and releases the player whenever the fragment leaves the screen, so playback never
        // continues in the background.
        if (mStatus != STATUS_STOP) {
            stopRealPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Hiding the tab stops playback like onStop does. Showing it again does not restart video: the
     * user must tap a camera.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (mStatus != STATUS_STOP) {
                stopRealPlay();
            }
        }
    }

    @Override
    public void onPostingThreadEvent(EventBusMessage message) {
        super.onPostingThreadEvent(message);

    }

    @Override
    public void onMainThreadEvent(EventBusMessage message) {
        super.onMainThreadEvent(message);
        if ("UPDATE_SCENE_LIST".equals(message.getMessage())) {
            // The pending 5-second timer is cancelled and the header closed as soon as data
            // arrives, so the header does not wait out the full delay.
            if (pullRefreshScheduledFuture != null && sceneRefreshLayout != null) {
                pullRefreshScheduledFuture.cancel(true);
                //获取数据完成后调用，隐藏头部刷新提示
                sceneRefreshLayout.finishRefreshing();
            }
            // The adapter now points to the manager's list object, not the fragment's initial
            // empty list.
            sceneList = AccountToGatewayManager.getInstance().sceneList;
            if (sceneListAdapter == null) {
                sceneListAdapter = new SceneListAdapter();
                sceneListAdapter.setOnOperationListener(this);
                sceneListAdapter.setData(sceneList);
                sceneRecyclerView.setAdapter(sceneListAdapter);
            } else {
                sceneListAdapter.setData(sceneList);
                sceneListAdapter.notifyDataSetChanged();
            }
        } else if ("SCENE_CONTROL_RESULT".equals(message.getMessage())) {
            SceneControlResult sceneControlResult = message.getSceneControlResult();
            // A null result means no actions came back, and only a toast is shown.
            if (sceneControlResult == null) {
                ((BaseActivity)getContext()).showToast(R.string.noActionDevices);
                return;
            }
            // Dismissing the old dialog first keeps at most one result dialog on screen.
            if (sceneControlDialog != null) {
                sceneControlDialog.dismiss();
            }
            sceneControlDialog = new SceneControlDialog(getContext(), sceneControlResult.actions);
            sceneControlDialog.setTitle(sceneControlResult.name);
            sceneControlDialog.show();
        } else if ("UPDATE_CAMERA_LIST".equals(message.getMessage())) {
            // Names and serials are refilled together, so index i in monitorNames and
            // monitorSerials is the same device. onItemClick relies on this pairing.
            monitorNames.clear();
            monitorSerials.clear();
            for (EZLRDeviceInfo ezlrDeviceInfo : AccountToGatewayManager.getInstance().ezlrDeviceInfos) {
                monitorNames.add(ezlrDeviceInfo.getDeviceName());
                monitorSerials.add(ezlrDeviceInfo.getDeviceSerial());
            }
            if (monitorAdapter == null) {
                initMonitorNameAdapter(monitorNames);
            } else {
                monitorAdapter.setData(monitorNames);
                monitorAdapter.notifyDataSetChanged();
            }
            // The camera strip is hidden when no device is listed and shown again once one is.
            if (monitorNames.size() <= 0) {
                monitorListView.setVisibility(View.GONE);
            } else {
                monitorListView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnCloseMonitor) {
            if (mStatus != STATUS_STOP) {
                stopRealPlay();
            }
            // Hides the whole video container, not just the picture.
            mRealPlayPlayRl.setVisibility(View.GONE);
            // Resetting to -1 lets the same camera pass the repeat-tap check in onItemClick again.
            // The value is also handed to the adapter's refreshItemBackground.
            curSelectedMonitorIndex = -1;
            monitorAdapter.refreshItemBackground(curSelectedMonitorIndex);
        }
    }

    private void stopRealPlay() {
        LogUtil.debugLog(TAG, "stopRealPlay");
        // The state is set to STOP before the player is released, so later onStop or hide calls
        // skip this method.
        mStatus = STATUS_STOP;
        setRealPlayStopUI();
        if (mEZPlayer != null) {
            mEZPlayer.stopRealPlay();
            mEZPlayer.release();
            // Dropping the reference makes the next startRealPlay create a fresh player.
            mEZPlayer = null;
        }
    }

    private void setRealPlayStopUI() {
        setRealPlaySvLayout();
        setStopLoading();
    }

    /**
     * Leaves the loading overlay up with only the play icon visible, hiding the tip, the spinner
     * and the privacy cover.
     */
    public void setStopLoading() {
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayPlayLoading.setVisibility(View.GONE);
        mRealPlayPlayIv.setVisibility(View.VISIBLE);
        mRealPlayPlayPrivacyLy.setVisibility(View.GONE);
    }


    @Override
    public void onItemClick(View view, int position) {
        // Only clicks coming from items of the camera strip start video.
        if (view.getParent() == monitorListView) {
            // Ignores taps outside the name list and taps on the camera already selected. For
            // example, with two cameras, position 2 or a second tap on position 1 returns here.
            if (position < 0 || curSelectedMonitorIndex == position || position >= monitorNames.size()) {
                return;
            }
            for (EZLRDeviceInfo ezlrDeviceInfo : AccountToGatewayManager.getInstance().ezlrDeviceInfos) {
                // Finds the device whose serial sits at the tapped index. For example, with
                // serials [A, B], tapping position 1 picks the device with serial B.
                if (ezlrDeviceInfo.getDeviceSerial().equals(monitorSerials.get(position))) {
                    mDeviceInfo = ezlrDeviceInfo;
                    // Plays the device's first camera. A device without cameras returns before the
                    // selection or the player changes.
                    if (mDeviceInfo.getCameraInfoList() != null && mDeviceInfo.getCameraInfoList().size() > 0) {
                        mCameraInfo = mDeviceInfo.getCameraInfoList().get(0);
                    } else {
                        return;
                    }
                }
            }
            // The selection is recorded only after a camera was found.
            curSelectedMonitorIndex = position;
            // Another camera replaces the one that is playing.
            if (mStatus != STATUS_STOP) {
                stopRealPlay();
            }
            // mStatus is STOP at this point, either from the stop above or from an earlier one, so
            // startRealPlay passes its first check.
            startRealPlay();
        }
    }

    private void setStartloading() {
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayPlayLoading.setVisibility(View.VISIBLE);
        mRealPlayPlayIv.setVisibility(View.GONE);
        mRealPlayPlayPrivacyLy.setVisibility(View.GONE);
    }

    private void setRealPlayLoadingUI() {
        // Hiding then showing the surface view in one pass leaves it visible before the loading
        // overlay comes up.
        mRealPlaySv.setVisibility(View.GONE);
        mRealPlaySv.setVisibility(View.VISIBLE);
        setStartloading();
    }

    private void startRealPlay() {
        // A start already in progress or a stream already playing blocks a second start.
        if (mStatus == STATUS_START || mStatus == STATUS_PLAY) {
            return;
        }
        if (!ConnectionDetector.isNetworkAvailable(getContext())) {
            return;
        }
        // The loading overlay appears before the camera and player checks, so it stays up if one
        // of them returns.
        setRealPlayLoadingUI();
        if (mCameraInfo == null) {
            return;
        }
        // A player is created only when none exists. stopRealPlay nulls it, so each new start
        // after a stop builds a new one for the selected camera.
        if (mEZPlayer == null) {
            mEZPlayer = TsvAppContext.getOpenSDK().createPlayer(mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo());
        }
        if (mEZPlayer == null) {
            return;
        }
        if (mDeviceInfo == null) {
            return;
        }
        // Starting only once camera, player and device are all there, so a failed start leaves
        // the next tap free to try again.
        mStatus = STATUS_START;
        // The device's verification code is looked up by the camera's serial in DataManager and
        // handed to the player before playback starts.
        mEZPlayer.setPlayVerifyCode(DataManager.getInstance()
                .getDeviceSerialVerifyCode(mCameraInfo
                        .getDeviceSerial()));
        mRealPlayPlayRl.setVisibility(View.VISIBLE);
        // The handler is created during a tap on the main thread, so the player's messages are
        // handled on that thread. Messages arriving after the activity starts finishing are
        // ignored.
        mEZPlayer.setHandler(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (getActivity().isFinishing()) {
                    return false;
                }
                switch (msg.what) {
                    // playback started
                    case 102:
                        handlePlaySuccess(msg);
                        break;
                    default:
                        break;
                }
                return false;
            }
        }));
        // Uses the holder most recently given by surfaceCreated. It is null if the surface has
        // been destroyed.
        mEZPlayer.setSurfaceHold(mRealPlaySh);
        mEZPlayer.startRealPlay();
    }

    private void handlePlaySuccess(Message msg) {
        LogUtil.d(TAG, "handlePlaySuccess");
        // PLAY is set only here, on the player's success message. Until then mStatus stays START.
        mStatus = STATUS_PLAY;
        // Sound follows the on or off setting stored in LocalInfo each time playback succeeds.
        setRealPlaySound();
        setRealPlaySvLayout();
        setRealPlaySuccessUI();
    }

    private void setRealPlaySuccessUI() {
        setLoadingSuccess();
    }

    /**
     * Hides the loading overlay and its parts so the live picture is visible. The privacy cover is
     * left as it is.
     */
    private void setLoadingSuccess() {
        mRealPlayLoadingRl.setVisibility(View.GONE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayPlayLoading.setVisibility(View.GONE);
        mRealPlayPlayIv.setVisibility(View.GONE);
    }

    private void setRealPlaySound() {
        if (null != mEZPlayer) {
            if (mLocalInfo.isSoundOpen()) {
                mEZPlayer.openSound();
            } else {
                mEZPlayer.closeSound();
            }
        }
    }
    /**
     * Filled in step with monitorSerials by the UPDATE_CAMERA_LIST handler. The camera adapter
     * displays this list.
     */
    List<String> monitorNames = new ArrayList<>();
    List<String> monitorSerials = new ArrayList<>();
    /**
     * Index of the camera playing or last started, or -1 when none is selected.
     */
    int curSelectedMonitorIndex = -1;
    private void setRealPlaySvLayout() {
        int screenWidth = mLocalInfo.getScreenWidth();
        // The available height excludes the navigation bar.
        int screenHeight = mLocalInfo.getScreenHeight() - mLocalInfo.getNavigationBarHeight();
        // The requested size comes from the screen width and the 0.5625 ratio. For example, a
        // screen 1080 pixels wide gives a height of 607 (1080 × 0.5625 = 607.5, cut by the int
        // cast). Utils.getPlayViewLp then fits this into the screen area.
        RelativeLayout.LayoutParams playViewLp = Utils.getPlayViewLp(0.5625, 1, mLocalInfo.getScreenWidth(), (int) (mLocalInfo.getScreenWidth() * 0.5625f), screenWidth, screenHeight);
        // The container and the surface view get the same width and height from playViewLp.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(playViewLp.width, playViewLp.height);
        RelativeLayout.LayoutParams svLayoutParams = new RelativeLayout.LayoutParams(playViewLp.width, playViewLp.height);
        mRealPlayPlayRl.setLayoutParams(lp);
        mRealPlaySv.setLayoutParams(svLayoutParams);
    }
    //surfaceView 的回调
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // A player that survived the surface being recreated draws on the new surface without
        // restarting.
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(surfaceHolder);
        }
        // Keeping the new holder lets a later startRealPlay attach the current surface.
        mRealPlaySh = surfaceHolder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Detaches the player before the surface goes away, so it no longer holds a destroyed
        // surface.
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(null);
        }
        mRealPlaySh = null;
    }
}
