package com.galtedex.meditationmode.community;

import static com.galtedex.meditationmode.community.Screens.click;
import static com.galtedex.meditationmode.community.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.MessageBi;
import com.galtedex.meditationmode.server.Backend;
import com.beltavex.WebAct;
import com.user.model.WechatModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
        // the notice of the join shows its picture, and a tap opens its page with its words
        Screens.layout(notices.recyclerView);
        ImageView picture = notices.recyclerView.findViewById(R.id.img);
        Screens.await(() -> picture.getDrawable() != null);
        Screens.clickRow(notices.recyclerView, 0);
        WebAct page = Screens.follow(WebAct.class);
        String words = fan.getNickname() + " 加入了你的星球「晨读」";
        assertEquals(words, ((TextView) page.findViewById(R.id.title_text1)).getText().toString());
        String url = Shadows.shadowOf(page.webView).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<p>" + words + "</p>"));
        }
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
