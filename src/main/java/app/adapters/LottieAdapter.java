package app.adapters;

import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.galtedex.meditationmode.model.LottieAnim;

import java.util.List;

/**
 * Binds an animation tile: loads the Lottie file from its URL, shows the hot count and optional
 * text.
 */
public class LottieAdapter extends c.f.a.a.a.f_2 {
    public LottieAdapter(List<LottieAnim> list) {
        super(2131427545, list);
    }

    @Override
    public void e(c.f.a.a.a.i holder, Object obj) {
        LottieAnim lottieAnim = (LottieAnim) obj;
        LottieAnimationView lottieAnimationView = (LottieAnimationView) holder.b(2131230993);
        lottieAnimationView.setAnimationFromUrl(lottieAnim.getLottieUrl());
        lottieAnimationView.playAnimation();
        holder.g(2131231536, lottieAnim.getHot() + "");
        // Empty text hides the text view and returns before setting it.
        if (TextUtils.isEmpty(lottieAnim.getText())) {
            holder.i(2131231562, false);
            return;
        }
        holder.i(2131231562, true);
        holder.g(2131231562, lottieAnim.getText() + "");
    }
}
