/*
 * Shows the title and text of a push notification given as JSON, first from the
 * "NotificationMessage" extra and later from "UPDATE_NOTIFICATION_DIALOG" EventBus messages on the
 * main thread. LoraGTIntentService.isNotificationDialogShowing is set true in onCreate and false
 * in onDestroy. When the "data" object has a non-empty "cameras" array, a link appears; tapping it
 * opens EZRealPlayActivity with the first camera's JSON and closes this screen.
 */
package com.melnevik.gw1smarthome.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.eventbus.EventBusMessage;
import com.melnevik.gw1smarthome.services.LoraGTIntentService;
import com.videogo.ui.realplay.EZRealPlayActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationDialog extends BaseActivity implements View.OnClickListener {
    TextView textTitle, textContent, textGoToMonitor;
    /**
     * JSON text of the first camera in the latest payload, or null when that payload had none. It
     * is handed to EZRealPlayActivity as an extra.
     */
    String willPlayCameraJsonString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notification);
        findAllViewAndSetListener();

        LoraGTIntentService.isNotificationDialogShowing = true;

        if (getIntent() != null && getIntent().hasExtra("NotificationMessage")) {
            updateUIWithContent(getIntent().getExtras().getString("NotificationMessage"));
        }

        // onResume runs right after onCreate, so it checks isRegistered before registering;
        // EventBus rejects a second registration of the same subscriber.
        EventBus.getDefault().register(this); //注册EventBus
    }

    //解析信息，更新UI
    private void updateUIWithContent(String notification) {
        JSONObject jsonObject = null;
        try {
            // Text that is not valid JSON, or that lacks a "notification" object, returns early
            // and leaves the screen as the previous payload left it, camera link included.
            jsonObject = new JSONObject(notification);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (jsonObject == null) {
            return;
        }

        JSONObject notificationObject = jsonObject.optJSONObject("notification");
        if (notificationObject==null){
            return;
        }

        //解析键值对
        String notify_Title = notificationObject.optString("title", "");
        String notify_Body = notificationObject.optString("body", "");
        String notify_ClickAction = notificationObject.optString("click_action", "");
        String notify_Sound = notificationObject.optString("sound", "");

        // These default to empty strings when "data" or a key is missing. An empty sn makes the
        // text start with ":".
        String data_Sn = "";
        String data_MSG = "";
        String data_Sound = "";
        String data_PicUrl = "";
        JSONArray data_Cameras = null;

        // A payload without cameras hides the link that an earlier one showed.
        willPlayCameraJsonString = null;
        textGoToMonitor.setVisibility(View.GONE);
        JSONObject dataJsonObject = jsonObject.optJSONObject("data");
        if (dataJsonObject != null) {
            data_Sn = dataJsonObject.optString("sn", "");
            data_MSG = dataJsonObject.optString("message", "");
            data_Sound = dataJsonObject.optString("sound", "");
            data_PicUrl = dataJsonObject.optString("picUrl", "");

            data_Cameras = dataJsonObject.optJSONArray("cameras");
            if (data_Cameras != null) {
                if (data_Cameras.length() > 0) {
                    JSONObject cameraInfo = data_Cameras.optJSONObject(0); //默认第一个摄像头
                    willPlayCameraJsonString = cameraInfo.toString();

                    // Shown only when a non-empty cameras array is present.
                    if (willPlayCameraJsonString != null)
                        textGoToMonitor.setVisibility(View.VISIBLE);
                    else
                        textGoToMonitor.setVisibility(View.GONE);
                }
            }
        }

        //更新UI
        textTitle.setText(notify_Title);
        // For example, sn "A1" and body "Door open" show as "A1:Door open".
        textContent.setText(data_Sn + ":" + notify_Body);
    }

    //初始化View和点击事件
    private void findAllViewAndSetListener() {
        textTitle = (TextView) findViewById(R.id.textTitle);
        textContent = (TextView) findViewById(R.id.textContent);
        textGoToMonitor = (TextView) findViewById(R.id.textGoToMonitor);
        // Hidden until a payload with cameras arrives.
        textGoToMonitor.setVisibility(View.GONE);

        textGoToMonitor.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.textGoToMonitor:
                Intent intent = new Intent(this, EZRealPlayActivity.class);
                intent.putExtra("willPlayCameraJsonString", willPlayCameraJsonString);
                startActivity(intent);
                // The screen closes after starting playback, so it does not remain under the video
                // view.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoraGTIntentService.isNotificationDialogShowing = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //EventBus-----------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThreadEvent(EventBusMessage event) {
        // Other EventBus messages are ignored, as is one whose content is null or empty.
        if ("UPDATE_NOTIFICATION_DIALOG".equals(event.getMessage())) {
            String notification = event.getContent();
            if (notification != null && !"".equals(notification)) {
                updateUIWithContent(notification);
            }
        }
    }
}
