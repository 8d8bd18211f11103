/*
 * The host part of the app here: runs the real application (TsvAppContext) and the launcher
 * activity of the manifest in Robolectric, as a phone would start it, and prints what the screen
 * shows. Commands read from standard input act on the screen (see README); without input it
 * prints the first screen and ends.
 */

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.melnevik.gw1smarthome.network.NetClient;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;

import music.MusicHost;
import server.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private Application app;
    private Activity current;
    private final Deque<Activity> stack = new ArrayDeque<>();
    private String lastToast;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppStart.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        NetClient.HOST_NAME = System.getProperty("gw1.server", "127.0.0.1");
        String data = System.getProperty("gw1.serve", "");
        if (!data.isEmpty()) {
            new CloudServer(new String(Files.readAllBytes(Paths.get(data)), StandardCharsets.UTF_8)).start(NetClient.HOST_NAME);
        }
        String library = System.getProperty("gw1.music", "");
        if (!library.isEmpty()) {
            new MusicHost(new String(Files.readAllBytes(Paths.get(library)), StandardCharsets.UTF_8)).start("127.0.0.255");
        }
        app = RuntimeEnvironment.getApplication();
        // The device's Wi-Fi address: this machine, so the music scan stays on it.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // The user grants the permissions the app asks for.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch);
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            String[] cmd = line.trim().split(" ", 3);
            try {
                act(cmd);
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            settle(1500);
            show();
        }
    }

    private void act(String[] cmd) {
        switch (cmd[0]) {
            case "click":
                view(cmd[1]).performClick();
                break;
            case "type":
                ((TextView) view(cmd[1])).setText(cmd.length > 2 ? cmd[2] : "");
                break;
            case "enter":
                view(cmd[1]).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                break;
            case "tap":
                tap(view(cmd[1]), Integer.parseInt(cmd[2]));
                break;
            case "back":
                current.onBackPressed();
                break;
            case "push":
                PushManager.getInstance().deliverPayload(app, (cmd[1] + (cmd.length > 2 ? " " + cmd[2] : "")).getBytes(StandardCharsets.UTF_8));
                break;
            case "wait":
                settle(Long.parseLong(cmd[1]));
                break;
            default:
                System.out.println("commands: click ID | type ID TEXT | enter ID | tap ID POSITION | push JSON | back | wait MS | quit");
        }
    }

    /** The view with that id name, or else with that text or hint, in the dialog showing or the screen. */
    private View view(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        View v = root != null ? find(root, id, name) : null;
        v = v != null ? v : find(current.getWindow().getDecorView(), id, name);
        if (v == null) {
            throw new IllegalArgumentException("no view " + name + " on this screen");
        }
        return v;
    }

    private static View find(View v, int id, String name) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if ((id != 0 && v.getId() == id) || (v instanceof TextView
                && (name.equals(((TextView) v).getText().toString()) || name.equals(String.valueOf(((TextView) v).getHint()))))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), id, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tap(View list, int position) {
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView.performClick();
        } else {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            adapterView.performItemClick(adapterView.getChildAt(position), position, position);
        }
    }

    private void start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        current = Robolectric.buildActivity(cls, intent).setup().get();
        stack.push(current);
        // The system reports the screen on top to the app, as a phone does.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = current.getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
    }

    /** Lets the app work for a while, following every screen it opens. */
    private void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                try {
                    start(next);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
            closeFinished();
            runStartedServices();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the services the app started, as the system would. */
    private void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Leaves finished screens, handing a screen's result to the one below it. */
    private void closeFinished() {
        while (current.isFinishing() && stack.size() > 1) {
            Activity done = stack.pop();
            current = stack.peek();
            try {
                shadowOf(current).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            } catch (RuntimeException notForResult) {
                // the screen was not started for a result
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void show() {
        settle(0);
        System.out.println("== " + current.getClass().getSimpleName());
        print(current.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog");
            print(dialog.getWindow().getDecorView());
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("-- toast: " + toast);
        }
        lastToast = toast;
    }

    private void print(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = v.getId() >>> 24 == 0x7f ? app.getResources().getResourceEntryName(v.getId()) + ": " : "";
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().length() > 0 ? t.getText().toString() : t.getHint() != null ? "(" + t.getHint() + ")" : "";
            if (v instanceof CompoundButton) {
                text = (((CompoundButton) v).isChecked() ? "(x) " : "( ) ") + text;
            }
            if (!text.isEmpty() || !id.isEmpty()) {
                System.out.println("  " + id + text.replace('\n', ' '));
            }
        } else if (v instanceof ProgressBar && !((ProgressBar) v).isIndeterminate()) {
            System.out.println("  " + id + ((ProgressBar) v).getProgress() + "/" + ((ProgressBar) v).getMax());
        } else if (v instanceof ImageView && v.getContentDescription() != null) {
            System.out.println("  " + id + "[" + v.getContentDescription() + "]");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
