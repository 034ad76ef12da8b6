/*
 * Keeps one heartbeat Runnable on a main-thread Handler. startHeart posts it at once. Each run
 * sends the heartbeat event through EquipmentDataSender and posts itself again after
 * INTERVAL_MILLIS. stopHeart removes the pending post, which ends the chain.
 */
package com.belrevex.open.fastaccess.channel.bi;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belrevex.open.fastaccess.channel.EquipmentDataSender;
import com.belrevex.open.fastaccess.channel.UserExtDataKeys;

/**
 * The BI heartbeat: sent at once and then every INTERVAL_MILLIS until it is stopped.
 */
public class BiHeartImpl {
    /**
     * 5 * 60 * 1000 = 300000 ms, five minutes.
     */
    public static final long INTERVAL_MILLIS = 5 * 60 * 1000;
    private static final BiHeartImpl instance = new BiHeartImpl();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable heart = new Runnable() {
        @Override
        public void run() {
            EquipmentDataSender.send(UserExtDataKeys.Action.heartbeat);
            handler.postDelayed(this, INTERVAL_MILLIS);
        }
    };

    public static BiHeartImpl getInterface() {
        return instance;
    }

    public void startHeart(Activity activity) {
        // Removing first means a second startHeart call restarts the beat instead of running two
        // chains of beats.
        handler.removeCallbacks(heart);
        handler.post(heart);
    }

    public void stopHeart(Context context) {
        handler.removeCallbacks(heart);
    }
}
