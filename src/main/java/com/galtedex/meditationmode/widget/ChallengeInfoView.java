package com.galtedex.meditationmode.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.prefs.AppContext;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.Challenge;

public class ChallengeInfoView extends LinearLayout {

    public ChallengeInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        Context context = AppContext.context;
        // Children are added here, so setup must be called after inflation finishes, or its
        // findViewById calls return null.
        inflate(context, R.layout.challenge_info_layout, this);
    }

    public void setup(Challenge.ContentBean content) {
        TextView reachTitle = findViewById(R.id.reach_title);
        TextView whiteName = findViewById(R.id.white_name);
        TextView infoTitle = findViewById(R.id.info_title);
        TextView challengeTime = findViewById(R.id.challenge_time);

        StringBuilder title = new StringBuilder();
        // reachCondition 1 means cumulative ("累计"), and any other value means consecutive ("连续").
        // For example, 1 and 7 give "累计7天".
        title.append(1 == content.getReachCondition() ? "累计" : "连续").append(content.getReachDay()).append("天");
        reachTitle.setText(title);

        // A null whiteAppComponent leaves the text unchanged.
        if (content.getWhiteAppComponent() != null) {
            whiteName.setText(1 == content.getWhiteAppComponent() ? "用户自定义" : "只有系统白名单");
        }

        String reachFormat = "报名时间起%d天内，%s%d天在%s-%s时间段内,完成%d分钟禅定";
        String challengeInfo = String.format(reachFormat, content.getActiveDuration(), content.getReachCondition() == 1 ? "累计" : "连续", content.getReachDay(), content.getLimitStartTime(), content.getLimitEndTime(),
                content.getRequireDuration() / 60000);
        infoTitle.setText(challengeInfo);
        // Keeps only the text before the first space, dropping any time part.
        String startTime = content.getStartTime().split(" ")[0];
        String endTime = content.getEndTime().split(" ")[0];
        challengeTime.setText(startTime + "到" + endTime);
    }
}
