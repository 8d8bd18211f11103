/*
 * The host part of the app here: runs the real application (TsvAppContext) and the launcher
 * activity of the manifest in Robolectric, treats them as a phone does (lifecycles, launch modes,
 * passing time, a process restart) and prints what the screen shows. Commands read from standard
 * input act on the screen as a finger would (see README); without input it prints the first
 * screen and ends.
 */

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.melnevik.gw1smarthome.activitys.BaseActivity;
import com.melnevik.gw1smarthome.bgmusic.BgMusicHost;
import com.melnevik.gw1smarthome.bgmusic.BgMusicManager;
import com.melnevik.gw1smarthome.fragments.HistoryFragment;
import com.melnevik.gw1smarthome.global.TsvAppContext;
import com.melnevik.gw1smarthome.network.AccountToGatewayManager;
import com.melnevik.gw1smarthome.network.NetClient;
import com.melnevik.gw1smarthome.services.LoraGTIntentService;
import com.melnevik.gw1smarthome.tools.CustomToast;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import music.MusicHost;
import server.CloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp") // a screen tall enough for every row of the data here
public class AppStart {
    /**
     * restart casts this to TsvAppContext and resets its state in place, so this one reference
     * stays valid across restarts.
     */
    private Application app;
    /**
     * The app's launcher intent, kept so restart can open the app again the same way.
     */
    private Intent launch;
    /** The screens, the top one first. */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Activities that arrange stopped because a non-floating screen lies over them; arrange
     * restarts one when it returns to the top, and destroys one without a second stop.
     */
    private final Set<Activity> stopped = new HashSet<>();
    /**
     * The resumed, top-resumed controller, or null while none is; pause clears it and arrange sets
     * it for a new top.
     */
    private ActivityController<? extends Activity> resumed;
    /**
     * PNG assets by path, decoded on first need by image and then reused to name bitmaps that came
     * from assets.
     */
    private Map<String, Bitmap> assetImages;
    /**
     * The toast text show saw last, so a toast prints only when its text changes.
     */
    private String lastToast;

    /**
     * Runs this class through JUnitCore so the Robolectric runner builds the app's environment
     * before run starts; each failure's trace goes to standard error, and the exit status is 0
     * only on success.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppStart.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // HOST_NAME is static and is set before the app starts, so the app reads the chosen host
        // from its first use.
        NetClient.HOST_NAME = System.getProperty("gw1.server", "127.0.0.1");
        // An empty gw1.serve, the default, starts no server; a path starts a CloudServer on the
        // same host with that file's contents. gw1.music works the same way for a MusicHost.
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
        launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch);
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Each line runs as one command, then the app gets 1.5 seconds to react and the screen is
        // printed again. A failing command prints ! and the exception, and the loop goes on. End
        // of input or quit ends the run.
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            try {
                act(line.trim());
                settle(1500);
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            show();
        }
    }

    /** Acts on the screen: COMMAND ARGUMENT, where the argument's last word may be a value. */
    private void act(String line) throws Exception {
        // For "slide sbVol 30", command is slide, arg is "sbVol 30", head is "sbVol" and last is
        // "30". With a one-word arg, head is the whole arg and last is empty, so "pull list" drags
        // down and "pull list up" drags up.
        String command = line.split(" ")[0], arg = line.substring(command.length()).trim();
        String head = arg.contains(" ") ? arg.substring(0, arg.lastIndexOf(' ')) : arg, last = arg.substring(head.length()).trim();
        switch (command) {
            case "click":
                click(view(arg));
                break;
            // The first word of the argument names the view and the trimmed rest becomes its text,
            // so type with an id alone clears the field.
            case "type":
                ((TextView) view(arg.split(" ")[0])).setText(arg.substring(arg.split(" ")[0].length()).trim());
                break;
            case "enter":
                // Only the key-down event of Enter is dispatched, with no key-up.
                view(arg).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                break;
            case "tap":
                tap(head, Integer.parseInt(last));
                break;
            case "slide":
                slide((SeekBar) view(head), Integer.parseInt(last));
                break;
            case "pull":
                pull(view(last.equals("up") ? head : arg), last.equals("up"));
                break;
            case "menu":
                menu(arg);
                break;
            case "back":
                // Only the top activity's onBackPressed is called; if the activity finishes, the
                // settle that follows removes the screen.
                current().onBackPressed();
                break;
            case "push":
                PushManager.getInstance().deliverPayload(app, arg.getBytes(StandardCharsets.UTF_8));
                break;
            case "restart":
                restart();
                break;
            case "wait":
                settle(Long.parseLong(arg));
                break;
            // Any unknown word, an empty line included, prints the command list.
            default:
                System.out.println("commands: click ID | type ID TEXT | enter ID | tap ID POSITION | slide ID VALUE | pull ID [up]"
                        + " | menu TITLE | push JSON | back | restart | wait MS | quit");
        }
    }

