/*
 * Robolectric tests of the main screen: device cards and their controls, gateway binding and
 * switching, floor and room filters, and house mode, all run against CloudServer gateways. Most
 * tests start the app with the stored gateway and wait until every card is laid out. They then act
 * on card views or spinners and poll either the server's state through gatewayValue or the app's
 * NodeInfo list in AccountToGatewayManager. Helpers find cards by their shown name, pick spinner
 * entries through the spinner's private listView, and fill the app's text dialog. One test uses
 * Realm only, to check gateway deletion across two accounts.
 */
package com.melnevik.gw1smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bj.qrcodelibrary.CaptureActivity;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.melnevik.gw1smarthome.RealmData.AccountRealm;
import com.melnevik.gw1smarthome.RealmData.GatewayRealm;
import com.melnevik.gw1smarthome.activitys.MainActivity;
import com.melnevik.gw1smarthome.adapters.DeviceAdapter;
import com.melnevik.gw1smarthome.data.node.MultilevelNode;
import com.melnevik.gw1smarthome.data.node.NodeInfo;
import com.melnevik.gw1smarthome.network.AccountToGatewayManager;
import com.melnevik.gw1smarthome.tools.TsvReflectionUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Gateway;

import io.realm.Realm;

/** The home screen against the gateway stand-ins (GW1-0001: 8 devices, GW2-0002: 2). */
@Config(qualifiers = "w480dp-h2000dp")
public class HomeJobsTest extends AppTestBase {
    private RecyclerView grid() {
        return main.findViewById(R.id.nodesRecyclerView);
    }

    private void waitForCards(int count) {
        // Needs both the item count and a bound holder at the last position. For example,
        // waitForCards(8) waits until position 7 is laid out, so card can then find any of the
        // eight among the attached children.
        waitFor(() -> grid().getAdapter() != null && grid().getAdapter().getItemCount() == count
                && grid().findViewHolderForAdapterPosition(count - 1) != null);
    }

