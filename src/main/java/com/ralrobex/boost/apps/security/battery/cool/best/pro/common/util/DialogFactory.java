/*
 * Builds and shows a BaseDialog with a negative and a positive button. The dialog either fills its
 * own title and message views or replaces its content area with a view supplied by the caller.
 * Both methods return whatever show() returns, with the dialog already on screen.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util;

import android.content.Context;
import android.view.View;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic.BaseDialog;

public final class DialogFactory {
    /**
     * Title and message are set only when the dialog exposes those views, so a layout without them
     * still gets its buttons. The natual button is wired as the negative button.
     */
    public static BaseDialog createDialog(Context context,
                                          String title, String message,
                                          int natualButtonStringId,
                                          View.OnClickListener natualButtonListener,
                                          int postiveButtonStringId,
                                          View.OnClickListener postiveButtonListener) {

        BaseDialog baseDialog = new BaseDialog(context);

        if (baseDialog.titleView != null) {
            baseDialog.titleView.setText(title);
        }
        if (baseDialog.messageView != null) {
            baseDialog.messageView.setText(message);
        }

        return baseDialog.setNegativeButton(natualButtonStringId, natualButtonListener)
                .setPositiveButton(postiveButtonStringId, postiveButtonListener)
                .show();
    }

    public static BaseDialog createDialogWithView(Context context,
                                                  View contentView,
                                                  int natualButtonStringId,
                                                  View.OnClickListener natualButtonListener,
                                                  int postiveButtonStringId,
                                                  View.OnClickListener postiveButtonListener) {
        BaseDialog baseDialog = new BaseDialog(context)
                .setNegativeButton(natualButtonStringId, natualButtonListener)
                .setPositiveButton(postiveButtonStringId, postiveButtonListener);

        // Clearing first leaves contentView as the only child. Android's addView throws if
        // contentView already has a parent, and contentArea is used without a null check.
        baseDialog.contentArea.removeAllViews();
        baseDialog.contentArea.addView(contentView);

        return baseDialog.show();
    }
}
