/*
 * Boots the app under Robolectric the way a launcher tap would, then reports on its first screen
 * and saves a picture of it. The single test takes the application Robolectric built from the
 * manifest and resolves this package's MAIN/LAUNCHER activity. It runs that activity through its
 * full lifecycle and follows one hand-off if the activity finished itself after starting another.
 * A recursive walk prints the visible text of the resulting window, and the decor view is drawn
 * into a bitmap that is written out as a PNG.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): boots the app as a tap on its launcher icon would, under Robolectric:
 * the application class from the manifest, then the activity the manifest names for MAIN/LAUNCHER
 * (following the screen it hands on to). Prints what the screen shows and saves a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Whether the application object is registered on the default EventBus is printed as a
        // sign that its onCreate got far enough to register; it is printed, never asserted.
        System.out.println("application: " + app.getClass().getName() + ", onCreate ran to its end: "
                + de.greenrobot.event.EventBus.getDefault().isRegistered(app));

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // resolveActivity returns null when no activity matches the intent, and the next line
        // would then throw a NullPointerException.
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        // The resolved class name is set on the intent so that the activity gets an explicit
        // component, as a real launch would give it.
        launch.setClassName(app, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        // Idling the main looper runs posted work, such as a start of the next screen, before the
        // next started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("launcher activity: " + activity.getClass().getName());

        Intent next = shadowOf(activity).getNextStartedActivity();
        // A hand-off counts only when the launcher both started another activity and is finishing.
        // Only one hop is followed, never a chain.
        if (next != null && activity.isFinishing()) {
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("handed on to: " + activity.getClass().getName());
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("the screen shows:");
        printTexts(root);

        // The class's NATIVE graphics mode makes draw produce real pixels. A root with zero width
        // or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The start.picture system property chooses the output path; without it the path is
        // target/start.png, resolved against the working directory.
        File out = new File(System.getProperty("start.picture", "target/start.png")).getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("picture: " + out);
        // A zero-length file would mean the PNG compress wrote nothing.
        assertTrue(out.length() > 0);
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so hidden text
        // never prints.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Subclasses of TextView, such as buttons, also print, tagged with their simple class
        // name; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
