// Stand-in for the maker's update client com.fw.basemodules.update.UpdateClient: getUpdateInfo asks
// the config's main host (BaseModuleConfig.mainHost, path initPath "config/init") for the newest
// version; the host setting is described in RequestBuilder. The reply is JSON
// {"data":{"downloadUrl":..,"versionCode":..,"autoInstall":..,"versionName":..,"size":..,
// "updateTime":..,"description":..}}. No config, no answer or a reply without "data" give null (no
// update). Blocking; call it off the main thread.
package com.fw.basemodules.update;

import android.content.Context;

import com.fw.basemodules.BaseModuleConfig;
import com.fw.basemodules.BaseModuleManager;
import com.fw.basemodules.bean.UpdateInfo;
import com.fw.basemodules.remote.RequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import d.a.c.a.d_2;
import d.a.c.a.l;

public class UpdateClient {

    private final Context context;

    private UpdateClient(Context context) {
        this.context = context;
    }

    public static UpdateClient getInstance(Context context) {
        return new UpdateClient(context.getApplicationContext());
    }

    public UpdateInfo getUpdateInfo() {
        BaseModuleConfig config = BaseModuleManager.getInstance(context).config;
        if (config == null) {
            return null;
        }
        RequestBuilder request = RequestBuilder.create(context, config.mainHost);
        request.converter = new d_2();
        l response = request.path(config.initPath).execute();
        if (response == null || response.a() == null) {
            return null;
        }
        try {
            JSONObject data = new JSONObject((String) response.a()).optJSONObject("data");
            if (data == null) {
                return null;
            }
            UpdateInfo info = new UpdateInfo();
            info.downloadUrl = data.optString("downloadUrl", null);
            info.versionCode = data.optInt("versionCode");
            info.autoInstall = data.optBoolean("autoInstall");
            info.versionName = data.optString("versionName", null);
            info.size = data.optString("size", null);
            info.updateTime = data.optString("updateTime", null);
            info.description = data.optString("description", null);
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
