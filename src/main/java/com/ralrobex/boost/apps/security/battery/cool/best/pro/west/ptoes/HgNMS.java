/*
 * Runs as a notification listener that, while the listener and quiet mode are enabled, takes
 * clearable notifications from non-system apps chosen for interception, cancels them from the
 * status bar and keeps a copy of each. Posted notifications, and on connect those already showing,
 * go through onNotificationPosted. It filters on the calling thread and hands reading, cancelling
 * and storing to the single worker thread. Copies live in the static notifications map, keyed by
 * NotificationHelper.buildKey(pkg, id), and in the NotificationProvider table. Ongoing or
 * non-clearable posts remove any stored copy instead. The map exists only after onCreate, so the
 * static lookups return null or do nothing before then.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.west.ptoes;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.app.AppListDefaults;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.aggregate.NotificationDao;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.aggregate.NotificationHelper;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.aggregate.NotificationInfo;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model.NotificationProvider;
import com.fw.basemodules.utils.EventReporter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Notification interceptor<br>
 * Function(1) Listens for notifications; approved ones are cancelled and saved as NotificationInfo to notifications<br>
 * Function(2) Removes a notification from the list<br>
 * Function(3) Gets a notification from the list<br>
 */
@SuppressLint("NewApi")
public class HgNMS extends NotificationListenerService {
	/**
	 * Shared by the worker thread and by the static callers below; it stays null until onCreate
	 * runs.
	 */
	public static Map<String, NotificationInfo> notifications;
	/** One worker, so a repost is stored only after the post before it. */
	private static final ExecutorService worker = Executors.newSingleThreadExecutor();
	@Override
	public IBinder onBind(Intent intent) {
		return super.onBind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// A new map on each create, so entries kept by an earlier instance are not carried over.
		notifications = Collections.synchronizedMap(new HashMap<String, NotificationInfo>());
	}

	@Override
	public void onListenerConnected() {
		super.onListenerConnected();
		// add the current existing notifications when the start the service
		try {
			StatusBarNotification[] activeNotifications = getActiveNotifications();
			for (StatusBarNotification e : activeNotifications) {
				// Notifications shown before the listener connected pass through the same filter.
				// Any exception here, including a null array, is swallowed and the service keeps
				// running.
				onNotificationPosted(e);
			}
		} catch (Exception e) {
		}
	}

