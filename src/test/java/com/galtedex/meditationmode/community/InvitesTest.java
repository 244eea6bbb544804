package com.galtedex.meditationmode.community;

import static com.galtedex.meditationmode.community.Screens.click;
import static com.galtedex.meditationmode.community.Screens.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.InviteBi;
import com.galtedex.meditationmode.act.PromoteInviteBi;
import com.galtedex.meditationmode.act.ShareInfoAct;
import com.galtedex.meditationmode.act.ShareInfoSubmitAct;
import com.galtedex.meditationmode.dialog.PromoteDialog;
import com.galtedex.meditationmode.server.Backend;
import com.user.model.WechatModel;
import com.yl.ui.CustomDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.session.UserSession;

/** G7: inviting friends for VIP time, and entering an inviter's code. */
@RunWith(RobolectricTestRunner.class)
public class InvitesTest {
    @Rule
    public final Backend.Running backend = new Backend.Running();

    @Test
    public void aFriendEntersMyCodeAndMyInviteCountGrowsWithoutGrantingVip() throws Exception {
        WechatModel me = Backend.signIn("host");
        click(Screens.home(R.id.tab4_view).getView().findViewById(R.id.recommend_vip_layout));
        InviteBi invite = follow(InviteBi.class);
        String code = invite.inviteCodeInput.getText().toString();
        assertEquals("已邀请0人", invite.inviteCountText.getText().toString());
        assertEquals("邀请1人", invite.prizeText1.getText().toString());

        Backend.signIn("friend");
        invite = Screens.open(InviteBi.class);
        click(invite.titleBar.rightText);
        PromoteInviteBi promote = follow(PromoteInviteBi.class);
        ((EditText) promote.findViewById(R.id.invite_code_input)).setText(code);
        click(promote.submitButton);
        assertEquals("已提交", promote.submitButton.getText().toString());
        assertEquals(0, UserSession.getInstance().user.getIsVip());

        UserSession.getInstance().saveUser(me);
        invite = Screens.open(InviteBi.class);
        assertEquals("已邀请1人", invite.inviteCountText.getText().toString());
        click(invite.prizeText9);
        PromoteDialog exchange = Screens.dialog(PromoteDialog.class);
        click(exchange.findViewById(R.id.promote_btn_pull));
        assertFalse(exchange.isShowing());
        assertEquals(0, UserSession.getInstance().user.getIsVip());
    }

    @Test
    public void theRecommenderFormWantsItsScreenshotLinkAndPlatformBeforeItIsSent() throws Exception {
        Backend.signIn("writer");
        ShareInfoAct info = Screens.open(ShareInfoAct.class);
        click(info.findViewById(R.id.join));
        ShareInfoSubmitAct form = follow(ShareInfoSubmitAct.class);
        click(form.findViewById(R.id.startButton));
        assertEquals("请先上传发布平台个人主页截图", ShadowToast.getTextOfLatestToast());

        click(form.pictureView);
        File shot = new File(form.getCacheDir(), "home.png");
        Files.write(shot.toPath(), new byte[]{1, 2, 3});
        shadowOf(form).receiveResult(Screens.started(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        Screens.await(() -> form.pictureView.getTag() != null);
        form.contentEdit.setText("zhihu.example/answer/1");
        click(form.findViewById(R.id.startButton));
        assertEquals("请输入正确的内容链接", ShadowToast.getTextOfLatestToast());
        form.contentEdit.setText("http://zhihu.example/answer/1");
        click(form.findViewById(R.id.startButton));
        assertEquals("请先选择平台", ShadowToast.getTextOfLatestToast());
        click(form.titleView);
        click(Screens.dialog(CustomDialog.class).findViewById(R.id.text_btn));
        assertEquals("小红书", form.titleView.getText().toString());
        click(form.findViewById(R.id.startButton));
        Screens.await(() -> "提交成功，请等待禅定君审核~~".equals(ShadowToast.getTextOfLatestToast()));
    }
}
