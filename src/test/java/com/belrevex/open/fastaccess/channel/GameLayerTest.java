/*
 * Checks the channel layer against the local BI collector: the settings read at app start, one BI
 * event sent to both the collector and ReYun, and a login whose heartbeat events start with the
 * login and stop with logout. The server's biEvents list is filled while the tests wait on it, so
 * events() reads it under its lock. Each test first flushes the events queued by earlier tests, so
 * its counts start from zero. Tests wait on conditions with waitFor.
 */
package com.belrevex.open.fastaccess.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.belrevex.SdkTestBase;
import com.belrevex.ft.GameFtApplication;
import com.belrevex.open.fastaccess.channel.bi.BiHeartImpl;
import com.belrevex.open.fastaccess.channel.callback.LoginCallbackProxy;
import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.model.User;
import com.google.gson.Gson;
import com.reyun.tracking.sdk.Tracking;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

public class GameLayerTest extends SdkTestBase {
    /**
     * Counts the collected events whose action field equals the given action. The list is locked
     * while it is streamed because it can grow during a wait.
     */
    private long events(String action) {
        synchronized (server.biEvents) {
            return server.biEvents.stream().filter(e -> action.equals(e.get("action"))).count();
        }
    }

    /** Events that earlier tests queued (heartbeats of their logins) are sent in order before this one. */
    @Before
    public void flushEarlierEvents() throws Exception {
        // The flush event is posted behind anything already queued. Once its single exit_stop has
        // arrived, older events have arrived too, and clearing the list leaves this test only its
        // own events.
        EquipmentDataSender.send("exit_stop", "flush", "");
        waitFor(() -> events("exit_stop") == 1);
        server.biEvents.clear();
    }

    @Test
    public void appStartReadsTheSettings() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameFtApplication);
        BuildPackageInfo info = BuildPackageInfo.getInstance();
        assertSame(info, AbstractChannelInterfaceImpl.buildPackageInfo);
        assertEquals("belrevex-game.apps.googleusercontent.com", info.getThirdInfo().get("googleClientId"));
        assertEquals(Boolean.TRUE, info.getExtendInfo().get("paypalTest"));
        assertTrue(ChannelInfo.HL_BI_SWITCH);
        // The BI URL is the configured base with the action name appended: exit_stop gives
        // .../bi/exit_stop.
        assertEquals("http://localhost:18089/bi/exit_stop", ChannelInfo.getBiUrl("exit_stop"));
    }

    @Test
    public void biEventReachesTheCollectorAndReYun() throws Exception {
        // ReYun forwarding is on only around this one send and off straight after, so other tests
        // don't reach Tracking. The Tracking event is already there after the send returns, while
        // the collector's copy has to be waited for.
        ChannelInfo.HL_REYUN_SWITCH = true;
        Tracking.events.clear();
        EquipmentDataSender.send("exit_stop", "exit", "level 5");
        ChannelInfo.HL_REYUN_SWITCH = false;
        assertEquals("exit_stop", Tracking.events.get(0)[0]);
        waitFor(() -> events("exit_stop") == 1);
        Map<String, String> event = server.biEvents.get(0);
        assertEquals("2001", event.get("snid"));
        assertEquals("301", event.get("gameid"));
        Map<?, ?> json = JSON.parseObject(event.get("jsonString"));
        assertEquals("exit_stop", json.get("kingdom"));
        assertEquals("exit", json.get("phylum"));
        // The space in "level 5" arrives as a plus, the form-encoded spelling of a space.
        assertEquals("level+5", json.get("classfield"));
        assertTrue(json.get("extra").toString().contains("belrevex_udid:" + AccessHttpService.getUDID()));
    }

    @Test
    public void loginReachesTheGameAndLogoutStopsTheHeartbeat() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginCallbackProxy proxy = new LoginCallbackProxy(game);
        // A login success for uid 77 should reach the game and start the heartbeat, whose first
        // beat is sent without waiting an interval.
        proxy.onLoginSuccess(new UserLoginResponse(new Gson().fromJson("{\"uid\":77,\"accessToken\":\"t\"}", User.class)));
        waitFor(() -> gameCalls.size() == 1 && events("heartbeat") == 1);
        assertEquals(Long.valueOf(77), ((UserLoginResponse) gameCalls.get(0)).getUid());
        // Advancing the main looper by one interval brings exactly one more heartbeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BiHeartImpl.INTERVAL_MILLIS));
        waitFor(() -> events("heartbeat") == 2);

        FastSdk.logout(activity, null);
        waitFor(() -> gameCalls.contains("logout"));
        assertEquals(null, AbstractChannelInterfaceImpl.userLoginResponse);
        // Three more intervals pass after logout; any heartbeat still scheduled would add events
        // here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3 * BiHeartImpl.INTERVAL_MILLIS));
        // events are posted in order: once this one is in, any heartbeat queued before it is too
        EquipmentDataSender.send("exit_stop", "exit", "");
        waitFor(() -> events("exit_stop") == 1);
        // Still only the two beats sent before logout.
        assertEquals(2, events("heartbeat"));
    }
}
