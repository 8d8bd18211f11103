/*
 * A RecyclerView adapter lists scene actions, showing each action's text, a disabled checkbox that
 * turns on once the action is reported done, and a device icon chosen from the gateway's node
 * info. setData hands over the list and resets one done-flag per action. valueChange later posts a
 * message to the handler, so the matching runs on the looper the handler was built on. There the
 * first still-unfinished action with the same valueId and value is flagged and its row refreshed.
 * onBindViewHolder reads the list and the flags by the same position, so the two must stay the
 * same length.
 */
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
import com.melnevik.gw1smarthome.globalConstant.DeviceTypeClassV1;
import com.melnevik.gw1smarthome.network.AccountToGatewayManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class DeviceActionResultAdapter extends RecyclerView.Adapter<DeviceActionResultAdapter.DeviceActionViewHolder> {

    /**
     * Actions shown, kept as passed rather than copied. It stays null until setData receives a
     * non-null list, and until then getItemCount reports 0.
     */
    List<SceneAction> mData ;
    Context context;

    static final int ACTION_VALUE_CHANGE = 1;


    /**
     * Built with no looper argument, so it binds to the looper of the thread that constructs the
     * adapter.
     */
    MyHandler handler = new MyHandler(this);

    /**
     * One flag per entry of mData, by position, set to true once a matching value change has been
     * seen. It is only sized in setData, so it matches mData only if the list is not resized
     * afterwards.
     */
    Boolean[] actionIsFinish;


    /**
     * A null list is ignored, so the previous data and flags are kept. No notify call is made
     * here, so the caller must refresh the view.
     */
    public void setData(List<SceneAction> list){
        if (list != null) {
            mData = list;
            actionIsFinish = new Boolean[mData.size()];
            for (int i = 0; i < actionIsFinish.length; i++) {
                actionIsFinish[i] = false;
            }
        }
    }

    /**
     * Holds the adapter weakly so that a queued message does not keep it alive. A message that
     * arrives after the adapter is gone is dropped.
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
                    case ACTION_VALUE_CHANGE:
                    String valueId = msg.getData().getString("valueId");
                    String value = msg.getData().getString("value");
                    int i = 0;
                    // Each message finishes at most one action: the first one in list order with
                    // equal valueId and value whose flag is still false. For example, with two
                    // actions both ("v1", "true"), the first message flags index 0, the second
                    // flags index 1, and a third finds none and leaves i at 2.
                    for (SceneAction action :  adapter.mData) {
                        if (action.valueId.equals(valueId)  && action.value
                                .equals(value)) {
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

    /**
     * Callable from another thread, since the work is handed to the handler instead of touching
     * the rows here.
     */
    public void valueChange(String valueId, String value)
    {
        Message message = new Message();
        // ACTION_VALUE_CHANGE is the only what value handleMessage acts on. The bundle keys must
        // match the ones read there.
        message.what = ACTION_VALUE_CHANGE;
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
        // The checkbox mirrors the flag. It was disabled in the view holder, so only value changes
        // can tick it.
        holder.cbSelect.setChecked(actionIsFinish[position]);
        // A recycled row drops the icon of the action it showed before.
        holder.imgHead.setImageDrawable(null);
        holder.imgHead.setBackgroundResource(0);
        // The lookup uses the action's node id and sceneAction.ED.
        NodeInfo nodeInfo = AccountToGatewayManager.getInstance().getNodeInfo(sceneAction.getNodeId(),sceneAction.ED);
        // Returns with no icon when the node or its ids are unknown.
        if (nodeInfo == null)
            return;
        String manufacturerid = nodeInfo.getManufacturerid();
        String producttype = nodeInfo.getProductid();
        if ( producttype == null || manufacturerid == null)
            return;
        int type;
        // The product id is a hex string with an optional "0x" prefix, for example "0x0102"
        // becomes "0102" and then 258. Integer.parseInt throws NumberFormatException for text that
        // is not hex.
        String typeString = producttype.replace("0x","");
        type = Integer.parseInt(typeString,16);
        int progress;
        Bitmap bitmap;
        Boolean isOn;

        // Only this manufacturer gets an icon. Other manufacturers, and types not listed below,
        // leave imgHead empty.
        if (manufacturerid.equals("0x0888")) {
            switch (type) {
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_SER_86:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_SER_86_6:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_SER_86_3: {
                    bitmap = ResourceManagerV1.getCentralSceneIcon(nodeInfo.getNodeId(),nodeInfo.getEndpointId());
                    holder.imgHead.setBackgroundResource(R.drawable.shape_circle_stoke_dev);
                    holder.imgHead.setImageBitmap(bitmap);
                }break;
                case DeviceTypeClassV1.PRODUCT_ID_LR_RELAY_2:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SIR_1:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SOC_TRN_1:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SOC_WALL_86:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_POW_B_1:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_POW_B_12:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_POW_B_123:
                {
                    // Boolean.valueOf(String) gives true only for "true" in any case, so "TRUE"
                    // means on, while "1" or null means off. On gets the green ring and off gets
                    // the plain stroke ring.
                    isOn = true;
                    try {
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
                case DeviceTypeClassV1.PRODUCT_ID_LR_REMOTE_1:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SEN_DOOR_1:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SEN_PIR_3:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SEN_PIR_TOP:
                    // Sensor icons are always requested in their off state, whatever the action's
                    // value.
                    bitmap  = ResourceManagerV1.getSensorIcon(type,nodeInfo.getNodeId(), nodeInfo.getEndpointId(), false);
                    holder.imgHead.setBackgroundResource(R.drawable.shape_circle_stoke_dev);
                    holder.imgHead.setImageBitmap(bitmap);
                    break;
                case DeviceTypeClassV1.PRODUCT_ID_LR_CTR_CUR_W_0:
                case DeviceTypeClassV1.PRODUCT_ID_LR_CTR_SLIDER_1:{
                    // 100 is used when the value is not a plain integer, for example null or
                    // "50%". Any positive level gets the orange ring, and 0 or below gets the
                    // stroke ring.
                    progress = 100;
                    try {
                        progress = Integer.parseInt(sceneAction.value);
                    }catch (Exception e){}
                    bitmap = ResourceManagerV1.getDeviceProgressIcon(type, nodeInfo.getNodeId(),nodeInfo.getEndpointId(),progress);
                    if (progress > 0)
                        holder.imgHead.setBackgroundResource(R.drawable.shape_circle_orange_dev);
                    else
                        holder.imgHead.setBackgroundResource(R.drawable.shape_circle_stoke_dev);
                    holder.imgHead.setImageBitmap(bitmap);
                }break;
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_DIM_1:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_DIM_PERCENT:{
                    // The same parsing as for curtains and sliders, but a positive level gets the
                    // blue ring.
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
                case DeviceTypeClassV1.PRODUCT_ID_433_SEN_DOOR_1:
                case DeviceTypeClassV1.PRODUCT_ID_433_PIR_1:
                case DeviceTypeClassV1.PRODUCT_ID_433_SMOKE_1:
                case DeviceTypeClassV1.PRODUCT_ID_433_WATER_1:
                case DeviceTypeClassV1.PRODUCT_ID_433_VIB_1:
                case DeviceTypeClassV1.PRODUCT_ID_433_GLASS_1:
                case DeviceTypeClassV1.PRODUCT_ID_433_GAS_1:
                case DeviceTypeClassV1.PRODUCT_ID_433_BEAM_1:
                case DeviceTypeClassV1.PRODUCT_ID_433_REMOTE_1:
                case DeviceTypeClassV1.PRODUCT_ID_433_SOS_1:
                case DeviceTypeClassV1.PRODUCT_ID_433_DOORBELL_1:
                case DeviceTypeClassV1.PRODUCT_ID_433_PAT_PIR_1:
                case DeviceTypeClassV1.PRODUCT_ID_433_TOP_PIR_1:
                case DeviceTypeClassV1.PRODUCT_ID_433_CURTAIN_PIR_1:
                {
                    // 433 devices use a fixed drawable per type rather than a per-node bitmap.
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

    /**
     * Looks up the three child views once per inflated row and reuses them on every bind.
     */
    class DeviceActionViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView imgHead;
        CheckBox cbSelect;

        public DeviceActionViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            imgHead = (ImageView) itemView.findViewById(R.id.imgHead);
            cbSelect = (CheckBox) itemView.findViewById(R.id.cbSelect);
            cbSelect.setEnabled(false);
        }
    }
}
