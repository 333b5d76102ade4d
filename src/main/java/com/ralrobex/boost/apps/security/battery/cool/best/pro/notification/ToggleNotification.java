/*
 * Posts a persistent shortcut notification with id 1002. Its custom layout has buttons that open
 * SheepSp with a "target" extra (main, boost, clean, appsmanager, cooler), plus a torch button
 * that sends a broadcast carrying this package name. isTorchOn only chooses the torch icon, so the
 * caller must post again after the torch state changes; posting again with the same id replaces
 * the existing notification.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.SheepSp;

public final class ToggleNotification {

	public static void showToggleNotification(Context ctx, boolean isTorchOn) {

		RemoteViews contentView = new RemoteViews(ctx.getPackageName(),
				R.layout.custom_notification_layout);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx).setSmallIcon(R.drawable.ic_notification_small);

		// The layout is attached through the builder's own Notification object rather than through
		// a setter.
		mBuilder.mNotification.contentView = contentView;

		// make it stable
		mBuilder.setFlag(Notification.FLAG_ONGOING_EVENT, true);

		// Priority is written to the builder field; notification priority exists only on API 16
		// and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mBuilder.mPriority = Notification.PRIORITY_MAX;
		}

		Intent mainIntent = new Intent(ctx, SheepSp.class);
		mainIntent.putExtra("target", "main");
		mainIntent.putExtra("from_toggle", "toggle");
		// Each PendingIntent gets its own request code (0, 1, 2, 5, 3, 4) because extras do not
		// make Intents distinct when PendingIntents are matched. With a shared code,
		// FLAG_UPDATE_CURRENT would make every button open the last target set.
		PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0,
				mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.main_action, pendingIntent);

		Intent boostIntent = new Intent(ctx, SheepSp.class);
		boostIntent.putExtra("target", "boost");
		boostIntent.putExtra("from_toggle", "toggle");
		PendingIntent pendingboostIntent = PendingIntent.getActivity(ctx, 1,
				boostIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.boost_action,
				pendingboostIntent);

		Intent cleanIntent = new Intent(ctx, SheepSp.class);
		cleanIntent.putExtra("target", "clean");
		cleanIntent.putExtra("from_toggle", "toggle");
		PendingIntent pendingcleanIntent = PendingIntent.getActivity(ctx, 2,
				cleanIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.clean_action,
				pendingcleanIntent);

		Intent appmanagerIntent = new Intent(ctx, SheepSp.class);
		appmanagerIntent.putExtra("target", "appsmanager");
		appmanagerIntent.putExtra("from_toggle", "toggle");
		PendingIntent pendingAppManagerIntent = PendingIntent.getActivity(ctx,
				5, appmanagerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.app_manager_action,
				pendingAppManagerIntent);

		Intent cpuCoolerIntent = new Intent(ctx, SheepSp.class);
		cpuCoolerIntent.putExtra("target", "cooler");
		cpuCoolerIntent.putExtra("from_toggle", "toggle");
		PendingIntent pendingcpuCoolerIntent = PendingIntent.getActivity(ctx,
				3, cpuCoolerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.cpu_cooler_action,
				pendingcpuCoolerIntent);

		// An implicit broadcast; the "pkg" extra tells the receiver which app sent it.
		Intent torchIntent = new Intent(
				"com.android.boost.clean.notification.shorcut.torch");
		torchIntent.putExtra("pkg", ctx.getPackageName());
		PendingIntent pendingTorch = PendingIntent.getBroadcast(ctx, 4,
				torchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.torch_action, pendingTorch);

		if (isTorchOn) {
			contentView.setImageViewResource(R.id.torch_action_icon,
					R.drawable.ic_notify_shortcut_torch_on);
		} else {
			contentView.setImageViewResource(R.id.torch_action_icon,
					R.drawable.ic_notify_shortcut_torch_off);
		}

		NotificationManager notificationManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 1002 makes repeated calls update the one ongoing notification.
		notificationManager.notify(1002,
				mBuilder.build());

	}
}
