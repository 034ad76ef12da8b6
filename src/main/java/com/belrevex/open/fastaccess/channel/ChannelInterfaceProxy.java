package com.belrevex.open.fastaccess.channel;

import android.os.Handler;
import android.os.Looper;

/**
 * The game's state as the SDK sees it, and the thread the game's callbacks run on.
 */
public class ChannelInterfaceProxy {
    public static boolean stop = false;
    public static boolean pressHomekey = false;
    private static final Handler glHandler = new Handler(Looper.getMainLooper());

    /**
     * No GL view is handed to the SDK, so the game's callbacks run on the main thread.
     */
    public static void runGlThread(Runnable runnable) {
        glHandler.post(runnable);
    }
}
