// Stand-in for the maker's feature config com.fw.basemodules.core.config.ConfigManager: load() asks
// the config's function host (BaseModuleConfig.functionHost, path moduleConfigPath "cfg/mdtpz") for
// the feature switches; BaseModuleManager's BackgroundInitRunnable calls it at start (the host
// setting is described in RequestBuilder). The reply is JSON {"data":{"<feature id>":{"enabled":
// true|false}, ...}}. A feature with no answer is on, unless the caller gives another default.
package com.fw.basemodules.core.config;

import android.app.Application;

import com.fw.basemodules.BaseModuleConfig;
import com.fw.basemodules.BaseModuleManager;
import com.fw.basemodules.remote.RequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import d.a.c.a.d_2;
import d.a.c.a.l;

public class ConfigManager {

    private static ConfigManager instance;

    private final Application application;
    private volatile JSONObject features;

    private ConfigManager(Application application) {
        this.application = application;
    }

    public static synchronized ConfigManager getInstance(Application application) {
        // a new Application (a new process) starts with no answer
        if (instance == null || instance.application != application) {
            instance = new ConfigManager(application);
        }
        return instance;
    }

    /** Blocking; call it off the main thread. Keeps the last answer. */
    public void load() {
        BaseModuleConfig config = BaseModuleManager.getInstance(application).config;
        if (config == null) {
            return;
        }
        RequestBuilder request = RequestBuilder.create(application, config.functionHost);
        request.converter = new d_2();
        l response = request.path(config.moduleConfigPath).execute();
        if (response == null || response.a() == null) {
            return;
        }
        try {
            JSONObject data = new JSONObject((String) response.a()).optJSONObject("data");
            if (data != null) {
                features = data;
            }
        } catch (JSONException ignored) {
            // a bad reply is no answer
        }
    }

    /** The feature's config from the last answer, or null. */
    public JSONObject getConfig(int featureId) {
        JSONObject answer = features;
        return answer == null ? null : answer.optJSONObject(String.valueOf(featureId));
    }

    /** defaultValue is used when there is no config; null means on. */
    public boolean isEnabled(JSONObject config, Boolean defaultValue) {
        if (config == null) {
            return defaultValue == null || defaultValue.booleanValue();
        }
        return config.optBoolean("enabled", true);
    }
}
