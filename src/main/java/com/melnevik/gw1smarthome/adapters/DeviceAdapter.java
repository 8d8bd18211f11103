/*
 * Shows a list of NodeInfo devices as fixed-size cards, with an optional head slot before the data
 * and an optional footer slot after it whose click asks the listener to start learning.
 * getItemCount and getItemType work out positions from HEAD_COUNT and FOOT_COUNT. onBinds fills
 * each card from the node's manufacturer and product ids, or from its generic type when the
 * manufacturer id does not match. Each clickable view carries its position as a tag, and onClick,
 * the seek bar callbacks and multilevelButtonListener read that tag back as an index into
 * getData() before calling control methods on the node subclasses or showing a toast. Tapping a
 * card body opens one details popup, and refreshDetailsView later pushes a changed node into it.
 */
package com.melnevik.gw1smarthome.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.cc.CommandClass;
import com.melnevik.gw1smarthome.data.node.BinarySwitchNode;
import com.melnevik.gw1smarthome.data.node.MultilevelNode;
import com.melnevik.gw1smarthome.data.node.NodeInfo;
import com.melnevik.gw1smarthome.data.node.SensorNode;
import com.melnevik.gw1smarthome.data.node.ThermostatNode;
import com.melnevik.gw1smarthome.global.ResourceManagerV1;
import com.melnevik.gw1smarthome.globalConstant.DeviceTypeClass;
import com.melnevik.gw1smarthome.globalConstant.DeviceTypeClassV1;
import com.melnevik.gw1smarthome.tools.CustomToast;
import com.melnevik.gw1smarthome.utils.TsvUtils;
import com.melnevik.gw1smarthome.widgets.BatteryView;
import com.melnevik.gw1smarthome.widgets.DevDetailsView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is its own click, seek bar and item-click listener, so one instance takes every card
 * tap, the slider release and the footer click. The constructors register it as the item click
 * listener.
 */
public class DeviceAdapter extends MultiLayoutsBaseAdapter<NodeInfo> implements View.OnClickListener,SeekBar.OnSeekBarChangeListener, BaseAdapter.OnRecyclerViewItemClickListener {

    /**
     * TYPE_HEAD and TYPE_FOOTER are what getItemType returns for the head and footer slots.
     * Content rows take their view type from DeviceTypeClass.getDeviceLayout instead, so
     * onCreateViewHolder treats any type other than TYPE_FOOTER as a device card.
     */
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_FOOTER = 2;

    Context mContext;
    View mDetailsView;
    /**
     * Card size in pixels, converted from 241 x 149 dp by default. The five-argument constructor
     * replaces both with the caller's values as given. onCreateViewHolder applies this size to
     * every card and to the footer.
     */
    int mWidth = TsvUtils.getPxFromDp(241);
    int mHeight = TsvUtils.getPxFromDp(149);
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private OnRecyclerViewItemLongClickListener mOnItemLongClickListener = null;
    /**
     * Holds the latest details popup. onClick builds a new one on each card-body tap and ignores
     * taps while the current one is showing.
     */
    public PopupWindow mDetailsPopupWindow;

    /**
     * getItemCount adds both counts to the data size. isHead, isFoot and getItemType only test
     * them for being nonzero, which puts the head at position 0 and the footer at data size plus
     * HEAD_COUNT. Both start at 0, so by default the list holds only device rows.
     */
    public int HEAD_COUNT = 0;
    public int FOOT_COUNT = 0;
    private OnOperationDevice mListener = null;
    /**
     * This is the same list handed to the base class. Reads in this adapter go through getData().
     */
    List<NodeInfo> mData;

    /**
     * Callbacks to the owning screen. onLearning fires from a footer click through onItemClick,
     * and onEditIcon fires from a tap on the imgEtc view with the tagged position and its node.
     */
    public interface OnOperationDevice {
        void onLearning();
        void onEditIcon(int position,NodeInfo device);
    }

    /**
     * Registers this adapter as the item click listener before any holder exists, so every holder
     * created later passes footer clicks to onItemClick.
     */
    public DeviceAdapter(Context context, List<NodeInfo> data, int[] layoutIds) {
        super(context, data, layoutIds);
        this.mContext = context;
        this.mData = data;
        setOnItemClickListener(this);
    }

