/*
 * Lets the user write a capsule of at most 150 characters, or shows an existing one read-only when
 * a "content" extra is present. Submitting starts a Lottie animation and the /submitTimeCapsule
 * request at the same time, with TimeTravelSaveCallback given this activity. When the animation
 * reaches its last frame, it opens TimeTravelSaveBi and finishes if submitPending is set, and
 * otherwise records animationDone.
 */
package com.galtedex.meditationmode.act;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.privacy.BaseActivity;
import app.listener2.TimeTravelSaveCallback;
import app.prefs.AppContext;
import app.request.ApiClient;

import com.airbnb.lottie.LottieAnimationView;
import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.R;

public class TimeTravelInputBi extends BaseActivity {

    public TextView countView;

    /**
     * Set when the animation finished before submitPending was set.
     */
    public boolean animationDone;

    public boolean submitPending;

    public LottieAnimationView lottieView;


    @Override
    public int getLayoutId() {
        return R.layout.activity_time_travel_input;
    }

    @Override
    public void onTitleBarReady() {
        EditText inputView = (EditText) findViewById(R.id.time_travel_input_view);

        countView = (TextView) findViewById(R.id.txt_number_count);

        String content = getIntent().getStringExtra("content");
        // With existing content the screen is read-only: the submit button and counter are hidden
        // and the input is disabled.
        if (!TextUtils.isEmpty(content)) {
            findViewById(R.id.btn_submit).setVisibility(View.GONE);
            findViewById(R.id.txt_number_count).setVisibility(View.GONE);
            inputView.setText(content);
            inputView.setEnabled(false);
        }


        lottieView = (LottieAnimationView) findViewById(R.id.lottieView);
        lottieView.setSpeed(2.0f);
        lottieView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The listener fires on every frame; only the final one, fraction 1.0, acts.
                if (animation.getAnimatedFraction() == 1.0f) {
                    if (submitPending) {
                        startActivity(new Intent(TimeTravelInputBi.this, TimeTravelSaveBi.class));
                        finish();
                    } else {
                        animationDone = true;
                    }
                }
            }
        });

        inputView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                // The text before each change is kept so an over-long edit can be undone.
                lastText = text.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputLength = s.length();

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Over 150 restores the previous text, e.g. pasting 20 characters into 140 gives
                // 160 and is rolled back; setText runs this watcher again with length 140, which
                // then updates the counter.
                if (inputLength > 150) {
                    inputView.setText(lastText);
                } else {
                    countView.setText(inputLength + "/150");
                }
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only an empty string is rejected; whitespace-only text is submitted.
                if (TextUtils.isEmpty(inputView.getText().toString())) {
                    showToast("愿望不能为空！！");
                } else {
                    submitDream(inputView.getText().toString());
                }
            }
        });
    }

    public String lastText;

    public int inputLength;

    private void submitDream(final String content) {
        lottieView.setVisibility(View.VISIBLE);
        lottieView.playAnimation();

        MobclickAgent.onEvent(AppContext.context, "time_travel_submit");

        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.url = "/submitTimeCapsule";
        builder.addString("content", content);
        // The global progress dialog is off, so the Lottie animation is the only feedback during
        // the request.
        ApiClient.showProgress = false;
        builder.build()
                .request(String.class, new TimeTravelSaveCallback(this, TimeTravelInputBi.this));
    }

}
