/*
 * Shows the name and a status icon for one device node inside an inflated details layout. The
 * constructor inflates the layout, binds the child views and fills them once through updateBaseUI.
 * updateBaseUI accepts only a node whose id matches the stored mDev. It takes the display name
 * from its argument but the icon and its state from mDev. For vendor "0x0888" the icon is chosen
 * by the hex product id, and for other vendors only the binary-switch generic type gets an icon.
 * setmDev replaces the stored node without refreshing the views.
 */
package com.melnevik.gw1smarthome.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.cc.CommandClass;
import com.melnevik.gw1smarthome.data.node.BinarySwitchNode;
import com.melnevik.gw1smarthome.data.node.MultilevelNode;
import com.melnevik.gw1smarthome.data.node.NodeInfo;
import com.melnevik.gw1smarthome.global.ResourceManagerV1;
import com.melnevik.gw1smarthome.globalConstant.DeviceTypeClass;
import com.melnevik.gw1smarthome.globalConstant.DeviceTypeClassV1;

public class DevBaseDetailsView extends RelativeLayout {
    private Context mContext;
    /**
     * The node this view represents. Its node id decides which updates are accepted, and its
     * fields drive the icon.
     */
    private NodeInfo mDev;

    /**
     * The layout's views are public fields so that outside code can reach them directly.
     */
    public RelativeLayout rlBase;
    public ImageView imgClose;
    public ImageView imgIcon;
    private TextView textDevName;
    public LinearLayout llDevDetailsCC;

    public DevBaseDetailsView(Context context, NodeInfo nodeInfo) {
        super(context);
        this.mContext = context;
        this.mDev = nodeInfo;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout's children to it, which the
        // findViewById lookups below depend on.
        inflater.inflate(R.layout.dev_base_details_view, this);

        rlBase = (RelativeLayout) findViewById(R.id.rlBase);
        imgClose = (ImageView) findViewById(R.id.imgClose);
        imgIcon = (ImageView) findViewById(R.id.imgIcon);
        textDevName = (TextView) findViewById(R.id.textDevName);
        llDevDetailsCC = (LinearLayout) findViewById(R.id.llDevDetailsCC);
        // updata ui
        updateBaseUI(mDev);
    }