    /** A finger's tap on the view: the nearest clickable one, itself or a view it lies in, takes it. */
    private static void click(View view) {
        // Climbs from the view through its parents while they are not clickable; a label inside a
        // clickable row thus clicks the row. If no clickable one is found, the view itself still
        // gets performClick.
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        (target.isClickable() ? target : view).performClick();
    }

    private Activity current() {
        return stack.peek().get();
    }

    /** The view named so (an id name, else a text or hint; NAME#N for the Nth), the top window first. */
    private View view(String ref) {
        // For "Save#2", hash is 4, name is "Save" and n is 2; for "Save", n is 1. getIdentifier
        // returns 0 when no id has that name, and then only text or hint can match.
        int hash = ref.matches(".*#\\d+") ? ref.lastIndexOf('#') : ref.length();
        String name = ref.substring(0, hash);
        int n = hash < ref.length() ? Integer.parseInt(ref.substring(hash + 1)) : 1;
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        List<View> found = new ArrayList<>();
        List<View> windows = windows();
        // Windows are searched from the top one down, so matches in a dialog come before those on
        // the screen beneath it; asking for more matches than were found is an error.
        for (int i = windows.size() - 1; i >= 0; i--) {
            find(windows.get(i), id, name, found);
        }
        if (found.size() < n) {
            throw new IllegalArgumentException("no view " + ref + " on this screen");
        }
        return found.get(n - 1);
    }

