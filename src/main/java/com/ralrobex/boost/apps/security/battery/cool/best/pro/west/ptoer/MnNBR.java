/*
 * Handles two notification broadcasts. For a cancelled notification, its notification_id is marked
 * false through StatusHelper, and a missing id (-1) is ignored. The UPDATE_AGGRATE_NOTIFICATION
 * action shows the aggregate notification again through AggregateNotification.show.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.west.ptoer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.StatusHelper;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.aggregate.AggregateNotification;

public class MnNBR extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// notification_cancelled must match exactly, while the aggregate action below is compared
		// ignoring case.
		if (action.equals("notification_cancelled")) {
			int id = intent.getIntExtra("notification_id", -1);
			if (id != -1) {
				StatusHelper.setStatus(context, id, false);
			}
		}else if(action.equalsIgnoreCase("com.ralrobex.boost.apps.security.battery.cool.best.pro.action.UPDATE_AGGRATE_NOTIFICATION")){
            AggregateNotification.show(context);
        }
	}
}
