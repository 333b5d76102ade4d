package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.view.MotionEvent;
import android.view.View;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;

final class TigerBL$5
  implements View.OnTouchListener
{
  final TigerBL activity;
  
  TigerBL$5(TigerBL paramTigerBL)
  {
    this.activity = paramTigerBL;
  }
  
  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // Hides the keyboard on any touch. Returning false leaves the touch to be handled normally by
    // the view.
    AppUtils.hideKeyboard(this.activity);
    return false;
  }
}
