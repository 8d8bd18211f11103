/*
 * Shows the account's camera devices in a pull-to-refresh list. getCameraList asks NetClient for
 * the list on a background executor, and onMainThreadEvent rebuilds the adapter from
 * AccountToGatewayManager when an "UPDATE_CAMERA_LIST" EventBus message arrives. Row buttons open
 * live view, playback, settings or alarm messages; for devices with more than one camera, play and
 * playback go through a SelectCameraDialog, whose callback reads the mClickType saved at the tap.
 * A pull refresh schedules a 5-second fallback that stops the spinner, and the list update cancels
 * it. EventBus registration happens in onResume and removal in onDestroy.
 */
package com.videogo.ui.cameralist;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.activitys.MainActivity;
import com.melnevik.gw1smarthome.data.EZLRDeviceInfo;
import com.melnevik.gw1smarthome.eventbus.EventBusMessage;
import com.melnevik.gw1smarthome.fragments.BaseFragment;
import com.melnevik.gw1smarthome.global.TsvAppContext;
import com.melnevik.gw1smarthome.network.AccountToGatewayManager;
import com.melnevik.gw1smarthome.network.NetClient;
import com.videogo.devicemgt.EZDeviceSettingActivity;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.remoteplayback.list.PlayBackListActivity;
import com.videogo.ui.message.EZMessageActivity2;
import com.videogo.ui.realplay.EZRealPlayActivity;
import com.videogo.ui.util.ActivityUtils;
import com.videogo.ui.util.EZUtils;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.WaitDialog;
import com.videogo.widget.pulltorefresh.PullToRefreshListView;

import io.realm.Realm;

import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements SelectCameraDialog.CameraItemClick so it can pass itself as the dialog's callback;
 * the chosen camera comes back through onCameraItemClick.
 */
public class EZCameraListFragment extends BaseFragment implements SelectCameraDialog.CameraItemClick
{
	protected static final String TAG = "EZCameraListFragment";

    Context mContext;
	private PullToRefreshListView mListView = null;
	private EZCameraListAdapter mAdapter = null;

    // 点击事件
    public static final int TAG_CLICK_PLAY = 1;
    public static final int TAG_CLICK_REMOTE_PLAY_BACK = 2;
    public static final int TAG_CLICK_SET_DEVICE = 3;
    public static final int TAG_CLICK_ALARM_LIST = 4;
    /**
     * Button type of the last row tap; onCameraItemClick switches on it, so it must be set before
     * the dialog is shown, and only play and remote playback lead to an action there.
     */
    private int mClickType;

	/**
	 * Set to true when the settings screen is opened and set back to false in onResume.
	 */
	private boolean bIsFromSetting = false;

    /**
     * Dialog id passed to the hosting activity's showDialog when the delete button is tapped.
     */
    private static final int SHOW_DIALOG_DEL_DEVICE = 1;

    View mView;
    Realm realm;

    public void setRealm(Realm realm) {
        this.realm = realm;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initData only queues a request on an executor, so running it before initView does not
        // touch mAdapter, which initView creates.
        mContext = getContext();
        mView = inflater.inflate(R.layout.cameralist_page,container, false);
        initData();
        initView();
        Utils.clearAllNotification(getContext());
        initCameraRefreshLayout();
        return mView;

    }
    /**
     * Shared with onMainThreadEvent, which finishes the refresh early when the list update
     * arrives.
     */
    TwinklingRefreshLayout cameraRefreshLayout;
    /**
     * Holds the latest 5-second fallback; each pull overwrites it, so only the most recent one can
     * be cancelled by onMainThreadEvent.
     */
    ScheduledFuture pullRefreshScheduledFuture;

