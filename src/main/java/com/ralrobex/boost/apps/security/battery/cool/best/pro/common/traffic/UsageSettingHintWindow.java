/*
 * Prepares a full-width hint bar that sits at the bottom of the screen as a TYPE_SYSTEM_ALERT
 * window, with text formatted around the app's name. The constructor builds hintView and
 * layoutParams but does not add the view. Callers add it through windowManager and set attached to
 * true, so that hide(), which the close button also calls, knows to remove it.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;

public final class UsageSettingHintWindow
{
	public android.view.WindowManager.LayoutParams layoutParams;
	public View hintView;
	/**
	 * Must be set to true by whoever adds hintView; hide() removes the view only while it is true
	 * and then clears it.
	 */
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
		String appName = context.getString(R.string.app_name);
		// The app name fills the placeholder in the hint string.
		String hint = context.getString(R.string.app_lock_usage_setting_hint, new Object[] { appName });
		textView.setText(hint);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displaymetrics);
		layoutParams = new android.view.WindowManager.LayoutParams();
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.gravity = Gravity.BOTTOM;
		// Not focusable and not touch-modal, so key input goes to other windows and touches
		// outside the bar reach the windows behind it.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		int height = context.getResources().getDimensionPixelOffset(R.dimen.app_usage_setting_hint_height);
		// Width is the full display width and height comes from the dimension, so the bar spans
		// the bottom edge.
		layoutParams.width = displaymetrics.widthPixels;
		layoutParams.height = height;
	}

	public final void hide()
	{
		// Any exception from removeView is swallowed; attached stays true in that case because it
		// is cleared only after a successful removal.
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
