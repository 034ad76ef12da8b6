/*
 * Runs the Google, VK and Facebook logins from where each starts, answering each started activity
 * with a prepared result through answer. It then checks what reaches the game or the BIND
 * broadcast. A login with no logged-in user reaches the game. A login while a user is logged in
 * arrives instead as a bind broadcast, which registerGame collects into binds. A stored login type
 * makes NewAccountManagerActivity start the matching flow again on setup.
 */
package com.belrevex.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrevex.SdkTestBase;
import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.callback.LoginCallbackProxy;
import com.belrevex.overseas.sdk.activity.BaseActivity;
import com.belrevex.overseas.sdk.activity.NewAccountManagerActivity;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.module.thirdpartylogins.google.GoogleLogin;
import com.belrevex.overseas.sdk.module.thirdpartylogins.google.SignInActivity;
import com.belrevex.overseas.sdk.module.thirdpartylogins.vk.VKLogin;
import com.belrevex.overseas.sdk.module.thirdpartylogins.vk.VKLoginActivity;
import com.belrevex.overseas.sdk.receiver.LoginReceiver;
import com.belrevex.overseas.sdk.service.global.TencentVerificationCode;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Google, VK and Facebook logins, each from its start, and the auto login of a stored channel. */
public class ThirdPartyLoginTest extends SdkTestBase {
    /**
     * Bind broadcasts received on LoginReceiver.BIND, in arrival order.
     */
    private final List<Intent> binds = new ArrayList<>();
    private BaseActivity host;

