package com.galtedex.meditationmode.community;

import static com.galtedex.meditationmode.community.Screens.click;
import static com.galtedex.meditationmode.community.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.MessageBi;
import com.galtedex.meditationmode.server.Backend;
import com.user.model.WechatModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.ding.ui.MessageFragment;
import app.ding.ui.MessageListFragment;

/** G4: messages, notices and the comments and likes of others, with their unread counts. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @Rule
    public final Backend.Running backend = new Backend.Running();

    @Test
    public void bothTabsListWhatArrivedAndReadingClearsTheUnreadCount() throws Exception {
        WechatModel me = Backend.signIn("me");
        String room = Screens.openRoom("晨读");
        WechatModel fan = Screens.joinAs("fan", room);
        backend.server.community.react(me.getId(), 2, fan.getNickname(), "一起加油");
        backend.server.community.react(me.getId(), 3, fan.getNickname(), null);
        backend.server.community.react(me.getId(), 3, "小明", null);
        Backend.signIn("me");

        click(Screens.home(R.id.tab4_view).getView().findViewById(R.id.message_click));
        MessageBi messages = Screens.follow(MessageBi.class);
        assertEquals("3", messages.unreadText.getText().toString());
        MessageFragment notices = (MessageFragment) messages.fragments.get(0);
        assertEquals(1, notices.items.size());
        messages.tabLayout.getTabAt(1).select();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Backend.settle();
        assertEquals(View.GONE, messages.unreadText.getVisibility());
        MessageListFragment others = (MessageListFragment) messages.fragments.get(1);
        assertEquals("2", others.praiseCount.getText().toString());
        Screens.layout(others.recyclerView);
        assertTrue(texts(others.recyclerView), texts(others.recyclerView).contains(fan.getNickname() + "|一起加油"));
        click(others.recyclerView.findViewById(R.id.comment_me_layout));
        assertEquals(2, others.items.size());
        Screens.layout(others.recyclerView);
        assertTrue(texts(others.recyclerView), texts(others.recyclerView).contains("小明|赞你了"));

        messages = Screens.open(MessageBi.class);
        assertEquals(View.GONE, messages.unreadText.getVisibility());
    }
}
