/*
 * Each public method builds a field map for one server call and hands it to post. post drops null
 * values and adds the device id. The reply's code chooses between onNext with the value parsed by
 * Gson into the requested type and onError with a BelrevexException. Methods that act for a user
 * read the access token at call time, so a login must already be stored or the request goes
 * without one.
 */
package com.belrevex.overseas.sdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.HttpService;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.model.ServerPayType;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK server's client: each method POSTs form fields to serverUrl + method on a background
 * thread; the reply {"code":0,"msg":"...","value":...} reaches the listener on the main thread.
 */
public class BelrevexHttpMethods {
    /**
     * Built eagerly; every caller shares one thread pool and one HTTP client.
     */
    private static final BelrevexHttpMethods instance = new BelrevexHttpMethods();
    /**
     * A cached pool runs concurrent requests in parallel, so their answers may arrive in any
     * order.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Listeners run on the main thread, so they may touch views and finish activities.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HttpService httpService = new HttpService(10000, 10000, 0);
    private final Gson gson = new Gson();
    /**
     * The Gson type for values that are flat string objects, such as orderId and payUrl.
     */
    private static final Type STRING_MAP = new TypeToken<Map<String, String>>() {
    }.getType();

    public static BelrevexHttpMethods getInstance() {
        return instance;
    }

    public void trialLogin(Context context, HashMap<String, Object> params, ObserverOnNextAndErrorListener<User> listener) {
        post("trialLogin", params, User.class, listener);
    }

    /**
     * Empty nickName and email are still sent as empty fields; post drops only nulls.
     */
    public void channelLogin(Context context, String channel, String channelUid, String sessionId, String nickName,
            String email, ObserverOnNextAndErrorListener<User> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("channel", channel);
        params.put("channelUid", channelUid);
        params.put("sessionId", sessionId);
        params.put("nickName", nickName);
        params.put("email", email);
        post("channelLogin", params, User.class, listener);
    }

    /**
     * Binds the channel account to the logged-in user, or logs in by it when no user is logged in.
     */
    public void bindChannelOrLogin(Context context, HashMap params, ObserverOnNextAndErrorListener<User> listener) {
        // Copies the caller's map, so adding accessToken leaves it unchanged. With no logged-in
        // user the token is null, and the request goes without an accessToken field.
        HashMap<String, Object> form = new HashMap<String, Object>(params);
        form.put("accessToken", accessToken());
        post("bindChannelOrLogin", form, User.class, listener);
    }

    /**
     * Registers the order for its channel; the answer holds orderId.
     */
    public void payOrderRegist(Context context, OrderInfo orderInfo, ObserverOnNextAndErrorListener<Map<String, String>> listener) {
        // Goods fields come from the static OrderInfo.getGoodsInfo rather than from orderInfo. The
        // pay type is null and so is left out of the form.
        payOrderRegist(context, OrderInfo.getGoodsInfo(), orderInfo.getChannel(), null, listener);
    }

    /**
     * Registers the order for the channel and pay type; the answer holds orderId and the channel's
     * pay page address, payUrl.
     */
    public void payOrderRegist(Context context, Map<String, String> goodsInfo, String channel, ServerPayType type,
            ObserverOnNextAndErrorListener<Map<String, String>> listener) {
        // Copied so the caller's map is untouched; a goods field named channel, payType or
        // accessToken is overwritten here.
        Map<String, String> params = new HashMap<>(goodsInfo);
        params.put("channel", channel);
        // Null sends no payType; otherwise the constant's name, e.g. WALLET.
        params.put("payType", type == null ? null : type.name());
        params.put("accessToken", accessToken());
        post("payOrderRegist", params, STRING_MAP, listener);
    }

    /**
     * The channels the server supports, under the keys wallet, codePay and shorttermPay.
     */
    public void getThirdPartyPayment(Context context, ObserverOnNextAndErrorListener<Map<String, List<String>>> listener) {
        // No fields besides udid; the value parses as lists of channel names under each key.
        post("getThirdPartyPayment", new HashMap<String, String>(),
                new TypeToken<Map<String, List<String>>>() {
                }.getType(), listener);
    }

    /**
     * Confirms an approved PayPal checkout for the order.
     */
    public void paypalSurePay(Context context, String channel, String orderId, String paypalOrderId, String payerId,
            ObserverOnNextAndErrorListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("channel", channel);
        params.put("orderId", orderId);
        params.put("paypalOrderId", paypalOrderId);
        params.put("payerId", payerId);
        post("paypalSurePay", params, String.class, listener);
    }

    /**
     * Confirms a consumed Google Play purchase (its JSON and signature URL-encoded) for the order.
     */
    public void googleSurePay(Context context, String channel, String orderId, String urlEncodedJson,
            String urlEncodedSignature, ObserverOnNextAndErrorListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("channel", channel);
        params.put("orderId", orderId);
        params.put("json", urlEncodedJson);
        params.put("signature", urlEncodedSignature);
        post("googleSurePay", params, String.class, listener);
    }

    /**
     * The logged-in user's access token, or null.
     */
    private static String accessToken() {
        LoginInfo loginInfo = BelrevexChannelInfo.getInstance().getUserLoginInfo();
        // A stored LoginInfo is expected to hold a User; a null user would throw here.
        return loginInfo == null ? null : loginInfo.getUser().getAccessToken();
    }

    /**
     * Sends the device id with every request.
     */
    private <T> void post(String method, Map<String, ?> params, final Type type, final ObserverOnNextAndErrorListener<T> listener) {
        // Values pass through String.valueOf and nulls are skipped, so {channel=facebook,
        // email=null} is sent as channel=facebook plus udid.
        final Map<String, String> form = new HashMap<>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() != null) form.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // Put after the caller's fields, so it replaces any udid they passed.
        form.put("udid", AccessHttpService.getUDID());
        // The method name is appended directly, so serverUrl must already end where it begins,
        // e.g. with a slash.
        final String url = BuildPackageInfo.getInstance().getServerUrl() + method;
        executor.execute(() -> {
            String body = httpService.doPost(url, form);
            try {
                // A null body becomes code -1 with an IOException cause.
                if (body == null) throw new BelrevexException(-1, new IOException("no answer from " + url));
                JsonObject reply = JsonParser.parseString(body).getAsJsonObject();
                // A body that is not JSON, or a reply lacking code or msg, throws a
                // RuntimeException that is reported below as code -1.
                int code = reply.get("code").getAsInt();
                // A nonzero code keeps the server's number, e.g. 1006, which the login flows test.
                if (code != 0) throw new BelrevexException(code, reply.get("msg").getAsString());
                // A missing or JSON-null value gives null to onNext, not an error.
                final T value = gson.fromJson(reply.get("value"), type);
                mainHandler.post(() -> listener.onNext(value));
            } catch (BelrevexException e) {
                mainHandler.post(() -> listener.onError(e));
            } catch (RuntimeException e) {
                // Parse failures share code -1 with a missing answer, so listeners cannot tell
                // them apart by code.
                mainHandler.post(() -> listener.onError(new BelrevexException(-1, e)));
            }
        });
    }
}
