/*
 * Robolectric tests of the camera features on a tall screen. Each test starts the app with the
 * stored gateway, waits until AccountToGatewayManager's ezlrDeviceInfos is filled, then opens a
 * tab. The first test checks that the monitor list shows both cameras, that each row button starts
 * the expected activity with the camera's serial or info as extras, and that menu item 1 ends the
 * session. The second test plays and closes a camera in the home and scene strips. It then checks
 * that tapping a second camera gives the scene fragment a new player object.
 */
package com.melnevik.gw1smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melnevik.gw1smarthome.global.TsvAppContext;
import com.videogo.devicemgt.EZDeviceSettingActivity;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.remoteplayback.list.PlayBackListActivity;
import com.videogo.ui.message.EZMessageActivity2;
import com.videogo.ui.realplay.EZRealPlayActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Cameras of GW1-0001 ("Hall camera" C10001 in the Hall, "Garden camera" C10002 in the Kitchen). */
@Config(qualifiers = "w480dp-h2000dp")
public class CameraJobsTest extends AppTestBase {

    private Intent nextStarted() {
        // Takes the next started activity of any class off the queue.
        return waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private void connectedOnTab(int tab) {
        startWithGateway("123456");
        // Tabs are clicked only after the device info list is filled, so their camera views have
        // cameras to show.
        waitFor(() -> !com.melnevik.gw1smarthome.network.AccountToGatewayManager.getInstance().ezlrDeviceInfos.isEmpty());
        main.findViewById(tab).performClick();
    }

    @Test
    public void monitorTabListsTheCamerasAndOpensTheirScreens() {
        connectedOnTab(R.id.btnMonitor);
        // Polls until both rows are attached as children of the list.
        ListView list = waitFor(() -> {
            ListView l = main.findViewById(R.id.camera_listview);
            return l != null && l.getChildCount() == 2 ? l : null;
        });
        // Child 0 is expected to be the Hall camera.
        View hall = list.getChildAt(0);
        assertEquals("Hall camera", ((TextView) hall.findViewById(R.id.textCameraName)).getText().toString());

        // Each click is followed by nextStarted, which takes that click's activity off the queue
        // before the next click.
        hall.performClick();
        Intent live = nextStarted();
        assertEquals(EZRealPlayActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("C10001", live.getStringExtra("DeviceSerial"));

        hall.findViewById(R.id.btnPlayBack).performClick();
        Intent playback = nextStarted();
        assertEquals(PlayBackListActivity.class.getName(), playback.getComponent().getClassName());
        // The camera number is read from the parcelled camera info extra.
        assertEquals(1, ((EZCameraInfo) playback.getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO")).getCameraNo());
        assertNotNull(playback.getSerializableExtra("queryDate"));

        hall.findViewById(R.id.btnAlarmList).performClick();
        // Only the device id extra is checked here, not the activity class.
        assertEquals("C10001", nextStarted().getStringExtra("com.videogo.EXTRA_DEVICE_ID"));
        hall.findViewById(R.id.btnSetDevice).performClick();
        Intent settings = nextStarted();
        assertEquals(EZDeviceSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("C10001", settings.getStringExtra("DeviceSerial"));

        // After menu item 1, the test waits for the SDK to report it is logged out and then for
        // the main activity to finish.
        shadowOf(main).clickMenuItem(1);
        waitFor(() -> !TsvAppContext.getOpenSDK().isLoggedIn());
        waitFor(main::isFinishing);
    }

    /** The view of the tab's fragment (the tabs share their view ids). */
    private View tab(Class<?> fragment) {
        return waitFor(() -> {
            for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                // A fragment counts only if it is of the class and its view is shown, because the
                // tabs share view ids and a hidden tab would match too.
                if (fragment.isInstance(f) && f.getView() != null && f.getView().isShown()) {
                    return f.getView();
                }
            }
            return null;
        });
    }

    private View cameraChip(View tab, int position) {
        return waitFor(() -> {
            RecyclerView strip = tab.findViewById(R.id.monitorListView);
            // A hidden strip gives null so the wait goes on; findViewHolderForAdapterPosition also
            // gives null until that item is laid out.
            RecyclerView.ViewHolder holder = strip.getVisibility() != View.VISIBLE ? null : strip.findViewHolderForAdapterPosition(position);
            return holder == null ? null : holder.itemView;
        });
    }

    /** Taps a camera of the strip: the player shows and plays, and the close button stops it. */
    private void playAndClose(View tab) {
        assertEquals("Hall camera", ((TextView) cameraChip(tab, 0).findViewById(R.id.textName)).getText().toString());
        cameraChip(tab, 0).performClick();
        View player = tab.findViewById(R.id.realplay_play_rl);
        // Playing means the player layout is shown and the loading layout is gone.
        waitFor(() -> player.isShown() && tab.findViewById(R.id.realplay_loading_rl).getVisibility() == View.GONE);
        tab.findViewById(R.id.btnCloseMonitor).performClick();
        // Checked at once without waiting, so the close click must hide the player on the spot.
        assertFalse(player.isShown());
    }

    @Test
    public void liveViewOnHomeAndOnScene() {
        connectedOnTab(R.id.btnHome);
        View home = tab(com.melnevik.gw1smarthome.fragments.HomeFragment.class);
        playAndClose(home);
        // Once the player is closed, the home tab's top layout is shown again.
        assertTrue(home.findViewById(R.id.topRL).isShown());

        main.findViewById(R.id.btnScene).performClick();
        View scene = tab(com.melnevik.gw1smarthome.fragments.SceneFragment.class);
        playAndClose(scene);
        // Playing twice shows that a camera can be started again after it was closed.
        playAndClose(scene);

        // another camera replaces the one that plays
        cameraChip(scene, 0).performClick();
        Object fragment = ReflectionHelpers.getField(main, "sceneFragment");
        // Reads the private mEZPlayer field of the scene fragment. Its identity tells which
        // camera's player is active.
        Object hallPlayer = waitFor(() -> ReflectionHelpers.getField(fragment, "mEZPlayer"));
        cameraChip(scene, 1).performClick();
        // The check compares references: a different object means the second chip replaced the
        // first camera's player.
        waitFor(() -> ReflectionHelpers.getField(fragment, "mEZPlayer") != hallPlayer);
    }
}
