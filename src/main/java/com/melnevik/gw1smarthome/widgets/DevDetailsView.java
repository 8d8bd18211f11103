/*
 * Builds the detail panel for one device node by wrapping a DevBaseDetailsView and adding controls
 * chosen from the node's manufacturer id and product id, or from its command class ids for other
 * manufacturers. Depending on the case, the panel gets a 0..99 seek bar, a set of left, stop and
 * right buttons, or no extra control. Tapping the icon runs the offline and controllable checks
 * and then toggles the device, while releasing the seek bar writes its level to the node.
 * updateDataAndUI takes fresh data only for the same node id and pushes it into the base view and
 * the seek bar. Tapping close posts an EventBus message instead of removing the view itself.
 */
package com.melnevik.gw1smarthome.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.cc.CommandClass;
import com.melnevik.gw1smarthome.data.node.BinarySwitchNode;
import com.melnevik.gw1smarthome.data.node.CurtainNode;
import com.melnevik.gw1smarthome.data.node.MultilevelNode;
import com.melnevik.gw1smarthome.data.node.NodeInfo;
import com.melnevik.gw1smarthome.data.node.PushWindowNode;
import com.melnevik.gw1smarthome.eventbus.EventBusMessage;
import com.melnevik.gw1smarthome.globalConstant.DeviceTypeClassV1;
import com.melnevik.gw1smarthome.tools.CustomToast;
import com.melnevik.gw1smarthome.utils.TsvUtils;

import org.greenrobot.eventbus.EventBus;

