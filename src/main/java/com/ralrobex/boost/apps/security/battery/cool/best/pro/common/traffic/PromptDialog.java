package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;

/**
 * Dialog using the prompt_dialog style; Builder holds the texts, listeners and views that its
 * click handlers read.
 */
public final class PromptDialog extends Dialog
{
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
            this.context = context;
        }


    }
    /**
     * These are static, so every PromptDialog in the process shares the same title view, message
     * view and enabled flag.
     */
    private static boolean enabled = false;
    private static TextView titleText;
    private static TextView messageText;


    public static TextView getTitleText()
    {
        return titleText;
    }


    /**
     * Each setter returns its argument.
     */
    public static TextView setTitleText(TextView text)
    {
        titleText = text;
        return text;
    }


    public static boolean setEnabled(boolean b)
    {
        enabled = b;
        return b;
    }


    public static TextView setMessageText(TextView text)
    {
        messageText = text;
        return text;
    }
    public static TextView getMessageText()
    {
        return messageText;
    }


    public PromptDialog(Context context)
    {
        super(context, R.style.prompt_dialog);
    }
}
