package com.galtedex.meditationmode.ding;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.EditTimeBi;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.ding.ui.IndexFragment;
import app.meditation.prompt.MeditationHelper;

/** B2: the selectable ding times, edited in EditTimeBi, and their limits. */
public class EditTimeTest extends FocusHost {
    private static EditTimeBi openEditor(String type) {
        return start(EditTimeBi.class, new Intent().putExtra("type", type));
    }

    private static void enter(EditTimeBi screen, String minutes) {
        click(screen.findViewById(android.R.id.content), "自定义");
        Dialog input = dialog();
        ((EditText) input.findViewById(R.id.edit_text)).setText(minutes);
        click(input.getWindow().getDecorView(), "确定");
    }

    @Test
    public void vipAddsATimeThatTheHomePickerThenOffers() {
        IndexFragment index = (IndexFragment) openHome().currentFragment;
        click(index.getView(), "05分钟");
        click(dialogView(), "编辑可选时间");
        Intent intent = nextStarted();
        assertEquals(EditTimeBi.class.getName(), intent.getComponent().getClassName());
        EditTimeBi screen = start(EditTimeBi.class, intent);
        click(screen.findViewById(android.R.id.content), "自定义");
        assertTrue(texts(dialogView()).contains("VIP特权"));

        signIn(1, 0, 0);
        screen = start(EditTimeBi.class, intent);
        enter(screen, "45");
        assertTrue(screen.items.contains("45"));
        click(screen.findViewById(R.id.title_bar), "保存");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertTrue(MeditationHelper.getInstance().getManualTimeList().contains("45"));
    }

    @Test
    public void timesStayBetweenTheirBoundsAndOneIsAlwaysKept() {
        signIn(1, 0, 0);
        EditTimeBi screen = openEditor(null);
        enter(screen, "4");
        assertEquals("不得小于5分钟", ShadowToast.getTextOfLatestToast());
        enter(screen, "43201");
        assertEquals("不可以超过一个月", ShadowToast.getTextOfLatestToast());
        enter(screen, "5");
        assertEquals(Arrays.asList("05", "05", "10"), screen.items.subList(0, 3));

        screen = openEditor("monitor");
        enter(screen, "1");
        assertEquals("01", screen.items.get(0));

        signIn(2, 0, 0);
        screen = openEditor("tired");
        enter(screen, "43201");
        assertEquals("43201", screen.items.get(screen.items.size() - 1));
        while (screen.items.size() > 1) {
            screen.timeAdapter.g.c(screen.timeAdapter, null, 0);
        }
        screen.timeAdapter.g.c(screen.timeAdapter, null, 0);
        assertEquals("至少保留一个时间", ShadowToast.getTextOfLatestToast());
        assertEquals(1, screen.items.size());
    }
}
