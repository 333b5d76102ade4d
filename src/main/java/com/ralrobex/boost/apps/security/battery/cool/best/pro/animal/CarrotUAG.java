/*
 * Guide screen for the overlay-permission request. The guide button and the dialog's continue
 * button both create the hint window on first use and pass it, with this activity, to
 * OverlayPermission.request. Back and the toolbar arrow never leave directly; they open the
 * quit-or-continue dialog. guideWindow is shared between these handlers and onActivityResult,
 * which hides and clears it when a result with request code 103 arrives.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event.BooleanHolder;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic.UsageSettingHintWindow;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.OverlayPermission;

import de.greenrobot.event.EventBus;

/**
 * Guide screen that asks for overlay permission. It reports the outcome on the event bus as a
 * BooleanHolder: false when the user quits, true once permission is granted.
 */
public class CarrotUAG extends BaseActivity
{
    /**
     * Created on first use and reused by later requests until onActivityResult clears it.
     */
    UsageSettingHintWindow guideWindow;
    private Toolbar        toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps_lock_guide);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        setTitle(getString(R.string.apps_locker));
        TextView guideSummary = (TextView) findViewById(R.id.guide_summary);
        guideSummary.setText(getString(R.string.app_lock_guide_summary,
                getString(R.string.app_name)));
        findViewById(R.id.lock_guide_btn_layout).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                if (guideWindow == null)
                {
                    guideWindow = new UsageSettingHintWindow(CarrotUAG.this, getWindowManager());
                }
                OverlayPermission.request(CarrotUAG.this, guideWindow);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
        case android.R.id.home:
            showQuitDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returning true consumes the back key, so the screen cannot close without the dialog and
        // its result event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showQuitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true with an emptied menu, so the toolbar shows no items; the home arrow still
        // reaches onOptionsItemSelected.
        menu.clear();
        return true;
    }

    private void showQuitDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Title and message text are resolved through the builder's context, which is this
        // activity.
        builder.P.mTitle = builder.P.mContext.getText(R.string.app_lock_guide_quit_dialog_title);
        builder.P.mMessage = builder.P.mContext.getText(R.string.app_lock_guide_quit_dialog_summary);
        DialogInterface.OnClickListener quitListener = new DialogInterface.OnClickListener()
        {
            @Override
            public final void onClick(DialogInterface di, int which)
            {
                // The false holder is posted before finish, so subscribers learn the permission
                // was declined while the screen is closing.
                di.dismiss();
                EventBus.getDefault().post(new BooleanHolder(false));
                CarrotUAG.this.finish();
            }
        };
        // quit is the negative button
        builder.P.mNegativeButtonText = builder.P.mContext.getText(R.string.quit);
        builder.P.mNegativeButtonListener = quitListener;
        DialogInterface.OnClickListener continueListener = new DialogInterface.OnClickListener()
        {
            @Override
            public final void onClick(DialogInterface di, int which)
            {
                // When permission is already granted, continue only dismisses the dialog and the
                // guide screen stays open.
                if (!OverlayPermission.isGranted(CarrotUAG.this)) {
                    if (guideWindow == null) {
                        guideWindow = new UsageSettingHintWindow(CarrotUAG.this, getWindowManager());
                    }
                    OverlayPermission.request(CarrotUAG.this, guideWindow);
                }
                di.dismiss();
            }
        };
        // continue is the positive button
        builder.P.mPositiveButtonText = builder.P.mContext.getText(R.string.continue_btn);
        builder.P.mPositiveButtonListener = continueListener;
        builder.create().show();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only results with request code 103 are handled here; results with any other code are
        // ignored.
        if (requestCode == 103) {
            // The hint window is hidden only if it exists and is still attached. It is then
            // cleared so the next request builds a new one.
            if ((guideWindow != null) && (guideWindow.attached)) {
                guideWindow.hide();
                guideWindow = null;
            }
            // If permission is still missing, no event is posted and the screen stays open, so the
            // user can try again or quit.
            if (OverlayPermission.isGranted(this)) {
                EventBus.getDefault().post(new BooleanHolder(true));
                finish();
            }
        }
    }
}
