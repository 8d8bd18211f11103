package com.melnevik.gw1smarthome.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.data.SceneAction;
import com.melnevik.gw1smarthome.data.node.NodeInfo;
import com.melnevik.gw1smarthome.global.RF433Device;
import com.melnevik.gw1smarthome.global.ResourceManagerV1;
import com.melnevik.gw1smarthome.network.AccountToGatewayManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class DeviceActionResultAdapter extends RecyclerView.Adapter<DeviceActionResultAdapter.DeviceActionViewHolder> {

    List<SceneAction> mData ;
    Context context;

    static final int ACTIOON_VALUE_CHANGE = 1;


    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds the adapter. valueChange can be called from any thread, and the flag update and
     * notifyItemChanged still run on that thread.
     */
    MyHandler handler = new MyHandler(this);

    Boolean[] actionIsFinish;


    public void setData(List<SceneAction> list){
        if (list != null) {
            mData = list;
            // Flags line up with mData by index and are reset to false on every call. They are
            // filled explicitly because a new Boolean[] holds nulls, which would fail to unbox in
            // handleMessage and onBindViewHolder. A null list is ignored and keeps the previous
            // data and flags.
            actionIsFinish = new Boolean[mData.size()];
            for (int i = 0; i < actionIsFinish.length; i++) {
                actionIsFinish[i] = false;
            }
        }
    }

    /**
     * Static, and it holds the adapter only through a WeakReference, so pending messages do not
     * keep the adapter alive. A message that arrives after the adapter is collected is dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<DeviceActionResultAdapter> mAdapter;

        MyHandler(DeviceActionResultAdapter adapter) {
            mAdapter = new WeakReference<DeviceActionResultAdapter>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            DeviceActionResultAdapter adapter = mAdapter.get();
            if (adapter != null) {
                switch (msg.what) {
                    case ACTIOON_VALUE_CHANGE:
                    String valueId = msg.getData().getString("valueId");
                    String value = msg.getData().getString("value");
                    int i = 0;
                    for (SceneAction action :  adapter.mData) {
                        if (action.valueId.equals(valueId)  && action.value
                                .equals(value)) {
                            // When several actions share the same valueId and value, each change
                            // marks only the first one not yet finished, so repeated identical
                            // changes tick them off in list order. The break leaves i at the
                            // marked row.
                            if (!adapter.actionIsFinish[i]) {
                                adapter.actionIsFinish[i] = true;
                                break;
                            }

                        }
                        i++;
                    }
                    // i is the list size when no unfinished action matched, and no row changed.
                    if (i < adapter.mData.size())
                        adapter.notifyItemChanged(i);
                        break;
                }
            }
        }
    }

    public void valueChange(String valueId, String value)
    {
        Message message = new Message();
        // 1 is ACTIOON_VALUE_CHANGE, the only what value handleMessage acts on. The bundle keys
        // must match the ones read there.
        message.what = 1;
        Bundle bundle = new Bundle();
        bundle.putString("valueId", valueId);
        bundle.putString("value",value);
        message.setData(bundle);
        handler.sendMessage(message);

    }
    @Override
    public DeviceActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View contentView = inflater.inflate(R.layout.adp_choose_device, parent,false);
        return new DeviceActionViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(DeviceActionViewHolder holder, int position) {

        SceneAction sceneAction = mData.get(position);
        holder.tvName.setText(sceneAction.content);
        holder.cbSelect.setChecked(actionIsFinish[position]);
        // A recycled row drops the icon of the action it showed before.
        holder.imgHead.setImageDrawable(null);
        holder.imgHead.setBackgroundResource(0);
        NodeInfo nodeInfo = AccountToGatewayManager.getInstance().getNodeInfo(sceneAction.getNodeId(),sceneAction.ED);
        // Returns with no icon when the node or its ids are unknown.
        if (nodeInfo == null)
            return;
        String manufacturerid = nodeInfo.getManufacturerid();
        String producttype = nodeInfo.getProductid();
        if ( producttype == null || manufacturerid == null)
            return;
        int type;
        // The product id is read as hex with an optional "0x" prefix, so "0x0011" gives 17.
        // Anything that is not hex after removing "0x" throws NumberFormatException here.
        String typeString = producttype.replace("0x","");
        type = Integer.parseInt(typeString,16);
        int progress;
        Bitmap bitmap;
        Boolean isOn;

        // Only this manufacturer gets an icon. Other manufacturers, and types not listed below,
        // leave imgHead empty.
        if (manufacturerid.equals("0x0888")) {
            switch (type) {
                case 17:
                case 18:
                case 20: {
                    bitmap = ResourceManagerV1.getCentralSceneIcon(nodeInfo.getNodeId(),nodeInfo.getEndpointId());
                    holder.imgHead.setBackgroundResource(R.drawable.shape_circle_stoke_dev);
                    holder.imgHead.setImageBitmap(bitmap);
                }break;
                case 5:
                case 10:
                case 11:
                case 12:
                case 14:
                case 15:
                case 16:
                {
                    isOn = true;
                    try {
                        // Boolean.valueOf(String) does not throw. Only "true" in any case gives
                        // true; anything else, including null, gives false, so the default above
                        // is always replaced.
                        isOn = Boolean.valueOf(sceneAction.value);
                    } catch (Exception e) {
                    }
                    bitmap = ResourceManagerV1.getDeviceOnOffIcon(type, nodeInfo.getNodeId(), nodeInfo.getEndpointId(),isOn);
                    if (isOn)
                        holder.imgHead.setBackgroundResource(R.drawable.shape_circle_green_dev);
                    else
                        holder.imgHead.setBackgroundResource(R.drawable.shape_circle_stoke_dev);

                    holder.imgHead.setImageBitmap(bitmap);
                }break;
                case 6:
                case 7:
                case 8:
                case 9:
                    bitmap  = ResourceManagerV1.getSensorIcon(type,nodeInfo.getNodeId(), nodeInfo.getEndpointId(), false);
                    holder.imgHead.setBackgroundResource(R.drawable.shape_circle_stoke_dev);
                    holder.imgHead.setImageBitmap(bitmap);
                    break;
                case 2:
                case 3:{
                    progress = 100;
                    try {
                        // A value that is not an integer keeps 100 and shows as fully on. A value
                        // of 0 or less selects the plain stroke background.
                        progress = Integer.parseInt(sceneAction.value);
                    }catch (Exception e){}
                    bitmap = ResourceManagerV1.getDeviceProgressIcon(type, nodeInfo.getNodeId(),nodeInfo.getEndpointId(),progress);
                    if (progress > 0)
                        holder.imgHead.setBackgroundResource(R.drawable.shape_circle_orange_dev);
                    else
                        holder.imgHead.setBackgroundResource(R.drawable.shape_circle_stoke_dev);
                    holder.imgHead.setImageBitmap(bitmap);
                }break;
                case 13:
                case 19:{
                    progress = 100;
                    try {
                        progress = Integer.parseInt(sceneAction.value);
                    }catch (Exception e){}
                    bitmap = ResourceManagerV1.getDeviceProgressIcon(type, nodeInfo.getNodeId(),nodeInfo.getEndpointId(),progress);
                    if (progress > 0)
                        holder.imgHead.setBackgroundResource(R.drawable.shape_circle_blue_dev);
                    else
                        holder.imgHead.setBackgroundResource(R.drawable.shape_circle_stoke_dev);
                    holder.imgHead.setImageBitmap(bitmap);
                }break;
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                {
                    holder.imgHead.setBackgroundResource(R.drawable.shape_circle_stoke_dev);
                    holder.imgHead.setImageResource(RF433Device.getResourceForRF433Type(type));
                }break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class DeviceActionViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView imgHead;
        CheckBox cbSelect;

        public DeviceActionViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            imgHead = (ImageView) itemView.findViewById(R.id.imgHead);
            cbSelect = (CheckBox) itemView.findViewById(R.id.cbSelect);
            // Display only: the box reflects actionIsFinish, which changes through valueChange.
            cbSelect.setEnabled(false);
        }
    }
}
