/*
 * Gives each Robolectric test its own CloudServer on the loopback address, loaded from
 * stubs/server/data.json, and clears the app's static state afterwards. The after step closes the
 * NetClient singleton's selector and timer pool. It then nulls the static singletons of NetClient,
 * AccountToGatewayManager and EventBus and restores the default encryption mode. Subclasses bring
 * up the app with startWithGateway or logIn, call waitFor to pump the main looper until the app
 * reacts, and use gateway to read server state.
 */
package com.melnevik.gw1smarthome;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.melnevik.gw1smarthome.RealmData.AccountRealm;
import com.melnevik.gw1smarthome.RealmData.GatewayRealm;
import com.melnevik.gw1smarthome.activitys.LoginActivity;
import com.melnevik.gw1smarthome.activitys.MainActivity;
import com.melnevik.gw1smarthome.network.AccountToGatewayManager;
import com.melnevik.gw1smarthome.network.NetClient;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.function.Supplier;

import server.CloudServer;

/**
 * Runs each test against a fresh cloud server stand-in on this machine, with the app's
 * process-wide singletons reset as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Rebuilt from the data file before every test, so state changes made in one test do not reach
     * the next.
     */
    protected CloudServer server;
    /**
     * Set only by startWithGateway; it stays null in tests that go through logIn.
     */
    protected MainActivity main;

    @Before
    public void startServer() throws Exception {
        // Set before any activity exists, so the client the app creates later connects to the
        // local server.
        NetClient.HOST_NAME = "127.0.0.1";
        server = new CloudServer(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        server.start("127.0.0.1");
    }

    @After
    public void stopServer() throws Exception {
        // Read reflectively; it is null when the test never created a client, and then there is
        // nothing to close.
        NetClient client = (NetClient) get(NetClient.class, null, "THIS");
        if (client != null) {
            ((Closeable) get(NetClient.class, client, "selector")).close();
            // shutdownNow drops queued timeout tasks so they do not run into the next test.
            ExecutorService timers = (ExecutorService) get(NetClient.class, client, "timeOutExecutorService");
            if (timers != null) {
                timers.shutdownNow();
            }
        }
        set(NetClient.class, "THIS", null);
        set(AccountToGatewayManager.class, "instance", null);
        set(EventBus.class, "defaultInstance", null);
        // The mode is static, so a test that switched it would otherwise leave it switched.
        NetClient.setEncryptMode(NetClient.ENCRYPT_MODE_DEFAULT);
        server.stop();
    }

    /** Starts the app as after an earlier session of alice with GW1-0001 current. */
    protected void startWithGateway(String rolePassword) {
        // Writes the state of an earlier login straight into Realm before MainActivity is built:
        // one stored account with one gateway and the given role password.
        Realm realm = Realm.getDefaultInstance();
        AccountRealm.addOrUpdateAccountPassword(realm, "alice", "secret1");
        GatewayRealm gateway = new GatewayRealm();
        gateway.setId("GW1-0001");
        gateway.setRolePassword(rolePassword);
        realm.where(AccountRealm.class).equalTo("id", "alice").findFirst().addOrUpdateGateway(realm, gateway);
        // commit, not apply, so the value is on disk before MainActivity reads the last account.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserAccount", Context.MODE_PRIVATE)
                .edit().putString("latestAccountId", "alice").commit();
        // setup runs create, start and resume, so the app starts connecting right away.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A copy of the gateway stand-in's state, taken under its lock. */
    protected JSONObject gateway(String guid) {
        // Locks the same gateway object that tests lock before they edit its state. The toString
        // round trip gives the caller a copy that later server changes do not touch.
        synchronized (server.gateway(guid)) {
            try {
                return new JSONObject(server.gateway(guid).state().toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper until the condition gives a value other than null or false. */
    protected static <T> T waitFor(Supplier<T> condition) {
        // The deadline is ten seconds of wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Running the looper's queued tasks first lets callbacks posted from network threads
            // update the UI before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.get();
            // Any non-null value other than FALSE ends the wait, so a condition can return either
            // a Boolean or the object it was waiting for, such as an Intent.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            try {
                // The pause between passes gives the client and server threads time to progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Runs the services the app started, as the system would. */
    protected static void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        // Drains every queued startService intent and builds the service named by each one.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends android.app.Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Service.class);
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        }
    }

    /** Waits for the app to start an activity of that class, and starts it. */
    protected static <A extends Activity> A started(Class<A> cls) {
        // Started activities of other classes are taken off the queue and discarded while waiting.
        Intent intent = waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(cls.getName()) ? next : null;
        });
        // The app's own intent is handed to the new activity, so its extras arrive.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        TextView view = activity.findViewById(id);
        // Fails clearly when the id is not in the activity's layout.
        assertNotNull(view);
        view.setText(text);
    }

    /** Logs in through the login screen. */
    protected static LoginActivity logIn(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.editAccount, account);
        type(login, R.id.editPassword, password);
        // Returns right after the click; callers wait for the outcome themselves.
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    private static Object get(Class<?> cls, Object target, String name) throws ReflectiveOperationException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static void set(Class<?> cls, String name, Object value) throws ReflectiveOperationException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        // The target is null, so only static fields can be written.
        f.set(null, value);
    }
}
