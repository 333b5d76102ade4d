/*
 * Defines a Dialog styled with prompt_dialog, together with a Builder whose public fields hold
 * texts, a link, listeners and view references for other code to fill and read. Three listeners
 * bridge view clicks to that state. LinkClickListener opens linkUrl through an ACTION_VIEW intent.
 * The positive and negative listeners forward the click to the builder's DialogInterface listeners
 * with BUTTON_POSITIVE and BUTTON_NEGATIVE. Static methods store a TextView or a flag process-wide
 * and return the value they were given.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;

public final class PromptDialog extends Dialog
{
    /**
     * Every field is public and starts as null; nothing in this class assigns the views or
     * listeners, so callers fill them before the click listeners run.
     */
    public static final class Builder
    {

        public String title;
        public String subTitle;
        public String content;
        public String hint;
        public  String linkUrl;
        public String positiveText;
        public String negativeText;
        public ScrollView scrollView;
        public InnerScrollView innerScrollView;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public TextView titleTextView;
        public TextView subTitleTextView;
        public TextView contentTextView;
        public TextView whatsNewView;
        public TextView failedButton;
        public TextView positiveButton;
        public TextView negativeButton;
        public Context context;


        public Builder(Context context)
        {
            // Only the context is stored; it is later used to start the link activity.
            this.context = context;
        }

        /**
         * Reads builder.linkUrl at click time, so a URL set after the listener is built is still
         * used.
         */
        public static final class LinkClickListener
            implements View.OnClickListener
        {
            final PromptDialog.Builder builder;

            public LinkClickListener(PromptDialog.Builder builder)
            {
                this.builder = builder;
            }

            @Override
            public final void onClick(View v)
            {
                // linkUrl must be non-null when clicked, because Uri.parse rejects null; the
                // intent is started from the builder's context.
                Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(builder.linkUrl));
                builder.context.startActivity(localIntent);
            }
        }

        public static final class PositiveClickListener
            implements View.OnClickListener
        {
            final PromptDialog.Builder builder;
            final PromptDialog dialog;

            /**
             * Keeps the dialog so it can be passed to positiveListener as the DialogInterface.
             */
            public PositiveClickListener(PromptDialog.Builder builder, PromptDialog dialog)
            {
                this.builder = builder;
                this.dialog = dialog;
            }

            /**
             * The dialog is not dismissed here, and positiveListener must be non-null.
             */
            @Override
            public final void onClick(View v)
            {
                builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        }

        public static final class NegativeClickListener
            implements View.OnClickListener
        {
            final PromptDialog.Builder builder;
            final PromptDialog dialog;

            /**
             * Keeps the dialog so it can be passed to negativeListener as the DialogInterface.
             */
            public NegativeClickListener(PromptDialog.Builder builder, PromptDialog dialog)
            {
                this.builder = builder;
                this.dialog = dialog;
            }

            /**
             * The dialog is not dismissed here, and negativeListener must be non-null.
             */
            @Override
            public final void onClick(View v)
            {
                builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        }


    }
    /**
     * These are static, so every PromptDialog in the process shares the same cancel button, update
     * button and enabled flag.
     */
    private static boolean enabled = false;
    private static TextView cancelButton;
    private static TextView updateButton;


    /**
     * Returns whatever TextView was last stored by setCancelButton, or null if none was stored.
     */
    public static TextView getCancelButton()
    {
        return cancelButton;
    }


    /**
     * Returns its argument, so a caller can store the view and use it in one expression.
     */
    public static TextView setCancelButton(TextView text)
    {
        cancelButton = text;
        return text;
    }


    /**
     * Overwrites the shared flag for all instances and returns the value passed in.
     */
    public static boolean setEnabled(boolean b)
    {
        enabled = b;
        return b;
    }


    /**
     * Replaces the shared update view for all instances and returns the argument.
     */
    public static TextView setUpdateButton(TextView text)
    {
        updateButton = text;
        return text;
    }
    public static TextView getUpdateButton()
    {
        return updateButton;
    }


    /**
     * Applies the prompt_dialog theme; content and listeners are attached by other code.
     */
    public PromptDialog(Context context)
    {
        super(context, R.style.prompt_dialog);
    }
}
