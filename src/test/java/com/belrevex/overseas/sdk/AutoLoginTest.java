/*
 * Runs the guest auto login that NewAccountManagerActivity starts on setup, and checks what
 * reaches the game through LoginCallbackProxy. Three cases are covered: the guest user, a failure
 * when the server gives no answer, and the captcha dialog shown after too many logins from one
 * device, passed or failed. gameCalls records the game's calls in order, with a login as a
 * UserLoginResponse and a failure as a "failed:" string, so each test waits for its first entry.
 */
package com.belrevex.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrevex.SdkTestBase;
import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.callback.LoginCallbackProxy;
import com.belrevex.overseas.sdk.activity.NewAccountManagerActivity;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.global.TencentVerificationCode;
import com.belrevex.overseas.sdk.util.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The guest auto login, from NewAccountManagerActivity to the game's LoginCallback. */
public class AutoLoginTest extends SdkTestBase {
    private NewAccountManagerActivity startAutoLogin() {
        // The proxy is built only for its effect of passing logins on to the game; the instance is
        // not kept.
        new LoginCallbackProxy(game);
        return Robolectric.buildActivity(NewAccountManagerActivity.class).setup().get();
    }

    @Test
    public void guestLoginReachesTheGame() throws Exception {
        NewAccountManagerActivity activity = startAutoLogin();
        waitFor(() -> !gameCalls.isEmpty());
        User user = BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser();
        assertEquals(user.getUid(), ((UserLoginResponse) gameCalls.get(0)).getUid());
        // A guest's username is its uid as text, and the stored login type is -2.
        assertEquals("" + user.getUid(), user.getUsername());
        assertEquals(-2, AccountManager.getLoginType());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unansweredGuestLoginReportsTheFailure() throws Exception {
        // With the server stopped, the trialLogin request gets no answer, and the failure message
        // names its URL.
        server.stop();
        NewAccountManagerActivity activity = startAutoLogin();
        waitFor(() -> !gameCalls.isEmpty());
        assertEquals("failed:Message:no answer from http://localhost:18089/trialLogin", gameCalls.get(0));
        assertTrue(activity.isFinishing());
    }

    /**
     * Set by captchaAfterTooManyLogins, so that failedCaptchaReportsTheFailure can check that the
     * screen finishes.
     */
    private NewAccountManagerActivity activity;

    private TencentVerificationCode captchaAfterTooManyLogins() throws Exception {
        // A count of 4 logins without a captcha for this device's UDID makes the next trial login
        // ask for a captcha, so a dialog appears instead of a login.
        server.loginsWithoutCaptcha.put(AccessHttpService.getUDID(), 4);
        activity = startAutoLogin();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TencentVerificationCode);
        return (TencentVerificationCode) ShadowDialog.getLatestDialog();
    }

    @Test
    public void passedCaptchaSendsTheLoginAgain() throws Exception {
        TencentVerificationCode captcha = captchaAfterTooManyLogins();
        // A passed captcha (ret 0 with a ticket and randstr) sends the login again. The login
        // reaches the game, the dialog closes and the device's count is back at 0.
        captcha.getData("{\"ret\":0,\"ticket\":\"t-1\",\"randstr\":\"r-1\"}");
        waitFor(() -> !gameCalls.isEmpty());
        assertTrue(gameCalls.get(0) instanceof UserLoginResponse);
        assertFalse(captcha.isShowing());
        assertEquals(Integer.valueOf(0), server.loginsWithoutCaptcha.get(AccessHttpService.getUDID()));
    }

    @Test
    public void failedCaptchaReportsTheFailure() throws Exception {
        TencentVerificationCode captcha = captchaAfterTooManyLogins();
        // A nonzero ret fails the captcha: the game gets "verify limit" and the screen finishes.
        captcha.getData("{\"ret\":2}");
        waitFor(() -> !gameCalls.isEmpty());
        assertEquals("failed:Message:verify limit", gameCalls.get(0));
        assertTrue(activity.isFinishing());
    }
}
