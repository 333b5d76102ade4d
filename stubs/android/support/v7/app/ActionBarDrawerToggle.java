// Stand-in for the support library's android.support.v7.app.ActionBarDrawerToggle. It listens to the drawer and keeps the toolbar's navigation icon in step:
// with the drawer indicator enabled the icon is three bars that turn as the drawer opens; disabled,
// it is the up indicator. Clicks on the icon are left to the activity (onOptionsItemSelected).
package android.support.v7.app;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    private final BarsDrawable slider;
    /** the up indicator shown while the drawer indicator is disabled */
    public Drawable mHomeAsUpIndicator;
    public boolean mDrawerIndicatorEnabled = true;
    /** the up indicator was set by the app, not taken from the theme */
    public boolean mHasCustomUpIndicator;

    /**
     * No navigation click listener is set on the toolbar; the library's toggle with a Toolbar sets
     * one that opens and closes the drawer.
     */
    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.slider = new BarsDrawable(activity.getResources().getDisplayMetrics().density);
        this.mHomeAsUpIndicator = getThemeUpIndicator();
        // The toggle registers itself on the layout, replacing any listener already set; the
        // library's toggle does not, and the app adds it itself.
        drawerLayout.setDrawerListener(this);
    }

    public void setDrawerIndicatorEnabled(boolean enable) {
        if (enable != mDrawerIndicatorEnabled) {
            toolbar.setNavigationIcon(enable ? slider : mHomeAsUpIndicator);
            mDrawerIndicatorEnabled = enable;
        }
    }

    public void syncState() {
        slider.position = drawerLayout.isDrawerOpen(Gravity.START) ? 1f : 0f;
        slider.invalidateSelf();
        if (mDrawerIndicatorEnabled) {
            toolbar.setNavigationIcon(slider);
        }
    }

    /** the toolbar's own navigation icon, or else the theme's up indicator */
    public Drawable getThemeUpIndicator() {
        if (toolbar.getNavigationIcon() != null) {
            return toolbar.getNavigationIcon();
        }
        TypedArray a = activity.obtainStyledAttributes(new int[] {android.R.attr.homeAsUpIndicator});
        Drawable indicator = a.getDrawable(0);
        a.recycle();
        return indicator;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        slider.position = Math.min(1f, Math.max(0f, slideOffset));
        slider.invalidateSelf();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        onDrawerSlide(drawerView, 1f);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        onDrawerSlide(drawerView, 0f);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    /** Three white bars, turned by a quarter turn when the drawer is open. */
    private static final class BarsDrawable extends Drawable {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;
        float position;

        BarsDrawable(float density) {
            this.density = density;
            // Always white; the library's DrawerArrowDrawable takes its colour from the theme.
            paint.setColor(0xFFFFFFFF);
        }

        @Override
        public void draw(Canvas canvas) {
            float w = getBounds().width();
            float h = getBounds().height();
            float bar = 2 * density;
            canvas.save();
            canvas.translate(getBounds().left, getBounds().top);
            // The bars turn 90 degrees as the drawer opens, where the library's drawable turns
            // them into an arrow.
            canvas.rotate(90 * position, w / 2, h / 2);
            for (int i = -1; i <= 1; i++) {
                float y = h / 2 + i * 3 * bar;
                canvas.drawRect(w / 6, y - bar / 2, w * 5 / 6, y + bar / 2, paint);
            }
            canvas.restore();
        }

        @Override
        public int getIntrinsicWidth() {
            return Math.round(24 * density);
        }

        @Override
        public int getIntrinsicHeight() {
            return Math.round(24 * density);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
