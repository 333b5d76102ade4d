package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic;

import android.view.View;

public final class PromptDialog$Builder$3
  implements View.OnClickListener
{
  final PromptDialog.Builder builder;
  final PromptDialog dialog;

  public PromptDialog$Builder$3(PromptDialog.Builder paramBuilder, PromptDialog paramPromptDialog)
  {
    builder = paramBuilder;
    dialog = paramPromptDialog;
  }

  /**
   * -2 is DialogInterface.BUTTON_NEGATIVE. The dialog is not dismissed here, and negativeListener
   * must be non-null.
   */
  @Override
  public final void onClick(View paramView)
  {
    builder.negativeListener.onClick(dialog, -2);
  }
}
