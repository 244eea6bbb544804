package com.galtedex.meditationmode.community;

import static com.galtedex.meditationmode.community.Screens.click;
import static com.galtedex.meditationmode.community.Screens.follow;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.VideoDetailBi;
import com.galtedex.meditationmode.act.VideoListBi;
import com.galtedex.meditationmode.server.Backend;
import com.yl.ui.CustomDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** G6: the video tutorials, from the mine tab, and their helpful votes. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {
    @Rule
    public final Backend.Running backend = new Backend.Running();

    @Test
    public void aTutorialIsWatchedAndVotedOncePerVisit() throws Exception {
        Backend.signIn("viewer");
        click(Screens.home(R.id.tab4_view).getView().findViewById(R.id.set_video));
        VideoListBi videos = follow(VideoListBi.class);
        RecyclerView list = videos.findViewById(R.id.recycler_view);
        assertEquals(2, videos.videoList.size());
        Screens.clickRow(list, 1);
        VideoDetailBi video = follow(VideoDetailBi.class);
        assertEquals("壁纸守护使用教程", video.titleBar.titleView.getText().toString());
        assertEquals("有帮助（0）", video.okButton.getText().toString());

        click(video.okButton);
        Screens.dialog(CustomDialog.class).dismiss();
        click(video.noButton);
        assertEquals("已经提交了，请勿重新提交", ShadowToast.getTextOfLatestToast());

        video = Screens.open(VideoDetailBi.class, video.getIntent());
        assertEquals("有帮助（1）", video.okButton.getText().toString());
        assertEquals("没帮助（0）", ((TextView) video.findViewById(R.id.opposite)).getText().toString());
    }
}
