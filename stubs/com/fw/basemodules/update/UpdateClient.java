// Stand-in for the maker's update client com.fw.basemodules.update.UpdateClient: getUpdateInfo asks
// the config's main host (BaseModuleConfig.mainHost, path initPath "config/init") for the newest
// version; the host setting is described in RequestBuilder. The reply is JSON
// {"data":{"downloadUrl":..,"versionCode":..,"autoInstall":..,"versionName":..,"size":..,
// "updateTime":..,"description":..}}. No config, no answer or a reply without "data" give null (no
// update). A version newer than the installed one is downloaded from its downloadUrl, once, into the
// app's files, and its path kept under "NEW_VERSION_INSTALL_PATH" in the app's "deepclearclean"
// preferences, where the update prompt looks for it. Blocking; call it off the main thread.
package com.fw.basemodules.update;

import android.content.Context;

import com.fw.basemodules.BaseModuleConfig;
import com.fw.basemodules.BaseModuleManager;
import com.fw.basemodules.bean.UpdateInfo;
import com.fw.basemodules.remote.RequestBuilder;
import com.fw.basemodules.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
            if (info.downloadUrl != null && info.versionCode > AppUtils.getVersionCode(context)) {
                download(info);
            }
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    private void download(UpdateInfo info) {
        File apk = new File(context.getFilesDir(), "update_" + info.versionCode + ".apk");
        if (!apk.exists()) {
            File part = new File(apk.getPath() + ".part");
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(info.downloadUrl).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return;
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (!part.renameTo(apk)) {
                    return;
                }
            } catch (IOException e) {
                part.delete();
                return;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        context.getSharedPreferences("deepclearclean", Context.MODE_PRIVATE).edit()
                .putString("NEW_VERSION_INSTALL_PATH", apk.getPath()).commit();
    }
}