    /**
     * Enables pull-down only (load-more is off) and uses a Sina-style header with localized text,
     * an arrow drawable and the pull-refresh text color.
     */
    private void initCameraRefreshLayout() {
        cameraRefreshLayout = (TwinklingRefreshLayout) mView.findViewById(R.id.cameraRefreshLayout);
        cameraRefreshLayout.setEnableLoadmore(false);
        SinaRefreshView headerView=new SinaRefreshView(mContext);
        headerView.setPullDownStr(getString(R.string.PullDownToRefresh));
        headerView.setReleaseRefreshStr(getString(R.string.ReleaseToRefresh));
        headerView.setRefreshingStr(getString(R.string.loading));
        headerView.setArrowResource(R.drawable.pull_arrow);
        headerView.setTextColor(getResources().getColor(R.color.pullRefreshTextColor));
        cameraRefreshLayout.setHeaderView(headerView);
        cameraRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Starts a new list request, then schedules the spinner to stop after 5000 ms in
                // case no update message comes back.
                pullRefreshOperation();
                Runnable command = new Runnable() {
                    public void run() {
                        // The scheduled task runs on an executor thread, so finishing the refresh
                        // is posted back to the UI thread, through the layout, which is there even
                        // after the fragment has left its activity.
                        refreshLayout.post(new Runnable() {
                            public void run() {
                                refreshLayout.finishRefreshing();

                            }
                        });
                    }
                };
                pullRefreshScheduledFuture = TsvAppContext.instance().timeDelayExecutorService.schedule(command, 5000, TimeUnit.MILLISECONDS);
            }
        });

    }

    private void pullRefreshOperation() {
        getCameraList();
    }

    private void initView() {
        mAdapter=new EZCameraListAdapter(getContext());
        mAdapter.setOnClickListener(new EZCameraListAdapter.OnClickListener() {
            @Override
            public void onPlayClick (BaseAdapter adapter, View view, int position){
                mClickType = TAG_CLICK_PLAY;
                EZLRDeviceInfo deviceInfo = mAdapter.getItem(position);
                if ((deviceInfo.getCameraNum() > 0)
                        && (null != deviceInfo.getCameraInfoList())
                        && (deviceInfo.getCameraInfoList().size() > 0))
                {
                    if ((deviceInfo.getCameraNum() == 1)
                            && (null != deviceInfo.getCameraInfoList())
                            && (deviceInfo.getCameraInfoList().size() == 1))
                    {
                        LogUtil.d(TAG,"cameralist have one camera");
                        // Bails out if no camera can be read at index 0, so live view is never
                        // opened for a device without one.
                        if (null == EZUtils.getCameraInfoFromDevice(deviceInfo, 0)) {
                            return;
                        }

                        Intent intent = new Intent(getActivity(), EZRealPlayActivity.class);
                        intent.putExtra("DeviceSerial", deviceInfo.getDeviceSerial());
                        // Live view is started with the request code defined by MainActivity; only
                        // the serial is passed here.
                        startActivityForResult(intent, MainActivity.REQUEST_CODE);
                    } else {
                        SelectCameraDialog dialogFragment = new SelectCameraDialog();
                        dialogFragment.setEZDeviceInfo(deviceInfo);
                        // The fragment receives the choice; mClickType has already been set to
                        // TAG_CLICK_PLAY above.
                        dialogFragment.setCameraItemClick(EZCameraListFragment.this);

                        // Skips the dialog when the fragment is no longer attached to an activity.
                        if (null == getActivity() || null == getActivity().getFragmentManager()) {
                            return;
                        }
                        dialogFragment.show(getActivity().getFragmentManager(), "onPlayClick");
                    }
                } else {
                    LogUtil.d(TAG,"cameralist is null or cameralist size is 0");
                }
            }

            @Override
            public void onRemotePlayBackClick (BaseAdapter adapter, View view, int position){
                mClickType = TAG_CLICK_REMOTE_PLAY_BACK;
                EZLRDeviceInfo deviceInfo = mAdapter.getItem(position);
                if ((deviceInfo.getCameraNum() > 0)
                        && (null != deviceInfo.getCameraInfoList())
                        && (deviceInfo.getCameraInfoList().size() > 0))
                {
                    if ((deviceInfo.getCameraNum() == 1)
                            && (null != deviceInfo.getCameraInfoList())
                            && (deviceInfo.getCameraInfoList().size() == 1))
                    {
                        LogUtil.d(TAG,"cameralist have one camera");
                        EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(deviceInfo, 0);
                        if (null == cameraInfo)
                        {
                            return;
                        }

                        Intent intent = new Intent(getContext(), PlayBackListActivity.class);
                        intent.putExtra("queryDate", DateTimeUtil.getNow());
                        intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
                        startActivity(intent);
                    } else {
                        SelectCameraDialog dialogFragment = new SelectCameraDialog();
                        dialogFragment.setEZDeviceInfo(deviceInfo);
                        dialogFragment.setCameraItemClick(EZCameraListFragment.this);

                        if (null == getActivity() || null == getActivity().getFragmentManager()) {
                            return;
                        }
                        // Uses the same tag as the play dialog.
                        dialogFragment.show(getActivity().getFragmentManager(), "onPlayClick");
                    }
                } else {
                    LogUtil.d(TAG,"cameralist is null or cameralist size is 0");
                }
            }

            @Override
            public void onSetDeviceClick (BaseAdapter adapter, View view, int position){
                mClickType = TAG_CLICK_SET_DEVICE;
                EZLRDeviceInfo deviceInfo = mAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), EZDeviceSettingActivity.class);
                intent.putExtra("DeviceSerial", deviceInfo.getDeviceSerial());
                startActivity(intent);
                bIsFromSetting = true;
            }

            @Override
            public void onDeleteClick (BaseAdapter adapter, View view, int position){
                // Needs an attached activity; getActivity() is called without a null check.
                getActivity().showDialog(SHOW_DIALOG_DEL_DEVICE, null);
            }

            @Override
            public void onAlarmListClick (BaseAdapter adapter, View view, int position){
                // Opens the message screen keyed by the device serial, whatever the camera count.
                mClickType = TAG_CLICK_ALARM_LIST;
                EZLRDeviceInfo deviceInfo = mAdapter.getItem(position);
                LogUtil.d(TAG, "cameralist is null or cameralist size is 0");

                Intent intent = new Intent(getContext(), EZMessageActivity2.class);
                intent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceInfo.getDeviceSerial());
                startActivity(intent);
            }

            @Override
            public void onDevicePictureClick (BaseAdapter adapter, View view, int position){

            }

            @Override
            public void onDeviceVideoClick (BaseAdapter adapter, View view, int position){

            }

            @Override
            public void onDeviceDefenceClick (BaseAdapter adapter, View view, int position){

            }
        });

        mListView = (PullToRefreshListView) mView.findViewById(R.id.camera_listview);
        mListView.setAdapter(mAdapter);
    }

    private void initData() {
		getCameraList();
	}
	/**
	 * Runs on the app's global executor. A null or empty gateway GUID makes it return without a
	 * request; the returned list is applied later in onMainThreadEvent.
	 */
	private void getCameraList()
	{
        Runnable getCameraListTask = new Runnable(){
            @Override
            public void run() {
				String guid = AccountToGatewayManager.getInstance().getGUID();
				if (guid == null || guid.equals("")) {
					return;
				}
				NetClient.getInstance().getCameraList(guid);
            }
        };
        TsvAppContext.instance().globalExecutorService.execute(getCameraListTask);

	}

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initData();
        }
    }

    @Override
    public void onCameraItemClick(EZLRDeviceInfo deviceInfo, int nPos)
    {
        // nPos is the index the dialog reports into the device's camera list. Settings and alarm
        // taps never open the dialog, so they fall to default, as does the initial value 0 before
        // any tap.
        switch (mClickType)
        {
            case TAG_CLICK_PLAY:
                // The camera is looked up again below for the extra; the null check here keeps a
                // missing index from opening live view.
                if (null == EZUtils.getCameraInfoFromDevice(deviceInfo, nPos))
                {
                    return;
                }

                Intent playIntent = new Intent(getActivity(), EZRealPlayActivity.class);
                playIntent.putExtra("DeviceSerial", deviceInfo.getDeviceSerial());
                // The camera chosen in the dialog goes with it, as for playback.
                playIntent.putExtra("com.videogo.EXTRA_CAMERA_INFO", EZUtils.getCameraInfoFromDevice(deviceInfo, nPos));
                startActivityForResult(playIntent, MainActivity.REQUEST_CODE);
                break;

            case TAG_CLICK_REMOTE_PLAY_BACK:
                EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(deviceInfo, nPos);
                if (null == cameraInfo) {
                    return;
                }

                Intent remotePlayBackIntent = new Intent(getActivity(), PlayBackListActivity.class);
                remotePlayBackIntent.putExtra("queryDate", DateTimeUtil.getNow());
                remotePlayBackIntent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
                startActivity(remotePlayBackIntent);
                break;

            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Either condition only clears bIsFromSetting; no reload is started here.
        if(bIsFromSetting ||
                (mAdapter != null && mAdapter.getCount() == 0)
                ) {
            bIsFromSetting = false;
        }
    }

    @Override
    public void onPause() {
        // The adapter's executor is shut down on every pause.
        super.onPause();
        if (null != mAdapter) {
            mAdapter.shutDownExecutorService();
        }
    }

    /** Runs the LogoutTask (the Exit item of the options menu). */
    public void logout() {
        new LogoutTask().execute();
    }

    /**
     * onPreExecute shows a non-cancelable wait dialog on the UI thread, doInBackground logs out of
     * the open SDK off it, and onPostExecute dismisses the dialog and sends the activity back to
     * login, in that order.
     */
    private class LogoutTask extends AsyncTask<Void, Void, Void>
    {
        private Dialog mWaitDialog;

        LogoutTask ()
        {

        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            mWaitDialog = new WaitDialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            TsvAppContext.getOpenSDK().logout();

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);

            mWaitDialog.dismiss();
            ActivityUtils.goToLoginAgain(getActivity());
        }
    };

    /**
     * Appends each device in list order without checking for duplicates; onMainThreadEvent clears
     * the adapter first so entries are not doubled.
     */
    private void addCameraList(List<EZLRDeviceInfo> eZLRDeviceInfos) {
        int len = eZLRDeviceInfos.size();
        for (int i = 0; i < len; i ++) {
            EZLRDeviceInfo eZLRDeviceInfo = eZLRDeviceInfos.get(i);

            mAdapter.addItem(eZLRDeviceInfo);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration starts in onResume and ends only here, so events still reach the fragment
        // while it is paused.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
    /**
     * Sets the video level on every camera whose number matches, within every device whose serial
     * matches; e.g. camera number 1 with level 2 changes only that camera. The adapter is notified
     * once per match, and each device must have a non-null serial for the equals call.
     */
    public void updateDeviceInfoList(String deviceSerial, int nCameraNo, int videoLevel) {
        if(mAdapter.getDeviceInfoList() != null) {
            for (EZLRDeviceInfo deviceInfo : mAdapter.getDeviceInfoList()) {
                if (deviceInfo.getDeviceSerial().equals(deviceSerial)) {
                    if (deviceInfo.getCameraInfoList() != null) {
                        for (EZCameraInfo cameraInfo : deviceInfo.getCameraInfoList()) {
                            if (cameraInfo.getCameraNo() == nCameraNo) {
                                cameraInfo.setVideoLevel(videoLevel);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * 以下方法为事件处理
     */

    @Override
    public void onPostingThreadEvent(EventBusMessage eventMessage){
        // Only defers to the base class; this fragment acts on no posting-thread events.
        super.onPostingThreadEvent(eventMessage);

    }

    @Override
    public void onMainThreadEvent(EventBusMessage event) {
        super.onMainThreadEvent(event);

        // Compares with equals on the message, so an event with a null message would throw here.
        if (event.getMessage().equals("UPDATE_CAMERA_LIST")) {
            // The future stays null until the first pull, so an update that arrives before any
            // pull leaves the refresh layout alone; cancel(true) may also interrupt the fallback
            // if it is already running.
            if (pullRefreshScheduledFuture != null && cameraRefreshLayout != null) {
                pullRefreshScheduledFuture.cancel(true);
                cameraRefreshLayout.finishRefreshing();
            }

            List<EZLRDeviceInfo> eZLRDeviceInfos = AccountToGatewayManager.getInstance().ezlrDeviceInfos;
            // Clears the adapter's list directly, so a null or empty gateway list leaves it empty,
            // and notifyDataSetChanged below still runs to show that.
            mAdapter.mDeviceInfoList.clear();

            if(eZLRDeviceInfos != null && eZLRDeviceInfos.size() > 0) {
                addCameraList(eZLRDeviceInfos);
            }
            mAdapter.notifyDataSetChanged();
        }

    }
}
