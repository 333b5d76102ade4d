// Stand-in for the support library's AlertDialog and AlertDialog.Builder under their obfuscated names
// android.support.v7.a.e_2 and e_2.a_2. The builder's params (field a, written into directly by the
// code) are read when the dialog is created, and a platform android.app.AlertDialog is built from them.
package android.support.v7.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class e_2 {

    private final AlertDialog dialog;

    e_2(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    /** AlertController.AlertParams: what the builder has been told so far */
    public static class AlertParams {
        public final Context a;
        /** title */
        public CharSequence f;
        /** message */
        public CharSequence h;
        /** positive button text and listener */
        public CharSequence i;
        public DialogInterface.OnClickListener j;
        /** negative button text and listener */
        public CharSequence k;
        public DialogInterface.OnClickListener l;
        /** list items and their click listener */
        public CharSequence[] s;
        public DialogInterface.OnClickListener u;
        /** single choice list, and its checked item */
        public boolean E;
        public int F = -1;

        AlertParams(Context context) {
            this.a = context;
        }
    }

    /** AlertDialog.Builder */
    public static class a_2 {

        public final AlertParams a;

        public a_2(Context context) {
            this.a = new AlertParams(context);
        }

        /** setTitle */
        public a_2 a(CharSequence title) {
            a.f = title;
            return this;
        }

        /** setPositiveButton */
        public a_2 a(CharSequence text, DialogInterface.OnClickListener listener) {
            a.i = text;
            a.j = listener;
            return this;
        }

        /** setNegativeButton */
        public a_2 b(CharSequence text, DialogInterface.OnClickListener listener) {
            a.k = text;
            a.l = listener;
            return this;
        }

        /** create */
        public e_2 b() {
            AlertDialog.Builder builder = new AlertDialog.Builder(a.a);
            if (a.f != null) {
                builder.setTitle(a.f);
            }
            if (a.h != null) {
                builder.setMessage(a.h);
            }
            if (a.i != null) {
                builder.setPositiveButton(a.i, a.j);
            }
            if (a.k != null) {
                builder.setNegativeButton(a.k, a.l);
            }
            if (a.s != null) {
                if (a.E) {
                    builder.setSingleChoiceItems(a.s, a.F, a.u);
                } else {
                    builder.setItems(a.s, a.u);
                }
            }
            return new e_2(builder.create());
        }

        /** show: creates the dialog and shows it */
        public e_2 c() {
            e_2 dialog = b();
            dialog.show();
            return dialog;
        }
    }
}
