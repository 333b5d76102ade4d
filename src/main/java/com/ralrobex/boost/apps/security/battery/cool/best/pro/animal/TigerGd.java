package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic.AccessibilityHintOverlay;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.EventReporter;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.aggregate.NotificationHelper;
import com.fw.basemodules.event.EventMessage;
import de.greenrobot.event.EventBus;

public class TigerGd extends BaseActivity implements View.OnClickListener {

    ImageView exampleNtf1;
    ImageView exampleNtf2;
    ImageView exampleNtf3;
    RelativeLayout exampleNtfCollectGroup;
    View msgIcon1;
    View msgIcon2;
    View msgIcon3;
    TextView msgTitleDefault;
    TextView msgTitle;

    Handler handler = new Handler();

    private String pageFrom;
    private View btnGo;
    private int iconMargin;
    private TextView title;
    private TextView desc;
    private Toolbar toolbar;
    private AccessibilityHintOverlay overlayWindow;
    private Animator.AnimatorListener firstAnimListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            revealView(msgIcon1);
            msgTitle.setVisibility(View.VISIBLE);
            msgTitleDefault.setVisibility(View.GONE);
            exampleNtf3.setVisibility(View.INVISIBLE);
            updateJunkCount(1);
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };
    private Animator.AnimatorListener secondAnimListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            revealView(msgIcon2);
            updateJunkCount(2);
            exampleNtf2.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };
    private Animator.AnimatorListener thirdAnimListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            revealView(msgIcon3);
            updateJunkCount(3);

            ObjectAnimator moveUpAnim = ObjectAnimator.ofFloat(exampleNtfCollectGroup,
                    "translationY", new float[]{0,
                            -(exampleNtfCollectGroup.getHeight()*2)});
            moveUpAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            moveUpAnim.setStartDelay(400);
            moveUpAnim.setDuration(500);
            moveUpAnim.start();

            exampleNtf1.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_cleaner_guide);

        pageFrom = getIntent().getStringExtra("page_from");
        EventReporter.logGuideEvent(this, "show", pageFrom);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        setTitle(getString(R.string.notification_cleaner));
        exampleNtf1 = (ImageView) findViewById(R.id.example_ntf_1);
        exampleNtf2 = (ImageView) findViewById(R.id.example_ntf_2);
        exampleNtf3 = (ImageView) findViewById(R.id.example_ntf_3);
        exampleNtfCollectGroup = (RelativeLayout) findViewById(R.id.example_ntf_collect_group);
        msgIcon1 = findViewById(R.id.msg_icon_1);
        msgIcon2 = findViewById(R.id.msg_icon_2);
        msgIcon3 = findViewById(R.id.msg_icon_3);
        msgTitleDefault = (TextView) findViewById(R.id.msg_title_default);
        msgTitle = (TextView) findViewById(R.id.msg_title);
        title = (TextView) findViewById(R.id.title);

        desc = (TextView) findViewById(R.id.desc);
        btnGo = findViewById(R.id.btn_go);
        iconMargin = getResources().getDimensionPixelSize(R.dimen.margin_10);


        btnGo.setOnClickListener(this);
        findViewById(R.id.activity_notification_cleaner_guide).
                setOnClickListener(this);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int height = exampleNtf1.getHeight();

                int distance = height + iconMargin;
                animateIconSlide(exampleNtf1, distance, 1);
                animateIconSlide(exampleNtf2, distance, 2);
                animateIconSlide(exampleNtf3, distance, 3);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exampleNtf1.setVisibility(View.GONE);
                        exampleNtf2.setVisibility(View.GONE);
                        exampleNtf3.setVisibility(View.GONE);

                        msgTitle.setVisibility(View.VISIBLE);
                        msgTitleDefault.setVisibility(View.GONE);

                        exampleNtf3.setVisibility(View.INVISIBLE);
                        updateJunkCount(1);
                        revealView(msgIcon1);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateJunkCount(2);
                                revealView(msgIcon2);
                            }
                        }, 300);


                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateJunkCount(3);
                                revealView(msgIcon3);

                            }
                        }, 600);

                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(exampleNtfCollectGroup,
                                "scaleX", new float[]{1, 1.26f, 1});
                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(exampleNtfCollectGroup,
                                "scaleY", new float[]{1, 1.26f, 1});
                        AnimatorSet scaleAnim = new AnimatorSet();
                        scaleAnim.playTogether(scaleX, scaleY);
                        scaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                        scaleAnim.setStartDelay(860);
                        scaleAnim.setDuration(600);
                        scaleAnim.start();
                    }
                }, 1000 - 20);
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (overlayWindow!=null) {
            overlayWindow.hide();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(NotificationHelper.isListenerEnabled(this)) {
            openCleaner();
        }
    }

    private void openCleaner() {
        Intent intent = new Intent(TigerGd.this, Tiger.class);
        intent.putExtra("first_time_use_notification_clean", true);
        startActivity(intent);
        NotificationHelper.setQuietMode(getApplicationContext(), true);
        EventReporter.logEvent(this, "notification_access_permission_on", "");
        EventReporter.logGuideEvent(this, "open", pageFrom);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_notification_cleaner_guide:
            case R.id.btn_go:
                if (NotificationHelper.isListenerEnabled(getApplicationContext())) {
                    openCleaner();
                } else {
                    try {
                        startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 0);
                    } catch (ActivityNotFoundException e) {
                        try {
                            startActivityForResult(new Intent("android.settings.SECURITY_SETTINGS"), 0);
                        } catch (ActivityNotFoundException ignore) {
                        }
                    }


                    overlayWindow = new AccessibilityHintOverlay(this, getWindowManager());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AccessibilityHintOverlay overlay = overlayWindow;
                            try {
                                // add the hint overlay only once
                                if (!overlay.visible) {
                                    overlay.windowManager.addView(overlay.hintView, overlay.layoutParams);
                                    overlay.visible = true;
                                }
                            } catch (Exception ignore) {
                            }
                        }
                    }, 600);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            overlayWindow.hide();
                        }
                    }, 6000);



                    EventBus.getDefault().post(new EventMessage("fb_mobile_level_achieved"));
                }
                EventReporter.logGuideEvent(this, "click", pageFrom);
                break;

        }
    }

    private static void animateIconSlide(View target, int distance, int pos) {

        ObjectAnimator moveUpAnim = ObjectAnimator.ofFloat(target, "translationY", new float[]{0,
                -(distance * pos)});

        ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(target, "alpha", new float[]{1, 0.7f});

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(moveUpAnim, fadeOutAnim);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.setStartDelay(Float.valueOf((3 - pos) * 260 * 1.1f).intValue());
        animatorSet.setDuration(pos * 260);
        animatorSet.start();
    }

    private void revealView(final View target) {
        AnimatorSet revealAnimSet = new AnimatorSet();
        ObjectAnimator revealAnimX = ObjectAnimator.ofFloat(target, "scaleX",
                new float[]{0, 1});

        ObjectAnimator revealAnimY = ObjectAnimator.ofFloat(target, "scaleY",
                new float[]{0, 1});

        revealAnimSet.playTogether(revealAnimX, revealAnimY);
        revealAnimSet.setDuration(200);
        revealAnimSet.setInterpolator(new AccelerateDecelerateInterpolator());
        revealAnimSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                target.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        revealAnimSet.start();
    }

    final void updateJunkCount(int count) {
        msgTitle.setText(Html.fromHtml(getString(count > 1 ?
                        R.string.how_many_junk_notifications : R.string.how_many_junk_notification,
                count)));
    }
}
