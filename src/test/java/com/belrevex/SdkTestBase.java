package com.belrevex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.overseas.sdk.api.PayCallback;
import com.belrevex.server.SdkServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs each test with the app started by Robolectric and the server stand-in on the configured port. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected SdkServerStandIn server = new SdkServerStandIn(18089);
    /** What the game's LoginCallback was told: a UserLoginResponse, "failed:<msg>" or "logout". */
    protected final List<Object> gameCalls = new ArrayList<>();
    protected final LoginCallback game = new LoginCallback() {
        @Override
        public void onLoginFailed(String msg) {
            gameCalls.add("failed:" + msg);
        }

        @Override
        public void onLoginSuccess(UserLoginResponse data) {
            gameCalls.add(data);
        }

        @Override
        public void onLogout(Object... obj) {
            gameCalls.add("logout");
        }
    };

    /** What a payment's PayCallback was told: "success" or the failure's message. */
    protected final List<String> payResults = new ArrayList<>();
    protected final PayCallback payCallback = new PayCallback() {
        @Override
        public void onSuccess() {
            payResults.add("success");
        }

        @Override
        public void onFail(String msg) {
            payResults.add(msg);
        }
    };

    @Before
    public void startServer() throws Exception {
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // each test's app registers its login receiver on a LocalBroadcastManager of its own
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds (the SDK's requests answer from other threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Answers the screen that activity started for a result, as that screen would. */
    protected static void answer(Activity activity, int resultCode, Intent result) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(started.intent, resultCode, result);
    }
}
