package app.adapters;

import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.galtedex.meditationmode.model.LottieAnim;

import java.util.List;
import com.galtedex.meditationmode.R;

/**
 * Loads each row's Lottie animation from its URL into iv and starts playing it, and passes the hot
 * count as text to g. The caption is hidden by i(false) and the method returns early when the text
 * is null or empty. Otherwise the caption is made visible and filled.
 */
public class LottieAdapter extends c.f.a.a.a.f_2 {
    public LottieAdapter(List<LottieAnim> list) {
        super(R.layout.item_lottie, list);
    }

    @Override
    public void e(c.f.a.a.a.i holder, Object obj) {
        LottieAnim lottieAnim = (LottieAnim) obj;
        LottieAnimationView lottieAnimationView = (LottieAnimationView) holder.b(R.id.iv);
        lottieAnimationView.setAnimationFromUrl(lottieAnim.getLottieUrl());
        lottieAnimationView.playAnimation();
        holder.g(R.id.hot, lottieAnim.getHot() + "");
        if (TextUtils.isEmpty(lottieAnim.getText())) {
            holder.i(R.id.text_view2, false);
            return;
        }
        holder.i(R.id.text_view2, true);
        holder.g(R.id.text_view2, lottieAnim.getText() + "");
    }
}
