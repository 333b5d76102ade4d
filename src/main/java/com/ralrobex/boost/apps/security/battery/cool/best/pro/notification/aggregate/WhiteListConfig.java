/*
 * Remote loader for the notification white-list configuration at path "config/notifyWhiteLists";
 * it returns the response's string payload.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.aggregate;

import android.content.Context;

import com.fw.basemodules.remote.RemoteLoader;
import com.fw.basemodules.remote.RequestBuilder;

import d.a.c.a.l;

public final class WhiteListConfig extends RemoteLoader {

	public WhiteListConfig(Context ctx) {
		super(ctx, "config/notifyWhiteLists");
	}

	@Override
	protected l request(String url, String... parameters) {
		// Builds the request on a fixed base address with a converter, then runs it for the given
		// path.
		RequestBuilder request = RequestBuilder.create(context, "http://api.service.example");
		request.converter = new d.a.c.a.d_2();
		return request
				.path(url)
				.execute();
	}

	@Override
	protected Object parseResponse(l json, String path, String[] args) {
		// Returns the string payload, or null when there is no response or no payload; parseLocal
		// gives no local fallback.
		if (json != null) {
			String data = (String) json.a();
			if (data != null) {
				return data;
			}
		}
		return null;
	}

	@Override
	protected Object parseLocal(d.a.a.a_2 parser, String[] args) {
		return null;
	}
}
