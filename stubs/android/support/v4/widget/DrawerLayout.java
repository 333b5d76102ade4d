// Stand-in for the support library's android.support.v4.widget.DrawerLayout. A small working version on FrameLayout: a child with a
// left or right layout_gravity is a drawer, hidden while closed and shown over the content while
// open; a tap outside an open drawer closes it unless it is locked open. Opening and closing are
// immediate and reported to the DrawerListener.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Drawers open only through openDrawer or the locked-open mode: there is no edge swipe and no
 * scrim over the content, unlike the library.
 */
public class DrawerLayout extends FrameLayout {

    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;
    public static final int LOCK_MODE_LOCKED_OPEN = 2;

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        /**
         * This layout never calls onDrawerStateChanged, while the library reports dragging,
         * settling and idle through it.
         */
        void onDrawerStateChanged(int newState);
    }

    private DrawerListener listener;
    private View openDrawer;
    private int lockMode = LOCK_MODE_UNLOCKED;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (drawerGravity(child) != 0) {
            child.setVisibility(INVISIBLE);
        }
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    public void openDrawer(int gravity) {
        // A gravity with no drawer does nothing here, where the library throws
        // IllegalArgumentException.
        open(findDrawer(gravity));
    }

    public void closeDrawers() {
        close();
    }

    /** opening and closing are immediate, so a drawer is visible exactly while it is open */
    public boolean isDrawerVisible(int drawerGravity) {
        return isDrawerOpen(drawerGravity);
    }

    public boolean isDrawerOpen(int drawerGravity) {
        return openDrawer != null && openDrawer == findDrawer(drawerGravity);
    }

    /** this layout has one lock mode for its drawers, whatever the edge */
    public void setDrawerLockMode(int lockMode, int edgeGravity) {
        setDrawerLockMode(lockMode);
    }

    public void setDrawerLockMode(int lockMode) {
        this.lockMode = lockMode;
        if (lockMode == LOCK_MODE_LOCKED_CLOSED) {
            close();
        } else if (lockMode == LOCK_MODE_LOCKED_OPEN && openDrawer == null) {
            // Only the START drawer opens; the library applies this mode to both edges and opens
            // each drawer.
            open(findDrawer(Gravity.START));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a drawer is open, a touch outside it goes to this layout, not to the content.
        return openDrawer != null && !isOver(openDrawer, ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (openDrawer == null) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && !isOver(openDrawer, ev)
                && lockMode != LOCK_MODE_LOCKED_OPEN) {
            close();
        }
        return true;
    }

    private void open(View drawer) {
        if (drawer == null || drawer == openDrawer) {
            return;
        }
        close();
        openDrawer = drawer;
        drawer.setVisibility(VISIBLE);
        drawer.bringToFront();
        if (listener != null) {
            listener.onDrawerSlide(drawer, 1f);
            listener.onDrawerOpened(drawer);
        }
    }

    private void close() {
        View drawer = openDrawer;
        if (drawer == null) {
            return;
        }
        openDrawer = null;
        drawer.setVisibility(INVISIBLE);
        if (listener != null) {
            listener.onDrawerSlide(drawer, 0f);
            listener.onDrawerClosed(drawer);
        }
    }

    private View findDrawer(int gravity) {
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (drawerGravity(child) == side) {
                return child;
            }
        }
        return null;
    }

    /** Gravity.LEFT or Gravity.RIGHT for a drawer, 0 for the content */
    private int drawerGravity(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        return side == Gravity.LEFT || side == Gravity.RIGHT ? side : 0;
    }

    private static boolean isOver(View view, MotionEvent ev) {
        return ev.getX() >= view.getLeft() && ev.getX() < view.getRight()
                && ev.getY() >= view.getTop() && ev.getY() < view.getBottom();
    }
}