    /** Adds the visible views of that id, text or hint under v, in screen order. */
    private static void find(View v, int id, String name, List<View> found) {
        // An invisible view hides its whole subtree; views are added parent first, then children
        // in order.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if ((id != 0 && v.getId() == id) || (v instanceof TextView
                && (name.equals(((TextView) v).getText().toString()) || name.equals(String.valueOf(((TextView) v).getHint()))))) {
            found.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            find(((ViewGroup) v).getChildAt(i), id, name, found);
        }
    }

    /** The windows of the screen on top, bottom first: its own, then its dialogs and pop-ups. */
    private List<View> windows() {
        // The activity's decor view always comes first. Another window root follows only if its
        // context, unwrapped through ContextWrappers until an Activity, is the top activity, so
        // dialogs of screens beneath are left out.
        List<View> windows = new ArrayList<>(Collections.singletonList(current().getWindow().getDecorView()));
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context context = root.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context == current() && root != windows.get(0)) {
                windows.add(root);
            }
        }
        return windows;
    }

    /** Taps a row of a list, scrolled into view; a drop-down is opened first. */
    private void tap(String ref, int position) {
        View list = view(ref);
        // A view that is not a list, such as a drop-down, is clicked and the looper run; the same
        // ref is then looked up again and must now name a list.
        if (!(list instanceof AdapterView) && !(list instanceof RecyclerView)) {
            list.performClick();
            settle(0);
            list = view(ref);
        }
        if (!(list instanceof AdapterView) && !(list instanceof RecyclerView)) {
            throw new IllegalArgumentException(ref + " shows no list");
        }
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).scrollToPosition(position);
            settle(0);
            ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView.performClick();
        } else {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            adapterView.setSelection(position);
            settle(0);
            // An AdapterView's children are only its visible rows, so position 7 with first
            // visible position 5 is child 2. A row with its own click listener is clicked;
            // otherwise the AdapterView's item click is sent with the row, the position and its
            // id.
            View row = adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
            if (row != null && row.hasOnClickListeners()) {
                row.performClick();
            } else {
                adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
            }
        }
    }

    /** Drags a slider to that value: start of touch, progress changed by the user, end of touch. */
    private static void slide(SeekBar bar, int value) {
        // The SeekBar's own tracking callbacks let its listener see a touch start and stop.
        // setProgressInternal with fromUser true makes the change look like the user's, and the
        // last false turns animation off.
        ReflectionHelpers.callInstanceMethod(bar, "onStartTrackingTouch");
        ReflectionHelpers.callInstanceMethod(ProgressBar.class, bar, "setProgressInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true), ClassParameter.from(boolean.class, false));
        ReflectionHelpers.callInstanceMethod(bar, "onStopTrackingTouch");
    }

    /** A finger's drag down the view (or up), from its middle by a third of its height. */
    private static void pull(View view, boolean up) {
        // For a view 600 pixels tall, the drag runs down its horizontal middle from y 300 to 500,
        // or to 100 when up; down, move and up share one down time and come 100 ms apart.
        float x = view.getWidth() / 2f, from = view.getHeight() / 2f, to = from + (up ? -1 : 1) * view.getHeight() / 3f;
        long down = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(down, down + 100 * i, actions[i], x, i == 0 ? from : to, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Picks the item of that title in the options menu of the screen on top. */
    private void menu(String title) {
        Activity activity = current();
        // A new MenuBuilder is filled by the activity's own create and prepare callbacks, as when
        // the options menu opens; the first visible item with exactly that title is selected.
        Menu menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && title.equals(String.valueOf(item.getTitle()))) {
                activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                return;
            }
            titles.add(String.valueOf(item.getTitle()));
        }
        throw new IllegalArgumentException("no menu item " + title + " in " + titles);
    }

    /** Starts a screen over the top one, or brings a singleTask screen back with the new intent. */
    private void start(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            // An intent with no component names nothing in the app, so it is only printed.
            System.out.println("-- outside the app: " + intent);
            return;
        }
        ActivityController<? extends Activity> task = null;
        // For a singleTask screen the loop keeps the last match, which is the lowest one on the
        // stack because the deque iterates from the top.
        if (app.getPackageManager().getActivityInfo(component, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (ActivityController<? extends Activity> screen : stack) {
                task = screen.get().getClass().getName().equals(component.getClassName()) ? screen : task;
            }
        }
        // The top screen is paused before the new one is created or given the intent.
        pause();
        if (task != null) {
            // Screens above the singleTask one are finished and arrange destroys them; the task
            // then gets onNewIntent, and arrange resumes it as the new top.
            for (ActivityController<? extends Activity> screen : stack) {
                if (screen == task) {
                    break;
                }
                screen.get().finish();
            }
            task.newIntent(intent);
        } else {
            Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).create();
            if (screen.get().isFinishing()) {
                // finished in onCreate: destroyed at once, as Android does
                screen.destroy();
            } else {
                stack.push(screen.start().postCreate(null));
                resumed = screen.resume().visible().topActivityResumed(true);
            }
        }
        arrange();
    }

    private void pause() {
        if (resumed != null) {
            resumed.topActivityResumed(false).pause();
            resumed = null;
        }
    }

    /**
     * Destroys finished screens wherever they stand, resumes the top one (handing it the result of
     * the one that finished over it) and stops those that a full screen covers.
     */
    private void arrange() {
        ActivityController<? extends Activity> finishedTop = null;
        for (ActivityController<? extends Activity> screen : new ArrayList<>(stack)) {
            if (screen.get().isFinishing()) {
                if (screen == resumed) {
                    pause();
                }
                // A screen that arrange stopped earlier is only destroyed; any other is stopped
                // first, so each screen is stopped once.
                if (!stopped.remove(screen.get())) {
                    screen.stop();
                }
                screen.destroy();
                // peek moves down as finished screens are removed, so finishedTop ends as the
                // lowest of a run of finished screens starting at the top. With A over B over C,
                // when A and B finish, C receives B's result.
                finishedTop = screen == stack.peek() ? screen : finishedTop;
                stack.remove(screen);
            }
        }
        if (stack.isEmpty()) {
            return;
        }
        ActivityController<? extends Activity> top = stack.peek();
        // Only a newly exposed top is handled: if arrange had stopped it, it is restarted, then
        // given the result of the screen that finished over it, and resumed.
        if (top != resumed) {
            if (stopped.remove(top.get())) {
                top.restart();
            }
            if (finishedTop != null) {
                Activity done = finishedTop.get();
                try {
                    // The finished screen's own intent is passed as the request, so the shadow can
                    // match it to the startActivityForResult call that made it.
                    shadowOf(top.get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // the screen was not started for a result
                }
            }
            resumed = top.resume().topActivityResumed(true);
        }
        // covered turns true below the first non-floating window. With a dialog-themed D over A
        // over B, D leaves A started and A covers B, which is stopped just once because
        // stopped.add guards the call.
        boolean covered = false;
        for (ActivityController<? extends Activity> screen : stack) {
            if (covered && stopped.add(screen.get())) {
                screen.stop();
            }
            covered |= !screen.get().getWindow().isFloating();
        }
        // The system reports the screen on top to the app, as a phone does.
        ActivityManager.RunningTaskInfo info = new ActivityManager.RunningTaskInfo();
        info.topActivity = current().getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(info));
    }

    /**
     * Ends the app's process as when the user swipes it away, and opens the app again: every
     * screen is destroyed, the process's threads, connections and memory go, and what the app
     * keeps on the device (its preferences, its object store) stays.
     */
    private void restart() throws Exception {
        // Every screen is finished, and arrange destroys them all, leaving the stack empty.
        for (ActivityController<? extends Activity> screen : stack) {
            screen.get().finish();
        }
        arrange();
        // Activities and services still queued on the application are drained and dropped.
        while (shadowOf(app).getNextStartedActivity() != null || shadowOf(app).getNextStartedService() != null) {
            // what the old process asked for dies with it
        }
        TsvAppContext context = (TsvAppContext) app;
        // shutdownNow interrupts any tasks still running on the app's two executors.
        context.globalExecutorService.shutdownNow();
        context.timeDelayExecutorService.shutdownNow();
        // The static THIS holds a NetClient or null; when null there is nothing of it to release.
        NetClient client = (NetClient) field(NetClient.class, "THIS").get(null);
        if (client != null) {
            // Each named field that is Closeable is closed; any other non-null value is treated as
            // an ExecutorService and shut down.
            for (String name : new String[]{"sc", "selector", "timeOutExecutorService"}) {
                Object resource = field(NetClient.class, name).get(client);
                if (resource instanceof Closeable) {
                    ((Closeable) resource).close();
                } else if (resource != null) {
                    ((ExecutorService) resource).shutdownNow();
                }
            }
        }
        // The shared background-music host, if any, has its service stopped before the new process
        // starts.
        BgMusicHost music = BgMusicManager.instance().getHost();
        if (music != null) {
            music.stopMusicService();
        }
        // The new process: a new application object and the app's process-wide state as at a start.
        TsvAppContext fresh = new TsvAppContext();
        for (Field f : TsvAppContext.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                f.set(context, f.get(fresh));
            }
        }
        // Process-wide singletons and static flags go back to their start values: null instances,
        // a new BgMusicManager, the default encryption mode and empty history times.
        field(NetClient.class, "THIS").set(null, null);
        field(AccountToGatewayManager.class, "instance").set(null, null);
        field(EventBus.class, "defaultInstance").set(null, null);
        field(BgMusicManager.class, "mManager").set(null, new BgMusicManager());
        field(CustomToast.class, "toast").set(null, null);
        field(BaseActivity.class, "handler").set(null, null);
        NetClient.setEncryptMode(NetClient.ENCRYPT_MODE_DEFAULT);
        HistoryFragment.latestEventLogTime = "";
        HistoryFragment.latestUserLogTime = "";
        LoraGTIntentService.isNotificationDialogShowing = false;
        // onCreate runs again on the same object, then the launcher intent opens the first screen
        // as at a fresh start.
        app.onCreate();
        start(launch);
    }

    private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Lets the app work for a while, its main-thread clock moving with the user's, following every screen it opens. */
    private void settle(long ms) {
        // Each step sleeps 50 ms and moves the main looper on by the real time that passed, so
        // delayed posts run as wall time passes. With ms 0 the loop still makes one step.
        long end = System.currentTimeMillis() + ms;
        long last = System.currentTimeMillis();
        do {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            try {
                Intent next;
                // Activities the app asked for are opened in order, with the looper idled after
                // each so their own posts run. arrange then handles any screen that finished, and
                // started services are run.
                while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                    start(next);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                arrange();
                runStartedServices();
            } catch (Exception e) {
                // A failure during a command's settle reaches run's catch and is printed as that
                // command's error.
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the services the app started, as the system would. */
    private void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        // Each queued service intent builds a new service instance, then calls onCreate and
        // onStartCommand with flags 0 and start id 1.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        }
    }

    private void show() {
        settle(0);
        if (stack.isEmpty()) {
            System.out.println("== (no screen: the app is closed)");
            return;
        }
        System.out.println("== " + current().getClass().getSimpleName());
        List<View> windows = windows();
        for (View window : windows) {
            if (window != windows.get(0)) {
                // Windows after the first are labelled by type. Values from FIRST_SUB_WINDOW up,
                // which a PopupWindow uses, print as a pop-up; lower application types print as a
                // dialog.
                boolean popup = ((WindowManager.LayoutParams) window.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW;
                System.out.println(popup ? "-- pop-up" : "-- dialog");
            }
            print(window);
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
        // Ids whose top byte is 0x7f belong to the app's own package and print by entry name;
        // framework and generated ids get no prefix.
        String id = v.getId() >>> 24 == 0x7f ? app.getResources().getResourceEntryName(v.getId()) + ": " : "";
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Empty text falls back to the hint in parentheses, and check boxes get (x) or ( ) in
            // front. A TextView with neither text nor id is skipped.
            String text = t.getText().length() > 0 ? t.getText().toString() : t.getHint() != null ? "(" + t.getHint() + ")" : "";
            if (v instanceof CompoundButton) {
                text = (((CompoundButton) v).isChecked() ? "(x) " : "( ) ") + text;
            }
            if (!text.isEmpty() || !id.isEmpty()) {
                System.out.println("  " + id + text.replace('\n', ' '));
            }
        } else if (v instanceof ProgressBar && !((ProgressBar) v).isIndeterminate()) {
            System.out.println("  " + id + ((ProgressBar) v).getProgress() + "/" + ((ProgressBar) v).getMax());
        } else if (v instanceof ImageView && (!id.isEmpty() || v.getContentDescription() != null)) {
            String ring = image(v.getBackground()), image = image(((ImageView) v).getDrawable());
            System.out.println("  " + id + (v.getContentDescription() != null ? "[" + v.getContentDescription() + "]" : "")
                    + (ring != null ? " ring " + ring : "") + (image != null ? " image " + image : ""));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** The resource or asset a drawable was made from, or null. */
    private String image(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        int res = shadowOf(drawable).getCreatedFromResId();
        // A getCurrent that differs from the drawable marks a state container; its own resource
        // name is joined with the name of its current state's drawable.
        if (drawable.getCurrent() != drawable) {
            // a selector: the state's own drawable tells
            String state = image(drawable.getCurrent());
            return (res > 0 ? app.getResources().getResourceEntryName(res) : "") + (state != null ? " " + state : "");
        }
        if (res > 0) {
            return app.getResources().getResourceEntryName(res);
        }
        // A bitmap not made from a resource is compared pixel by pixel with every PNG asset, and
        // the first match in listing order wins. The assets load on the first such call.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            if (assetImages == null) {
                assetImages = new LinkedHashMap<>();
                addAssetImages("");
            }
            for (Map.Entry<String, Bitmap> asset : assetImages.entrySet()) {
                if (asset.getValue().sameAs(((BitmapDrawable) drawable).getBitmap())) {
                    return asset.getKey();
                }
            }
        }
        return null;
    }

    private void addAssetImages(String folder) {
        try {
            // Walks the asset tree from the given folder. .png files are decoded under their full
            // path, names without a dot are walked as folders, and other files are skipped. Read
            // errors stop the run as an unchecked exception.
            for (String name : app.getAssets().list(folder)) {
                String path = folder.isEmpty() ? name : folder + "/" + name;
                if (name.endsWith(".png")) {
                    try (InputStream in = app.getAssets().open(path)) {
                        assetImages.put(path, BitmapFactory.decodeStream(in));
                    }
                } else if (!name.contains(".")) {
                    addAssetImages(path);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
