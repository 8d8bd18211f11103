/*
 * Shows the detail panel for one thermostat node: room and target temperature with their unit, a
 * grid of operating modes and a fan-mode seek bar, all read from the ThermostatNode passed in.
 * User input only edits local fields and posts a send Runnable one second later on a Handler
 * created on first use. A new input of the same kind cancels the pending send, so only the last
 * value in a burst reaches the node. updateUI reloads the same fields from a fresh node and
 * ignores nodes whose node id or endpoint id differ from mDevice.
 */
package com.melnevik.gw1smarthome.widgets;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.adapters.DividerGridItemDecoration;
import com.melnevik.gw1smarthome.adapters.ThermostatModeAdapter;
import com.melnevik.gw1smarthome.data.node.NodeInfo;
import com.melnevik.gw1smarthome.data.node.ThermostatNode;

import java.util.ArrayList;
import java.util.List;

public class ThermostatDetailsView extends RelativeLayout implements
        CustomSeekbar.ResponseOnTouch, ThermostatModeAdapter.OnRecyclerViewItemClickListener,
        View.OnClickListener {

    /**
     * Every send targets this node, which must be a ThermostatNode because each use casts it.
     */
    public NodeInfo mDevice;
    private Context mContext;
    private TextView targetTemp, roomTemp, targetTempUnit, roomTempUnit;
    private ImageView tempMinus, tempAdd;
    private String tempUnit;
    private CustomSeekbar customSeekBar;
    private List<String> modeList = new ArrayList<>();
    private ThermostatModeAdapter mModeAdapter;
    private RecyclerView modeRecyclerView;
    private int mSpanCount = 5;
    /**
     * These are indices into modeList and fanModeList. indexOf yields -1 when the device's current
     * value is not in its list.
     */
    private int curMode = 0;
    private int curFanMode = 0;
    private float targetTempValue, roomTempValue;
    /**
     * These bound only the plus and minus buttons: a node target of 45 can step down but not up.
     */
    private int minTemp = 10, maxTemp = 40;
    /**
     * All three send Runnables share this Handler. removeCallbacks drops only the matching
     * Runnable, so a pending temperature send survives a mode click.
     */
    private Handler mHandler;
    private long delayMillis = 1000;
    private List<String> fanModeList = new ArrayList<>();
    private List<String> fanModesShow = new ArrayList<>();
    private String selectedMode;
    /**
     * This value is passed to the adapter as both item width and item height.
     */
    private int adapterWidthHeight = 103;
    private String devMode, devFanMode;
    private String selectedFanMode;

    /**
     * Context.getColor in initModeRecyclerView needs API 23. dev is cast to ThermostatNode right
     * away, so any other NodeInfo throws.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public ThermostatDetailsView(Context context, NodeInfo dev) {
        super(context);
        mContext = context;
        mDevice = dev;
        LayoutInflater.from(context).inflate(R.layout.thermostat_details_view, this);

        tempMinus = (ImageView) findViewById(R.id.tempMinus);
        tempAdd = (ImageView) findViewById(R.id.tempAdd);
        targetTempUnit = (TextView) findViewById(R.id.targetTempUnit);
        roomTempUnit = (TextView) findViewById(R.id.roomTempUnit);
        targetTemp = (TextView) findViewById(R.id.targetTemp);
        roomTemp = (TextView) findViewById(R.id.roomTemp);
        modeRecyclerView = (RecyclerView) findViewById(R.id.modeRecyclerView);
        customSeekBar = (CustomSeekbar) findViewById(R.id.myCustomSeekBar);

        tempMinus.setOnClickListener(this);
        tempAdd.setOnClickListener(this);
        ThermostatNode thermostatNode = (ThermostatNode) dev;
        tempUnit = "\u00B0"+thermostatNode.getThermostatTemperatureUnit();
        roomTempValue = thermostatNode.getThermostatTemperature();
        targetTempValue = thermostatNode.getThermostatTargetTemperature();
        modeList = thermostatNode.getThermostatModes();
        fanModeList = thermostatNode.getFanModes();
        devMode = thermostatNode.getThermostatMode();
        devFanMode = thermostatNode.getFanMode();
        curMode = modeList.indexOf(devMode);
        curFanMode = fanModeList.indexOf(devFanMode) ;
        targetTempUnit.setText(tempUnit);
        roomTempUnit.setText(tempUnit);
        targetTemp.setText(""+targetTempValue);
        roomTemp.setText(""+roomTempValue);
        // The grid is built before the seek bar and highlights curMode.
        initModeRecyclerView();
        // With no fan modes, the seek bar gets neither data nor a listener, and onTouchResponse
        // stays silent until updateUI brings a non-empty list.
        if (fanModeList.size()>0) {
            customSeekBar.setData(fanModeList);
            customSeekBar.setProgress(curFanMode);
            customSeekBar.setResponseOnTouch(this);
        }
    }

    /**
     * The send Runnables read their fields when they run, so an update arriving within the
     * one-second delay changes the target temperature that setTempRunnable sends.
     */
    public void updateUI(NodeInfo dev){
        if (dev != null && dev.getNodeId() == mDevice.getNodeId() && dev.getEndpointId() == mDevice.getEndpointId()){
            ThermostatNode thermostatNode = (ThermostatNode) dev;
            roomTempValue = thermostatNode.getThermostatTemperature();
            targetTempValue = thermostatNode.getThermostatTargetTemperature();
            modeList = thermostatNode.getThermostatModes();
            fanModeList = thermostatNode.getFanModes();
            devMode = thermostatNode.getThermostatMode();
            devFanMode = thermostatNode.getFanMode();
            curMode = modeList.indexOf(devMode);
            curFanMode = fanModeList.indexOf(devFanMode) ;
            targetTemp.setText(""+targetTempValue);
            roomTemp.setText(""+roomTempValue);
            // The adapter list is filled only while it is empty. After that, only the highlighted
            // index moves.
            if(mModeAdapter.getData() ==null || mModeAdapter.getData().size() == 0){
                mModeAdapter.setData(modeList);
            }
            mModeAdapter.refreshItemBackground(curMode);
            if (fanModeList.size() > 0) {
                if (customSeekBar.getData() == null || customSeekBar.getData().size() == 0) {
                    customSeekBar.setData(fanModeList);
                    customSeekBar.setResponseOnTouch(this);
                }
                customSeekBar.setProgress(curFanMode);
            }
        }
    }

    /**
     * Builds a vertical five-column grid with light gray dividers of width 2, and routes item
     * clicks to onItemClick.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initModeRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, mSpanCount);
        modeRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mModeAdapter = new ThermostatModeAdapter(mContext, adapterWidthHeight, adapterWidthHeight, modeList);
        modeRecyclerView.setAdapter(mModeAdapter);
        mModeAdapter.setOnItemClickListener(this);
        modeRecyclerView.addItemDecoration(new DividerGridItemDecoration(mContext)
                .setDivider(2, mContext.getColor(R.color.colorLightGray)));
        mModeAdapter.refreshItemBackground(curMode);
    }

    /**
     * Pads modeList with "Resume" until it holds num entries: a size of 3 and a num of 5 add two.
     * It does nothing when the list is already that long.
     */
    private void AddModeListTo(int num) {
        if (num <= modeList.size()) {
            return;
        }
        while (modeList.size() < num) {
            modeList.add("Resume");
        }
    }

    /**
     * Replaces the contents of fanModeList with four fixed labels.
     */
    private void initFanModeListShow() {
        fanModeList.clear();
        fanModeList.add("Unknown");
        fanModeList.add("On Low");
        fanModeList.add("Unknown 5");
        fanModeList.add("On High");
    }

    /**
     * Reads targetTempValue at run time, not when posted.
     */
    private Runnable setTempRunnable = new Runnable() {
        @Override
        public void run() {
            ((ThermostatNode) mDevice).setThermostatTargetTemperature(1, targetTempValue);
        }
    };

    private Runnable setModeRunnable = new Runnable() {
        @Override
        public void run() {
            ((ThermostatNode) mDevice).setThermostatMode(selectedMode);
            ((ThermostatNode) mDevice).setThermostatMode(selectedMode);
        }
    };

    private Runnable setFanModeRunnable = new Runnable() {
        @Override
        public void run() {
            ((ThermostatNode) mDevice).setFanMode(selectedFanMode);
        }
    };

    /**
     * Positions outside the list, such as -1 or the list size, are dropped without sending
     * anything.
     */
    @Override
    public void onTouchResponse(int curPosition) {
        if (curPosition >= fanModeList.size() || curPosition < 0){
            return;
        }
        selectedFanMode = fanModeList.get(curPosition);
        // A touch within one second replaces the pending fan mode send.
        if (mHandler != null) {
            mHandler.removeCallbacks(setFanModeRunnable);
        }
        if (mHandler == null) mHandler = new Handler();
        mHandler.postDelayed(setFanModeRunnable, delayMillis);
    }

    @Override
    public void onItemClick(View view, int position) {
        // getChildAt returns null for -1 or an index past the laid-out children, and the null
        // check covers both.
        View previous = modeRecyclerView.getChildAt(curMode);
        if (previous != null) {
            previous.setSelected(false);
        }
        view.setSelected(true);
        curMode = position;
        selectedMode = modeList.get(curMode);
        // Every send goes through the one handler in mHandler, so a repeat click within one second
        // replaces the pending mode send.
        if (mHandler != null) {
            mHandler.removeCallbacks(setModeRunnable);
        }
        if (mHandler == null) mHandler = new Handler();
        mHandler.postDelayed(setModeRunnable, delayMillis);
    }

    /**
     * Each press steps the target by one inside minTemp and maxTemp, and restarts the one-second
     * timer even at a bound. Three quick presses from 22.0 send 25.0 once.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tempAdd:
                if (targetTempValue < maxTemp) {
                    targetTempValue++;
                    targetTemp.setText("" + targetTempValue);
                }
                if (mHandler != null) {
                    mHandler.removeCallbacks(setTempRunnable);
                }
                if (mHandler == null) mHandler = new Handler();
                mHandler.postDelayed(setTempRunnable, delayMillis);
                break;
            case R.id.tempMinus:
                if (targetTempValue > minTemp) {
                    targetTempValue--;
                    targetTemp.setText("" + targetTempValue);
                }
                if (mHandler != null) {
                    mHandler.removeCallbacks(setTempRunnable);
                }
                if (mHandler == null) mHandler = new Handler();
                mHandler.postDelayed(setTempRunnable, delayMillis);
                break;
        }
    }
}
