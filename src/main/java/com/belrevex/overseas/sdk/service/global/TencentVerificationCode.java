package com.belrevex.overseas.sdk.service.global;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.belrevex.overseas.sdk.api.MessageCallback;
import com.belrevex.overseas.sdk.model.BuildPackageInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The captcha dialog: a WebView shows assets/tencent_captcha.html, whose script hands the
 * captcha's result JSON (ret, ticket, randstr) to getData.
 */
public class TencentVerificationCode extends Dialog {
    public static final String CAPTCHA_PAGE = "file:///android_asset/tencent_captcha.html";
    private final Activity activity;
    private final MessageCallback callback;

    @SuppressLint("SetJavaScriptEnabled")
    public TencentVerificationCode(Activity activity, MessageCallback callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "captchaBridge");
        webView.loadUrl(CAPTCHA_PAGE + "?appid=" + BuildPackageInfo.getInstance().getCaptchaAppId());
        setContentView(webView);
    }

    /**
     * Called by the page's script (on the WebView's bridge thread) with the captcha's result.
     */
    @JavascriptInterface
    public void getData(final String result) {
        boolean passed;
        try {
            passed = new JSONObject(result).getInt("ret") == 0;
        } catch (JSONException e) {
            passed = false;
        }
        final boolean isSuccess = passed;
        activity.runOnUiThread(() -> callback.process(0, isSuccess, result));
    }
}
