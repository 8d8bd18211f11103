/*
 * Builds a fixed catalogue of RF433 device types and maps a product id back to its icon. Each
 * entry pairs a DeviceTypeClassV1 product id with a mipmap icon and a string resource, both loaded
 * through the app-wide context from TsvAppContext.instance(). The catalogue method and the switch
 * cover the same fourteen ids, with the same icon for each. A new type must therefore be added in
 * both places, or its icon lookup will fall through to the default.
 */
package com.melnevik.gw1smarthome.global;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.globalConstant.DeviceTypeClassV1;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain value holder whose fields are public and not final, so any holder of an instance can
 * change its icon, id or name after construction.
 */
public class RF433Device
{
    public Drawable drawable;
    public int productId;
    public String name;

    public RF433Device(Drawable drawable, int productId, String name)
    {
        this.drawable = drawable;
        this.productId = productId;
        this.name = name;
    }

    /**
     * Context.getDrawable(int) exists only from API 21, which is why the method carries this
     * annotation. Each call creates a new list and new Drawable objects. The list order follows
     * the order of the add calls below, starting with the door sensor and ending with the curtain
     * PIR.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static List<RF433Device> getAllRF433DeviceTypes()
    {
        List<RF433Device> rf433Devices = new ArrayList<>();

        // Every name and icon is resolved through this context, so its current configuration
        // decides which localized string each name gets.
        Context appContext = TsvAppContext.instance();

        // Each entry uses a string resource named exactly like its product id constant, with a
        // matching detector_ mipmap. The switch further down must return this same mipmap for this
        // id.
        rf433Devices.add(new RF433Device(appContext.getDrawable(R.mipmap.detector_door),
                DeviceTypeClassV1.PRODUCT_ID_433_SEN_DOOR_1, appContext.getString(R.string.PRODUCT_ID_433_SEN_DOOR_1)));

        rf433Devices.add(new RF433Device(appContext.getDrawable(R.mipmap.detector_pir),
                DeviceTypeClassV1.PRODUCT_ID_433_PIR_1, appContext.getString(R.string.PRODUCT_ID_433_PIR_1)));

        rf433Devices.add(new RF433Device(appContext.getDrawable(R.mipmap.detector_smoke),
                DeviceTypeClassV1.PRODUCT_ID_433_SMOKE_1, appContext.getString(R.string.PRODUCT_ID_433_SMOKE_1)));

        rf433Devices.add(new RF433Device(appContext.getDrawable(R.mipmap.detector_water),
                DeviceTypeClassV1.PRODUCT_ID_433_WATER_1, appContext.getString(R.string.PRODUCT_ID_433_WATER_1)));

        rf433Devices.add(new RF433Device(appContext.getDrawable(R.mipmap.detector_vibration),
                DeviceTypeClassV1.PRODUCT_ID_433_VIB_1, appContext.getString(R.string.PRODUCT_ID_433_VIB_1)));

        rf433Devices.add(new RF433Device(appContext.getDrawable(R.mipmap.detector_glass_broken),
                DeviceTypeClassV1.PRODUCT_ID_433_GLASS_1, appContext.getString(R.string.PRODUCT_ID_433_GLASS_1)));

        rf433Devices.add(new RF433Device(appContext.getDrawable(R.mipmap.detector_gas),
                DeviceTypeClassV1.PRODUCT_ID_433_GAS_1, appContext.getString(R.string.PRODUCT_ID_433_GAS_1)));

        rf433Devices.add(new RF433Device(appContext.getDrawable(R.mipmap.detector_beam),
                DeviceTypeClassV1.PRODUCT_ID_433_BEAM_1, appContext.getString(R.string.PRODUCT_ID_433_BEAM_1)));

        rf433Devices.add(new RF433Device(appContext.getDrawable(R.mipmap.detector_remote),
                DeviceTypeClassV1.PRODUCT_ID_433_REMOTE_1, appContext.getString(R.string.PRODUCT_ID_433_REMOTE_1)));

        rf433Devices.add(new RF433Device(appContext.getDrawable(R.mipmap.detector_sos),
                DeviceTypeClassV1.PRODUCT_ID_433_SOS_1, appContext.getString(R.string.PRODUCT_ID_433_SOS_1)));

        rf433Devices.add(new RF433Device(appContext.getDrawable(R.mipmap.detector_doorbell),
                DeviceTypeClassV1.PRODUCT_ID_433_DOORBELL_1, appContext.getString(R.string.PRODUCT_ID_433_DOORBELL_1)));

        rf433Devices.add(new RF433Device(appContext.getDrawable(R.mipmap.detector_pet_infrared),
                DeviceTypeClassV1.PRODUCT_ID_433_PAT_PIR_1, appContext.getString(R.string.PRODUCT_ID_433_PAT_PIR_1)));

        rf433Devices.add(new RF433Device(appContext.getDrawable(R.mipmap.detector_top_infrared),
                DeviceTypeClassV1.PRODUCT_ID_433_TOP_PIR_1, appContext.getString(R.string.PRODUCT_ID_433_TOP_PIR_1)));

        rf433Devices.add(new RF433Device(appContext.getDrawable(R.mipmap.detector_curtain_infrared),
                DeviceTypeClassV1.PRODUCT_ID_433_CURTAIN_PIR_1, appContext.getString(R.string.PRODUCT_ID_433_CURTAIN_PIR_1)));

        return rf433Devices;
    }




    /**
     * Returns a resource id rather than a Drawable, so this method needs no context and no
     * API-level annotation. For example, PRODUCT_ID_433_GAS_1 yields R.mipmap.detector_gas.
     */
    public static int getResourceForRF433Type(int productId)
    {
        // Switching on these ids requires them to be compile-time int constants. Two constants
        // with the same value would be rejected as duplicate case labels.
        switch(productId)
        {
            case DeviceTypeClassV1.PRODUCT_ID_433_SEN_DOOR_1:
                return R.mipmap.detector_door;

            case DeviceTypeClassV1.PRODUCT_ID_433_PIR_1:
                return R.mipmap.detector_pir;

            case DeviceTypeClassV1.PRODUCT_ID_433_SMOKE_1:
                return R.mipmap.detector_smoke;

            case DeviceTypeClassV1.PRODUCT_ID_433_WATER_1:
                return R.mipmap.detector_water;

            case DeviceTypeClassV1.PRODUCT_ID_433_VIB_1:
                return R.mipmap.detector_vibration;

            case DeviceTypeClassV1.PRODUCT_ID_433_GLASS_1:
                return R.mipmap.detector_glass_broken;

            case DeviceTypeClassV1.PRODUCT_ID_433_GAS_1:
                return R.mipmap.detector_gas;

            case DeviceTypeClassV1.PRODUCT_ID_433_BEAM_1:
                return R.mipmap.detector_beam;

            case DeviceTypeClassV1.PRODUCT_ID_433_REMOTE_1:
                return R.mipmap.detector_remote;

            case DeviceTypeClassV1.PRODUCT_ID_433_SOS_1:
                return R.mipmap.detector_sos;

            case DeviceTypeClassV1.PRODUCT_ID_433_DOORBELL_1:
                return R.mipmap.detector_doorbell;

            case DeviceTypeClassV1.PRODUCT_ID_433_PAT_PIR_1:
                return R.mipmap.detector_pet_infrared;

            case DeviceTypeClassV1.PRODUCT_ID_433_TOP_PIR_1:
                return R.mipmap.detector_top_infrared;

            case DeviceTypeClassV1.PRODUCT_ID_433_CURTAIN_PIR_1:
                return R.mipmap.detector_curtain_infrared;

            // Any id not listed above falls back to the door icon without an error. This includes
            // an id that appears in getAllRF433DeviceTypes but was never added to this switch.
            default:
                return R.mipmap.detector_door;
        }
    }
}
