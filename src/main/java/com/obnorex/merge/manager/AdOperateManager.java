/*
 * Keeps one in-memory counter per key, built from the kind (request, fill or show), the position
 * for shows, and the ad id, and logs each new value.
 */
package com.obnorex.merge.manager;

import com.obnorex.merge.util.LogInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts ad requests, fills and shows per ad id, shows also per position.
 */
public class AdOperateManager {

    private static AdOperateManager mInstance;
    private final Map<String, Integer> mCounts = new HashMap<>();

    public static AdOperateManager getInstance() {
        if (mInstance == null) {
            mInstance = new AdOperateManager();
        }
        return mInstance;
    }

    public void countRequest(String adSid) {
        count("request:" + adSid);
    }

    public void countFill(String adSid) {
        count("fill:" + adSid);
    }

    public void countShow(String positionName, String adSid) {
        count("show:" + positionName + ":" + adSid);
    }

    /**
     * Example: the first countFill("x") stores 1 under fill:x; a second stores 2 and logs count
     * fill:x = 2.
     */
    private void count(String key) {
        Integer n = mCounts.get(key);
        n = n == null ? 1 : n + 1;
        mCounts.put(key, n);
        LogInfo.info("count " + key + " = " + n);
    }
}
