package com.melnevik.gw1smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnevik.gw1smarthome.activitys.MusicActivity;
import com.melnevik.gw1smarthome.bgmusic.BgMusicHost;
import com.melnevik.gw1smarthome.bgmusic.BgMusicManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import music.MusicHost;

/** The music screen against the music host stand-in on this machine (zones "Living room", "Kitchen"). */
@Config(qualifiers = "w480dp-h2000dp")
public class MusicJobsTest extends AppTestBase {
    private MusicHost host;
    private MusicActivity music;

    @Before
    public void startHost() throws Exception {
        // The device's Wi-Fi address is this machine, so the app's scan stays on it.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        host = new MusicHost(new String(Files.readAllBytes(Paths.get("stubs/music/library.json")), StandardCharsets.UTF_8));
        host.start("127.0.0.255");
    }

    @After
    public void stopHost() throws Exception {
        // getHost may return null here, and then there is no music service to stop.
        BgMusicHost shared = BgMusicManager.instance().getHost();
        if (shared != null) {
            shared.stopMusicService();
        }
        // mManager is static, so it is set with a null target; putting a new BgMusicManager there
        // drops whatever host the old one held.
        Field manager = BgMusicManager.class.getDeclaredField("mManager");
        manager.setAccessible(true);
        manager.set(null, new BgMusicManager());
        host.stop();
    }

    /**
     * The lookup returns null until the channel list has a view holder bound at that adapter
     * position; card hands back what waitFor yields for it.
     */
    private View card(int zone) {
        return waitFor(() -> {
            RecyclerView.ViewHolder holder = ((RecyclerView) music.findViewById(R.id.rvChannels)).findViewHolderForAdapterPosition(zone);
            return holder == null ? null : holder.itemView;
        });
    }

    /**
     * The card is looked up again on every call, so a wait that calls text repeatedly sees the
     * holder bound at that position at that moment.
     */
    private String text(int zone, int id) {
        return ((TextView) card(zone).findViewById(id)).getText().toString();
    }

    @Test
    public void findsTheHostAndShowsACardPerZone() {
        music = Robolectric.buildActivity(MusicActivity.class).setup().get();
        waitFor(() -> "Living room".equals(text(0, R.id.tvChannelName)) && "Kitchen".equals(text(1, R.id.tvChannelName)));
        // Card 0's volume slider must start at 10, the same volume the host still reports for zone
        // 0 in the other test.
        assertEquals(10, ((SeekBar) card(0).findViewById(R.id.sbVol)).getProgress());
    }

    @Test
    public void eachZoneIsControlledFromItsCard() {
        ActivityController<MusicActivity> screen = Robolectric.buildActivity(MusicActivity.class).setup();
        music = screen.get();
        waitFor(() -> "Kitchen".equals(text(1, R.id.tvChannelName)));
        MusicHost.Zone kitchen = host.zone(1);

        card(1).findViewById(R.id.cbEnableChannel).performClick();
        waitFor(() -> kitchen.open);
        // imgPlay both starts and stops playback, as the second tap on it below shows.
        card(1).findViewById(R.id.imgPlay).performClick();
        waitFor(() -> kitchen.playing && "Morning Walk".equals(text(1, R.id.tvMusicName)));
        assertEquals("03:05", text(1, R.id.tvTimeEnd));
        card(1).findViewById(R.id.imgNext).performClick();
        waitFor(() -> "Rain Song".equals(text(1, R.id.tvMusicName)));
        card(1).findViewById(R.id.imgLast).performClick();
        waitFor(() -> "Morning Walk".equals(text(1, R.id.tvMusicName)));
        card(1).findViewById(R.id.imgPlay).performClick();
        waitFor(() -> !kitchen.playing);

        SeekBar volume = card(1).findViewById(R.id.sbVol);
        // setProgress from code is not a user's drag, so the listener's onStopTrackingTouch is
        // called by hand; the wait then checks that the new value reached the host.
        volume.setProgress(20);
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        waitFor(() -> kitchen.volume == 20);

        SeekBar position = card(1).findViewById(R.id.sbDuration);
        position.setProgress(95);
        shadowOf(position).getOnSeekBarChangeListener().onStopTrackingTouch(position);
        waitFor(() -> kitchen.position() == 95);

        // The overflow button opens a dialog whose rvMenu list holds more actions for the card;
        // tapping its first row must set the zone's party value to 1.
        card(1).findViewById(R.id.imgEtc).performClick();
        Dialog menu = waitFor(() -> ShadowDialog.getLatestDialog());
        RecyclerView entries = menu.findViewById(R.id.rvMenu);
        waitFor(() -> entries.findViewHolderForAdapterPosition(0)).itemView.performClick();
        waitFor(() -> kitchen.party == 1);

        // Closing the kitchen must leave zone 0 closed at its starting volume 10, so a card's
        // commands reach only its own zone.
        card(1).findViewById(R.id.cbEnableChannel).performClick();
        waitFor(() -> !kitchen.open);
        assertTrue(host.zone(0).volume == 10 && !host.zone(0).open);

        // a playing card stops ticking when its screen closes
        card(1).findViewById(R.id.cbEnableChannel).performClick();
        waitFor(() -> kitchen.open);
        card(1).findViewById(R.id.imgPlay).performClick();
        // The card view is kept before the screen is torn down, because card() searches through
        // the activity. Its private handler and taskUpdateProgress runnable are read by
        // reflection. After pause, stop and destroy, the handler must hold no pending post of that
        // runnable.
        View playing = card(1);
        waitFor(() -> kitchen.playing);
        Handler ticker = ReflectionHelpers.getField(playing, "handler");
        screen.pause().stop().destroy();
        assertFalse(ticker.hasCallbacks(ReflectionHelpers.getField(playing, "taskUpdateProgress")));
    }
}
