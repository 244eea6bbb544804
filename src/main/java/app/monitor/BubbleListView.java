/*
 * Fills a FrameLayout with one bubble per ranking entry that has content, each showing the user's
 * head image, name and text. Every bubble slides across the screen from right to left.
 * populateBubbles creates the views, starts their animators and keeps those animators in
 * bubbleAnimators. onDetachedFromWindow cancels the animators and removes the views.
 */
package app.monitor;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.prefs.AppContext;
import app.util.DeviceUtils;

import com.bumptech.glide.Glide;
import com.galtedex.meditationmode.model.GroupDayRankModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import com.galtedex.meditationmode.R;

public class BubbleListView extends FrameLayout {

  public List<ObjectAnimator> bubbleAnimators;

  public BubbleListView(Context context) {
    super(context);
  }

  public void populateBubbles(List<GroupDayRankModel.ContentBean> boardContents) {
    // 初始化随机数对象
    // Initialize the random number object
    Random random = new Random();
    this.bubbleAnimators = new ArrayList<>();

    for (int i = 0; i < boardContents.size(); i++) {
      GroupDayRankModel.ContentBean contentBean = boardContents.get(i);
      // Entries with empty content get no bubble, but the index i still counts them, which widens
      // the start delays below.
      if (TextUtils.isEmpty(contentBean.getContent())) {
        continue;
      }
      View oneItemLayout = View.inflate(AppContext.context, R.layout.item_bubble, null);
      ImageView userHeadImageView = oneItemLayout.findViewById(R.id.user_head_image_view);
      Glide.with(userHeadImageView).load(contentBean.getUserHead()).into(userHeadImageView);
      TextView userNameTextView = oneItemLayout.findViewById(R.id.text_view2);
      TextView contentTextView = oneItemLayout.findViewById(R.id.text_view3);
      userNameTextView.setText(contentBean.getUserName());
      contentTextView.setText(contentBean.getContent());

      LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
      // The vertical position is a random top margin in [0, screen height); for example, a
      // 2340-pixel-high screen gives any value from 0 to 2339.
      layoutParams.topMargin = random.nextInt(AppContext.context.getResources().getDisplayMetrics().heightPixels);
      addView(oneItemLayout, layoutParams);

      // Animates x from the screen width to minus the screen width, taking a bubble no wider than
      // the screen from just past the right edge to fully past the left edge.
      ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(oneItemLayout,
        PropertyValuesHolder.ofFloat("x", DeviceUtils.getScreenWidth(),
          -DeviceUtils.getScreenWidth()));
      objectAnimator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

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
      // x is set to the start value before start so the bubble stays off screen while it waits out
      // its start delay, instead of sitting at x 0.
      oneItemLayout.setX(DeviceUtils.getScreenWidth());
      objectAnimator.setInterpolator(new DecelerateInterpolator());
      // The first bubble starts at once. Bubble i waits i*500 ms plus a random 0 to 4999 ms; for
      // example, i=3 gives 1500 to 6499 ms.
      if (i != 0) {
        objectAnimator.setStartDelay(i * 500 + random.nextInt(5000));
      }
      // Each crossing lasts 8000 to 10999 ms.
      objectAnimator.setDuration(8000 + random.nextInt(3000));

      objectAnimator.start();
      this.bubbleAnimators.add(objectAnimator);
    }

  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // bubbleAnimators is null if populateBubbles never ran. The resulting exception is caught
    // here, and removeAllViews still runs.
    try {
      for (ObjectAnimator objectAnimator : this.bubbleAnimators) {
        objectAnimator.removeAllListeners();
        objectAnimator.removeAllUpdateListeners();
        objectAnimator.cancel();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    this.removeAllViews();
  }
}
