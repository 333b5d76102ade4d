package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class PromptDialog$Builder$1
  implements View.OnClickListener
{
  final PromptDialog.Builder builder;

  public PromptDialog$Builder$1(PromptDialog.Builder paramBuilder)
  {
    builder = paramBuilder;
  }

  /**
   * Opens builder.linkUrl with ACTION_VIEW, started from builder.context; linkUrl must be set
   * before the click.
   */
  @Override
  public final void onClick(View paramView)
  {
    Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(builder.linkUrl));
    builder.context.startActivity(localIntent);
  }
}
