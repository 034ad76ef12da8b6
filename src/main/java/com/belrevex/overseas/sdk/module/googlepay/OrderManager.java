/*
 * Keeps Google Play purchases that still await server confirmation in a UTF-8 text file, one
 * orderId||json||signature line each. readFailedOrderArgs loads the lines into a Vector.
 * saveFailedOrderArgs appends one line and rewrites the whole file from that Vector, and
 * saveFailedOrder rewrites it as given. Callers should load the file first and pass that same
 * Vector, or earlier lines are dropped.
 */
package com.belrevex.overseas.sdk.module.googlepay;

import com.belrevex.overseas.sdk.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

/**
 * The failed-order file: one orderId||json||signature line per purchase that is consumed but not
 * yet confirmed by the server.
 */
public class OrderManager {
    /**
     * A missing file gives an empty Vector and blank lines are skipped. A read error is logged and
     * also gives an empty Vector, since readAllLines fails before any line is added.
     */
    public static Vector<String> readFailedOrderArgs(String path) {
        Vector<String> orders = new Vector<>();
        File file = new File(path);
        if (file.exists()) {
            try {
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    if (!line.isEmpty()) orders.add(line);
                }
            } catch (IOException e) {
                LogUtil.e("read failed orders: " + e.getMessage());
            }
        }
        return orders;
    }

    public static void saveFailedOrderArgs(String path, String orderId, String json, String signature, Vector<String> orders) {
        orders.add(orderId + "||" + json + "||" + signature);
        saveFailedOrder(path, orders);
    }

    public static void saveFailedOrder(String path, Vector<String> orders) {
        try {
            // Files.write replaces the file's contents with the Vector's lines. An I/O error is
            // only logged, so the caller is not told the save failed.
            Files.write(new File(path).toPath(), orders, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.e("save failed orders: " + e.getMessage());
        }
    }
}
