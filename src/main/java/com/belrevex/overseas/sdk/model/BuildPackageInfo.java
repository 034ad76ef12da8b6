/*
 * Parses assets/belrevex_config.json with Gson into one static instance. load must run first, and
 * BelrevexApplication.onApplicationCreate calls it at app start. After that, getInstance and the
 * getters give the parsed settings, including the BI map that ChannelInfo reads.
 */
package com.belrevex.overseas.sdk.model;

import android.content.Context;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The SDK's settings, read once at app start from assets/belrevex_config.json.
 */
public class BuildPackageInfo {
    public static final String CONFIG_FILE = "belrevex_config.json";
    /**
     * Null until load runs; each load call replaces it.
     */
    private static BuildPackageInfo instance;

    private String serverUrl;
    private String captchaAppId;
    private BelrevexChannelInfo channelInfo;
    private Map<String, String> thirdInfo;
    private Map<String, Object> extendInfo;
    private Map<String, String> biInfo;

    /**
     * Null until the settings have been read at app start.
     */
    public static BuildPackageInfo getInstance() {
        return instance;
    }

    public static BuildPackageInfo load(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8)) {
            // Gson fills fields by name, so the JSON keys must match serverUrl, channelInfo,
            // biInfo and the others. A missing key leaves its field null.
            instance = new Gson().fromJson(reader, BuildPackageInfo.class);
        } catch (Exception e) {
            // Any read or parse error ends up here, including a missing file, and the original
            // exception is kept as the cause.
            throw new IllegalStateException("cannot read " + CONFIG_FILE, e);
        }
        return instance;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getCaptchaAppId() {
        return captchaAppId;
    }

    public BelrevexChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public Map<String, String> getThirdInfo() {
        return thirdInfo;
    }

    public Map<String, Object> getExtendInfo() {
        return extendInfo;
    }

    public Map<String, String> getBiInfo() {
        return biInfo;
    }
}
