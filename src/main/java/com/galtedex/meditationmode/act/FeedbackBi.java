/*
 * Shows a screen where the user reads earlier feedback and sends new entries, with shortcuts to a
 * group, a permission guide and two dialogs about accessibility settings. When the title bar is
 * ready, the activity wires its click handlers, attaches the list adapter and requests the first
 * page of feedback from the server. The parsed list goes to FeedbackListUpdateTask, which is
 * posted to mainHandler. Sending adds the entry to the adapter's list at once, clears the input,
 * hides the keyboard and shows a notice dialog. It then posts the text to the server with
 * FeedbackRefreshCallback. The adapter's feedbacks list is the state these paths share.
 */
package com.galtedex.meditationmode.act;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.prefs.AppContext;
import app.request.ApiClient;
import app.session.UserSession;
import app.privacy.BaseActivity;
import app.privacy.ShareHelper;
import app.permission.PermissionHelper;
import app.listener2.JoinQqClick;
import app.listener2.FeedbackListUpdateTask;
import app.listener2.FeedbackRefreshCallback;
import app.listener2.AccessibilitySettingsDialogListener;
import app.listener2.AccessibilitySettingsListener;
import app.meditation.prompt.MeditationHelper;
import app.util.DeviceUtils;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.R;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.model.Feedback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks for the whole screen go through one onClick switch keyed by view id, and views outside
 * that switch are ignored.
 */
public class FeedbackBi extends BaseActivity implements View.OnClickListener {
    public ListView listView;
    /**
     * Created with the activity so it can be attached in onTitleBarReady; its list stays null
     * until a load or a send fills it, and getCount treats null as empty.
     */
    public FeedbackAdapter adapter = new FeedbackAdapter();
    public EditText feedbackInput;

    @Override
    public int getLayoutId() {
        return R.layout.fb_act;
    }

    @Override
    public void onTitleBarReady() {
        findViewById(R.id.rightIcon).setOnClickListener(this);
        findViewById(R.id.leftButton).setOnClickListener(this);

        listView = (ListView) findViewById(R.id.feedback_list);
        // The adapter is attached before loadFeedbacks runs, so the loaded list has a view to
        // appear in.
        listView.setAdapter(adapter);

        feedbackInput = (EditText) findViewById(R.id.feedback_input);

        loadFeedbacks();

        findViewById(R.id.join_phone_qq).setOnClickListener(this);
        findViewById(R.id.join_qq).setOnClickListener(this);
        findViewById(R.id.open_accessibility_color).setOnClickListener(this);
        findViewById(R.id.open_accessibility_font).setOnClickListener(this);
    }

