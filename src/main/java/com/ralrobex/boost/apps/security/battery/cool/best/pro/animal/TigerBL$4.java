package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.view.View;

final class TigerBL$4
  implements View.OnClickListener
{
  final TigerBL activity;
  
  TigerBL$4(TigerBL paramTigerBL)
  {
    this.activity = paramTigerBL;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // Empties the field and searches for an empty query.
    this.activity.searchEdit.setText("");
    TigerBL.search(this.activity, "");
  }
}