//设备详情视图
public class DevDetailsView extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private Context mContext;  //上下文
    private DevBaseDetailsView devBaseDetailsView;
    public NodeInfo mDev=null; //传入的设备信息实体类对象

    /**
     * Tag set on the seek bar created by initSeekBarUI.
     */
    final int SEEKBARTAG=3;

    /**
     * Stays null unless initSeekBarUI runs; updateDataAndUI checks it to decide whether a level
     * needs showing.
     */
    private TextThumbSeekBar seekBar=null;

    @TargetApi(23)
    @RequiresApi(api = 17)
    public DevDetailsView(Context context, final NodeInfo dev) {
        super(context);//调用父类里的构造方法
        mContext=context;
        mDev=dev;//mDev等于当前的设备

        devBaseDetailsView = new DevBaseDetailsView(mContext, dev);

        // Makes the base panel fill the width and size its height to its content.
        devBaseDetailsView.rlBase.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

                devBaseDetailsView.imgIcon.setOnClickListener(this);
                devBaseDetailsView.imgClose.setOnClickListener(this);
        // Product ids are hex text with a "0x" prefix. For example, "0x00A1" becomes "00A1" and
        // parses to 161 before it is matched against the product constants. Text that is not hex
        // makes parseInt throw inside the constructor.
        if ("0x0888".equals(mDev.getManufacturerid())) {
            String prodID = mDev.getProductid();
            // Returning here skips the later addView and updateDataAndUI calls, so the base panel
            // is never attached.
            if (prodID == null) {
                return;
            }
            switch (Integer.parseInt(prodID.replace("0x", ""), 16)) {
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_DIM_1:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_DIM_PERCENT:
                    // The seek bar is added only for MultilevelNode instances, because its release
                    // handler and updateDataAndUI cast mDev to MultilevelNode.
                    if (mDev instanceof MultilevelNode) {
                        initSeekBarUI();
                    }
                    break;
                case DeviceTypeClassV1.PRODUCT_ID_LR_CTR_CUR_W_0:
                    if (mDev instanceof MultilevelNode) {
                        initSeekBarUI();
                    }
                    break;
                // This product gets step buttons in place of a seek bar. Each findViewById result
                // is null-checked so that a layout without one of the ids still loads.
                case DeviceTypeClassV1.PRODUCT_ID_LR_CTR_SLIDER_1: {
                    View v = LayoutInflater.from(mContext).inflate(R.layout.left_stop_right_view, null, false);
                    ImageView imgLeft = (ImageView) v.findViewById(R.id.imgLeft);
                    ImageView imgStop = (ImageView) v.findViewById(R.id.imgStop);
                    ImageView imgRight = (ImageView) v.findViewById(R.id.imgRight);
                    if (imgLeft != null) {
                        imgLeft.setOnClickListener(multilevelButtonListener);
                    }
                    if (imgStop != null) {
                        imgStop.setOnClickListener(multilevelButtonListener);
                    }
                    if (imgRight != null) {
                        imgRight.setOnClickListener(multilevelButtonListener);
                    }
                    devBaseDetailsView.llDevDetailsCC.addView(v);
                    break;
                }
                default:
                    break;
            }

        } else {
            // For other manufacturers, each command class entry with id 38 adds its own seek bar,
            // and the seekBar field keeps the last one added. Id 113 and all other ids add
            // nothing.
            for (CommandClass cc : dev.getCommandClasses()) {
                switch (cc.getCommandClassId()) {
                    case 38:
                        initSeekBarUI();
                        break;
                    case 113:

                        break;
                    default://无操作
                        break;

                }

            }
        }
        // The view is attached first and then filled from dev. Because dev has the panel's own
        // node id, the check in updateDataAndUI passes and the seek bar starts at the node's
        // current level.
        addView(devBaseDetailsView);
        updateDataAndUI(dev);
    }

    /**
     * Built as a field initializer, so it is already set when the constructor body attaches it to
     * the step buttons.
     */
    OnClickListener multilevelButtonListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            int i = view.getId();
            // Left starts a downward level change and right starts an upward one, while stop ends
            // either change. Only curtain and push-window nodes also swap the icon for an
            // animation.
            if (i == R.id.imgLeft) {
                if (mDev instanceof MultilevelNode) {
                    ((MultilevelNode) mDev).startMultiLevelChangeDown();
                    if (mDev instanceof CurtainNode) {
                        ImageView img = devBaseDetailsView.imgIcon;
                        img.setImageResource(R.drawable.anim_close_curtain);
                        // The cast requires the drawable resource to be an animation list. With
                        // one-shot set, the animation ends on its last frame, and the isRunning
                        // check keeps a second tap from restarting it.
                        AnimationDrawable drawable = (AnimationDrawable) img.getDrawable();
                        drawable.setOneShot(true);
                        if (!drawable.isRunning())
                            drawable.start();
                    }
                    if (mDev instanceof PushWindowNode) {
                        ImageView img = devBaseDetailsView.imgIcon;
                        img.setImageResource(R.drawable.anim_close_window);
                        AnimationDrawable drawable = (AnimationDrawable) img.getDrawable();
                        drawable.setOneShot(true);
                        if (!drawable.isRunning())
                            drawable.start();
                    }
                }

            } else if (i == R.id.imgStop) {
                if (mDev instanceof MultilevelNode) {
                    ((MultilevelNode) mDev).stopMultiLevelChange();
                }

            } else if (i == R.id.imgRight) {
                if (mDev instanceof MultilevelNode) {
                    ((MultilevelNode) mDev).startMultiLevelChangeUp();
                    if (mDev instanceof CurtainNode) {
                        ImageView img = devBaseDetailsView.imgIcon;
                        img.setImageResource(R.drawable.anim_open_curtain);
                        AnimationDrawable drawable = (AnimationDrawable) img.getDrawable();
                        drawable.setOneShot(true);
                        if (!drawable.isRunning())
                            drawable.start();
                    }
                    if (mDev instanceof PushWindowNode) {
                        ImageView img = devBaseDetailsView.imgIcon;
                        img.setImageResource(R.drawable.anim_open_window);
                        AnimationDrawable drawable = (AnimationDrawable) img.getDrawable();
                        drawable.setOneShot(true);
                        if (!drawable.isRunning())
                            drawable.start();
                    }

                }
            }
        }
    };

    /**
     * Adds a seek bar 25 dp tall with a 15 dp bottom margin to the control area. Its range is
     * 0..99 and it starts at 0 until updateDataAndUI sets the node's level. This view is the
     * listener, so only a released drag reaches the node.
     */
    private void initSeekBarUI() {
        int height = 25;
        height = TsvUtils.getPxFromDp(height);
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        RelativeLayout.LayoutParams seekBarParams;
        seekBar = new TextThumbSeekBar(mContext);
        seekBar.setTag(Integer.valueOf(SEEKBARTAG));
        seekBarParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                height
        );
        seekBarParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        seekBarParams.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        seekBarParams.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        seekBarParams.setMargins(0, 0, 0, TsvUtils.getPxFromDp(15));
        seekBar.setLayoutParams(seekBarParams);
        devBaseDetailsView.llDevDetailsCC.addView(seekBar);

        seekBar.setMax(99);
        seekBar.setProgress(0);
        seekBar.setThumb(mContext.getResources().getDrawable(R.drawable.view_bar_progress_thumb));
        seekBar.setOnSeekBarChangeListener(this);
    }

    //仅在节点ID相同时更新设备数据与界面
    public void updateDataAndUI(NodeInfo dev) {
        // A null node, or a node with a different id, is ignored. This lets callers pass every
        // update they receive without filtering by device.
        if (dev == null || mDev.getNodeId() != dev.getNodeId()) {
            return;
        }
        mDev = dev;
        devBaseDetailsView.updateBaseUI(mDev);
        if (seekBar != null) {
            // Shows the node's stored multilevel value on the seek bar.
            int multilevelSwitchValue = ((MultilevelNode) dev).getMultilevelSwitchValue();
            seekBar.setProgress(multilevelSwitchValue);
        }
    }

    @Override
    public void onClick(View view) {

        int i = view.getId();
        if (i == R.id.imgClose) {
            // Closing is left to whichever EventBus subscriber handles this message string.
            EventBus.getDefault().post(new EventBusMessage("CLOSE_DEV_DETAILS_VIEW"));

        } else if (i == R.id.imgIcon) {
            if (mDev == null) {
                return;
            }
            //状态4表示离线
            if (mDev.getStatus() == NodeInfo.STATUS_DEAD) {
                CustomToast.makeText(mContext, mDev.getName() + " " + mContext.getResources().getString(R.string.offline), 2000);
                return;
            }
            if (!mDev.isControllable()) {
                CustomToast.makeText(mContext, mContext.getResources().getString(R.string.can_not_control) + " " + mDev.getName(), 2000);
                return;
            }
            controlDeviceOnOff(mDev);
        }

    }

    //打开或关闭设备，仅处理厂商ID 0x0888，产品ID为十六进制字符串
    private void controlDeviceOnOff(NodeInfo dev) {
        int productType = 0;
        if (dev == null) {
            return;
        }
        String manufacturerid = dev.getManufacturerid();

        if (manufacturerid == null) {
            return;
        }
        String prodID = null;
        if (manufacturerid.equals("0x0888")) {
            try {
                prodID = dev.getProductid();

                // If the product id is null or not hex, the exception is caught and productType
                // stays 0.
                productType = Integer.parseInt(prodID.replace("0x", ""), 16);
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (productType) {
                // Curtain and dimmer levels toggle around a midpoint. A level of 51..99 is set to
                // 0 and a level of 0..50 is set to 99. For example, 30 becomes 99 and 80 becomes
                // 0.
                case DeviceTypeClassV1.PRODUCT_ID_LR_CTR_CUR_W_0:
                    MultilevelNode multilevelNode = (MultilevelNode) dev;
                    int curtainLevel = multilevelNode.getMultilevelSwitchValue();
                    if (curtainLevel > 50) {
                        multilevelNode.setMultiLevelSwitchValue(0);
                    } else {
                        multilevelNode.setMultiLevelSwitchValue(99);
                    }
                    break;
                // The slider product is driven by the step buttons, so tapping its icon does
                // nothing.
                case DeviceTypeClassV1.PRODUCT_ID_LR_CTR_SLIDER_1:


                    break;
                case DeviceTypeClassV1.PRODUCT_ID_LR_FPLOCK_1:
                case DeviceTypeClassV1.PRODUCT_ID_LR_RELAY_2:
                    // Binary switch products flip their current on/off value through the node
                    // itself.
                    BinarySwitchNode binarySwitchNode = (BinarySwitchNode) dev;
                    binarySwitchNode.changeBinarySwitchValue();
                    break;
                case DeviceTypeClassV1.PRODUCT_ID_LR_SIR_1:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SOC_TRN_1:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SOC_WALL_86:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_POW_B_1:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_POW_B_12:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_POW_B_123:
                    binarySwitchNode = (BinarySwitchNode) dev;
                    binarySwitchNode.changeBinarySwitchValue();
                    break;
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_DIM_1:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_DIM_PERCENT:
                    multilevelNode = (MultilevelNode) dev;
                    int dimmerLevel = multilevelNode.getMultilevelSwitchValue();
                    if (dimmerLevel > 50) {
                        multilevelNode.setMultiLevelSwitchValue(0);
                    } else {
                        multilevelNode.setMultiLevelSwitchValue(99);
                    }
                    break;
            }

        }
    }


    public NodeInfo getmDev() {
        return mDev;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The level is written once, when the user lets go, so intermediate positions during a drag
     * are never sent.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ((MultilevelNode) mDev).setMultiLevelSwitchValue(seekBar.getProgress());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
