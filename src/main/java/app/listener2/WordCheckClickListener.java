/*
 * Click listener that checks the held word through the activity; when the check fails it shakes
 * the input view and shows a toast asking for another word.
 */
package app.listener2;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.HaoyoujianduBi;

import app.prefs.AppContext;

public final class WordCheckClickListener implements View.OnClickListener {
    public final HaoyoujianduBi activity;
    public final String word;

    public WordCheckClickListener(HaoyoujianduBi activity, String word) {
        this.activity = activity;
        this.word = word;
    }

    @Override
    public final void onClick(View v) {
        // Only a false result gets feedback here; a true result does nothing in this listener.
        if (!this.activity.checkWord(this.word)) {
            this.activity.inputView.startAnimation(AnimationUtils.loadAnimation(AppContext.context, R.anim.shake));
            this.activity.showToast("输入错误，换个单词吧！");
        }
    }
}
