/*
 * Copies the top-level pairs of a JSON object into a map and passes it, with the event name, to
 * the ReYun Tracking SDK.
 */
package com.belrevex.open.fastaccess.channel.reyun;

import com.reyun.tracking.sdk.Tracking;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Hands BI events to the ReYun SDK.
 */
public class ReYunImpl {
    public static void track(String event, JSONObject data) {
        Map<String, Object> params = new HashMap<>();
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // opt keeps nested values as JSONObject or JSONArray; they are not flattened.
            params.put(key, data.opt(key));
        }
        Tracking.setEvent(event, params);
    }
}
