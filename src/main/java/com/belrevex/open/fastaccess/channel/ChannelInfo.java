/*
 * Holds the BI settings as static fields. init copies the settings file's biInfo map into them
 * once at app start, and getBiUrl appends an action name to the base URL. Until init runs, every
 * field keeps its default.
 */
package com.belrevex.open.fastaccess.channel;

import com.belrevex.open.fastaccess.channel.util.DateFormatUtil;
import com.belrevex.overseas.sdk.model.BuildPackageInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * BI settings, filled from the settings file at app start.
 */
public class ChannelInfo {
    public static boolean HL_BI_SWITCH = false;
    public static boolean HL_REYUN_SWITCH = false;
    public static String BI_SNID = "";
    public static String BI_GAME_ID = "";
    public static String BI_METRIC = "";
    public static String BI_CLIENTID = "null";
    public static String BI_IP = "";
    public static String BI_DATE = "";
    public static String BI_URL = "";
    public static final Map<String, String> BI_MAP = new HashMap<>();
    public static final Map<String, String> BI_EXTRA = new HashMap<>();

    static void init(BuildPackageInfo packageInfo) {
        Map<String, String> bi = packageInfo.getBiInfo();
        // Boolean.parseBoolean gives false for a missing key and for any text other than "true",
        // in any case.
        HL_BI_SWITCH = Boolean.parseBoolean(bi.get("biSwitch"));
        HL_REYUN_SWITCH = Boolean.parseBoolean(bi.get("reyunSwitch"));
        BI_URL = bi.get("biUrl");
        BI_SNID = bi.get("snid");
        BI_GAME_ID = bi.get("gameId");
        BI_METRIC = bi.get("metric");
        // String.valueOf turns a missing clientId into the text "null", the same as the field's
        // default.
        BI_CLIENTID = String.valueOf(bi.get("clientId"));
        BI_IP = bi.get("ip");
        // The day init ran, as yyyy-MM-dd. It is not refreshed afterwards.
        BI_DATE = DateFormatUtil.getSdfDate();
        BI_EXTRA.put("channelId", "" + packageInfo.getChannelInfo().getId());
    }

    public static String getBiUrl(String action) {
        // Plain concatenation with no separator added: BI_URL "base/" and action "online" give
        // "base/online".
        return BI_URL + action;
    }
}
