/*
 * Queues analytics events and posts them to a BI endpoint from one background thread. The send
 * overloads build a map with an action, a phylum and a classfield. The synchronized send(Map)
 * starts the consumer once through init, URL-encodes the fields into a request and adds it to a
 * bounded queue; when the ReYun switch is on it also forwards the raw map to ReYunImpl. The
 * consumer takes each request, may hold it back while the stop and home-key flags are set, and
 * hands it to sendToServer, which merges it into shared static ChannelInfo maps, adds device
 * fields and posts it over HTTP.
 */
package com.belrevex.open.fastaccess.channel;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.reyun.ReYunImpl;
import com.belrevex.open.fastaccess.channel.util.DateFormatUtil;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.MD5Util;
import com.belrevex.open.fastaccess.channel.util.UrlUtil;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 发送打点数据
 */
public class EquipmentDataSender {
    private static final int capacity = 1000; //队列大小为1000

    private static HttpService httpService = new HttpService(3000, 3000, 1); //http请求

    private static BlockingQueue<Map<String, String>> queue = new ArrayBlockingQueue<Map<String, String>>(
            capacity); //队列

    /**
     * One thread means one consumer, so events go out one at a time, in queue order apart from
     * re-queued ones, and sendToServer never runs concurrently with itself.
     */
    private static Executor executor = Executors
            .newSingleThreadExecutor(new ThreadFactory() { //线程池

                @Override
                public Thread newThread(Runnable r) { //创建新的线程
                    Thread thread = new Thread(r);
                    thread.setName("EquipmentDataSender");
                    return thread;
                }
            });

    /**
     * Read and set only inside the synchronized init and never reset, so at most one consumer loop
     * is submitted.
     */
    private static boolean init = false;

    /**
     *初始化打点线程
     */
    public static synchronized void init() {
        if (init) {
            return;
        }
        init = true;
        // The loop ends only when take, offer or the sleep after a re-queue throws
        // InterruptedException to the outer catch. Any other exception is logged and followed by a
        // 200 ms pause before the next take.
        executor.execute(new Runnable() {

            @Override
            public void run() {
                while (true) {
                    try {
                        Map<String, String> data = queue.take(); //取出队列中的第一个数据，并移除
                        String action = data.get("action");
                        // While ChannelInterfaceProxy.stop and pressHomekey are both true, each
                        // event except exit_stop goes back to the tail and the thread sleeps 200
                        // ms, so held events keep cycling until a flag clears. An exit_stop event
                        // is still sent at once. If the queue stays full for one second, offer
                        // returns false and that event is not re-queued.
                        if (!UserExtDataKeys.Action.exit_stop.name().equals(action) && ChannelInterfaceProxy.stop && ChannelInterfaceProxy.pressHomekey) {
                            queue.offer(data, 1, TimeUnit.SECONDS);
                            Thread.sleep(200);
                            continue;
                        }
                        sendToServer(data, ChannelInfo.getBiUrl(action)); //发送打点数据
                    } catch (InterruptedException e) {
                        LogUtil.w("EquipmentDataSender take occured InterruptedException:"
                                + e.getMessage()); //***消费者线程被中断的异常***
                        // This ends the consumer for good; init stays true, so later init calls do
                        // not submit another one.
                        break;
                    } catch (Exception e) {
                        LogUtil.w("EquipmentDataSender occured Exception", e); //***捕捉到其它异常***
                        try {
                            Thread.sleep(200); //线程休眠200毫秒
                        } catch (InterruptedException e1) { //***捕捉到线程被中断的异常***
                            LogUtil.w("EquipmentDataSender sleep occured InterruptedException");
                        }
                    }
                }
            }
        });
    }

    /**
     * 发送打点数据
     *
     * @param action
     */
    public static void send(UserExtDataKeys.Action action) {
        // Passes an empty classfield; the next overload takes the phylum from the enum.
        send(action, "");
    }

    /**
     * 创建request对象并发送打点数据
     *
     * @param action
     */
    public static void send(UserExtDataKeys.Action action, String classfield) {
        send(action.name(), action.getPhylum(), classfield);
    }

    /**
     * 创建request'对象并发送打点数据
     *
     * @param action
     * @param phylum
     * @param classfield
     */
    public static void send(String action, String phylum, String classfield) {
        // These upper-case keys are the names send(Map) reads; the request it builds uses
        // lower-case names.
        Map<String, String> request = new HashMap<>();
        request.put("ACTION", action);
        request.put("PHYLUM", phylum);
        request.put("CLASSFIELD", classfield);
        send(request);
    }

