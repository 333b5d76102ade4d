// Stand-in for the support library's android.support.v7.app.AlertDialog and AlertDialog.Builder. The
// builder's params (field P, written into directly by the code) are read when the dialog is created,
// and a platform android.app.AlertDialog is built from them.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog {

    private final android.app.AlertDialog dialog;

    AlertDialog(android.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {

        public final AlertController.AlertParams P;

        public Builder(Context context) {
            this.P = new AlertController.AlertParams(context);
        }

        public Builder setTitle(CharSequence title) {
            P.mTitle = title;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.mPositiveButtonText = text;
            P.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.mNegativeButtonText = text;
            P.mNegativeButtonListener = listener;
            return this;
        }

        public AlertDialog create() {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(P.mContext);
            if (P.mTitle != null) {
                builder.setTitle(P.mTitle);
            }
            if (P.mMessage != null) {
                builder.setMessage(P.mMessage);
            }
            if (P.mPositiveButtonText != null) {
                builder.setPositiveButton(P.mPositiveButtonText, P.mPositiveButtonListener);
            }
            if (P.mNegativeButtonText != null) {
                builder.setNegativeButton(P.mNegativeButtonText, P.mNegativeButtonListener);
            }
            if (P.mItems != null) {
                if (P.mIsSingleChoice) {
                    builder.setSingleChoiceItems(P.mItems, P.mCheckedItem, P.mOnClickListener);
                } else {
                    builder.setItems(P.mItems, P.mOnClickListener);
                }
            }
            return new AlertDialog(builder.create());
        }

        /** creates the dialog and shows it */
        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
