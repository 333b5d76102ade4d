package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.view.KeyEvent;
import android.view.View;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;

final class TigerBL$3
  implements View.OnKeyListener
{
  final TigerBL activity;
  
  TigerBL$3(TigerBL paramTigerBL)
  {
    this.activity = paramTigerBL;
  }
  
  @Override
  public final boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
  {
    // Handles only Enter (66) on key down (action 0), which is consumed. Every other key or action
    // returns false and falls through.
    if ((paramKeyEvent.getAction() == 0) && (paramInt == 66))
    {
      if (this.activity.searchEdit != null)
      {
        String str = this.activity.searchEdit.getText().toString();
        TigerBL.search(this.activity, str);
        AppUtils.hideKeyboard(this.activity);
      }
      return true;
    }
    return false;
  }
}
