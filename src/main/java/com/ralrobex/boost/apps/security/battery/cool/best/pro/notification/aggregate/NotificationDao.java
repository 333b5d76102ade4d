/*
 * Reads and deletes rows of the notification table exposed by NotificationProvider through the
 * ContentResolver; queryAll maps each row to a NotificationInfo, newest first.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.aggregate;

import android.content.Context;
import android.database.Cursor;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model.NotificationProvider;

import java.util.ArrayList;
import java.util.List;

public final class NotificationDao {

	/**
	 * Returns null for a null context, a failed query or zero rows, and never returns an empty
	 * list; the "des" column fills the text field.
	 */
	public static List<NotificationInfo> queryAll(Context ctx) {
		if (ctx == null) {
			return null;
		}
		Cursor cursor = ctx.getContentResolver().query(
				NotificationProvider.contentUri, null, null, null,
				"time DESC");
		if (cursor != null && cursor.moveToFirst()) {
			List<NotificationInfo> notifications = new ArrayList<NotificationInfo>();
			do {
				NotificationInfo info = new NotificationInfo();
				info.id = cursor.getInt(cursor
						.getColumnIndexOrThrow("_id"));
				info.key = cursor.getString(cursor
						.getColumnIndexOrThrow("key"));
				info.tag = cursor.getString(cursor
						.getColumnIndexOrThrow("tag"));
				info.pkg = cursor.getString(cursor
						.getColumnIndexOrThrow("pkg"));
				info.nid = cursor.getInt(cursor
						.getColumnIndexOrThrow("nid"));
				info.title = cursor
						.getString(cursor
								.getColumnIndexOrThrow("title"));
				info.text = cursor.getString(cursor
						.getColumnIndexOrThrow("des"));
				info.postTime = cursor.getLong(cursor
						.getColumnIndexOrThrow("time"));
				notifications.add(info);
			} while (cursor.moveToNext());
			cursor.close();
			return notifications;
		}
		if (cursor != null) {
			cursor.close();
		}
		return null;
	}

	/**
	 * Matches rows by nid and package, with pkg bound as a selection argument and the int nid
	 * written into the selection. Returns true only when at least one row was deleted; zero
	 * matches or an exception give false.
	 */
	public static boolean deleteByKey(Context ctx, String pkg, int nid) {
		try {
			String selection = "nid = " + nid
					+ " AND pkg = ?";
			return ctx.getContentResolver().delete(
					NotificationProvider.contentUri, selection, new String[]{pkg}) > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * A null selection deletes every row; failures are printed and otherwise ignored.
	 */
	public static void deleteAll(Context ctx) {
		try {
			ctx.getContentResolver().delete(
					NotificationProvider.contentUri, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
