/*
 * Stand-in for the SDK's game server and its BI collector (stubs/server, started in-process by the
 * tests on the port of assets/belrevex_config.json). It keeps users, channel accounts, orders and BI
 * events in memory and computes every answer from them, in the protocol that BelrevexHttpMethods
 * speaks: form fields in, {"code":0,"msg":"...","value":...} out.
 */
package com.belrevex.server;

import com.belrevex.overseas.sdk.service.BelrevexException;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SdkServerStandIn {
    /** Answered to every request this stand-in refuses for a reason the SDK has no constant for. */
    public static final int REQUEST_FAILED = 1;

    public static class Order {
        public String orderId, uid, itemId, itemName, amount, currency, extInfo, channel, payType;
        public boolean paid;
    }

    public final List<Map<String, String>> biEvents = Collections.synchronizedList(new ArrayList<>());
    /** Logins of each device since it last passed the captcha. */
    public final Map<String, Integer> loginsWithoutCaptcha = new HashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final Map<String, List<String>> payChannels = new HashMap<>();
    private final Map<String, Map<String, Object>> usersByToken = new HashMap<>();
    private final Map<String, Map<String, Object>> guestsByDevice = new HashMap<>();
    private final Map<String, Map<String, Object>> usersByChannelAccount = new HashMap<>();
    private final Gson gson = new Gson();
    private final int port;
    private HttpServer server;
    private long nextUid = 100001;

    public SdkServerStandIn(int port) {
        this.port = port;
        payChannels.put("wallet", new ArrayList<>(Arrays.asList("google", "paypal", "mol", "xsolla")));
        payChannels.put("codePay", new ArrayList<>(Arrays.asList("bluepay", "codapay")));
        payChannels.put("shorttermPay", new ArrayList<>(Arrays.asList("mycard")));
    }

    /** Not synchronized: stop waits for the request being handled, which may wait for the answers' lock. */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String path = exchange.getRequestURI().getPath().substring(1);
        String reply;
        if (path.startsWith("bi/")) {
            form.put("action", path.substring(3));
            biEvents.add(form);
            reply = "ok";
        } else {
            Map<String, Object> answer = new LinkedHashMap<>();
            try {
                Object value;
                synchronized (this) {
                    value = answer(path, form);
                }
                answer.put("code", 0);
                answer.put("msg", "ok");
                answer.put("value", value);
            } catch (BelrevexException e) {
                answer.put("code", e.getCode());
                answer.put("msg", e.getMessage());
            }
            reply = gson.toJson(answer);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static BelrevexException refuse(int code, String msg) {
        return new BelrevexException(code, msg);
    }

    private Object answer(String method, Map<String, String> form) throws BelrevexException {
        switch (method) {
            case "trialLogin":
                checkCaptcha(form);
                Map<String, Object> guest = guestsByDevice.get(form.get("udid"));
                if (guest == null) {
                    guest = newUser("guest");
                    guest.put("username", "游客" + guest.get("uid"));
                    guestsByDevice.put(form.get("udid"), guest);
                }
                return guest;
            case "channelLogin":
            case "bindChannelOrLogin":
                return channelLogin(form);
            case "payOrderRegist":
                Order order = new Order();
                order.orderId = "BO" + (orders.size() + 1) + UUID.randomUUID().toString().substring(0, 8);
                Map<String, Object> user = usersByToken.get(form.get("accessToken"));
                order.uid = user == null ? null : String.valueOf(user.get("uid"));
                order.itemId = form.get("itemId");
                order.itemName = form.get("itemName");
                order.amount = form.get("amount");
                order.currency = form.get("currency");
                order.extInfo = form.get("extInfo");
                order.channel = form.get("channel");
                order.payType = form.get("payType");
                orders.put(order.orderId, order);
                Map<String, String> registered = new HashMap<>();
                registered.put("orderId", order.orderId);
                registered.put("payUrl", "http://localhost:" + port + "/pay/" + order.channel + "?orderId=" + order.orderId);
                return registered;
            case "googleSurePay":
                Order google = orders.get(form.get("orderId"));
                String productId;
                try {
                    productId = gson.fromJson(URLDecoder.decode(form.get("json"), "UTF-8"), Map.class).get("productId").toString();
                } catch (Exception e) {
                    throw refuse(REQUEST_FAILED, "purchase json unreadable");
                }
                if (google == null || !productId.equals(google.itemId)) throw refuse(REQUEST_FAILED, "order does not match the purchase");
                google.paid = true;
                return "success";
            case "paypalSurePay":
                Order paypal = orders.get(form.get("orderId"));
                if (paypal == null || !"paypal".equals(paypal.channel) || form.get("payerId") == null) throw refuse(REQUEST_FAILED, "no such PayPal order");
                paypal.paid = true;
                return "success";
            case "getThirdPartyPayment":
                return payChannels;
            default:
                throw refuse(REQUEST_FAILED, "unknown method " + method);
        }
    }

    /**
     * A device that has logged in more than three times without passing the captcha is refused; a
     * request that carries randStr and ticket passes and starts the count again.
     */
    private void checkCaptcha(Map<String, String> form) throws BelrevexException {
        String udid = form.get("udid");
        if (form.get("randStr") != null && form.get("ticket") != null) {
            loginsWithoutCaptcha.put(udid, 0);
            return;
        }
        int count = loginsWithoutCaptcha.getOrDefault(udid, 0);
        if (count > 3) throw refuse(BelrevexException.SECRET_VERIFY_LIMIT, "verify limit");
        loginsWithoutCaptcha.put(udid, count + 1);
    }

    private Map<String, Object> channelLogin(Map<String, String> form) throws BelrevexException {
        checkCaptcha(form);
        String channel = form.get("channel");
        if (form.get("sessionId") == null || form.get("sessionId").isEmpty()) {
            throw refuse(BelrevexException.CHANNEL_LOGIN_VALIDATE_FAILED, channel + " token rejected");
        }
        String account = channel + ":" + form.get("channelUid");
        Map<String, Object> owner = usersByChannelAccount.get(account);
        String token = form.get("accessToken");
        Map<String, Object> user;
        if (token != null) {
            user = usersByToken.get(token);
            if (user == null) throw refuse(REQUEST_FAILED, "not logged in");
            if (owner != null && owner != user) throw refuse(BelrevexException.CHANNEL_BIND_RESULT, account + " is bound to another account");
        } else {
            user = owner != null ? owner : newUser(channel);
        }
        usersByChannelAccount.put(account, user);
        Map<String, Object> answer = new HashMap<>(user);
        answer.put("channel", channel);
        return answer;
    }

    private Map<String, Object> newUser(String channel) {
        Map<String, Object> user = new HashMap<>();
        user.put("uid", nextUid++);
        user.put("username", channel + "_" + user.get("uid"));
        user.put("accessToken", UUID.randomUUID().toString());
        user.put("channel", channel);
        usersByToken.put((String) user.get("accessToken"), user);
        return user;
    }
}
