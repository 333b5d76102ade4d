/*
 * Shows or removes a single ongoing summary notification, id 130, for the rows stored through
 * NotificationDao. show() reads every stored row. With none, it cancels the summary; otherwise it
 * builds a custom layout with a singular or plural count title and up to four app icons chosen by
 * bindIcons, then posts it. Tapping the summary opens Tiger in a fresh task. cancel() and show()
 * use the same id, so each later call replaces or removes the same notification.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.aggregate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.app.NotificationCompat;
import android.text.Html;
import android.widget.RemoteViews;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.Tiger;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class AggregateNotification {
	public static void show(Context context) {
		List<NotificationInfo> notifications = NotificationDao
				.queryAll(context);
		// queryAll returns null instead of an empty list when there are no rows, so both cases are
		// checked.
		if (notifications == null || notifications.isEmpty()) {
			cancel(context);
		} else {
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
			mBuilder.setSmallIcon(R.drawable.ic_notification_small_aggregation);
			mBuilder.setAutoCancel(false);

			// make it stable
			mBuilder.setFlag(Notification.FLAG_ONGOING_EVENT, true);

			Intent intent = new Intent(context, Tiger.class);
			// NEW_TASK with CLEAR_TASK clears any existing task for the activity before Tiger
			// starts.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.mContentIntent = pendingIntent;

			RemoteViews contentView = new RemoteViews(context.getPackageName(),
					R.layout.notify_layout_aggregation);

			// The chosen string resource is formatted with the count and parsed as HTML; 1 row
			// uses the singular string and 3 rows the plural one.
			contentView.setTextViewText(
					R.id.title,
					Html.fromHtml(notifications.size() > 1 ? context.getString(
							R.string.how_many_junk_notifications,
							notifications.size()) : context.getString(
							R.string.how_many_junk_notification,
							notifications.size())));

			bindIcons(context, notifications, contentView);

			// Any runtime exception while building or posting is swallowed, leaving whatever
			// summary was posted before.
			try {
				Notification notification = mBuilder.build();
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					notification.priority = Notification.PRIORITY_MAX;
				}

				notification.contentView = contentView;

				NotificationManager nm = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				nm.notify(130, notification);

			} catch (NullPointerException np) {
			} catch (RuntimeException r) {
			}
		}
	}

	private static void bindIcons(Context context,
			List<NotificationInfo> notifications, RemoteViews contentView) {
		// Collects distinct packages in the query's newest-first order and stops after the fifth;
		// rows a, a, b, c, d, e, f give the list a, b, c, d, e.
		List<String> pkgs = new ArrayList<String>();
		for (NotificationInfo notification : notifications) {
			if (pkgs.contains(notification.pkg)) {
				continue;
			}
			pkgs.add(notification.pkg);
			if (pkgs.size() > 4) {
				break;
			}
		}

		boolean icon2 = false;
		boolean icon3 = false;
		boolean icon4 = false;
		Bitmap icon = null;
		// pkgs has at least one entry here because show() passes only a non-empty list; a null
		// icon leaves the first slot as the layout draws it.
		icon = AppUtils.toBitmap(AppUtils.getAppIcon(context, pkgs.get(0)));
		if (icon != null) {
			contentView.setImageViewBitmap(R.id.icon1, icon);
		}
		if (pkgs.size() > 1) {
			icon = AppUtils.toBitmap(AppUtils.getAppIcon(context, pkgs.get(1)));
			if (icon != null) {
				icon2 = true;
				contentView.setImageViewBitmap(R.id.icon2, icon);
			}
		}

		// Slots two to four get a null bitmap when there is no package for them or the icon could
		// not be loaded, so they show no image.
		if (!icon2) {
			contentView.setImageViewBitmap(R.id.icon2, null);
		}

		if (pkgs.size() > 2) {
			icon = AppUtils.toBitmap(AppUtils.getAppIcon(context, pkgs.get(2)));
			if (icon != null) {
				icon3 = true;
				contentView.setImageViewBitmap(R.id.icon3, icon);
			}
		}

		if (!icon3) {
			contentView.setImageViewBitmap(R.id.icon3, null);
		}

		if (pkgs.size() > 3) {
			icon = AppUtils.toBitmap(AppUtils.getAppIcon(context, pkgs.get(3)));
			if (icon != null) {
				icon4 = true;
				contentView.setImageViewBitmap(R.id.icon4, icon);
			}
		}

		if (!icon4) {
			contentView.setImageViewBitmap(R.id.icon4, null);
		}

		// A fifth entry exists only when more than four distinct apps are stored, so it shows the
		// overflow marker instead of a fifth icon.
		if (pkgs.size() > 4) {
			contentView.setImageViewResource(R.id.icon_more,
					R.drawable.ic_notify_more);
		} else {
			contentView.setImageViewBitmap(R.id.icon_more, null);
		}
	}

	public static void cancel(Context context) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(130);
	}
}
