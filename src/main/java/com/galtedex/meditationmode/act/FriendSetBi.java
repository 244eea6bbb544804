/*
 * Provides the friend supervision settings screen. It has a switch that stores the friend-monitor
 * flag, an entry that turns a code from a friend into a word hint, and a link to a tutorial video.
 * onTitleBarReady sets the title, refreshes the quit count, restores the switch from DingSettings
 * and routes clicks on all three views to onClick. The code entry needs a logged-in session;
 * without one, a login dialog leads to LoginAbi. Entered codes pass through DeviceUtils.decrypt:
 * admins see the result as a toast, and other users see it in WordHintPopup.
 */
package com.galtedex.meditationmode.act;

import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.prefs.AppContext;
import app.session.UserSession;
import app.privacy.BaseActivity;
import app.meditation.prompt.WordHintPopup;
import app.meditation.prompt.QuitCountManager;
import app.ding.alarm.DingSettings;
import app.util.DeviceUtils;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.R;
import com.yl.ui.InputDialog;
import com.galtedex.meditationmode.dialog.LoginDialog;

import org.json.JSONObject;

public class FriendSetBi extends BaseActivity implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.friend_set_act;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.word_hint:
                UserSession userSession = UserSession.getInstance();
                // Without a login the input dialog is never shown. The login dialog is built on
                // the activity that AppContext records as current, not on this instance directly.
                if (!userSession.isLoggedIn()) {
                    try {
                        LoginDialog.Builder loginDialogBuilder = new LoginDialog.Builder(
                                AppContext.context.getCurrentActivity()
                        );
                        loginDialogBuilder.listener = new LoginDialog.OnLoginActionListener() {
                            @Override
                            public void onConfirm(Dialog dialog, String mobile) {
                                // Confirm starts LoginAbi through the application context.
                                Intent intent = new Intent(AppContext.context, LoginAbi.class);
                                AppContext.context.startActivity(intent);
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        };
                        loginDialogBuilder.build().show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    InputDialog.Builder builder = new InputDialog.Builder(this);
                    builder.title = "输入监督码";
                    builder.hint = "请输入好友发给您监督码（注意区分大小写），可获得一个单词字母";
                    builder.confirmListener = new InputDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(Dialog dialog, String content) {
                            boolean admin = UserSession.getInstance().isAdmin();
                            // Admins see the decrypted text itself as a toast, so they can check a
                            // code without the hint popup.
                            if (admin) {
                                try {
                                    String decrypt = DeviceUtils.decrypt(content);
                                    FriendSetBi.this.showToast(decrypt);
                                } catch (Exception ex) {
                                    // Any exception from decrypt, including one from bad input,
                                    // ends in the same retry toast.
                                    ex.printStackTrace();
                                    FriendSetBi.this.showToast("输入错误，请重新输入");
                                }
                            } else {
                                try {
                                    String decrypt = DeviceUtils.decrypt(content);
                                    WordHintPopup.getInstance().showWordHint(FriendSetBi.this, decrypt);
                                    // The keyboard is hidden only after the popup is shown, and
                                    // only on the non-admin path.
                                    InputMethodManager inputMethodManager = (InputMethodManager) FriendSetBi.this.getSystemService(INPUT_METHOD_SERVICE);
                                    inputMethodManager.hideSoftInputFromWindow(FriendSetBi.this.getWindow().getDecorView().getWindowToken(), 0);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    FriendSetBi.this.showToast("输入错误，请重新输入");
                                }
                            }
                        }
                    };
                    InputDialog inputDialog = builder.create();
                    inputDialog.show();
                }
                break;
            case R.id.watch_switch:
                // The view's selected state holds the switch value. It is flipped first and then
                // saved, so the stored flag matches what is drawn.
                v.setSelected(!v.isSelected());
                DingSettings.getInstance().setFriendMonitor(v.isSelected());
                break;
            case R.id.video_tip:
                try {
                    // The video screen gets its data as a single JSON string extra. A
                    // JSONException from put is caught and reported in the same way as any failure
                    // to start the activity.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("label", "好友监督");
                    jsonObject.put("descr", "");
                    jsonObject.put("url", "http://images.app-media.example/friend_monitor1.mp4");
                    jsonObject.put("author", "video_friend_monitor");
                    Intent intent = new Intent(AppContext.context, VideoDetailBi.class);
                    intent.putExtra("data", jsonObject.toString());
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    MobclickAgent.reportError(AppContext.context, ex);
                }
                break;
        }
    }

    /**
     * Holds the switch view that onTitleBarReady finds.
     */
    public View switchView;

    @Override
    public void onTitleBarReady() {
        setTitleBarTitle("好友监督");
        // The quit count is refreshed each time the title bar is set up.
        QuitCountManager.getInstance().refreshQuitCount();
        switchView = findViewById(R.id.watch_switch);
        switchView.setOnClickListener(this);
        // The switch is read from DingSettings so the screen opens showing the saved flag.
        switchView.setSelected(DingSettings.getInstance().isFriendMonitor());

        View wordHint = findViewById(R.id.word_hint);
        // word_hint starts out selected; onClick does not check that state.
        wordHint.setSelected(true);
        wordHint.setOnClickListener(this);

        TextView videoTip = (TextView) findViewById(R.id.video_tip);
        String prefix = "点击";
        // The link text is added after any text the layout already holds. The whole TextView is
        // the click target, not only the underlined part.
        videoTip.append(Html.fromHtml(prefix + "<strong><font color='#F45075'><u>『视频教程』</u></font></strong>学习详细教程"));
        videoTip.setOnClickListener(this);
    }
}
