package com.galtedex.meditationmode.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galtedex.meditationmode.basic.BasicQuadrantActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** E3: the four-quadrant board: tasks added to a quadrant, done and restored, moved, repeated, deleted. */
@RunWith(RobolectricTestRunner.class)
public class QuadrantTest {
    /** The shown TextView under view whose text is text, or null. */
    static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static TextView board(Activity board, String text) {
        return find(board.getWindow().getDecorView(), text);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static View inDialog(AlertDialog dialog, String text) {
        return find(dialog.getWindow().getDecorView(), text);
    }

    /** Names the task in the task editor and saves it. */
    static void save(AlertDialog editor, String name) {
        firstOf(editor.getWindow().getDecorView(), EditText.class).setText(name);
        click(editor.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static <T extends View> T firstOf(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = firstOf(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The title of the quadrant that shows the task row. */
    static String quadrantOf(View task) {
        ViewGroup quadrant = (ViewGroup) task.getParent().getParent().getParent();
        return ((TextView) ((ViewGroup) quadrant.getChildAt(0)).getChildAt(1)).getText().toString();
    }

    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aTaskIsAddedDoneRestoredMovedAndDeleted() {
        BasicQuadrantActivity screen = Robolectric.buildActivity(BasicQuadrantActivity.class).setup().get();
        click(board(screen, "重要且紧急  ＋"));
        AlertDialog editor = dialog();
        assertEquals("添加待办", shadowOf(editor).getTitle().toString());
        assertNotNull(inDialog(editor, "象限：重要且紧急"));
        save(editor, "交报告");
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());

        click(board(screen, "○ 交报告"));
        TextView done = board(screen, "✓ 交报告");
        assertTrue((done.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        click(done);
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("重要且紧急  ＋", quadrantOf(board(screen, "○ 交报告")));

        board(screen, "○ 交报告").performLongClick();
        ShadowLooper.idleMainLooper();
        shadowOf(dialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        editor = dialog();
        click(inDialog(editor, "象限：重要且紧急"));
        shadowOf(dialog()).clickOnItem(2);
        assertNotNull(inDialog(editor, "象限：紧急不重要"));
        click(inDialog(editor, "分类：其他"));
        shadowOf(dialog()).clickOnItem(0);
        assertNotNull(inDialog(editor, "分类：学习"));
        save(editor, "交报告");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("紧急不重要  ＋", quadrantOf(board(screen, "○ 交报告")));

        board(screen, "○ 交报告").performLongClick();
        ShadowLooper.idleMainLooper();
        shadowOf(dialog()).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertNull(board(screen, "○ 交报告"));
        assertNotNull(board(screen, "点击添加待办"));
    }
    @Test
    public void aRepeatingTaskShowsOnItsWeekdaysAndIsDoneDayByDay() {
        BasicQuadrantActivity screen = Robolectric.buildActivity(BasicQuadrantActivity.class).setup().get();
        click(board(screen, "重要不紧急  ＋"));
        AlertDialog editor = dialog();
        save(editor, "");
        assertEquals("请输入待办名称", firstOf(editor.getWindow().getDecorView(), EditText.class).getError().toString());
        click(firstOf(editor.getWindow().getDecorView(), CheckBox.class));
        click(inDialog(editor, "重复：周日、周一、周二、周三、周四、周五、周六"));
        for (int day = 0; day < 7; day++) {
            shadowOf(dialog()).clickOnItem(day);
        }
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        save(editor, "晨读");
        assertEquals("请至少选择一个重复日期", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isShowing());
        click(inDialog(editor, "选择重复日期"));
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        shadowOf(dialog()).clickOnItem(today - 1);
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        save(editor, "晨读");
        click(board(screen, "重要不紧急  ＋"));
        save(dialog(), "看电影");

        assertNotNull(board(screen, "○ 看电影"));
        click(board(screen, "›"));
        assertNull(board(screen, "○ 看电影"));
        click(board(screen, "○ 晨读"));
        assertNotNull(board(screen, "✓ 晨读"));
        click(board(screen, "今天"));
        assertNotNull(board(screen, "○ 晨读"));
        Calendar otherDay = Calendar.getInstance();
        otherDay.setFirstDayOfWeek(Calendar.SUNDAY);
        otherDay.set(Calendar.DAY_OF_WEEK, today == Calendar.SUNDAY ? Calendar.MONDAY : Calendar.SUNDAY);
        click((View) board(screen, String.valueOf(otherDay.get(Calendar.DAY_OF_MONTH))).getParent());
        assertNull(board(screen, "○ 晨读"));

        click(board(screen, "查看隐私政策"));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(screen).getResultCode());
    }
}
