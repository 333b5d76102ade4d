/*
 * Runs a guide screen shown at start. When the stored flag is already set, it goes straight to
 * Panda. Otherwise it shows agreement and lock checkboxes plus a terms/privacy line, and waits for
 * a tap on the bottom area. A tap only proceeds while the agreement box is checked; it then stores
 * the time and the flag before opening Panda, so later starts skip the guide. On both paths the
 * launch tracker and the "login" report run at the end of onCreate, and onDestroy logs an exit
 * only when the screen closed without handing over to Panda.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.Analytics;
import com.fw.basemodules.launch.LaunchTracker;
import com.fw.basemodules.utils.EventReporter;

public class SheepGd extends Activity {
    View bottomLayout;
    SharedPreferences prefs;
    boolean agreeChecked;
    boolean lockChecked;
    int translationDistance;

    /**
     * Set by launchPanda before finishing, so onDestroy can tell a hand-off to Panda from the user
     * leaving the guide.
     */
    private boolean launched;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_infos);
        launched = false;

        prefs = getSharedPreferences("deepclearclean", Context.MODE_PRIVATE);
        // The start handler below writes this flag, so it stays false until the user has once gone
        // past the guide.
        if (prefs.getBoolean("SP_FIRST_TIME_INSTALL_LAUNCHER", false)) {
            // finish() inside launchPanda does not end onCreate, so the tracking and report calls
            // after the if/else still run on this path.
            this.launchPanda();
        } else {
            this.bottomLayout = this.findViewById(R.id.bottom_layout);
            final View guideBtnLayout = this.findViewById(R.id.guide_start_btn_layout);
            this.translationDistance = this.getResources().getDimensionPixelSize(R.dimen.guide_file_translation_distance);
            View termsPrivacyLayout = this.findViewById(R.id.id_terms_privacy_layout);
            final ImageView agreeCheckBox = (ImageView) this.findViewById(R.id.checkbox);
            final ImageView lockCheckBox = (ImageView) this.findViewById(R.id.lock_checkbox);

            bottomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With the agreement box unchecked, the tap only logs and shows a toast;
                    // nothing is saved.
                    if (!agreeChecked) {
                        Analytics.logEvent(SheepGd.this, "startpage", "start_no");
                        Toast.makeText(SheepGd.this, getString(R.string.guide_btn_disable_toast), Toast.LENGTH_SHORT).show();
                    } else {
                        Analytics.logEvent(SheepGd.this, "startpage", "start_yes");
                        SharedPreferences.Editor editor = prefs.edit();
                        long currentTimeMillis = System.currentTimeMillis();
                        editor.putLong("SP_FIRST_LAUNCHER_TIME", currentTimeMillis);
                        editor.putBoolean("SP_FIRST_TIME_INSTALL_LAUNCHER", true);
                        // commit writes synchronously, so the flag is stored before Panda starts
                        // and the guide is skipped on the next start.
                        editor.commit();
                        launchPanda();
                    }
                }
            });
            // Both boxes start checked, so a first tap on the bottom area proceeds unless the user
            // unchecks the agreement.
            agreeChecked = true;
            agreeCheckBox.setImageResource(agreeChecked?R.drawable.ic_guide_checkbox_selected:R.drawable.ic_guide_checkbox_normal);
            agreeCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agreeChecked = !agreeChecked;
                    agreeCheckBox.setImageResource(agreeChecked?R.drawable.ic_guide_checkbox_selected:R.drawable.ic_guide_checkbox_normal);
                    // The start button's background follows the agreement state: the normal
                    // drawable when checked, the disabled color when not.
                    if (agreeChecked) {
                        guideBtnLayout.setBackgroundResource(R.drawable.guide_start_btn_bg);
                    } else {
                        guideBtnLayout.setBackgroundColor(SheepGd.this.getResources().getColor(R.color.guide_start_btn_color_disabled));
                    }
                }
            });
            lockChecked = true;
            lockCheckBox.setImageResource(lockChecked?R.drawable.ic_guide_checkbox_selected:R.drawable.ic_guide_checkbox_normal);
            lockCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lockChecked = !lockChecked;
                    lockCheckBox.setImageResource(lockChecked?R.drawable.ic_guide_checkbox_selected:R.drawable.ic_guide_checkbox_normal);
                }
            });

            // terms/privacy
            TextView termsPrivacy = (TextView) this.findViewById(R.id.id_terms_privacy);
            try {
                String terms = this.getString(R.string.terms);
                String privacy = this.getString(R.string.privacy);
                String source = this.getString(R.string.guide_terms_privacy, terms, privacy);
                // indexOf finds the first occurrence of each word in the formatted text. If either
                // word is absent, it returns -1, setSpan throws, and the catch leaves the text as
                // the layout set it.
                int start1 = source.indexOf(terms);
                int start2 = source.indexOf(privacy);
                SpannableString str = new SpannableString(source);
                ClickableSpan termSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Starting the viewer is wrapped so that a device with no app for the
                        // intent doesn't crash; the tap is then ignored.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example/privacy.html"));
                            SheepGd.this.startActivity(intent);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Overrides the default link look so both words are drawn underlined in
                        // white.
                        ds.setUnderlineText(true);
                        ds.setColor(SheepGd.this.getResources().getColor(R.color.white));
                    }
                };
                ClickableSpan privacySpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example/privacy.html"));
                            SheepGd.this.startActivity(intent);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(true);
                        ds.setColor(SheepGd.this.getResources().getColor(R.color.white));
                    }
                };

                str.setSpan(termSpan, start1, start1 + terms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                str.setSpan(privacySpan, start2, start2 + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                termsPrivacy.setText(str);
                // LinkMovementMethod routes taps to the ClickableSpans; the transparent highlight
                // hides the press highlight on the tapped word.
                termsPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
                termsPrivacy.setHighlightColor(Color.TRANSPARENT);
            } catch (Exception e) {
            }

            com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.Analytics.logEvent(this, "startpage", "null");
        }

        LaunchTracker.track(this);
        EventReporter imp = EventReporter.getInstance(this);

        // init runs only when needsInit asks for it, and always before the report.
        if (EventReporter.needsInit()) {
            imp.init();
        }

        imp.report("login");
    }

    @Override
    protected void onDestroy() {
        // Skipped after launchPanda, so an exit is only logged when the guide itself is left.
        if (!launched) {
            com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.Analytics.logExit(this);
        }
        super.onDestroy();
    }

    final void launchPanda() {
        Intent intent = new Intent();
        intent.setClass(SheepGd.this, Panda.class);
        SheepGd.this.startActivity(intent);
        // Set before finish() so that the onDestroy that finish() leads to sees it.
        launched = true;
        SheepGd.this.finish();
    }
}
