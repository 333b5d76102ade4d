// Stand-in for the support library's android.support.v7.app.AlertController: only its AlertParams,
// what an AlertDialog.Builder has been told so far (the code writes into them directly).
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

class AlertController {

    public static class AlertParams {
        public final Context mContext;
        public CharSequence mTitle;
        public CharSequence mMessage;
        public CharSequence mPositiveButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        public CharSequence mNegativeButtonText;
        public DialogInterface.OnClickListener mNegativeButtonListener;
        /** list items and their click listener */
        public CharSequence[] mItems;
        public DialogInterface.OnClickListener mOnClickListener;
        /** single choice list, and its checked item */
        public boolean mIsSingleChoice;
        public int mCheckedItem = -1;

        AlertParams(Context context) {
            this.mContext = context;
        }
    }
}
