/*
 * Shows a device's cameras as a list of names titled with the device name, and passes the tapped
 * index, together with the device, to the CameraItemClick.
 */
package com.videogo.ui.cameralist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.melnevik.gw1smarthome.data.EZLRDeviceInfo;
import com.videogo.openapi.bean.EZCameraInfo;

import java.util.List;

/** Chooser of one camera of a device; the choice goes to the CameraItemClick. */
public class SelectCameraDialog extends DialogFragment {
    public interface CameraItemClick {
        void onCameraItemClick(EZLRDeviceInfo deviceInfo, int position);
    }

    private EZLRDeviceInfo mDeviceInfo;
    private CameraItemClick mCameraItemClick;

    /**
     * Must be called before the dialog is shown, because onCreateDialog reads the device's name
     * and camera list.
     */
    public void setEZDeviceInfo(EZLRDeviceInfo deviceInfo) {
        mDeviceInfo = deviceInfo;
    }

    public void setCameraItemClick(CameraItemClick cameraItemClick) {
        mCameraItemClick = cameraItemClick;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<EZCameraInfo> cameras = mDeviceInfo.getCameraInfoList();
        // Names follow the camera list's order, so the tapped index is also the index in
        // getCameraInfoList.
        String[] names = new String[cameras.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cameras.get(i).getCameraName();
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(mDeviceInfo.getDeviceName())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no callback set, a tap only closes the dialog, as AlertDialog item
                        // lists do.
                        if (mCameraItemClick != null) {
                            mCameraItemClick.onCameraItemClick(mDeviceInfo, which);
                        }
                    }
                })
                .create();
    }
}