    public DeviceAdapter(Context context, List<NodeInfo> data, int[] layoutIds,int width,int height) {
        super(context, data, layoutIds);
        this.mWidth = width;
        this.mHeight = height;
        this.mContext = context;
        this.mData = data;
        setOnItemClickListener(this);
    }

    /**
     * The listener may stay null. Both call sites check for null before calling it.
     */
    public void setOperationDevice(OnOperationDevice listener) {
        this.mListener = listener;
    }

    public boolean isHead(int position) {
        return HEAD_COUNT != 0 && position == 0;
    }

    /**
     * With 5 nodes, HEAD_COUNT 0 and FOOT_COUNT 1, position 5 is the footer and getItemCount
     * returns 6.
     */
    public boolean isFoot(int position) {
        return FOOT_COUNT != 0 && position == getData().size() + HEAD_COUNT;
    }

    /**
     * Inflating with a null parent drops the XML root's layout params, so fixed RelativeLayout
     * params of mWidth x mHeight replace them. Only TYPE_FOOTER gets the add-item layout. Every
     * other type, TYPE_HEAD included, gets the device card as a ContentHolder. Each holder keeps
     * the listeners set at the moment it is created.
     */
    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View footView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_device_add_item, null);
            footView.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, mHeight));
            return new FootHolder(footView, mOnItemClickListener, mOnItemLongClickListener);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_device_base, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, mHeight));
        return new ContentHolder(view, mOnItemClickListener, mOnItemLongClickListener);
    }

    /**
     * Stores the listener locally so onCreateViewHolder can hand it to new holders. The
     * constructors pass this adapter.
     */
    @Override
    public void setOnItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    @Override
    public void setOnItemLongClickListener(OnRecyclerViewItemLongClickListener itemLongClickListener) {
        this.mOnItemLongClickListener = itemLongClickListener;
    }

    /**
     * The head check comes first, then the footer check, and only then is the data list read. With
     * HEAD_COUNT 1, 3 nodes and FOOT_COUNT 1, position 0 is the head, position 4 is the footer,
     * and position 2 reads node index 1.
     */
    @Override
    public int getItemType(int position) {
        int dataItemCount = getData().size();
        if (HEAD_COUNT != 0 && position == 0) {
            return TYPE_HEAD;
        } else if (FOOT_COUNT != 0 && position == dataItemCount + HEAD_COUNT) {
            return TYPE_FOOTER;
        }else {
            // The adapter position less the head indexes the data list. The row layout comes from
            // the node type through DeviceTypeClass.getDeviceLayout.
            int nodeType =this.data.get(position - HEAD_COUNT).getType();
            return DeviceTypeClass.getDeviceLayout(nodeType);
        }
    }

    /**
     * Maps a NodeInfo status constant to its localized label. Any other value yields an empty
     * string, which leaves the status text blank. The method is static, so it needs no adapter
     * instance.
     */
    public static String getDeviceStatusStr(Context context, int status) {
        switch (status) {
            case NodeInfo.STATUS_ALIVE:
                return context.getString(R.string.alive);
            case NodeInfo.STATUS_DEAD:
                return context.getString(R.string.offline);
            case NodeInfo.STATUS_SLEEP:
                return context.getString(R.string.sleep);
            case NodeInfo.STATUS_QUERY:
                return context.getString(R.string.querying);
            case NodeInfo.STATUS_AWAKE:
                return context.getString(R.string.awake);
            default:
                return "";
        }
    }

    /**
     * Binds one device card; footer rows are skipped. Tags and listeners are set first, then the
     * name, battery and status, then the optional controls are reset. After that the code branches
     * on the manufacturer id into a product switch or a generic-type switch that choose the icon,
     * ring and any extra controls.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onBinds(BaseHolder baseHolder, NodeInfo dev, int position, int viewType) {
        if (viewType != TYPE_FOOTER) {
            LinearLayout llAdapter = (LinearLayout)baseHolder.getView(R.id.llAdapter);
            // Views are recycled, so the position tag and the listener are set again on every
            // bind. The click handlers read this tag to find the node.
            llAdapter.setTag(position);
            llAdapter.setOnClickListener(this);
            ImageView imgV = (ImageView) baseHolder.getView(R.id.img_icon);
            imgV.setTag(position);
            imgV.setOnClickListener(this);

            String strName = "";
            if (dev.getName() != null) {
                strName=dev.getName();
            }
            TextView txtName = (TextView) baseHolder.getView(R.id.textName);
            // A null or empty name shows the unname string instead.
            txtName.setText(strName.equals("") ? context.getString(R.string.unname) : strName);

            TextView txtStatus = (TextView) baseHolder.getView(R.id.text_status);

            ImageView imgEtc = (ImageView) baseHolder.getView(R.id.imgEtc);
            imgEtc.setTag(position);
            imgEtc.setOnClickListener(this);

            // A negative battery value hides the battery view, while zero and above show it with
            // that power. INVISIBLE keeps its space in the card. The view may be absent from a
            // layout, so it is null-checked.
            int batteryValue= dev.getBatteryValue();

            if(batteryValue>=0){
                BatteryView mBatteryView = (BatteryView) baseHolder.getView(R.id.battery);
                if (mBatteryView != null) {
                    mBatteryView.setVisibility(View.VISIBLE);
                    mBatteryView.setPower(batteryValue);
                }
            }else{
                BatteryView mBatteryView = (BatteryView) baseHolder.getView(R.id.battery);
                if (mBatteryView != null) {
                    mBatteryView.setVisibility(View.INVISIBLE);
                }
            }
            //set status
            txtStatus.setText(getDeviceStatusStr(context, dev.getStatus()));
            //set icon and details

            int genericType = dev.getGenericType();
            int specificType = dev.getSpecificType();
            String strManufacturerName = dev.getManufacturerid();
            String strProductName = dev.getProductid();
            // One card layout serves every device: the slider and the buttons show only on the
            // rows that wire them below.
            for (int id : new int[]{R.id.seekbar_slider, R.id.imgLeft, R.id.imgStop, R.id.imgRight}) {
                baseHolder.getView(id).setVisibility(View.GONE);
            }
            // Without both a product id and a manufacturer id the icon is cleared and binding
            // stops here, leaving the optional controls hidden by the reset above.
            if (strProductName == null || strManufacturerName == null) {
                imgV.setImageDrawable(null);
                return;
            }
            // The product id string is read as hex after removing "0x", so "0x001A" becomes 26.
            // Text that is not hex makes Integer.parseInt throw NumberFormatException out of
            // onBinds.
            int productType = Integer.parseInt(strProductName.replace("0x", ""), 16);
            StringBuilder strDetail;

            // Only an exact string match on the manufacturer id takes the product switch. Any
            // other id goes to the generic-type switch.
            if ("0x0888".equals(strManufacturerName)) {
                switch (productType) {
                    case DeviceTypeClassV1.PRODUCT_ID_LR_CTR_CUR_W_0:
                    case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_DIM_1:
                    case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_DIM_PERCENT:
                        // These product ids are assumed to belong to MultilevelNode instances. Any
                        // other node class makes this cast throw ClassCastException.
                        int multilevelSwitchValue = ((MultilevelNode) dev).getMultilevelSwitchValue();
                        //set icon
                        Bitmap lightBt = ResourceManagerV1.getDeviceProgressIcon(productType, dev.getNodeId(), dev.getEndpointId(), multilevelSwitchValue);
                        // A lit level above 0 gets a coloured ring, orange for the curtain and blue
                        // for the dimmers. A level of 0 gets the outline ring.
                        if(multilevelSwitchValue>0) {
                            if(productType == DeviceTypeClassV1.PRODUCT_ID_LR_CTR_CUR_W_0){
                                imgV.setBackgroundResource(R.drawable.shape_circle_orange_dev);
                            }else if(productType == DeviceTypeClassV1.PRODUCT_ID_LR_SWI_DIM_1
                                    || productType == DeviceTypeClassV1.PRODUCT_ID_LR_SWI_DIM_PERCENT){
                                imgV.setBackgroundResource(R.drawable.shape_circle_blue_dev);
                            }
                        }else{
                            imgV.setBackgroundResource(R.drawable.shape_circle_stoke_dev);
                        }
                        imgV.setImageBitmap(lightBt);

                        // The slider runs from 0 to 99 and starts at the node's current level.
                        // onProgressChanged is empty and commands go out only in
                        // onStopTrackingTouch, so setProgress here sends nothing to the device.
                        SeekBar seek = (SeekBar)baseHolder.getView(R.id.seekbar_slider);
                        if(seek!=null){
                            seek.setVisibility(View.VISIBLE);
                            seek.setTag(position);
                            seek.setMax(99);
                            seek.setOnSeekBarChangeListener(this);
                            seek.setProgress(multilevelSwitchValue);
                        }
                        break;
                    case DeviceTypeClassV1.PRODUCT_ID_LR_CTR_SLIDER_1:
                        //set icon
                        Bitmap btFourChannel = ResourceManagerV1.getDeviceProgressIcon(productType, dev.getNodeId(), dev.getEndpointId(), 0);
                        // The slider product always draws its icon at level 0 with the outline
                        // ring, and its three buttons are shown and wired to
                        // multilevelButtonListener.
                        imgV.setBackgroundResource(R.drawable.shape_circle_stoke_dev);
                        imgV.setImageBitmap(btFourChannel);

                        ImageView imgLeft = (ImageView)baseHolder.getView(R.id.imgLeft);
                        ImageView imgStop = (ImageView)baseHolder.getView(R.id.imgStop);
                        ImageView imgRight = (ImageView)baseHolder.getView(R.id.imgRight);
                        if(imgLeft!=null){
                            imgLeft.setVisibility(View.VISIBLE);
                            imgLeft.setTag(position);
                            imgLeft.setOnClickListener(multilevelButtonListener);
                        }
                        if(imgStop!=null){
                            imgStop.setVisibility(View.VISIBLE);
                            imgStop.setTag(position);
                            imgStop.setOnClickListener(multilevelButtonListener);
                        }
                        if(imgRight!=null){
                            imgRight.setVisibility(View.VISIBLE);
                            imgRight.setTag(position);
                            imgRight.setOnClickListener(multilevelButtonListener);
                        }
                        break;
                    case DeviceTypeClassV1.PRODUCT_ID_LR_FPLOCK_1:
                        //set icon
                        Bitmap btFourSwitchChannel = ResourceManagerV1.getDeviceOnOffIcon(productType, dev.getNodeId(), dev.getEndpointId(), false);
                        // The lock icon is drawn in its off state with the outline ring. A tap on
                        // it still goes through controlDeviceOnOff, which treats it as a
                        // BinarySwitchNode.
                        imgV.setBackgroundResource(R.drawable.shape_circle_stoke_dev);
                        imgV.setImageBitmap(btFourSwitchChannel);
                        break;
                    case DeviceTypeClassV1.PRODUCT_ID_LR_RELAY_2:
                    case DeviceTypeClassV1.PRODUCT_ID_LR_SIR_1:
                    case DeviceTypeClassV1.PRODUCT_ID_LR_SOC_TRN_1:
                    case DeviceTypeClassV1.PRODUCT_ID_LR_SOC_WALL_86:
                    case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_POW_B_1:
                    case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_POW_B_12:
                    case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_POW_B_123:
                        // A null switch value counts as off. On gets the green ring and off gets
                        // the outline ring, and the icon is chosen from the same flag.
                        CommandClass.ValueBoolContext boolContext = ((BinarySwitchNode) dev).getBinarySwitchValue();
                        boolean bOnOff=false;
                        if (boolContext != null) {
                            bOnOff=boolContext.value;
                        }
                        //set icon
                        Bitmap btOneOff = ResourceManagerV1.getDeviceOnOffIcon(productType, dev.getNodeId(), dev.getEndpointId(), bOnOff);
                        if(bOnOff) {
                            imgV.setBackgroundResource(R.drawable.shape_circle_green_dev);
                        }else{
                            imgV.setBackgroundResource(R.drawable.shape_circle_stoke_dev);
                        }
                        imgV.setImageBitmap(btOneOff);
                        break;
                    case DeviceTypeClassV1.PRODUCT_ID_LR_REMOTE_1:
                    case DeviceTypeClassV1.PRODUCT_ID_LR_SEN_DOOR_1:
                    case DeviceTypeClassV1.PRODUCT_ID_LR_SEN_PIR_3:
                    case DeviceTypeClassV1.PRODUCT_ID_LR_SEN_PIR_TOP:
                        //set icon
                        Bitmap btSensor = ResourceManagerV1.getSensorIcon(productType, dev.getNodeId(), dev.getEndpointId(), false);
                        // These sensors draw their icon in the untriggered state. The time row
                        // shows only when both time and event are set, and the time uses a 24-hour
                        // HH:mm pattern in the default locale and time zone. Otherwise the row
                        // goes INVISIBLE and keeps its space.
                        imgV.setBackgroundResource(R.drawable.shape_circle_stoke_dev);
                        imgV.setImageBitmap(btSensor);
                        if(dev.getTime()!=null && dev.getEvent()!=null){
                            baseHolder.getView(R.id.imgTime).setVisibility(View.VISIBLE);
                            baseHolder.getView(R.id.text_time).setVisibility(View.VISIBLE);
                            baseHolder.getView(R.id.text_action).setVisibility(View.VISIBLE);
                            TextView txtTime = (TextView)baseHolder.getView(R.id.text_time);
                            TextView txtAction = (TextView)baseHolder.getView(R.id.text_action);
                            if(txtTime!=null && txtAction!=null){
                                DateFormat myformat = new SimpleDateFormat("HH:mm");
                                String time=myformat.format(dev.getTime());
                                txtTime.setText(time);
                                txtAction.setText(dev.getEvent());
                            }
                        }else{
                            baseHolder.getView(R.id.imgTime).setVisibility(View.INVISIBLE);
                            baseHolder.getView(R.id.text_time).setVisibility(View.INVISIBLE);
                            baseHolder.getView(R.id.text_action).setVisibility(View.INVISIBLE);
                        }
                        break;
                    case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_SER_86:
                    case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_SER_86_6:
                    case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_SER_86_3:
                        //set icon
                        Bitmap btScene = ResourceManagerV1.getCentralSceneIcon(dev.getNodeId(), dev.getEndpointId());
                        // The scene panels show the central scene icon and the last event text.
                        // The time text is not set in this case.
                        imgV.setBackgroundResource(R.drawable.shape_circle_stoke_dev);
                        imgV.setImageBitmap(btScene);

                        TextView txtTime = (TextView)baseHolder.getView(R.id.text_time);
                        TextView txtAction = (TextView)baseHolder.getView(R.id.text_action);
                        if(txtTime!=null && txtAction!=null){
                            txtAction.setText(dev.getEvent());
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // For other manufacturers the card follows the generic device type. In this switch
                // only the binary switch case sets the icon and ring.
                switch (genericType) {
                    case DeviceTypeClass.GENERIC_TYPE_GENERIC_CONTROLLER://scene switch/button
                        if (specificType == 2  || specificType == 1 ) {
                            dev.getScenePanelEvent();
                        }
                        break;
                    case DeviceTypeClass.GENERIC_TYPE_SENSOR_NOTIFICATION://notification sensor
                    case DeviceTypeClass.GENERIC_TYPE_SENSOR_ALARM://notification sensor
                        if(dev.getTime()!=null && dev.getEvent()!=null){
                            TextView txtTime = (TextView)baseHolder.getView(R.id.text_time);
                            TextView txtAction = (TextView)baseHolder.getView(R.id.text_action);
                            if(txtTime!=null && txtAction!=null){
                                // A 12-hour pattern with an AM/PM marker, month and day. For
                                // example, a time of 14:05 on March 9 shows as "03-09 02:05 PM".
                                DateFormat myformat = new SimpleDateFormat("MM-dd hh:mm a");
                                String time=myformat.format(dev.getTime());
                                txtTime.setText(time);
                                txtAction.setText(dev.getEvent());
                            }
                        }
                        break;
                    case DeviceTypeClass.GENERIC_TYPE_THERMOSTAT://thermostat
                        // Reads current and target temperature, mode, fan mode and unit, and
                        // builds a four-line text joined by CRLF. With a current reading of 21.5
                        // and unit "C", the first line is the current label followed by ":21.5 C".
                        ThermostatNode devOption = (ThermostatNode) dev;
                        float temp = devOption.getThermostatTemperature();
                        String mode = devOption.getThermostatMode();
                        float temp0 = devOption.getThermostatTargetTemperature();
                        devOption.getThermostatModes();
                        String fanMode = devOption.getFanMode();
                        String strTemSymbol = " " + devOption.getThermostatTemperatureUnit();

                        strDetail = new StringBuilder();
                        strDetail.append(context.getString(R.string.current)).append(":").append(temp).append(strTemSymbol).append("\r\n");
                        strDetail.append(context.getString(R.string.target)).append(":").append(temp0).append(strTemSymbol).append("\r\n");
                        strDetail.append(context.getString(R.string.mode)).append(":").append(mode).append("\r\n");
                        strDetail.append(context.getString(R.string.fan)).append(":").append(fanMode);
                        break;
                    case DeviceTypeClass.GENERIC_TYPE_SWITCH_BINARY://on/off switch
                        BinarySwitchNode node = (BinarySwitchNode) dev;
                        CommandClass.ValueBoolContext bContext = node.getBinarySwitchValue();
                        // A missing switch value counts as off. Product type 0 goes to the icon
                        // lookup because no product id applies in this branch.
                        boolean bOn = bContext != null && bContext.value;
                        //set icon
                        Bitmap btOneOffnew = ResourceManagerV1.getDeviceOnOffIcon(0, dev.getNodeId(), dev.getEndpointId(), bOn);
                        if(bOn) {
                            imgV.setBackgroundResource(R.drawable.shape_circle_green_dev);
                        }else{
                            imgV.setBackgroundResource(R.drawable.shape_circle_stoke_dev);
                        }
                        imgV.setImageBitmap(btOneOffnew);
                        break;
                    case DeviceTypeClass.GENERIC_TYPE_SWITCH_MULTILEVEL://multilevel switch
                        // Gives the generic multilevel switch the same slider range, tag and
                        // button listener as the product-specific dimmers. This node must be a
                        // MultilevelNode for the cast to succeed.
                        int multilevelSwitchValue = ((MultilevelNode) dev).getMultilevelSwitchValue();

                        ImageView imgLeft1 = (ImageView)baseHolder.getView(R.id.imgLeft);
                        ImageView imgStop1 = (ImageView)baseHolder.getView(R.id.imgStop);
                        ImageView imgRight1 = (ImageView)baseHolder.getView(R.id.imgRight);
                        SeekBar seek = (SeekBar)baseHolder.getView(R.id.seekbar_slider);
                        if(seek!=null){
                            seek.setTag(position);
                            seek.setMax(99);
                            seek.setOnSeekBarChangeListener(this);
                            seek.setProgress(multilevelSwitchValue);
                        }
                        if(imgLeft1!=null){
                            imgLeft1.setTag(position);
                            imgLeft1.setOnClickListener(multilevelButtonListener);
                        }
                        if(imgStop1!=null){
                            imgStop1.setTag(position);
                            imgStop1.setOnClickListener(multilevelButtonListener);
                        }
                        if(imgRight1!=null){
                            imgRight1.setTag(position);
                            imgRight1.setOnClickListener(multilevelButtonListener);
                        }
                        break;
                    case DeviceTypeClass.GENERIC_TYPE_SENSOR_BINARY://sensor
                    case DeviceTypeClass.GENERIC_TYPE_SENSOR_MULTILEVEL://sensor
                        // The node must be a SensorNode, and both value lists must be non-null for
                        // the loops below.
                        SensorNode sensorNode = (SensorNode) dev;
                        java.util.List<CommandClass.ValueBoolContext> boolValues = sensorNode.getSensorBinaryValues();
                        java.util.List<CommandClass.ValueFloatContext> floatValues = sensorNode.getSensorMultilevelValues();

                        String strSensor = "";
                        // Only triggered binary values are appended, so each appended line carries
                        // the trigger label. For example, a triggered value gives its translated
                        // title, then ":", the trigger text and CRLF.
                        for (CommandClass.ValueBoolContext boolContextTmp : boolValues) {
                            if(boolContextTmp.value){
                                strSensor = strSensor+TsvUtils.transTitle(context, boolContextTmp.title)+":"+(boolContextTmp.value ?
                                        context.getString(R.string.trigger) : context.getString(R.string.normal) )+"\r\n";
                            }
                        }
                        // Every multilevel value is appended as its translated title, ":", the
                        // value and the unit with no space between them. For example, 22.0 with
                        // unit "C" gives "22.0C".
                        for (CommandClass.ValueFloatContext floatContextTmp : floatValues) {
                            strSensor = strSensor+TsvUtils.transTitle(context, floatContextTmp.title)+":"+floatContextTmp.value+floatContextTmp.unit+"\r\n";
                        }
                        break;
                }
            }
        }
    }

    /**
     * The holder subclasses only tell row kinds apart. onBindViewHolder passes just ContentHolder
     * rows to the base binding.
     */
    private class ContentHolder extends BaseHolder {
        public ContentHolder(View itemView, OnRecyclerViewItemClickListener itemClickListener, OnRecyclerViewItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);
        }
    }

    private class FootHolder extends BaseHolder {
        public FootHolder(View itemView, OnRecyclerViewItemClickListener itemClickListener, OnRecyclerViewItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);
        }
    }

    private class HeadHolder extends BaseHolder {
        public HeadHolder(View itemView, OnRecyclerViewItemClickListener itemClickListener, OnRecyclerViewItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);
        }
    }

    /**
     * Clicks on the card icon, the edit view and the card body arrive here. Each case reads the
     * Integer position tag set in onBinds and indexes getData() with it.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_icon:
                int position=(Integer)view.getTag();
                // get throws for an index outside the list before the null check is reached. A
                // dead node or one that cannot be controlled only raises a toast. Otherwise the
                // tap goes to controlDeviceOnOff.
                NodeInfo dev = getData().get(position);
                if (dev == null) return;
                if (dev.getStatus() == NodeInfo.STATUS_DEAD) {
                    CustomToast.makeText(mContext, dev.getName()+ " " + mContext.getResources().getString(R.string.offline), 2000);
                    return;
                }
                if(!dev.isControllable()){
                    CustomToast.makeText(mContext, mContext.getResources().getString(R.string.can_not_control)+ " " + dev.getName(), 2000);
                    return;
                }
                controlDeviceOnOff(dev);
                break;
            case R.id.imgEtc:
                // Passes the tagged position and its node to the listener, or does nothing if no
                // listener is set.
                int positionEtc=(Integer)view.getTag();
                NodeInfo devEtc = getData().get(positionEtc);
                if(this.mListener != null){
                    mListener.onEditIcon(positionEtc,devEtc);
                }
                break;
            case R.id.llAdapter:
                // While a details popup is showing, further card-body taps are ignored, so only
                // one popup exists at a time.
                if(mDetailsPopupWindow!=null && mDetailsPopupWindow.isShowing() ) return;
                int positionView=(Integer)view.getTag();
                NodeInfo devViewClick = getData().get(positionView);
                if(devViewClick==null) return;
                // mDetailsView is replaced on each accepted tap, and refreshDetailsView always
                // targets this latest view.
                if(devViewClick.getGenericType() != DeviceTypeClass.GENERIC_TYPE_THERMOSTAT){
                    //light, switch ... device status
                    mDetailsView = new DevDetailsView(mContext,devViewClick);
                } else {
                    // A thermostat has no details popup here.
                    return;
                }

                // CardView's radius and content padding are given in pixels here, not dp.
                CardView cv = new CardView(mContext);
                cv.setRadius(20);
                cv.setContentPadding(10, 10, 10, 10);
                cv.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
                cv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                cv.addView(mDetailsView);

                // The popup is 200 dp wide and as tall as its content. showAtLocation with
                // NO_GRAVITY places it at fixed window coordinates, not next to the tapped card.
                // The empty ColorDrawable gives it a transparent background.
                int widthWindows= TsvUtils.getPxFromDp(200);
                mDetailsPopupWindow = new PopupWindow(cv, widthWindows, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                mDetailsPopupWindow.setAnimationStyle(R.style.popwindowUpAnim);
                mDetailsPopupWindow.setBackgroundDrawable(new ColorDrawable());
                // This overrides the focusable flag passed to the PopupWindow constructor, so the
                // popup ends up not focusable and ignores outside touches.
                mDetailsPopupWindow.setFocusable(false);
                mDetailsPopupWindow.setOutsideTouchable(false);
                mDetailsPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 260, 900);
                mDetailsPopupWindow.update();
                break;
            default:
                break;
        }
    }

    /**
     * update device details view, Such as: open/close status.
     *
     * 更新设备详情信息，例如：开启、关闭状态
     *
     * @param dev device
     */
    public void refreshDetailsView(NodeInfo dev) {
        // Does nothing until a details view has been built. The update applies only when node id
        // and endpoint id both match the node shown, so another endpoint of the same node is
        // ignored. It runs whether or not the popup is still showing.
        if(this.mDetailsView==null) return;
        NodeInfo device = ((DevDetailsView) mDetailsView).mDev;
        if (device.getNodeId() == dev.getNodeId() && device.getEndpointId() == dev.getEndpointId()) {
            ((DevDetailsView) mDetailsView).updateDataAndUI(dev);
        }
    }

    /**
     * control device on/off
     *
     * 控制设备的开关
     *
     * @param dev device
     */

    private void controlDeviceOnOff(NodeInfo dev) {
        // Only nodes whose manufacturer id matches the string below are controlled. Other ids
        // return without any action.
        if (dev == null) return;
        String strManufacturerName = dev.getManufacturerid();
        String strProductName = dev.getProductid();
        int productType = 0;
        if (strManufacturerName == null) return;
        if (strManufacturerName.equals("0x0888")) {
            // A null product id or text that is not hex is caught here. productType then stays 0
            // and falls through to the default case, which does nothing.
            try {
                productType = Integer.parseInt(strProductName.replace("0x", ""), 16);
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (productType) {
                case DeviceTypeClassV1.PRODUCT_ID_LR_FPLOCK_1:
                // Each of these products toggles through the BinarySwitchNode, the lock included.
                case DeviceTypeClassV1.PRODUCT_ID_LR_RELAY_2:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SIR_1:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SOC_TRN_1:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SOC_WALL_86:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_POW_B_1:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_POW_B_12:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_POW_B_123:
                    BinarySwitchNode node = (BinarySwitchNode) dev;
                    node.changeBinarySwitchValue();
                    break;
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_DIM_1:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_DIM_PERCENT:
                case DeviceTypeClassV1.PRODUCT_ID_LR_CTR_CUR_W_0:
                    MultilevelNode nodeMulti = (MultilevelNode) dev;
                    int value = nodeMulti.getMultilevelSwitchValue();
                    // Dimmers and the curtain toggle between fully off and the slider's maximum. A
                    // level of 75 goes to 0, while 30 or exactly 50 go to 99.
                    if (value > 50) {
                        nodeMulti.setMultiLevelSwitchValue(0);
                    } else {
                        nodeMulti.setMultiLevelSwitchValue(99);
                    }
                    break;
                // The slider has no on/off action on an icon tap. It is controlled only
                // through its left, stop and right buttons.
                case DeviceTypeClassV1.PRODUCT_ID_LR_CTR_SLIDER_1:
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        if (holder instanceof HeadHolder) {
        } else if (holder instanceof ContentHolder) {
            // Only content rows reach the base class binding. Head rows and footer holders are
            // never bound, so the footer stays as inflated.
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Null data still counts the head and footer slots, so a footer alone gives a count of 1.
        if (getData() != null) {
            return getData().size() + HEAD_COUNT + FOOT_COUNT;
        } else {
            return HEAD_COUNT + FOOT_COUNT;
        }
    }

    @Override
    public List<NodeInfo> getData() {
        return super.getData();
    }

    /**
     * Left empty so that dragging sends nothing. The level is sent once, on release.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The tag is the bound position. A dead node gets a toast, and the bar keeps the dragged
        // position until the row is bound again.
        int position=(Integer)seekBar.getTag();
        NodeInfo dev = getData().get(position);
        if (dev.getStatus() == NodeInfo.STATUS_DEAD) {
            CustomToast.makeText(mContext, dev.getName()+ " " + mContext.getResources().getString(R.string.offline), 2000);
            return;
        }

        // The progress, from 0 to 99 because onBinds sets that range, goes straight to the node as
        // its new level. The node must be a MultilevelNode.
        int value = seekBar.getProgress();
        ((MultilevelNode) dev).setMultiLevelSwitchValue(value);
    }

    @Override
    public void onItemClick(View view, int position) {
        //Learning
        if (isFoot(position)) {
            // Only a click on the footer position starts learning. Other item clicks end here with
            // no action.
            if(this.mListener != null){
                mListener.onLearning();
            }
        }
    }

    /**
     * Shared by the left, stop and right buttons of slider and multilevel cards. The position tag
     * picks the node, and the view id chooses to start lowering, stop or start raising its level.
     */
    View.OnClickListener multilevelButtonListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            int position=(Integer)view.getTag();
            NodeInfo dev = getData().get(position);
            switch (view.getId()) {
                // The node is cast to MultilevelNode in each of the three cases, so these buttons
                // must only be wired on multilevel rows.
                case R.id.imgLeft:
                    ((MultilevelNode) dev).startMultiLevelChangeDown();
                    break;
                case R.id.imgStop:
                    ((MultilevelNode) dev).stopMultiLevelChange();
                    break;
                case R.id.imgRight:
                    ((MultilevelNode) dev).startMultiLevelChangeUp();
                    break;
                default:
                    break;
            }
        }
    };
}
