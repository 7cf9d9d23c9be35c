package com.obnorex.merge.agent;

import com.obnorex.merge.util.LogInfo;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * The agents by name, and per agent and ad type ("Msg", "Banner", "RewardVideo") whether a cache
 * request is in flight. A type is asked again only after its agent reports the ad loaded.
 */
public class AgentBridge {

    public static Map<String, CacheAdUtil> agents = new LinkedHashMap<>();
    public static Set<String> tryCaches = new HashSet<>();

    public static void cache(String agentName, String adType, JSONObject jsonObject) {
        CacheAdUtil agent = agents.get(agentName);
        if (agent == null || !tryCaches.add(agentName + ":" + adType)) {
            return;
        }
        LogInfo.info("cache " + agentName + " " + adType);
        if ("Msg".equals(adType)) {
            agent.cacheMessageAd(jsonObject);
        } else if ("Banner".equals(adType)) {
            agent.cacheBanner(jsonObject);
        } else if ("RewardVideo".equals(adType)) {
            agent.cacheRewardVideo(jsonObject);
        }
    }

    public static void resetTryCache(String agentName, String adType) {
        tryCaches.remove(agentName + ":" + adType);
    }
}
