package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;

/**
 * Hint bar as wide as the screen, with its height from a dimen; the close button calls hide().
 */
public final class UsageSettingHintWindow
{
	public android.view.WindowManager.LayoutParams layoutParams;
	public View hintView;
	public  boolean attached;
	public  WindowManager windowManager;

	public UsageSettingHintWindow(Context context, WindowManager wm)
	{
		windowManager = wm;
		hintView = LayoutInflater.from(context).inflate(R.layout.app_usage_setting_hint, null, false);
		hintView.findViewById(R.id.close).setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public final void onClick(View view)
			{
				hide();
			}
		});
		TextView textView = (TextView) hintView.findViewById(R.id.app_usage_setting_hint);
		String s = context.getString(R.string.app_name);
		// The hint string takes the app name as its format argument.
		String s1 = context.getString(R.string.app_lock_usage_setting_hint, new Object[] { s });
		textView.setText(s1);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displaymetrics);
		layoutParams = new android.view.WindowManager.LayoutParams();
		layoutParams.type = 2003;
		layoutParams.format = 1;
		layoutParams.gravity = 80;
		layoutParams.flags = 40;
        new Rect();
		int k = context.getResources().getDimensionPixelOffset(R.dimen.app_usage_setting_hint_height);
		layoutParams.width = displaymetrics.widthPixels;
		layoutParams.height = k;
	}

	/**
	 * Removes hintView only while attached is true, so whoever adds the view must set attached.
	 * Repeat calls do nothing, and removal errors are swallowed.
	 */
	public final void hide()
	{
		try
		{
			if (attached)
			{
				windowManager.removeView(hintView);
				attached = false;
			}
		}
		catch(Exception exception) { }
	}
}
