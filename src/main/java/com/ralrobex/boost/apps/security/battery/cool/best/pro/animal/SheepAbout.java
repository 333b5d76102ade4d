/*
 * About screen with a back-arrow toolbar, a fixed version label, a feedback link and a
 * terms-and-privacy line. Tapping feedback sends a message whose subject carries the device id and
 * build details. The terms and privacy words inside a formatted string become clickable underlined
 * spans that open a web page. The options menu is emptied, and the home button closes the screen.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;

public class SheepAbout extends BaseActivity {

    private Toolbar toolbar;
    private TextView versionText;
    private TextView feedbackView;
    private TextView termsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        setTitle(getString(R.string.about_about_us_text));

        termsView = (TextView) findViewById(R.id.id_terms_privacy);
        versionText = (TextView) findViewById(R.id.version);
        // The label is a literal, while the feedback subject uses AppUtils.getVersionName.
        versionText.setText(getString(R.string.version) + " 1.0.0.9");

        feedbackView = (TextView) findViewById(R.id.feedback);
        feedbackView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String uid = com.fw.basemodules.utils.DeviceUtils.getUid(SheepAbout.this);

                // The subject is the formatted subject string followed by "(BRAND
                // MODEL_RELEASE_versionName)", for example "...(Acme X1_9_2.3)".
                AppUtils.sendFeedback(SheepAbout.this, getString(
                        R.string.feedback_email_subject,
                        uid)
                        + "("
                        + Build.BRAND
                        + " "
                        + Build.MODEL
                        + "_"
                        + Build.VERSION.RELEASE
                        + "_"
                        + AppUtils.getVersionName(SheepAbout.this) +
                        ")");
            }
        });

        // A final alias so the whole setup below can use the view.
        final TextView self = termsView;
        // Any exception in building the spans is swallowed, leaving termsView with the text from
        // its layout.
        try {
            String terms = getString(R.string.terms);
            String privacy = getString(R.string.privacy);
            String content = getString(R.string.terms_and_privacy, terms, privacy);
            // indexOf finds the first occurrence. If either word is missing from content, the
            // index is -1, setSpan throws, and the outer catch skips all styling.
            int termIndex = content.indexOf(terms);
            int privacyIndex = content.indexOf(privacy);

            SpannableString spanned = new SpannableString(content);
            ClickableSpan termsSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // ACTION_VIEW hands the URL to a browser. Any failure to start it, such as no
                    // app to handle it, is ignored.
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://www.app-site.example/privacy.html"));
                        startActivity(i);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                    ds.setColor(getResources().getColor(R.color.black_999999));

                }
            };
            ClickableSpan privacySpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://www.app-site.example/privacy.html"));
                        startActivity(i);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                    ds.setColor(getResources().getColor(R.color.black_999999));

                }

            };
            // Exclusive-exclusive spans cover exactly [index, index + length) and do not grow when
            // text is inserted at their edges.
            spanned.setSpan(termsSpan, termIndex, termIndex + terms.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanned.setSpan(privacySpan, privacyIndex,
                    privacyIndex + privacy.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            self.setText(spanned);
            // Without LinkMovementMethod the ClickableSpans receive no taps. The transparent
            // highlight hides the press background.
            self.setMovementMethod(LinkMovementMethod.getInstance());
            self.setHighlightColor(Color.TRANSPARENT);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing the menu leaves this screen with no option items.
        menu.clear();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handle = false;
        switch (item.getItemId()) {
            // The toolbar back arrow arrives as home and closes the screen; any other item goes to
            // the base class.
            case android.R.id.home:
                finish();
                handle = true;
                break;
            default:
                handle = super.onOptionsItemSelected(item);
        }
        return handle;
    }
}