    /**
     * Asks only for page 0 with size 10, together with the session token; nothing here requests
     * later pages.
     */
    public void loadFeedbacks() {
        ApiClient.RequestBuilder requestBuilder2 = new ApiClient.RequestBuilder();
        requestBuilder2.url = "/getFeedbacks";
        requestBuilder2.addString("page", "0");
        requestBuilder2.addString("token", UserSession.getInstance().getToken());
        requestBuilder2.addString("size", "10");
        requestBuilder2.build().request(String.class, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                String result = (String) data;
                try {
                    // optJSONArray gives null instead of throwing when content is missing or is
                    // not an array, so only a body that is not a JSON object reaches the catch.
                    JSONObject jsonObject = new JSONObject(result);
                    ArrayList<Feedback> feedbacks = ShareHelper.jsonArrayToList(Feedback.class,
                            jsonObject.optJSONArray("content"));
                    feedbacks.size();
                    FeedbackListUpdateTask updateTask =
                            new FeedbackListUpdateTask(FeedbackBi.this, feedbacks);
                    // The list update runs later as a task posted to mainHandler, not inside this
                    // callback.
                    DeviceUtils.mainHandler.post(updateTask);
                } catch (JSONException ex) {
                    // A malformed body is logged and reported to analytics, and the shown list is
                    // left as it was.
                    ex.printStackTrace();
                    MobclickAgent.reportError(AppContext.context, ex);
                }
            }

            @Override
            public void onError(int errorCode, String errorText) {

            }
        });
    }

    @Override
    public void onPreCreate() {
        // Sets the status bar to dark mode for this screen.
        DeviceUtils.setStatusBarDarkMode(this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.join_qq:
                MeditationHelper.getInstance();
                // joinQqGroup is static, so it is called on the class; afterwards the join_qq
                // analytics event is logged.
                MeditationHelper.joinQqGroup();
                MobclickAgent.onEvent(AppContext.context, "join_qq");
                break;
            case R.id.join_phone_qq:
                PermissionHelper.getInstance().showGuideDialog(this);
                break;
            // Both accessibility cases build the same kind of dialog: a dismiss button with no
            // listener and a positive button whose listener gets this activity. Only the title,
            // the message and the listener class differ.
            case R.id.open_accessibility_color:
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.iconRes = R.drawable.ic_launcher;
                builder.negativeText="知道了";
                builder.negativeListener = null;
                builder.positiveText="去查看";
                builder.positiveListener = new AccessibilitySettingsListener(this);
                builder.message = "查看无障碍设置，里面的【颜色反转】是不是被你误操作打开了。";
                builder.messageClickListener = null;
                builder.title = "颜色改变";
                builder.create().show();
                break;
            case R.id.open_accessibility_font:
                // This reuses the builder variable declared in the previous case, which works
                // because all cases of a switch share one scope; a fresh Builder is assigned
                // before use.
                builder = new CustomDialog.Builder(this);
                builder.iconRes = R.drawable.ic_launcher;
                builder.negativeText="知道了";
                builder.negativeListener = null;
                builder.positiveText="去查看";
                builder.positiveListener = new AccessibilitySettingsDialogListener(this);
                builder.message = "查看无障碍设置，里面的【高对比度文字】是不是被你误操作打开了。";
                builder.messageClickListener = null;
                builder.title = "字体改变";
                builder.create().show();
                break;
            case R.id.rightIcon:
                String text = feedbackInput.getText().toString();
                // An empty input does nothing at all: no list change, no dialog and no request.
                if (!TextUtils.isEmpty(text)) {
                    Feedback feedback = new Feedback();
                    feedback.content = text;
                    feedback.productName = getString(R.string.app_name);
                    feedback.device = Build.MANUFACTURER + "   " + Build.MODEL;

                    // The list is still null if no load has finished yet, so it is created before
                    // the new entry is added.
                    if (adapter.feedbacks == null) {
                        adapter.feedbacks = new ArrayList<>();
                    }
                    // The entry is shown locally before the server answers. It has no reply, so
                    // its reply views keep the layout's default state.
                    adapter.feedbacks.add(feedback);
                    adapter.notifyDataSetChanged();
                    listView.smoothScrollToPosition(adapter.feedbacks.size());

                    // Setting null leaves an empty field ready for the next message.
                    feedbackInput.setText(null);

                    // Keyboard hiding is wrapped so that a failure there cannot stop the dialog
                    // and the request below.
                    try {
                        InputMethodManager manager = (InputMethodManager) FeedbackBi.this.getSystemService
                                (Context
                                        .INPUT_METHOD_SERVICE);
                        manager.hideSoftInputFromWindow(feedbackInput.getWindowToken(), 0);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // If the notice dialog fails, the error is only logged and the request is
                    // still sent.
                    try {
                        CustomDialog.Builder builder2 = new CustomDialog.Builder(this);
                        builder2.title = "温馨提示";
                        builder2.message = "我们记录您的反馈信息，如需及时反馈可进入我们的反馈群里";
                        builder2.messageClickListener = null;
                        builder2.iconRes = R.drawable.ic_launcher;
                        builder2.positiveListener = new JoinQqClick(this);
                        builder2.positiveText = "进入QQ群";
                        builder2.negativeListener = null;
                        builder2.negativeText = "不用了";
                        CustomDialog customDialog = builder2.create();
                        customDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // The ROM version comes from the permission strategy and is sent as text; for
                    // example, 9.0f becomes "9.0".
                    float romVersion = PermissionHelper.getInstance().strategy.getRomVersion(getApplication());
                    ApiClient.RequestBuilder requestBuilder2 = new ApiClient.RequestBuilder();
                    requestBuilder2.url = "/feedback";
                    requestBuilder2.addString("content", feedback.content);
                    requestBuilder2.addString("token", UserSession.getInstance().getToken());
                    requestBuilder2.addString("romVersion", String.valueOf(romVersion));
                    // The channel value is read from the manifest metadata key UMENG_CHANNEL.
                    requestBuilder2.addString("channel", DeviceUtils.getMetaDataString("UMENG_CHANNEL"));
                    requestBuilder2.addString("pName", feedback.productName);
                    // FeedbackRefreshCallback receives this activity, so its response handling is
                    // tied to this screen.
                    requestBuilder2.build().request(String.class, new FeedbackRefreshCallback(this));
                }
                break;
            case R.id.leftButton:
                finish();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Records this activity as the current one in the shared app context each time it starts.
        // FriendSetBi reads that value through getCurrentActivity when it builds its login dialog.
        AppContext.context.setCurrentActivity(this);
    }

    /**
     * Each row shows the content and time, and shows the reply only when there is one.
     */
    public class FeedbackAdapter extends BaseAdapter {
        public ArrayList<Feedback> feedbacks;

        public FeedbackAdapter() {
            new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the ListView can be drawn before any data
            // arrives.
            return feedbacks == null ? 0 : feedbacks.size();
        }

        @Override
        public Object getItem(int position) {
            // Unlike getCount, this assumes the list is set; the ListView only asks for positions
            // below getCount.
            return feedbacks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so an entry's id depends on its place in the current list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call instead of reusing convertView.
            convertView = View.inflate(FeedbackBi.this.getApplicationContext(), R.layout.feed_back_item, null);
            TextView content = (TextView) convertView.findViewById(R.id.item_content);
            TextView device = (TextView) convertView.findViewById(R.id.device);
            TextView time = (TextView) convertView.findViewById(R.id.time);
            TextView replyLabel = (TextView) convertView.findViewById(R.id.reply_label);
            TextView reply = (TextView) convertView.findViewById(R.id.reply);
            Feedback feedback = feedbacks.get(position);
            try {
                content.setText(feedback.content);
                device.setText(Build.MANUFACTURER);
                time.setText(feedback.insertTime);
                // Reply views are made visible only when a reply exists. Because every row is
                // freshly inflated, rows without a reply keep the layout's default visibility.
                if (!TextUtils.isEmpty(feedback.reply)) {
                    reply.setVisibility(View.VISIBLE);
                    replyLabel.setVisibility(View.VISIBLE);
                    reply.setText(feedback.reply);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return convertView;
        }
    }
}
