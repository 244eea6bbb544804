package com.galtedex.meditationmode.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.server.Backend;
import com.user.model.WechatModel;
import com.yl.study.act.StudyRoomAct;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.prefs.AppContext;
import app.session.UserSession;

/** E3: a study room: its seats, and taking a free one, against the backend stand-in. */
public class StudyRoomTest extends HabitHost {
    private static String seat(StudyRoomAct room, int index) {
        return text(row(room.recyclerView, index), R.id.text_view2);
    }

    /** A study room created by its owner, opened by another user as DiscoverFragment opens it (its list item as JSON). */
    private static StudyRoomAct open(String... room) throws Exception {
        Backend.signIn("wx-owner");
        String json = Backend.ok("/submitRom", String.class, room);
        Backend.signIn("wx-student");
        return enter(json);
    }

    /** Opens the room from its list item, as DiscoverFragment does. */
    private static StudyRoomAct enter(String json) throws Exception {
        Intent intent = new Intent(AppContext.context, StudyRoomAct.class).putExtra("data", json);
        StudyRoomAct screen = Robolectric.buildActivity(StudyRoomAct.class, intent).setup().get();
        Backend.settle();
        return screen;
    }

    @Test
    public void aFreeSeatIsTakenAndThenShownAsTaken() throws Exception {
        StudyRoomAct screen = open("name", "自习室", "type", "1");
        WechatModel student = UserSession.getInstance().user;
        assertFalse(screen.progressDialog.isShowing());
        assertEquals(100, screen.adapter.getItemCount());
        assertEquals("空位", seat(screen, 3));

        row(screen.recyclerView, 3).performClick();
        Backend.settle();
        assertEquals("入座成功", ShadowToast.getTextOfLatestToast());
        assertEquals(student.getNickname(), seat(screen, 3));
        assertEquals("空位", seat(screen, 0));
        row(screen.recyclerView, 3).performClick();
        assertEquals("已经有人了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedSeatShowsTheServersWordAndStaysFree() throws Exception {
        StudyRoomAct screen = open("name", "考研室", "type", "1", "password", "8848");
        row(screen.recyclerView, 0).performClick();
        Backend.settle();
        assertEquals("暗号错误", ShadowToast.getTextOfLatestToast());
        assertEquals("空位", seat(screen, 0));
    }

    @Test
    public void aRoomItsOwnerDeletedMeanwhileIsToldAndStopsLoading() throws Exception {
        Backend.signIn("wx-owner");
        String json = Backend.ok("/submitRom", String.class, "name", "自习室", "type", "1");
        Backend.ok("/existRom", String.class, "id", new JSONObject(json).getString("id"));
        Backend.signIn("wx-student");
        StudyRoomAct screen = enter(json);
        assertFalse(screen.progressDialog.isShowing());
        assertEquals("星球不存在", ShadowToast.getTextOfLatestToast());
    }
}
