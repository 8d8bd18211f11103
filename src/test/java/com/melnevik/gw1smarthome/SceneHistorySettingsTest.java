/*
 * Covers the main screen's scene, history and settings tabs for account alice and gateway
 * GW1-0001, reading rows through the main activity and checking them against the server's data.
 * connectedOnTab starts with the gateway and waits until AccountToGatewayManager has a node list;
 * only then does it tap the tab. Server state is edited under a lock on the gateway object before
 * the app is made to refresh. The adapter test builds and binds a standalone
 * DeviceActionResultAdapter by hand.
 */
package com.melnevik.gw1smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.melnevik.gw1smarthome.activitys.MusicActivity;
import com.melnevik.gw1smarthome.activitys.UserCenterActivity;
import com.melnevik.gw1smarthome.adapters.DeviceActionResultAdapter;
import com.melnevik.gw1smarthome.data.SceneAction;
import com.melnevik.gw1smarthome.data.node.MultilevelNode;
import com.melnevik.gw1smarthome.network.AccountToGatewayManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@Config(qualifiers = "w480dp-h2000dp")
public class SceneHistorySettingsTest extends AppTestBase {

    /**
     * The list is found again on each call because the tab may not have inflated it yet; null for
     * either the list or the holder means the row is not there yet.
     */
    private View row(int listId, int position) {
        return waitFor(() -> {
            RecyclerView list = main.findViewById(listId);
            RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(position);
            return holder == null ? null : holder.itemView;
        });
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void connectedOnTab(int tab) {
        startWithGateway("123456");
        waitFor(() -> AccountToGatewayManager.getInstance().nodesList != null);
        main.findViewById(tab).performClick();
    }

    @Test
    public void sceneListShowsTheGatewaysScenesAndRefreshes() throws Exception {
        connectedOnTab(R.id.btnScene);
        View first = row(R.id.sceneRecyclerView, 0);
        assertEquals("Good night", text(first, R.id.textSceneName));
        assertTrue(text(first, R.id.textLastExecution).contains("2026-12-01 22:30"));
        assertTrue(text(first, R.id.textNextExecution).contains("2026-12-18 22:30"));
        // The first scene is renamed inside the server's state while holding the gateway's
        // monitor; a pull-to-refresh must then bring the new name into row 0.
        synchronized (server.gateway("GW1-0001")) {
            server.gateway("GW1-0001").state().getJSONArray("scenes").getJSONObject(0).put("name", "Lights out");
        }
        ((TwinklingRefreshLayout) main.findViewById(R.id.sceneRefreshLayout)).startRefresh();
        waitFor(() -> "Lights out".equals(text(row(R.id.sceneRecyclerView, 0), R.id.textSceneName)));
    }

    @Test
    public void runningASceneTicksItsActionsAndChangesTheDevices() throws Exception {
        connectedOnTab(R.id.btnScene);
        row(R.id.sceneRecyclerView, 1).findViewById(R.id.imgExecute).performClick();
        // Yields the latest dialog only while it is showing, so a dialog closed earlier is not
        // taken.
        Dialog dialog = waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog() : null);
        assertEquals("Welcome home", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView actions = dialog.findViewById(R.id.rvSceneItem);
        // Both action rows must end up ticked, the curtain's level must reach 99, and the gateway
        // must record a last-run time for the scene; confirm then closes the dialog.
        waitFor(() -> actions.getChildCount() == 2
                && ((CheckBox) actions.getChildAt(0).findViewById(R.id.cbSelect)).isChecked()
                && ((CheckBox) actions.getChildAt(1).findViewById(R.id.cbSelect)).isChecked());
        waitFor(() -> ((MultilevelNode) node("Hall curtain")).getMultilevelSwitchValue() == 99);
        assertTrue(gateway("GW1-0001").getJSONArray("scenes").getJSONObject(1).getString("last").startsWith("20"));
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aReusedActionRowShowsItsOwnActionEvenForAnUnknownDevice() {
        connectedOnTab(R.id.btnScene);
        List<SceneAction> list = new ArrayList<>();
        for (String[] idAndText : new String[][]{{"5-37-1-0", "Hall light on"}, {"99-37-1-0", "Gone device on"}}) {
            SceneAction action = new SceneAction();
            action.valueId = idAndText[0];
            action.value = "true";
            action.content = idAndText[1];
            action.ED = 1;
            list.add(action);
        }
        // One holder is first bound to an action for a known device, which must give it an icon.
        // It is then rebound to an action whose valueId matches no device. The row must then show
        // the second action's text and no icon left over from the first binding.
        DeviceActionResultAdapter actions = new DeviceActionResultAdapter();
        actions.setData(list);
        // The raw cast lets createViewHolder and bindViewHolder take a plain ViewHolder whatever
        // holder type the adapter declares.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter) actions;
        // A RecyclerView with a layout manager serves as the parent the row is inflated against.
        RecyclerView parent = new RecyclerView(main);
        parent.setLayoutManager(new LinearLayoutManager(main));
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(holder, 0);
        assertNotNull(((ImageView) holder.itemView.findViewById(R.id.imgHead)).getDrawable());
        adapter.bindViewHolder(holder, 1);
        assertEquals("Gone device on", text(holder.itemView, R.id.tvName));
        assertNull(((ImageView) holder.itemView.findViewById(R.id.imgHead)).getDrawable());
    }

    /**
     * Searches the manager's node list by name, one node at a time; no match fails the test with
     * an AssertionError instead of returning null.
     */
    private static com.melnevik.gw1smarthome.data.node.NodeInfo node(String name) {
        for (com.melnevik.gw1smarthome.data.node.NodeInfo node : AccountToGatewayManager.getInstance().nodesList) {
            if (name.equals(node.getName())) {
                return node;
            }
        }
        throw new AssertionError("no device " + name);
    }

    @Test
    public void historyPagesToTheEndInBothLogs() {
        connectedOnTab(R.id.btnHistory);
        RecyclerView events = waitFor(() -> main.findViewById(R.id.eventLogRecyclerView));
        // The first page must hold 30 events with the load-more row hidden; one load-more pull
        // must add rows and then show NoMoreData.
        waitFor(() -> events.getAdapter() != null && events.getAdapter().getItemCount() == 30);
        assertEquals(View.GONE, main.findViewById(R.id.rlEventClickLoadMore).getVisibility());
        ((TwinklingRefreshLayout) main.findViewById(R.id.eventLogRefreshLayout)).startLoadMore();
        waitFor(() -> events.getAdapter().getItemCount() > 30);
        assertEquals(main.getString(R.string.NoMoreData), ((TextView) main.findViewById(R.id.textEventClickLoadMore)).getText().toString());

        main.findViewById(R.id.btnUserLog).performClick();
        RecyclerView users = main.findViewById(R.id.userLogRecyclerView);
        // The user log must fill with at least four entries, and its row 0 must mention connected.
        waitFor(() -> users.getAdapter() != null && users.getAdapter().getItemCount() >= 4);
        View newest = row(R.id.userLogRecyclerView, 0);
        assertTrue(text(newest, R.id.textEvent).contains("connected"));
    }

    @Test
    public void historyNeedsAConnectedGateway() {
        // Logged in but with no gateway started, the history tab must answer with the
        // Disconnect_Panel toast.
        logIn("alice", "secret1");
        main = started(com.melnevik.gw1smarthome.activitys.MainActivity.class);
        main.findViewById(R.id.btnHistory).performClick();
        waitFor(() -> main.getString(R.string.Disconnect_Panel).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void settingsShowTheAccountAndOpenMusicAndTheUserCentre() {
        connectedOnTab(R.id.btnSetting);
        TextView role = waitFor(() -> main.findViewById(R.id.textAccountRole));
        assertEquals("admin", role.getText().toString());
        assertEquals("alice", ((TextView) main.findViewById(R.id.textAccountName)).getText().toString());
        // Row 0 of the settings list must open the music screen; the account row's started
        // activity is read from the application's queue and must be UserCenterActivity.
        row(R.id.settingsRecyclerView, 0).performClick();
        started(MusicActivity.class);
        main.findViewById(R.id.rlAccount).performClick();
        assertEquals(UserCenterActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
