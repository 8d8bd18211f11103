/*
 * Logs in with a gateway and waits for the push client id to be stored as alice's token on the
 * server. It then delivers alarm payloads through PushManager and checks the NotificationDialog
 * they open: its title, its serial:body text, and whether the go-to-monitor link shows, which
 * follows whether the payload lists cameras. closeDialog resets the static
 * isNotificationDialogShowing flag after each test.
 */
package com.melnevik.gw1smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.melnevik.gw1smarthome.activitys.NotificationDialog;
import com.melnevik.gw1smarthome.network.NetClient;
import com.melnevik.gw1smarthome.services.LoraGTIntentService;
import com.videogo.ui.realplay.EZRealPlayActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

public class PushJobTest extends AppTestBase {
    private static final String ALARM = "{\"notification\":{\"title\":\"Alarm\",\"body\":\"door opened\"},"
            + "\"data\":{\"sn\":\"GW1-0001\",\"cameras\":[{\"type\":\"EZVIZ\",\"id\":\"C10001\",\"ch\":1}]}}";

    @After
    public void closeDialog() {
        LoraGTIntentService.isNotificationDialogShowing = false;
    }

    /**
     * The payload goes in as UTF-8 bytes, and the services queued by its delivery are run before
     * push returns.
     */
    private static void push(String payload) throws ClassNotFoundException {
        PushManager.getInstance().deliverPayload(RuntimeEnvironment.getApplication(), payload.getBytes(StandardCharsets.UTF_8));
        runStartedServices();
    }

    @Test
    public void pushShowsTheAlarmAndItsCameraAndTheClientIdReachesTheServer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        startWithGateway("123456");
        waitFor(() -> NetClient.getInstance().mStatus == NetClient.STATUS_CONNECTED);
        // Services started during login are run before the client id is read.
        runStartedServices();
        String clientId = PushManager.getInstance().getClientid(main);
        waitFor(() -> clientId.equals(server.account("alice").optString("token")));

        push(ALARM);
        NotificationDialog dialog = started(NotificationDialog.class);
        assertEquals("Alarm", ((TextView) dialog.findViewById(R.id.textTitle)).getText().toString());
        assertEquals("GW1-0001:door opened", ((TextView) dialog.findViewById(R.id.textContent)).getText().toString());

        View goToMonitor = dialog.findViewById(R.id.textGoToMonitor);
        // Renaming the cameras key leaves the payload with no cameras list, and the dialog already
        // open hides its monitor link. The next full alarm updates that same dialog object and
        // shows the link again.
        push(ALARM.replace("door opened", "smoke").replace("\"cameras\"", "\"none\""));
        waitFor(() -> goToMonitor.getVisibility() == View.GONE);
        push(ALARM.replace("door opened", "window opened"));
        waitFor(() -> "GW1-0001:window opened".equals(((TextView) dialog.findViewById(R.id.textContent)).getText().toString()));
        assertEquals(View.VISIBLE, goToMonitor.getVisibility());
        // The link must start the live-view activity with the camera passed as a JSON string
        // extra, and it must finish the dialog.
        goToMonitor.performClick();
        Intent live = shadowOf(dialog).getNextStartedActivity();
        assertEquals(EZRealPlayActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("C10001", new JSONObject(live.getStringExtra("willPlayCameraJsonString")).getString("id"));
        assertTrue(dialog.isFinishing());
    }
}