    /**
     * 发送打点数据到队列中
     *
     * @param sendData
     */
    public static synchronized void send(Map<String, String> sendData) {
        // The BI and ReYun switches are independent, so one event may take either path, both or
        // neither. A BI exception is caught before the ReYun call.
        if (ChannelInfo.HL_BI_SWITCH) {
            try {
                init();
                Map<String, String> request = new HashMap<String, String>();
                UrlUtil.putAndUrlEncode(request, "action", sendData.get("ACTION"));
                UrlUtil.putAndUrlEncode(request, "channelId",
                        AbstractChannelInterfaceImpl.buildPackageInfo.getChannelInfo().getId()
                                + "");
                if (sendData.get("PHYLUM") != null) { //参数sendData中key=PHYLUM
                    UrlUtil.putAndUrlEncode(request, "phylum", sendData.get("PHYLUM")); //把参数sendData中phylum放进 request中
                }
                if (sendData.get("CLASSFIELD") != null) { //参数sendData中key=CLASSFIELD
                    UrlUtil.putAndUrlEncode(request, "classfield", sendData.get("CLASSFIELD")); //把参数sendData中classfield放进 request中
                }
                // The whole input map also goes into actionExtra as JSON. For example, ACTION
                // login, PHYLUM p and an empty CLASSFIELD give a JSON object with those three
                // entries.
                if (!sendData.isEmpty()) {
                    UrlUtil.putAndUrlEncode(request, "actionExtra",
                            JSON.toJSONString(sendData));
                }
                // This method is synchronized, but the consumer re-offers without the lock, so add
                // can still find the queue full. In that case add throws IllegalStateException,
                // which the catch below logs. A full queue drops the event for BI only.
                int size = queue.size();
                LogUtil.bi("bi send queue："+size);
                if (size >= capacity) {//队列大小>1000
                    LogUtil.bi("bi send lose data："+sendData);//log记录错误信息：丢数据
                } else {
                    queue.add(request); //request添加到队列中
                }
            } catch (Exception e) {//捕捉到其它异常
                LogUtil.w("EquipmentDataSender send occrued exception", e); //log记录错误信息
            }
        }
        if (ChannelInfo.HL_REYUN_SWITCH) {
            // ReYun receives the original upper-case map, not the URL-encoded request.
            ReYunImpl.track(sendData.get("ACTION"),new JSONObject(sendData));
        }
    }

    /**
     * 发送打点数据到服务端
     *
     * @param sendData
     */
    private static void sendToServer(Map<String, String> sendData, String url) {
        // BI_MAP and BI_EXTRA are static maps shared by all events, and each call overwrites their
        // keys with this event's values. In the code shown, only the consumer thread calls this
        // method.
        ChannelInfo.BI_MAP.put("kingdom", sendData.get("action"));
        ChannelInfo.BI_MAP.put("phylum", sendData.get("phylum"));
        ChannelInfo.BI_MAP.put("classfield", sendData.get("classfield"));
        Map<String, String> request = new HashMap<String, String>();
        request.put("snid", ChannelInfo.BI_SNID);
        request.put("gameid", ChannelInfo.BI_GAME_ID);
        request.put("metric", ChannelInfo.BI_METRIC);
        // A client id equal to the text null is sent as 0.
        request.put("clientid", ChannelInfo.BI_CLIENTID.equals(
                "null") ? "0" : ChannelInfo.BI_CLIENTID);
        request.put("ip", ChannelInfo.BI_IP);
        request.put("ds", ChannelInfo.BI_DATE);
        ChannelInfo.BI_EXTRA.put("belrevex_udid", AccessHttpService.getUDID());
        ChannelInfo.BI_EXTRA.put("brand", Build.MANUFACTURER);
        if(TextUtils.isEmpty(getMacFromHardware())){
            ChannelInfo.BI_EXTRA.put("mac","");
            ChannelInfo.BI_EXTRA.put("md5Mac","");
        }else {
            ChannelInfo.BI_EXTRA.put("mac",getMacFromHardware());
            // Colons are removed and the text is upper-cased before hashing, so 0A:FF:10 is hashed
            // as 0AFF10.
            ChannelInfo.BI_EXTRA.put("md5Mac", MD5Util.toMD5(getMacFromHardware().replace(":","").toUpperCase()));
        }

        String extra = JSON.toJSONString(ChannelInfo.BI_EXTRA);
        // Removing braces and double quotes turns the JSON into comma-separated key:value text:
        // {"brand":"X","mac":""} becomes brand:X,mac:. Braces or quotes inside values are removed
        // as well.
        extra = extra.replace("{", "").replace("}", "").replace("\"","");//去掉大括号和引号
        ChannelInfo.BI_MAP.put("extra",extra);

        ChannelInfo.BI_MAP.put("eqTime", DateFormatUtil.getSdfTime());
        ChannelInfo.BI_MAP.put("eqDate", DateFormatUtil.getSdfDate());

        request.put("jsonString", JSON.toJSONString(ChannelInfo.BI_MAP));
        String result = httpService.doPost(url, request);
        LogUtil.bi("bi request map:" + JSON.toJSONString(request) + ", url:" + url + ", result:"
                + (!TextUtils.isEmpty(result) ? result : "null"));
        LogUtil.bi("--------------------------------------------------------------------------------");
    }

    /**
     * Splits an ampersand-separated key=value string and returns the value of the first reqUuid
     * pair, or null when there is none.
     */
    private static String extractUdid(String actionExtra) {
        String[] actionExtraStr = actionExtra.split("&");
        for (String str : actionExtraStr) {
            String[] actionKV = str.split("=");
            if ("reqUuid".equals(actionKV[0])) return actionKV[1];
        }
        return null;
    }


    /**
     * 获取wlan0网卡的地址
     */
    public static String getMacFromHardware() {
        try {
            // Only the interface named wlan0 counts. The result is an empty string when that
            // interface is absent, has no hardware address, or enumeration throws.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equals("wlan0"))
                    continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two upper-case hex digits and a colon, so bytes 0x0A and
                    // 0xFF give 0A:FF: before the trailing colon is cut.
                    mac.append(String.format("%02X:", b));
                }

                // An empty address array leaves the builder empty, so nothing is cut and an empty
                // string is returned.
                if (!TextUtils.isEmpty(mac)) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                
                return mac.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


}
