package com.galtedex.meditationmode.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.server.Backend;
import com.user.model.WechatModel;
import com.yl.study.act.StudyRoomAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.prefs.AppContext;

/** E3: a study room: its seats, and taking a free one, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StudyRoomTest {
    @Rule
    public final Backend.Running backend = new Backend.Running();

    private static String seat(StudyRoomAct room, int index) {
        return HabitTest.text(HabitTest.row(room.recyclerView, index), R.id.text_view2);
    }

    @Test
    public void aFreeSeatIsTakenAndThenShownAsTaken() throws Exception {
        Backend.signIn("wx-owner");
        // the room as DiscoverFragment hands it over: its list item as JSON
        String room = Backend.ok("/submitRom", String.class, "name", "自习室", "type", "1");
        WechatModel student = Backend.signIn("wx-student");
        Intent intent = new Intent(AppContext.context, StudyRoomAct.class).putExtra("data", room);
        StudyRoomAct screen = Robolectric.buildActivity(StudyRoomAct.class, intent).setup().get();
        Backend.settle();
        assertFalse(screen.progressDialog.isShowing());
        assertEquals(100, screen.adapter.getItemCount());
        assertEquals("空位", seat(screen, 3));

        HabitTest.row(screen.recyclerView, 3).performClick();
        Backend.settle();
        assertEquals("入座成功", ShadowToast.getTextOfLatestToast());
        assertEquals(student.getNickname(), seat(screen, 3));
        assertEquals("空位", seat(screen, 0));
        HabitTest.row(screen.recyclerView, 3).performClick();
        assertEquals("已经有人了", ShadowToast.getTextOfLatestToast());
    }
}
