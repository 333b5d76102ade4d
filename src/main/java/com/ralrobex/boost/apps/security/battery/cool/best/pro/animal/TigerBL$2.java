package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.text.Editable;
import android.text.TextWatcher;

final class TigerBL$2
  implements TextWatcher
{
  final TigerBL activity;
  
  TigerBL$2(TigerBL paramTigerBL)
  {
    this.activity = paramTigerBL;
  }
  
  @Override
  public final void afterTextChanged(Editable paramEditable)
  {
    // Searches after every edit, using the whole current text.
    TigerBL.search(this.activity, this.activity.searchEdit.getText().toString());
  }
  
  @Override
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  @Override
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    // When the text is empty, the clear button becomes invisible (4) rather than gone, so its
    // space in the layout is kept.
    if (paramCharSequence.length() > 0)
    {
      this.activity.clearButton.setVisibility(0);
      return;
    }
    this.activity.clearButton.setVisibility(4);
  }
}