	// called when a notification posted on the notification bar
	@SuppressLint("NewApi")
	@Override
	public void onNotificationPosted(final StatusBarNotification sbn) {
		try {
			boolean valid = false;
			// All four conditions must hold, or valid stays false and the post is ignored.
			if (sbn != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && NotificationHelper.isListenerEnabled(getApplicationContext()) && NotificationHelper.isQuietMode(getApplicationContext())) {
				final Context context = getApplicationContext();
				final String pkg = sbn.getPackageName();
				// The app's own package, the "android" package and any FLAG_SYSTEM app are never
				// intercepted.
				if (!(TextUtils.equals(pkg, context.getPackageName()) || TextUtils.equals("android", pkg) || //
						isSystemApp(context, pkg))) {
					// Ongoing or non-clearable notifications are dropped from the list and the database
					boolean cancel = false;
					// Here cancel means "do not intercept", not cancelling the notification from
					// the status bar.
					if (!sbn.isOngoing() && sbn.isClearable()) {
						cancel = false;
					} else {
						// The map entry and the database row for this package and id are both
						// dropped. Listeners are told only when the delete reports a removed row.
						String key = NotificationHelper.buildKey(sbn.getPackageName(), sbn.getId());
						if (notifications != null) {
							NotificationInfo nInfo = notifications.get(key);
							if (nInfo != null) {
								notifications.remove(key);
							}
							if (NotificationDao.deleteByKey(context, sbn.getPackageName(), sbn.getId())) {
								NotificationHelper.notifyChanged(this);
							}
						}
						cancel = true;
					}
					// Only clearable notifications of apps with interception enabled are handled
					if (!cancel && AppListDefaults.shouldIntercept(context, pkg)) {
						valid = true;
					} else {
						valid = false;
					}
				}
			}
			if (valid) {
				worker.execute(new Runnable() {
					@Override
					public void run() {
						try {
							// Null when neither the extras nor the content view give any text.
							NotificationInfo info = buildInfo(sbn);
							if (info == null) {
									// the notification details could not be read; report the interception event
									Application application = getApplication();
									if (application != null) {
										EventReporter.getInstance(application).logEvent("notification_interception", sbn.getPackageName(), String.valueOf(sbn.getId()));
									}
									return;
							}
								
							// From Lollipop the single key is used. buildInfo sets that key on
							// KITKAT_WATCH and later, so it is present on this branch.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
								cancelNotification(info.pkg, info.tag, info.nid);
							} else {
								cancelNotification(info.key);
							}

							// put returns the previous entry, so null marks a first post. For
							// example, an app posting id 7 twice inserts one row and then updates
							// it.
							NotificationInfo oldInfo = notifications.put(NotificationHelper.buildKey(info.pkg, info.nid), info);
							final boolean added = oldInfo == null;
							// Add or update database called
							Context context = HgNMS.this;
							try {
								if (added) {
									// Add
									ContentValues values = new ContentValues();
									values.put("key", info.key);
									values.put("pkg", info.pkg);
									values.put("tag", info.tag);
									values.put("nid", info.nid);
									values.put("title", info.title);
									values.put("des", info.text);
									values.put("time", info.postTime);
									context.getContentResolver().insert(NotificationProvider.contentUri, values);
								} else {
									// Update
									String where = "(pkg = ?) AND (nid = ?)";
									ContentValues values = new ContentValues();
									values.put("key", info.key);
									values.put("tag", info.tag);
									values.put("title", info.title);
									values.put("des", info.text);
									values.put("time", info.postTime);
									// Matches the row by package and id, the same pair the map key
									// is built from.
									context.getContentResolver().update(NotificationProvider.contentUri, values, where, new String[] { info.pkg, String.valueOf(info.nid) });
									
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							// This still runs when the database write failed, because that
							// exception is caught above.
							NotificationHelper.notifyChanged(HgNMS.this);
						} catch (Exception e) {
						}
					}
				});
			}
		} catch (Exception e) {
		}
	}


	/**
	 * Returns the stored copy only when its post time matches exactly. After a repost replaces the
	 * entry, a lookup with the older post time gives null.
	 */
	public static NotificationInfo findNotification(String pkg, int id, long postTime) {
		if (notifications != null && !notifications.isEmpty()) {
			String key = NotificationHelper.buildKey(pkg, id);
			NotificationInfo info = notifications.get(key);
			if (info != null && info.postTime == postTime) {
				return info;
			}
		}

		return null;
	}

	/**
	 * The key must be in buildKey form; a null or empty key is ignored.
	 */
	public static void removeNotification(String key) {
		if (notifications != null && !notifications.isEmpty()) {
			if (!TextUtils.isEmpty(key)) {
				notifications.remove(key);
			}
		}
	}

	/**
	 * Nothing happens on removal, so entries stay until removeNotification or a non-clearable
	 * repost drops them.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
	}

	/**
	 * An unknown package logs the exception and counts as non-system.
	 */
	private static boolean isSystemApp(Context context, String pkgName) {
		boolean isSysApp = false;
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo localApplicationInfo = pm.getPackageInfo(pkgName, 0).applicationInfo;
			if ((localApplicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
				isSysApp = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return isSysApp;
	}

	static NotificationInfo buildInfo(StatusBarNotification sbn) {
		NotificationInfo info = new NotificationInfo();
		String title = null;
		try {
			// getString returns only plain String values, so a styled title is read again as an
			// object and kept if it is a SpannableString.
			title = sbn.getNotification().extras.getString(Notification.EXTRA_TITLE);
			if (TextUtils.isEmpty(title)) {
				Object temp = sbn.getNotification().extras.get(Notification.EXTRA_TITLE);
				if (temp instanceof SpannableString) {
					title = temp.toString();
				}
			}
		} catch (Exception e) {
		}

		String text = null;
		try {
			text = sbn.getNotification().extras.getString(Notification.EXTRA_TEXT);
			if (TextUtils.isEmpty(text)) {
				Object temp = sbn.getNotification().extras.get(Notification.EXTRA_TEXT);
				if (temp instanceof SpannableString) {
					text = temp.toString();
				}
			}
		} catch (Exception e) {
		}
		// If neither extra gave any text, the texts come from the content view. The first text is
		// the title and the second is the body. No list, or an empty one, gives null.
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text)) {
			// For example, texts ["Alice", "Hi there"] give title "Alice" and text "Hi there"; a
			// single entry sets only the title.
			List<String> texts = extractTexts(sbn.getNotification());
			if (texts == null || texts.isEmpty()) {
				return null;
			}

			if (texts.size() > 1) {
				text = texts.get(1);
				if (text == null) {
					text = sbn.getNotification().tickerText + "";
				}
			}

			title = texts.get(0);
		}

		// Before KITKAT_WATCH the key is left unset.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			info.key = sbn.getKey();
		}

		info.nid = sbn.getId();
		info.pkg = sbn.getPackageName();
		info.postTime = sbn.getPostTime();
		info.text = text;
		info.title = title;
		info.sbn = sbn;
		info.tag = sbn.getTag();
		info.contentIntent = sbn.getNotification().contentIntent;
		try {
			// Twenty-four-hour clock time of the post, such as "14:05".
			info.timeText = DateFormat.format("HH:mm", new Date(sbn.getPostTime())).toString();
		} catch (Exception e) {
		}

		return info;
	}

	// Reads the texts set through setText actions of the notification's RemoteViews
	private static List<String> extractTexts(Notification notification) {
		RemoteViews remoteViews = notification.contentView;
		if (remoteViews == null) {
			return null;
		}

		List<String> texts = new ArrayList<String>();
		try {
			// Reads the private action list of the RemoteViews by reflection. Any failure makes
			// the method return null, and buildInfo then returns null.
			Field actions = remoteViews.getClass().getDeclaredField("mActions");
			actions.setAccessible(true);

			@SuppressWarnings("unchecked")
			List<Parcelable> actionList = (List<Parcelable>) actions.get(remoteViews);
			for (Parcelable action : actionList) {
				Parcel parcel = Parcel.obtain();
				// Each action is written to a fresh parcel and rewound so its fields can be read
				// from the start.
				action.writeToParcel(parcel, 0);
				parcel.setDataPosition(0);
				// Actions whose first int is not 2 are skipped.
				if (2 != parcel.readInt()) {
					parcel.recycle();
					continue;
				}
				// The next int is read and discarded so that the method name string follows.
				parcel.readInt();
				String methodName = parcel.readString();
				if (null == methodName) {
					parcel.recycle();
					continue;
				} else if (methodName.equals("setText")) {
					// One more int is skipped before the text. The trimmed text is added once, so
					// the list keeps the order of first appearance.
					parcel.readInt();
					String text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel).toString().trim();
					if (!texts.contains(text)) {
						texts.add(text);
					}
				}

				// Every path through the loop recycles its parcel.
				parcel.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
			texts = null;
		}

		return texts;
	}
}
