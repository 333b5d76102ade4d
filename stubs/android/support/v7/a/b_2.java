// Stand-in for the support library's ActionBarDrawerToggle under its obfuscated name
// android.support.v7.a.b_2. It listens to the drawer and keeps the toolbar's navigation icon in step:
// with the drawer indicator enabled the icon is three bars that turn as the drawer opens; disabled,
// it is the up indicator. Clicks on the icon are left to the activity (onOptionsItemSelected).
package android.support.v7.a;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class b_2 implements DrawerLayout.DrawerListener {

    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    private final BarsDrawable slider;
    /** the up indicator shown while the drawer indicator is disabled */
    public Drawable b;
    /** drawer indicator enabled */
    public boolean c = true;
    /** the up indicator was set by the app, not taken from the theme */
    public boolean d;

    public b_2(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.slider = new BarsDrawable(activity.getResources().getDisplayMetrics().density);
        this.b = b();
        drawerLayout.setDrawerListener(this);
    }

    /** setDrawerIndicatorEnabled */
    public void a(boolean enable) {
        if (enable != c) {
            toolbar.setNavigationIcon(enable ? slider : b);
            c = enable;
        }
    }

    /** syncState */
    public void a() {
        slider.position = drawerLayout.d() ? 1f : 0f;
        slider.invalidateSelf();
        if (c) {
            toolbar.setNavigationIcon(slider);
        }
    }

    /** getThemeUpIndicator: the toolbar's own navigation icon, or else the theme's up indicator */
    public Drawable b() {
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
            paint.setColor(0xFFFFFFFF);
        }

        @Override
        public void draw(Canvas canvas) {
            float w = getBounds().width();
            float h = getBounds().height();
            float bar = 2 * density;
            canvas.save();
            canvas.translate(getBounds().left, getBounds().top);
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