    private View card(String name) {
        RecyclerView grid = grid();
        // Searches only attached children, so it finds only cards that are laid out.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View card = grid.getChildAt(i);
            if (name.equals(((TextView) card.findViewById(R.id.textName)).getText().toString())) {
                return card;
            }
        }
        throw new AssertionError("no card " + name);
    }

    /** The name on the card at that position. */
    private String node(int position) {
        RecyclerView.ViewHolder holder = grid().findViewHolderForAdapterPosition(position);
        // Null while that position is not laid out, which keeps a waitFor polling.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.textName)).getText().toString();
    }

    private NodeInfo node(String name) {
        // Reads the app's node model, not the screen.
        for (NodeInfo node : AccountToGatewayManager.getInstance().nodesList) {
            if (name.equals(node.getName())) {
                return node;
            }
        }
        throw new AssertionError("no device " + name);
    }

    private String gatewayValue(String guid, String valueId) {
        // Searches every value of every device in a locked copy of the state, matching the id
        // string exactly.
        JSONArray devs = gateway(guid).optJSONArray("devs");
        for (int i = 0; i < devs.length(); i++) {
            JSONArray values = devs.optJSONObject(i).optJSONArray("values");
            for (int j = 0; j < values.length(); j++) {
                if (values.optJSONObject(j).optString("id").equals(valueId)) {
                    return values.optJSONObject(j).optString("value");
                }
            }
        }
        // An unknown id fails the test; this method never returns null.
        throw new AssertionError("no value " + valueId);
    }

    private static void choose(View spinner, int position) throws ReflectiveOperationException {
        // The private listView is read reflectively. Its item is clicked directly with a view
        // built by its adapter, and the position also serves as the id.
        ListView list = (ListView) TsvReflectionUtil.getValue(spinner, "listView");
        spinner.performClick();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void enterInDialog(String text) {
        // Waits until the latest dialog is showing before filling edText and confirming.
        Dialog dialog = waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog() : null);
        ((TextView) dialog.findViewById(R.id.edText)).setText(text);
        dialog.findViewById(R.id.tvConfirm).performClick();
    }

    @Test
    public void connectsToTheRememberedGatewayAndShowsEveryDevice() {
        startWithGateway("123456");
        waitForCards(8);
        assertEquals(main.getString(R.string.alive), ((TextView) card("Hall light").findViewById(R.id.text_status)).getText().toString());
        assertEquals(View.VISIBLE, card("Hall light").findViewById(R.id.battery).getVisibility());
        assertEquals(main.getString(R.string.offline), ((TextView) card("Bedroom socket").findViewById(R.id.text_status)).getText().toString());
        assertEquals(View.VISIBLE, card("Kitchen dimmer").findViewById(R.id.seekbar_slider).getVisibility());
        assertEquals(View.GONE, card("Hall light").findViewById(R.id.seekbar_slider).getVisibility());
        assertEquals(View.VISIBLE, card("Bedroom window").findViewById(R.id.imgStop).getVisibility());
        card("Door sensor");
        // The role password 123456 is expected to give the admin role.
        assertEquals("admin", AccountToGatewayManager.getInstance().getRole());
    }

    @Test
    public void aWrongRolePasswordIsAskedForAgain() {
        // 000000 is refused, so the app shows a toast and asks again in a dialog. The accepted
        // 123456 then replaces the stored password in Realm.
        startWithGateway("000000");
        waitFor(() -> main.getString(R.string.wrongRolePassword).equals(ShadowToast.getTextOfLatestToast()));
        enterInDialog("123456");
        waitForCards(8);
        GatewayRealm gateway = Realm.getDefaultInstance().where(GatewayRealm.class).equalTo("id", "GW1-0001").findFirst();
        assertEquals("123456", gateway.getRolePassword());
    }

    private void scan(String text) {
        // Camera and vibrate permissions are granted first so the scanner opens without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.VIBRATE);
        main.findViewById(R.id.btnQRScan).performClick();
        CaptureActivity scanner = started(CaptureActivity.class);
        // Instead of a camera scan, the text goes into the scanner's field and the parent's second
        // child is clicked.
        scanner.qrText.setText(text);
        ((android.view.ViewGroup) scanner.qrText.getParent()).getChildAt(1).performClick();
    }

    @Test
    public void bindASecondGatewayThenSwitchBack() throws Exception {
        startWithGateway("123456");
        waitForCards(8);
        // The QR text comes from the second gateway itself, so its id and key match the server.
        scan(server.gateway("GW2-0002").qrText());
        enterInDialog("222222");
        waitForCards(2);
        // After binding, the app expects the new gateway in away mode and shows its 2 devices.
        waitFor(() -> ((RadioButton) main.findViewById(R.id.btAwayMode)).isChecked());
        Realm realm = Realm.getDefaultInstance();
        GatewayRealm first = realm.where(GatewayRealm.class).equalTo("id", "GW1-0001").findFirst();
        GatewayRealm second = realm.where(GatewayRealm.class).equalTo("id", "GW2-0002").findFirst();
        assertEquals("123456", first.getRolePassword());
        assertEquals("222222", second.getRolePassword());
        assertEquals("PawckVenMf99952D", second.getEncryptKey());
        // Binding also adds the account to that gateway's accounts on the server.
        assertTrue(gateway("GW2-0002").optJSONObject("accounts").has("alice"));

        View spinner = main.findViewById(R.id.gatewaySpinner);
        ListView list = (ListView) TsvReflectionUtil.getValue(spinner, "listView");
        assertEquals(2, list.getAdapter().getCount());
        // The spinner order is not fixed here, so GW1-0001's index is looked up: 0 if it comes
        // first, otherwise 1.
        int gw1 = "GW1-0001".equals(list.getAdapter().getItem(0)) ? 0 : 1;
        choose(spinner, gw1);
        waitForCards(8);
        assertEquals("PadqfPxuZq28130H", first.getEncryptKey());
        // Switching back leaves the first gateway in Home mode on the server.
        assertEquals("Home", gateway("GW1-0001").optString("mode"));
        waitFor(() -> ((RadioButton) main.findViewById(R.id.btHomeMode)).isChecked());
    }

    @Test
    public void aWrongKeyOrAnotherCodeIsRefused() {
        startWithGateway("123456");
        waitForCards(8);
        // A bind code with the right id and a wrong key gets the temporary QR code toast. A code
        // of another type gets the id error toast, and neither one adds the account on the server.
        scan("{\"type\":\"bind\",\"uid\":\"GW2-0002\",\"key\":\"WRONG\"}");
        waitFor(() -> main.getString(R.string.WrongTemporaryQRcode).equals(ShadowToast.getTextOfLatestToast()));
        scan("{\"type\":\"wifi\",\"uid\":\"GW2-0002\"}");
        waitFor(() -> main.getString(R.string.guidError).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(gateway("GW2-0002").optJSONObject("accounts").has("alice"));
    }

    @Test
    public void deletingAGatewayKeepsTheRestInOrderAndAnotherAccountsCopy() {
        // Realm only, with no activity; both accounts hold an entry with id GW-A.
        Realm realm = Realm.getDefaultInstance();
        AccountRealm.addOrUpdateAccountPassword(realm, "alice", "secret1");
        AccountRealm.addOrUpdateAccountPassword(realm, "bob", "bobpass1");
        AccountRealm alice = realm.where(AccountRealm.class).equalTo("id", "alice").findFirst();
        AccountRealm bob = realm.where(AccountRealm.class).equalTo("id", "bob").findFirst();
        for (String id : new String[]{"GW-A", "GW-B", "GW-C"}) {
            GatewayRealm gateway = new GatewayRealm();
            gateway.setId(id);
            alice.addOrUpdateGateway(realm, gateway);
        }
        GatewayRealm shared = new GatewayRealm();
        shared.setId("GW-A");
        bob.addOrUpdateGateway(realm, shared);
        // Deleting the middle entry keeps GW-A and GW-C in their order.
        alice.deleteGateway(realm, "GW-B");
        assertEquals("GW-A", alice.getGatewayList().get(0).getId());
        assertEquals("GW-C", alice.getGatewayList().get(1).getId());
        // Deleting GW-A from one account leaves the other account's GW-A entry in place.
        alice.deleteGateway(realm, "GW-A");
        assertEquals(1, alice.getGatewayList().size());
        assertEquals("GW-A", bob.getGatewayList().get(0).getId());
    }

    @Test
    public void pullDownShowsTheGatewaysChanges() throws Exception {
        startWithGateway("123456");
        waitForCards(8);
        // This is the live state, not a copy, so the rename is made under the gateway's lock. The
        // first device is expected as the first card.
        JSONObject light = server.gateway("GW1-0001").state().getJSONArray("devs").getJSONObject(0);
        synchronized (server.gateway("GW1-0001")) {
            light.put("name", "Porch light");
        }
        TwinklingRefreshLayout refresh = main.findViewById(R.id.homeRefreshLayout);
        // Pull-to-refresh makes the app fetch again; only then does the new name reach position 0.
        refresh.startRefresh();
        waitFor(() -> "Porch light".equals(node(0)));
    }

    @Test
    public void floorAndRoomFilterTheDevices() throws Exception {
        // a third floor with no rooms yet
        server.gateway("GW1-0001").state().getJSONArray("locations").put(new JSONObject().put("name", "3F").put("rooms", new JSONArray()));
        startWithGateway("123456");
        waitForCards(8);
        View floors = main.findViewById(R.id.floorSpinner);
        ListView floorList = (ListView) TsvReflectionUtil.getValue(floors, "listView");
        // choose needs the floor list's adapter, so the test waits until it is set.
        waitFor(() -> floorList.getAdapter() != null);
        // Floor entry 1 holds 5 of the 8 devices. Its room at position 1 holds only Kitchen
        // dimmer, and entry 3 is the empty floor added above.
        choose(floors, 1);
        waitForCards(5);
        card("Hall light");
        RecyclerView rooms = main.findViewById(R.id.roomListView);
        waitFor(() -> rooms.findViewHolderForAdapterPosition(1)).itemView.performClick();
        waitForCards(1);
        card("Kitchen dimmer");
        choose(floors, 3);
        waitFor(() -> grid().getAdapter().getItemCount() == 0);
    }

    @Test
    public void switchDimMoveAndAnOfflineDevice() throws Exception {
        startWithGateway("123456");
        waitForCards(8);
        card("Hall light").findViewById(R.id.img_icon).performClick();
        // The server's value is polled first and the app's node after it, so both the command and
        // the report back are checked.
        waitFor(() -> "true".equals(valueOrNull("5-37-1-0")));
        waitFor(() -> ((com.melnevik.gw1smarthome.data.node.BinarySwitchNode) node("Hall light")).getBinarySwitchValue().value);

        SeekBar slider = card("Kitchen dimmer").findViewById(R.id.seekbar_slider);
        // setProgress alone sends nothing. The adapter listens to the slider and acts in
        // onStopTrackingTouch, which is called by hand because no touch happens.
        slider.setProgress(70);
        ((SeekBar.OnSeekBarChangeListener) grid().getAdapter()).onStopTrackingTouch(slider);
        waitFor(() -> ((MultilevelNode) node("Kitchen dimmer")).getMultilevelSwitchValue() == 70);

        card("Bedroom window").findViewById(R.id.imgRight).performClick();
        // Stop as soon as the gateway moves, without first running the app's queued screen updates.
        for (int i = 0; i < 500 && "0".equals(valueOrNull("9-38-1-0")); i++) {
            Thread.sleep(20);
        }
        card("Bedroom window").findViewById(R.id.imgStop).performClick();
        // The stop is confirmed by its entry in the gateway history before the position is read.
        waitFor(() -> gateway("GW1-0001").optJSONArray("history").toString().contains("Bedroom window stop"));
        String stopped = valueOrNull("9-38-1-0");
        // After three move steps the position must not have changed, and it must be neither 0 nor
        // 99.
        Thread.sleep(3 * Gateway.MOVE_STEP_MS);
        assertEquals(stopped, valueOrNull("9-38-1-0"));
        assertNotEquals("99", stopped);
        assertNotEquals("0", stopped);
        waitFor(() -> String.valueOf(((MultilevelNode) node("Bedroom window")).getMultilevelSwitchValue()).equals(stopped));
        // Values of other indexes than 0 follow the gateway too (the duration set with "up").
        waitFor(() -> "3".equals(node("Bedroom window").getValueID(38, 5).valueStr));
        card("Bedroom window").findViewById(R.id.imgLeft).performClick();
        waitFor(() -> ((MultilevelNode) node("Bedroom window")).getMultilevelSwitchValue() == 0);

        card("Bedroom socket").findViewById(R.id.img_icon).performClick();
        // Checked without waiting: the app refuses the offline device with a toast naming it, and
        // the server's value stays false.
        assertEquals("Bedroom socket " + main.getString(R.string.offline), ShadowToast.getTextOfLatestToast());
        assertEquals("false", gatewayValue("GW1-0001", "14-37-1-0"));
    }

    private String valueOrNull(String valueId) {
        // Always reads GW1-0001.
        return gatewayValue("GW1-0001", valueId);
    }

    @Test
    public void detailPopUpSwitchesAndCloses() throws Exception {
        // the door sensor reports a thermostat's generic type (8), which has no pop-up here
        JSONArray devs = server.gateway("GW1-0001").state().getJSONArray("devs");
        for (int i = 0; i < devs.length(); i++) {
            if ("Door sensor".equals(devs.getJSONObject(i).getString("name"))) {
                // Changed before the app starts so the app loads the new type on first connect.
                devs.getJSONObject(i).put("type", 0x0801);
            }
        }
        startWithGateway("123456");
        waitForCards(8);
        card("Hall light").findViewById(R.id.llAdapter).performClick();
        // The popup is read from the adapter's field because it does not belong to the activity's
        // view tree.
        PopupWindow popup = ((DeviceAdapter) grid().getAdapter()).mDetailsPopupWindow;
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.imgIcon).performClick();
        waitFor(() -> "true".equals(valueOrNull("5-37-1-0")));
        popup.getContentView().findViewById(R.id.imgClose).performClick();
        waitFor(() -> !popup.isShowing());
        card("Door sensor").findViewById(R.id.llAdapter).performClick();
        // Checked without waiting, since no popup is expected for this type.
        assertFalse(((DeviceAdapter) grid().getAdapter()).mDetailsPopupWindow.isShowing());
    }

    @Test
    public void houseModeFollowsTheGateway() throws Exception {
        startWithGateway("123456");
        // Home is the gateway's starting mode. Tapping Away must change the server's mode, and the
        // Away button stays checked once the app sees the change.
        waitFor(() -> ((RadioButton) main.findViewById(R.id.btHomeMode)).isChecked());
        main.findViewById(R.id.btAwayMode).performClick();
        waitFor(() -> "Away".equals(gateway("GW1-0001").optString("mode")));
        waitFor(() -> ((RadioButton) main.findViewById(R.id.btAwayMode)).isChecked());
    }
}
