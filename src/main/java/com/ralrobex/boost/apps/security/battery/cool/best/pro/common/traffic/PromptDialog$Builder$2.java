package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic;

import android.view.View;

public final class PromptDialog$Builder$2
  implements View.OnClickListener
{
  final PromptDialog.Builder builder;
  final PromptDialog dialog;

  public PromptDialog$Builder$2(PromptDialog.Builder paramBuilder, PromptDialog paramPromptDialog)
  {
    builder = paramBuilder;
    dialog = paramPromptDialog;
  }

  /**
   * -1 is DialogInterface.BUTTON_POSITIVE. The dialog is not dismissed here, and positiveListener
   * must be non-null.
   */
  @Override
  public final void onClick(View paramView)
  {
    builder.positiveListener.onClick(dialog, -1);
  }
}
