package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.widget.CompoundButton;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.aggregate.AggregateNotification;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.aggregate.NotificationDao;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.aggregate.NotificationHelper;

final class TigerBL$1
  implements CompoundButton.OnCheckedChangeListener
{
  final TigerBL activity;
  
  TigerBL$1(TigerBL paramTigerBL)
  {
    this.activity = paramTigerBL;
  }
  
  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    // Turning the switch on shows the settings; turning it off hides them. Off also cancels the
    // aggregate notification and deletes all stored notifications.
    NotificationHelper.setQuietMode(this.activity, paramBoolean);
    this.activity.settingsLayout.setVisibility(paramBoolean ? 0 : 8);
    this.activity.switchStatusText.setText(paramBoolean ? R.string.notification_switch_status_on : R.string.notification_switch_status_off);
    if (!paramBoolean)
    {
      AggregateNotification.cancel(this.activity);
      NotificationDao.deleteAll(this.activity);
    }
  }
}
