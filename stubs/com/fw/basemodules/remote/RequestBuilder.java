// Stand-in for the maker's request builder com.fw.basemodules.remote.RequestBuilder: one GET request
// (HttpURLConnection) for a path on the host the caller names.
//
// Setting: the Java system property "basemodules.host" (e.g. -Dbasemodules.host=http://127.0.0.1:8080)
// takes the place of every host the code names for the maker's library (WhiteListConfig's
// http://api.service.example, and the hosts in BaseModuleConfig that ConfigManager and UpdateClient
// use); the path stays, e.g. http://127.0.0.1:8080/config/notifyWhiteLists. The named hosts are
// placeholders, so with no setting no request is made. No setting, a failed connection, a status
// other than 200 or an unreadable body all give null, which the callers treat as "no answer".
package com.fw.basemodules.remote;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import d.a.a.b_2;
import d.a.c.a.d_2;
import d.a.c.a.l;

public class RequestBuilder {

    public static final String HOST_PROPERTY = "basemodules.host";

    private static final int TIMEOUT_MILLIS = 15000;

    public d_2 converter;

    private final String host;
    private String path = "";

    private RequestBuilder(String host) {
        this.host = host;
    }

    public static RequestBuilder create(Context context, String host) {
        return new RequestBuilder(host);
    }

    public RequestBuilder path(String path) {
        this.path = path;
        return this;
    }

    /** Blocking; call it off the main thread. */
    public l execute() {
        String target = System.getProperty(HOST_PROPERTY);
        if (TextUtils.isEmpty(target) || host == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            StringBuilder url = new StringBuilder(target.replaceAll("/+$", "")).append('/').append(path);
            char separator = '?';
            if (b_2.version != null) {
                url.append(separator).append("version=").append(URLEncoder.encode(b_2.version, "UTF-8"));
                separator = '&';
            }
            if (b_2.locale != null) {
                url.append(separator).append("locale=").append(URLEncoder.encode(b_2.locale, "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            String body = readText(connection.getInputStream());
            return new l(converter != null ? converter.a(body) : body);
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
