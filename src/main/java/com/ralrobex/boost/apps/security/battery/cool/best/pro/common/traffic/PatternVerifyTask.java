/*
 * Checks one drawn pattern in the background, then applies the outcome by reading and writing the
 * overlay's package-private fields directly. doInBackground yields a Boolean match. On a match,
 * onPostExecute dismisses the overlay, reports the unlock through the overlay's handler and
 * EventBus, and may load an ad via WpController with PatternResultCallback. On a mismatch it
 * counts the failure, animates the error text through SlideInAnimationListener and may schedule
 * the overlay's resetRunnable.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic;

import android.os.Message;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.base.bean.CharBuffer;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event.PatternUnlockedEvent;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.WhitelistLoader;
import com.fw.basemodules.adcore.source.AdSource;
import com.fw.basemodules.adcore.source.AdSourceManager;
import com.fw.basemodules.adcore.source.types.WpAdSource;
import com.fw.basemodules.utils.PackageUtils;
import com.fw.basemodules.wp.WpConditions;
import com.fw.basemodules.wp.WpController;

import haibison.android.lockpattern.widget.LockPatternView;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import de.greenrobot.event.EventBus;

final class PatternVerifyTask extends haibison.android.lockpattern.util.LoadingView<Void, Void, Object>
{
    final LockPatternOverlay overlay;
    final List patternCells;
    
    
    PatternVerifyTask(final LockPatternOverlay overlay, final View view, final List patternCells) {
        super(view);
        this.overlay = overlay;
        this.patternCells = patternCells;
    }
    
    /**
     * The stored pattern is re-read from settings on every attempt, and no stored pattern means no
     * match. With a custom handler, the drawn cell list is compared with its getPattern() result
     * using List.equals. Otherwise the SHA-1 string of the cells is compared character by
     * character with the stored characters.
     */
    @Override
    protected final Object doInBackground(final Object[] array) {
        this.overlay.storedPattern = haibison.android.lockpattern.util.Settings.Security.getPattern(this.overlay.context);
        Boolean matches = false;
        if (this.overlay.storedPattern != null) {
            if (this.overlay.customPatternHandler != null) {
                matches = this.patternCells.equals(this.overlay.customPatternHandler.getPattern());
            }
            else {
                matches = Arrays.equals(this.overlay.storedPattern, haibison.android.lockpattern.widget.LockPatternUtils.patternToSha1((List<LockPatternView.Cell>)this.patternCells).toCharArray());
            }
        }
        return matches;
    }
    
    @Override
    protected final void onPostExecute(final Object o) {
        super.onPostExecute(o);
        // The result is unboxed here, which relies on doInBackground returning a non-null Boolean.
        if ((boolean)o) {
            final CharBuffer charBuffer = new CharBuffer();
            // count is the total number of attempts: two wrong patterns followed by a right one
            // give 2 + 1 = 3.
            charBuffer.count = this.overlay.retryCount + 1;
            // The overlay is removed before the unlock is reported, so receivers of message 2 and
            // PatternUnlockedEvent see it already dismissed.
            this.overlay.dismiss();
            final Message obtain = Message.obtain();
            obtain.obj = this.overlay.packageName;
            obtain.what = 2;
            this.overlay.handler.sendMessage(obtain);
            EventBus.getDefault().post(new PatternUnlockedEvent(charBuffer, this.overlay.packageName));
            if (this.overlay.context == null) {
                return;
            }
            // An ad is loaded only when the package is allowed, the conditions are satisfied and
            // the package is not in the whitelist.
            if (PackageUtils.isPackageAllowed(this.overlay.context, overlay.packageName) && WpConditions.isSatisfied(this.overlay.context, overlay.packageName) && !WhitelistLoader.loadWhitelistPackages(this.overlay.context).contains(overlay.packageName)) {
                final AdSourceManager sourceManager = AdSourceManager.getInstance(this.overlay.context);
                WpAdSource wpSource = null;
                final Iterator<AdSource> iterator = sourceManager.sources.iterator();
                // Use the first available source of this kind
                while (iterator.hasNext()) {
                    final AdSource source = iterator.next();
                    if (source instanceof WpAdSource && sourceManager.isAvailable(source, null)) {
                        wpSource = (WpAdSource)source;
                        break;
                    }
                }
                // If no source qualifies, wpSource stays null and is passed to load as is.
                // PatternResultCallback shows the result if it loads.
                WpController.load(wpSource, WpController.createOptions(4), false, new PatternResultCallback(this.overlay));
                return;
            }
        }
        else {
            final LockPatternOverlay overlay = this.overlay;
            // Every failure counts and plays the error animation, even after maxRetries is
            // reached.
            ++overlay.retryCount;
            this.overlay.resultIntent.putExtra(LockPatternOverlay.EXTRA_RETRY_COUNT, this.overlay.retryCount);
            AppUtils.onWrongPattern(this.overlay.patternView);
            this.overlay.errorText.setText((CharSequence)this.overlay.context.getString(R.string.app_lock_error));
            YoYo.AnimationComposer slideIn = YoYo.with(Techniques.SlideInDown);
            slideIn.duration(500L);
            slideIn.withListener(new SlideInAnimationListener(this.overlay)).playOn(this.overlay.errorText);
            // The pattern is shown as wrong and reset after 1000 ms only while retryCount is below
            // maxRetries. With maxRetries 3, the third failure gives retryCount 3; 3 < 3 is false,
            // so the drawn pattern stays and no reset is queued.
            if (this.overlay.retryCount < this.overlay.maxRetries) {
                this.overlay.patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                this.overlay.infoText.setText(R.string.alp_42447968_msg_try_again);
                this.overlay.patternView.postDelayed(this.overlay.resetRunnable, 1000L);
            }
        }
    }
}