    public void updateBaseUI(NodeInfo nodeInfo) {
        // Updates for any other node id are ignored, so this view only follows the node it was
        // built for.
        if (nodeInfo == null || mDev.getNodeId() != nodeInfo.getNodeId()) {
            return;
        }

        String devName = nodeInfo.getName();
        // An empty name is shown as the localized unnamed string.
        if (nodeInfo.getName().equals("")) {
            devName = mContext.getString(R.string.unname);
        }
        textDevName.setText(devName);

        // Type and ids are read from mDev, not from the argument, so a different object with the
        // same id changes the name but not the icon source.
        int genericType = mDev.getGenericType();
        String vendorId = mDev.getManufacturerid();
        String productId = mDev.getProductid();
        // Without both ids the name is still set but the icon is left as it was.
        if (productId == null || vendorId == null) {
            return;
        }
        // The product id is parsed as hex after dropping "0x", e.g. "0x001A" gives 26. A non-hex
        // value throws NumberFormatException out of this method.
        int deviceType = Integer.parseInt(productId.replace("0x", ""), 16);
        Bitmap bitmap;
        if ("0x0888".equals(vendorId)) {
            switch (deviceType) {
                case DeviceTypeClassV1.PRODUCT_ID_LR_CTR_CUR_W_0:
                    // The cast requires mDev to be a MultilevelNode for this product, or a
                    // ClassCastException is thrown.
                    int curtainLevel = ((MultilevelNode) mDev).getMultilevelSwitchValue();
                    bitmap = ResourceManagerV1.getDeviceProgressIcon(deviceType, mDev.getNodeId(),
                            mDev.getEndpointId(), curtainLevel);
                    // A level above 0 gets the orange filled circle, and 0 gets the outline
                    // circle.
                    if (curtainLevel > 0) {
                        imgIcon.setBackgroundResource(R.drawable.shape_circle_orange_dev);
                    } else {
                        imgIcon.setBackgroundResource(R.drawable.shape_circle_stoke_dev);
                    }
                    imgIcon.setImageBitmap(bitmap);
                    break;
                // The slider's icon is always built with level 0 and an outline background.
                case DeviceTypeClassV1.PRODUCT_ID_LR_CTR_SLIDER_1:
                    bitmap = ResourceManagerV1.getDeviceProgressIcon(deviceType, mDev.getNodeId(),
                            mDev.getEndpointId(), 0);
                    imgIcon.setBackgroundResource(R.drawable.shape_circle_stoke_dev);
                    imgIcon.setImageBitmap(bitmap);
                    break;
                // The lock's icon is always built in its off state.
                case DeviceTypeClassV1.PRODUCT_ID_LR_FPLOCK_1:
                    bitmap = ResourceManagerV1.getDeviceOnOffIcon(deviceType, mDev.getNodeId(),
                            mDev.getEndpointId(), false);
                    imgIcon.setBackgroundResource(R.drawable.shape_circle_stoke_dev);
                    imgIcon.setImageBitmap(bitmap);
                    break;
                // Remotes and sensors share the sensor icon, always built in its inactive state.
                case DeviceTypeClassV1.PRODUCT_ID_LR_REMOTE_1:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SEN_DOOR_1:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SEN_PIR_3:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SEN_PIR_TOP:
                    bitmap = ResourceManagerV1.getSensorIcon(deviceType, mDev.getNodeId(),
                            mDev.getEndpointId(), false);
                    imgIcon.setBackgroundResource(R.drawable.shape_circle_stoke_dev);
                    imgIcon.setImageBitmap(bitmap);
                    break;
                case DeviceTypeClassV1.PRODUCT_ID_LR_RELAY_2:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_POW_B_123:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SOC_WALL_86:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SOC_TRN_1:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SIR_1:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_POW_B_1:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_POW_B_12:
                    // A missing switch value counts as off. On gets the green circle, off the
                    // outline.
                    boolean binaryValue = false;
                    CommandClass.ValueBoolContext valueBool = ((BinarySwitchNode) mDev).getBinarySwitchValue();
                    if (valueBool != null) {
                        binaryValue = valueBool.value;
                    }
                    bitmap = ResourceManagerV1.getDeviceOnOffIcon(deviceType, mDev.getNodeId(),
                            mDev.getEndpointId(), binaryValue);
                    if (binaryValue) {
                        imgIcon.setBackgroundResource(R.drawable.shape_circle_green_dev);
                    } else {
                        imgIcon.setBackgroundResource(R.drawable.shape_circle_stoke_dev);
                    }
                    imgIcon.setImageBitmap(bitmap);
                    break;
                // Dimmers get the blue circle when their level is above 0.
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_DIM_1:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_DIM_PERCENT:
                    int level = ((MultilevelNode) mDev).getMultilevelSwitchValue();
                    bitmap = ResourceManagerV1.getDeviceProgressIcon(deviceType, mDev.getNodeId(),
                            mDev.getEndpointId(), level);
                    if (level > 0) {
                        imgIcon.setBackgroundResource(R.drawable.shape_circle_blue_dev);
                    } else {
                        imgIcon.setBackgroundResource(R.drawable.shape_circle_stoke_dev);
                    }
                    imgIcon.setImageBitmap(bitmap);
                    break;
                // Scene switches use an icon keyed only by node and endpoint, not by device type.
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_SER_86:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_SER_86_6:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_SER_86_3:
                    bitmap = ResourceManagerV1.getCentralSceneIcon(
                            mDev.getNodeId(), mDev.getEndpointId());
                    imgIcon.setBackgroundResource(R.drawable.shape_circle_stoke_dev);
                    imgIcon.setImageBitmap(bitmap);
                    break;

                // Any other product id leaves the icon unchanged.
                default:
                    break;
            }
        } else {
            // Other vendors are chosen by generic type, and the binary switch passes device type 0
            // to the icon lookup.
            switch (genericType) {
                case DeviceTypeClass.GENERIC_TYPE_SWITCH_BINARY:
                    boolean isOpen = false;
                    CommandClass.ValueBoolContext valueBoolContext = ((BinarySwitchNode) mDev).getBinarySwitchValue();
                    if (valueBoolContext != null) {
                        isOpen = valueBoolContext.value;
                    }
                    bitmap = ResourceManagerV1.getDeviceOnOffIcon(0, mDev.getNodeId(),
                            mDev.getEndpointId(), isOpen);
                    if (isOpen) {
                        imgIcon.setBackgroundResource(R.drawable.shape_circle_green_dev);
                    } else {
                        imgIcon.setBackgroundResource(R.drawable.shape_circle_stoke_dev);
                    }
                    imgIcon.setImageBitmap(bitmap);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Ignores null. The new node's id is what later updateBaseUI calls must match, and the views
     * are not refreshed here.
     */
    public void setmDev(NodeInfo mDev) {
        if (mDev == null) {
            return;
        }
        this.mDev = mDev;
    }

    public NodeInfo getmDev() {
        return mDev;
    }
}
