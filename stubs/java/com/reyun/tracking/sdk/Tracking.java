/* Stand-in for the ReYun tracking SDK (stubs/): only the member this project calls; it keeps the events it is given. */
package com.reyun.tracking.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracking {
    public static final List<Object[]> events = new ArrayList<>();

    public static synchronized void setEvent(String eventName, Map<String, Object> params) {
        events.add(new Object[]{eventName, params});
    }
}