    @Before
    public void registerGame() {
        // The game callback is registered, and a new host activity, from which each login starts,
        // is built for each test.
        new LoginCallbackProxy(game);
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LocalBroadcastManager.getInstance(host).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                binds.add(intent);
            }
        }, new IntentFilter(LoginReceiver.BIND));
    }

    private static Intent account(String... extras) {
        Intent result = new Intent();
        // Extras come as name, value pairs, so account("id", "g-1") puts id=g-1; the count of
        // arguments must be even.
        for (int i = 0; i < extras.length; i += 2) result.putExtra(extras[i], extras[i + 1]);
        return result;
    }

    /** GoogleLogin starts SignInActivity, which starts Google's account chooser; this answers it. */
    private SignInActivity google(Intent result) throws Exception {
        new GoogleLogin().doLogin(host);
        // doLogin only starts SignInActivity; the test builds that activity from the started
        // intent.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), started.getComponent().getClassName());
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, started).setup().get();
        answer(signIn, Activity.RESULT_OK, result);
        return signIn;
    }

    private Object nextGameCall() throws Exception {
        // The index of the next call is taken before waiting, so an earlier call is never taken
        // for the new one.
        int before = gameCalls.size();
        waitFor(() -> gameCalls.size() > before);
        return gameCalls.get(before);
    }

    @Test
    public void googleLoginsAndBindsToTheLoggedInUser() throws Exception {
        SignInActivity signIn = google(account("id", "g-1", "email", "a@example.com", "idToken", "tok-1"));
        // With no user logged in yet, the first Google login reaches the game.
        long uid = ((UserLoginResponse) nextGameCall()).getUid();
        assertTrue(signIn.isFinishing());

        // With that user logged in, account g-2 is bound instead. The broadcast carries the same
        // uid and login type 1, and the game gets no second call.
        google(account("id", "g-2", "email", "b@example.com", "idToken", "tok-2"));
        waitFor(() -> binds.size() == 1);
        LoginInfo bound = (LoginInfo) binds.get(0).getSerializableExtra("user");
        assertEquals(uid, (long) bound.getUser().getUid());
        assertEquals(1, bound.getLoginType());
        assertEquals(1, gameCalls.size());

        // stored type 1: the next auto login starts the Google flow again; the account screen
        // stays open until that flow has logged in
        BelrevexChannelInfo.getInstance().setUserLoginInfo(null);
        // With no stored user, the account screen logs in again by the stored type instead of
        // reusing a user.
        NewAccountManagerActivity account = Robolectric.buildActivity(NewAccountManagerActivity.class).setup().get();
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(account.isFinishing());
        answer(Robolectric.buildActivity(SignInActivity.class, next).setup().get(), Activity.RESULT_OK,
                account("id", "g-1", "email", "a@example.com", "idToken", "tok-1"));
        // The same Google id g-1 gives back the same uid.
        assertEquals(uid, (long) ((UserLoginResponse) nextGameCall()).getUid());
        assertTrue(account.isFinishing());
    }

    @Test
    public void googleErrorsTakeTheirPaths() throws Exception {
        // An empty idToken is rejected by the server: the game gets the message and the signed-in
        // Google account is cleared.
        google(account("id", "g-1", "idToken", ""));
        assertEquals("failed:Message:google token rejected", nextGameCall());
        assertNull(GoogleSignInApi.getSignedInAccount());

        // A result with no account is reported as status code 12501.
        google(new Intent());
        assertEquals("failed:status:Status{statusCode=12501}", nextGameCall());

        google(account("id", "g-1", "idToken", "tok-1"));
        nextGameCall();
        // Clearing the counts keeps the logins that follow from reaching the captcha limit.
        server.loginsWithoutCaptcha.clear();
        // a second account logs in by g-2; the first then tries to bind g-2
        LoginInfo first = BelrevexChannelInfo.getInstance().getUserLoginInfo();
        BelrevexChannelInfo.getInstance().setUserLoginInfo(null);
        google(account("id", "g-2", "idToken", "tok-2"));
        nextGameCall();
        // Restoring the first user turns the g-2 login into a bind. g-2 already belongs to the
        // second account, so the bind reports loginResult false and the Google account is signed
        // out.
        BelrevexChannelInfo.getInstance().setUserLoginInfo(first);
        google(account("id", "g-2", "idToken", "tok-2"));
        waitFor(() -> binds.size() == 1);
        assertFalse(binds.get(0).getBooleanExtra("loginResult", true));
        assertNull(GoogleSignInApi.getSignedInAccount());
    }

    @Test
    public void vkLoginReachesTheGame() throws Exception {
        new VKLogin().doLogin(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        VKLoginActivity vk = Robolectric.buildActivity(VKLoginActivity.class, started).setup().get();
        Intent result = account("access_token", "vk-tok", "email", "v@example.com");
        // user_id is added separately because it is an int, not a string.
        result.putExtra("user_id", 42);
        answer(vk, Activity.RESULT_OK, result);
        assertTrue(nextGameCall() instanceof UserLoginResponse);
        // A VK login finishes both the VK screen and the host.
        assertTrue(vk.isFinishing() && host.isFinishing());

        VKLoginActivity cancelled = Robolectric.buildActivity(VKLoginActivity.class, started).setup().get();
        answer(cancelled, Activity.RESULT_CANCELED, new Intent());
        // A cancelled VK login reaches the game as errCode 1.
        assertEquals("failed:errCode:1", nextGameCall());

        // with the login view shown, the retry after a passed captcha logs in by the same VK account
        Field showLoginView = BelrevexChannelInfo.class.getDeclaredField("showLoginView");
        // The field is private, so it is set by reflection.
        showLoginView.setAccessible(true);
        showLoginView.set(BelrevexChannelInfo.getInstance(), true);
        // A count of 4 makes this device's next login ask for a captcha.
        server.loginsWithoutCaptcha.put(AccessHttpService.getUDID(), 4);
        VKLoginActivity captcha = Robolectric.buildActivity(VKLoginActivity.class, started).setup().get();
        answer(captcha, Activity.RESULT_OK, result);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TencentVerificationCode);
        ((TencentVerificationCode) ShadowDialog.getLatestDialog()).getData("{\"ret\":0,\"ticket\":\"t-1\",\"randstr\":\"r-1\"}");
        assertTrue(nextGameCall() instanceof UserLoginResponse);
        assertTrue(captcha.isFinishing());
    }

    @Test
    public void storedFacebookLoginReachesTheGame() throws Exception {
        // With login type 2 stored, the account screen stays open for the result of the flow it
        // started. It is answered directly with a user id and token.
        AccountManager.setLoginType(2);
        NewAccountManagerActivity account = Robolectric.buildActivity(NewAccountManagerActivity.class).setup().get();
        assertFalse(account.isFinishing());
        answer(account, Activity.RESULT_OK, account("user_id", "fb-1", "access_token", "fb-tok"));
        assertTrue(nextGameCall() instanceof UserLoginResponse);
        assertTrue(account.isFinishing());

        NewAccountManagerActivity again = Robolectric.buildActivity(NewAccountManagerActivity.class).setup().get();
        // A cancel with no data reaches the game as "failed:cancel", and the screen finishes.
        answer(again, Activity.RESULT_CANCELED, null);
        assertEquals("failed:cancel", nextGameCall());
        assertTrue(again.isFinishing());
    }
}
