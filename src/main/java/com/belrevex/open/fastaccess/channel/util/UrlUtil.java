package com.belrevex.open.fastaccess.channel.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlUtil {
    /**
     * Puts the URL-encoded value (UTF-8) under key; a null value is put as "".
     */
    public static void putAndUrlEncode(Map<String, String> map, String key, String value)
            throws UnsupportedEncodingException {
        map.put(key, value == null ? "" : URLEncoder.encode(value, "UTF-8"));
    }
}
