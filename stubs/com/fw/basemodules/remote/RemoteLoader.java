// Stand-in for the maker's remote loader com.fw.basemodules.remote.RemoteLoader: request() asks the
// subclass's request(path) for the server's answer (see RequestBuilder for the host setting), hands
// it to parseResponse, and when that gives nothing falls back to parseLocal. Blocking; call it off
// the main thread.
package com.fw.basemodules.remote;

import android.content.Context;

import d.a.a.a_2;
import d.a.c.a.l;

public abstract class RemoteLoader {

    private static final String[] NO_ARGS = new String[0];

    protected Context context;

    private final String path;

    protected RemoteLoader(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    protected abstract l request(String url, String... parameters);

    protected abstract Object parseResponse(l json, String path, String[] args);

    protected abstract Object parseLocal(a_2 parser, String[] args);

    public Object request() {
        Object result = parseResponse(request(path), path, NO_ARGS);
        if (result == null) {
            result = parseLocal(new a_2(), NO_ARGS);
        }
        return result;
    }
}
