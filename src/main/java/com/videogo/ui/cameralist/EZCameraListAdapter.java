/*
 * Backs a list of the gateway's camera devices: each row shows a device's name and serial. Every
 * tap on the row or on its playback, alarm-list and settings buttons goes through one click
 * handler to the OnClickListener, together with the row's position. The device list is a plain
 * list filled by addItem or directly, and getView rebuilds rows from it.
 */
package com.videogo.ui.cameralist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.data.EZLRDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The gateway's camera devices, one row each: a tap on the row plays it, and its buttons open
 * playback, alarm messages and device settings through the OnClickListener.
 */
public class EZCameraListAdapter extends BaseAdapter {
    /**
     * getView raises onPlayClick, onRemotePlayBackClick, onSetDeviceClick and onAlarmListClick,
     * each with this adapter, the tapped view and the row position.
     */
    public interface OnClickListener {
        void onPlayClick(BaseAdapter adapter, View view, int position);

        void onRemotePlayBackClick(BaseAdapter adapter, View view, int position);

        void onSetDeviceClick(BaseAdapter adapter, View view, int position);

        void onDeleteClick(BaseAdapter adapter, View view, int position);

        void onAlarmListClick(BaseAdapter adapter, View view, int position);

        void onDevicePictureClick(BaseAdapter adapter, View view, int position);

        void onDeviceVideoClick(BaseAdapter adapter, View view, int position);

        void onDeviceDefenceClick(BaseAdapter adapter, View view, int position);
    }

    private final Context mContext;
    private OnClickListener mListener;
    /**
     * Public and mutable; after changing it, through addItem or directly, the owner must call
     * notifyDataSetChanged for the list to redraw.
     */
    public final List<EZLRDeviceInfo> mDeviceInfoList = new ArrayList<>();

    public EZCameraListAdapter(Context context) {
        mContext = context;
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    public void addItem(EZLRDeviceInfo item) {
        mDeviceInfoList.add(item);
    }

    public List<EZLRDeviceInfo> getDeviceInfoList() {
        return mDeviceInfoList;
    }

    /** Rows load nothing in the background, so there is no work left to stop. */
    public void shutDownExecutorService() {
    }

    @Override
    public int getCount() {
        return mDeviceInfoList.size();
    }

    @Override
    public EZLRDeviceInfo getItem(int position) {
        return mDeviceInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with a device when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given, so every field and listener below must be set
        // again on each call.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.ezcamera_list_item, parent, false);
        EZLRDeviceInfo info = getItem(position);
        ((TextView) view.findViewById(R.id.textCameraName)).setText(info.getDeviceName());
        ((TextView) view.findViewById(R.id.textCameraSerial)).setText(info.getDeviceSerial());
        // A fresh listener for each bind captures this call's position; keeping the old one on a
        // recycled row would report the position it was first built for.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so a listener set after the rows were built still gets the
                // taps; with none set, taps do nothing.
                if (mListener == null) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.btnPlayBack:
                        mListener.onRemotePlayBackClick(EZCameraListAdapter.this, v, position);
                        break;
                    case R.id.btnAlarmList:
                        mListener.onAlarmListClick(EZCameraListAdapter.this, v, position);
                        break;
                    case R.id.btnSetDevice:
                        mListener.onSetDeviceClick(EZCameraListAdapter.this, v, position);
                        break;
                    // The row itself, or any view without one of the three button ids, opens live
                    // play.
                    default:
                        mListener.onPlayClick(EZCameraListAdapter.this, v, position);
                        break;
                }
            }
        };
        view.setOnClickListener(click);
        view.findViewById(R.id.btnPlayBack).setOnClickListener(click);
        view.findViewById(R.id.btnAlarmList).setOnClickListener(click);
        view.findViewById(R.id.btnSetDevice).setOnClickListener(click);
        return view;
    }
}
