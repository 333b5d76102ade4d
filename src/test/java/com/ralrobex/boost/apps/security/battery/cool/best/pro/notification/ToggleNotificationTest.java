/*
 * Tests the status-bar toggle notification posted under id 1002. The SheepSet checkbox removes it
 * and posts it again. Each button's PendingIntent opens SheepSp, which after 5 s of looper time
 * starts its screen with from_toggle "toggle" and finishes. The torch button switches
 * FlashlightManager's camera on and off and swaps the icon to match. bar() inflates the current
 * notification's view afresh, so each lookup reflects the latest post.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.BearMg;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.HorseBt;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.HorseCC;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.HorseJC;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.Panda;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.SheepSet;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.SheepSp;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.FlashlightManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ToggleNotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Notification toggle() {
        // Idles first so that a post queued on the main looper is in place; the result is null
        // when 1002 is not posted.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1002);
    }

    /** The notification's bar as the status bar shows it; its buttons send their PendingIntents. */
    private View bar() {
        // Inflates a new view from the current notification each time, so after a click the bar
        // shows the updated icon.
        return toggle().contentView.apply(app, null);
    }

    @Test
    public void settingShowsTheToggleWhoseButtonsOpenTheirScreens() {
        SheepSet settings = Robolectric.buildActivity(SheepSet.class).setup().get();
        CheckBox setting = settings.findViewById(R.id.notification_toggle_checkbox);
        // The checkbox starts checked. One click removes notification 1002, and a second click
        // posts it again before the buttons are tried.
        assertTrue(setting.isChecked());
        setting.performClick();
        assertNull(toggle());
        setting.performClick();

        int[] buttons = {R.id.main_action, R.id.boost_action, R.id.clean_action, R.id.app_manager_action, R.id.cpu_cooler_action};
        // Paired with the buttons by index, for example boost_action leads to HorseBt.
        Class<?>[] screens = {Panda.class, HorseBt.class, HorseJC.class, BearMg.class, HorseCC.class};
        for (int i = 0; i < buttons.length; i++) {
            bar().findViewById(buttons[i]).performClick();
            Intent splash = shadowOf(app).getNextStartedActivity();
            assertEquals(SheepSp.class.getName(), splash.getComponent().getClassName());
            // SheepSp is built from the exact intent the button sent, then 5 s of looper time pass
            // before its next activity is read.
            SheepSp sp = Robolectric.buildActivity(SheepSp.class, splash).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Intent screen = shadowOf(sp).getNextStartedActivity();
            assertEquals(screens[i].getName(), screen.getComponent().getClassName());
            assertEquals("toggle", screen.getStringExtra("from_toggle"));
            assertTrue(sp.isFinishing());
        }
    }

    @Test
    public void torchButtonTurnsTheTorchOnAndOff() throws Exception {
        // Declares the flash feature, so the torch manager built below sees a flash.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // the torch manager lives as long as the process; this test's process starts here
        Field instance = FlashlightManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        FlashlightManager torch = FlashlightManager.getInstance(app);
        // Posts the toggle matching the current torch state, which is off, so the first click
        // turns the torch on.
        ToggleNotification.showToggleNotification(app, torch.isTorchOn());

        bar().findViewById(R.id.torch_action).performClick();
        assertEquals(R.drawable.ic_notify_shortcut_torch_on, torchIcon());
        assertTrue(torch.isTorchOn());
        // The camera is taken while the torch is on, so the release check after turning it off is
        // made on this same object.
        Camera camera = torch.camera;
        assertTrue(shadowOf(camera).isPreviewing());

        bar().findViewById(R.id.torch_action).performClick();
        assertEquals(R.drawable.ic_notify_shortcut_torch_off, torchIcon());
        assertFalse(torch.isTorchOn());
        assertTrue(shadowOf(camera).isReleased());
    }

    private int torchIcon() {
        // getCreatedFromResId gives the drawable's resource id, so the icon state is compared by
        // resource rather than by pixels.
        return shadowOf(((ImageView) bar().findViewById(R.id.torch_action_icon)).getDrawable()).getCreatedFromResId();
    }
}
