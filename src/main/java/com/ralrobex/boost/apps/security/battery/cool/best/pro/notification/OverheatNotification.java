/*
 * Checks the device temperature on a delayed, retrying schedule and posts an overheat notification
 * when the reading is 60 degrees or more. scheduleOverheatCheck waits five minutes and reads the
 * temperature through TemperatureReader. It then either shows a notification via
 * showOverheatNotification or schedules itself again with one fewer retry; once the count runs
 * out, it sets the task's status to 0. Both methods share two timestamps in the "deepclearclean"
 * preferences, which act as two daily slots. A check may show a notification only while one slot
 * is not yet used today, and each notification shown claims one slot, so this code shows at most
 * two per day as judged by AppUtils.isSameDay.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.HorseCC;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.EventReporter;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.TemperatureReader;
import com.fw.basemodules.task.NotifyTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class OverheatNotification {

	/**
	 * Two variants of the same layout that differ only in their title and message strings; one is
	 * picked at random for each notification.
	 */
	private static final int TEMPERATURE_NOTIFICATION_OVERHEAT_TYPE_1 = 11;
	private static final int TEMPERATURE_NOTIFICATION_OVERHEAT_TYPE_2 = 12;

	/**
	 * Used both as the NotificationManager id and in the tracking label, so each new overheat
	 * notification replaces the previous one instead of stacking.
	 */
	private static int notifyId = 210;

	/**
	 * retryTime is the number of five-minute checks left; for example, 3 gives checks at about 5,
	 * 10 and 15 minutes, stopping early once a notification is shown. new Handler() binds to the
	 * calling thread's Looper, so the first call must come from a thread that has one; later
	 * retries are scheduled from the temperature callback.
	 */
	public static void scheduleOverheatCheck(final Context context,
			final NotifyTask task, final int retryTime) {
		if (retryTime > 0) {
			// check the temperature again after five minutes
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!AppUtils.isSupported(context)) {
						task.status = 0;
					} else {
						TemperatureReader.startTemperatureRead(context, new TemperatureReader.TempCallback() {
							@Override
							public void onTemperatureResult(TemperatureReader.TempResult result) {
								SharedPreferences preData = context.getSharedPreferences(
										"deepclearclean", Context.MODE_PRIVATE);
								long beforeTime1 = preData.getLong(
										"last_time_of_showing_overheat_notification_1", 0);
								long beforeTime2 = preData.getLong(
										"last_time_of_showing_overheat_notification_2", 0);
								// True if either slot's last time is not today. Example: slot 1
								// was set this morning and slot 2 yesterday, which gives true;
								// after the next notification both hold today, and further checks
								// only count down retries.
								boolean canShow = !AppUtils.isSameDay(System.currentTimeMillis(), beforeTime1) ||
										!AppUtils.isSameDay(System.currentTimeMillis(), beforeTime2);
								if (result != null && result.temperature >= 60.0F && canShow) {
									List<Integer> types = new ArrayList<Integer>();
									types.add(TEMPERATURE_NOTIFICATION_OVERHEAT_TYPE_1);
									types.add(TEMPERATURE_NOTIFICATION_OVERHEAT_TYPE_2);
									// Picks index 0 or 1 with equal chance, so the type is 11 or
									// 12.
									int theType = types.get(new Random().nextInt(types.size()));
									boolean isShown = showOverheatNotification(context, theType, result.temperature);
									if (task != null) {
										if (isShown) {
											task.onShown();
										} else {
											// A failed show spends a retry just as a low reading
											// does.
											scheduleOverheatCheck(context, task, retryTime - 1);
										}
									}
								} else {
									scheduleOverheatCheck(context, task, retryTime - 1);
								}
							}
						});
					}
				}
			}, 300000);
		} else {
			// Reached when retries are used up or the count was zero or negative on entry; marks
			// the task status 0 without reading the temperature.
			task.status = 0;
		}

	}

	/**
	 * Show overheat notifications
	 * 
	 * @return is success
	 */
	private static boolean showOverheatNotification(Context context, int type,
			int temperature) {
		String pkgName = context.getPackageName();
		RemoteViews contentView = null;
		boolean isShown = false;

		switch (type) {
		case TEMPERATURE_NOTIFICATION_OVERHEAT_TYPE_1:
		case TEMPERATURE_NOTIFICATION_OVERHEAT_TYPE_2:
			contentView = new RemoteViews(pkgName,
					R.layout.notify_layout_overheat);
			if (type == TEMPERATURE_NOTIFICATION_OVERHEAT_TYPE_1) {
				contentView.setTextViewText(
						R.id.title,
						context.getString(R.string.overheat_notification_title_1));
				contentView.setTextViewText(R.id.msg,
						context.getString(R.string.overheat_notification_msg_1));
			} else {
				contentView.setTextViewText(
						R.id.title,
						context.getString(R.string.overheat_notification_title_2));
				contentView.setTextViewText(R.id.msg,
						context.getString(R.string.overheat_notification_msg_2));
			}
			// Appends the degree Celsius sign, so a reading of 62 becomes "62℃".
			contentView.setTextViewText(R.id.temperature, temperature + "\u2103");
			contentView.setImageViewResource(R.id.icon_big,
					R.drawable.ic_notify_overheat_1);
			contentView.setTextViewText(R.id.button,
					context.getString(R.string.cool));
			break;
		default:
			break;
		}

		// The view is null only when type matches neither constant, in which case the method
		// returns false without posting anything.
		if (contentView == null) {
			return false;
		}

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setSmallIcon(R.drawable.ic_notification_small_cooler);
		mBuilder.setAutoCancel(true);

		Intent coolerIntent = new Intent(context, HorseCC.class);
		coolerIntent.putExtra("target", "cooler");
		// Tags the launch with id and type, for example "210_11", the same label sent to
		// EventReporter below.
		coolerIntent.putExtra("from_notification", notifyId
				+ "_" + type);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
		// extras with the latest type.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				coolerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.mContentIntent = pendingIntent;

		Notification notification = mBuilder.build();
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification.priority = Notification.PRIORITY_MAX;
		}

		// Set after build so the custom layout replaces the content view the builder produced.
		notification.contentView = contentView;

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(notifyId, notification);
		EventReporter.report(context,
				"cooler_notice", notifyId + "_"
						+ type);
		isShown = true;

		SharedPreferences preData = context.getSharedPreferences(
				"deepclearclean", Context.MODE_PRIVATE);
		long beforeTime1 = preData.getLong(
				"last_time_of_showing_overheat_notification_1", 0);
		long beforeTime2 = preData.getLong(
				"last_time_of_showing_overheat_notification_2", 0);
		// Claims the first slot not yet used today; if both slots already hold today's date, no
		// timestamp is written.
		String key = null;
		if (!AppUtils.isSameDay(System.currentTimeMillis(), beforeTime1)) {
			key = "last_time_of_showing_overheat_notification_1";
		} else if (!AppUtils.isSameDay(System.currentTimeMillis(), beforeTime2)) {
			key = "last_time_of_showing_overheat_notification_2";
		}
		if (key != null) {
			SharedPreferences.Editor editor = preData.edit();
			editor.putLong(key, System.currentTimeMillis());
			editor.commit();
		}

		return isShown;
	}
}
