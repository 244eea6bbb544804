/*
 * Shows the signed-in user's feedback history and lets them send new feedback, with buttons for
 * common display problems. onAfterTitleBar binds the views and calls loadFeedbacks, which fetches
 * the latest page from the server and hands the parsed list to FeedbackRefreshTask on
 * AppUtils.mainHandler. The send button adds the new item to the adapter's list first, so it shows
 * at once, then posts it to the server and passes the response to FeedbackCallback.
 * FeedbackAdapter's feedbacks list is the state both paths share; it starts as null and is created
 * by whichever path needs it first.
 */
package com.galtedex.meditationmode.activty;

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

import core.util.common.AppUtils;
import core.app.AppContext;
import core.net.HttpClient;
import app.share.UserManager;
import app.base.BaseActivity;
import app.base.DeviceInfo;
import app.permission.PermissionManager;
import app.listener.FeedbackCallback;
import app.listener.FeedbackRefreshTask;
import app.listener.JoinQqClickListener;
import app.listener.AccessibilityGuideClickListener;
import app.listener.AccessibilityGuideDialogListener;
import app.dialog.DialogManager;

import com.umeng.analytics.MobclickAgent;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.Feedback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackKk extends BaseActivity implements View.OnClickListener {
    public ListView listView;
    /**
     * The adapter exists from construction, so onAfterTitleBar can attach it to the ListView
     * before any data has arrived.
     */
    public FeedbackAdapter adapter = new FeedbackAdapter();
    public EditText inputEdit;

    /**
     * Requests only the first page (page 0, size 10) with the user's token, so older feedback
     * beyond those ten entries is never loaded here.
     */
    public void loadFeedbacks() {
        HttpClient.RequestBuilder2 requestBuilder = new HttpClient.RequestBuilder2();
        requestBuilder.path = "/getFeedbacks";
        requestBuilder.addParam("page", "0");
        requestBuilder.addParam("token", UserManager.getInstance().getToken());
        requestBuilder.addParam("size", "10");
        requestBuilder.build().execute(String.class, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                String resultString = (String) result;
                try {
                    JSONObject jsonObject = new JSONObject(resultString);
                    // optJSONArray returns null instead of throwing when "content" is missing or
                    // is not an array, so only a malformed body at the JSONObject constructor
                    // reaches the catch below.
                    JSONArray array = jsonObject.optJSONArray("content");
                    ArrayList<Feedback> list = DeviceInfo.parseList(Feedback.class, array);
                    list.size();
                    // The parsed list is not written to the adapter inside the network callback;
                    // it is wrapped in FeedbackRefreshTask and posted to AppUtils.mainHandler.
                    FeedbackRefreshTask listener = new FeedbackRefreshTask(FeedbackKk.this, list);
                    AppUtils.mainHandler.post(listener);
                } catch (JSONException e) {
                    // On a parse failure the trace is printed and the exception is reported to
                    // Umeng analytics, and the list on screen stays unchanged.
                    e.printStackTrace();
                    MobclickAgent.reportError(AppContext.app, e);
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {

            }
        });
    }

    public class FeedbackAdapter extends BaseAdapter {
        /**
         * Stays null until either the refresh task supplies a list or onClick's send branch
         * creates one, so every reader here checks for null first.
         */
        public ArrayList<Feedback> feedbacks;

        public FeedbackAdapter() {
            new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, which lets the ListView be bound and drawn before
            // the first load finishes.
            return feedbacks == null ? 0 : feedbacks.size();
        }

        @Override
        public Object getItem(int position) {
            return feedbacks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row from the application context and fills every field
            // from the feedback at this position.
            View view = View.inflate(FeedbackKk.this.getApplicationContext(), R.layout.item_feedback_item, null);
            TextView content = view.findViewById(R.id.content);
            TextView manufacturer = view.findViewById(R.id.manufacturer);
            TextView time = view.findViewById(R.id.time);
            TextView replyTitle = view.findViewById(R.id.replyTitle);
            TextView reply = view.findViewById(R.id.reply);
            Feedback feedback = feedbacks.get(position);
            try {
                content.setText(feedback.content);
                // Shows the current device's manufacturer from Build, not the device string stored
                // on the feedback.
                manufacturer.setText(Build.MANUFACTURER);
                time.setText(feedback.insertTime);
                // The reply and its title are made visible only when a reply exists; otherwise
                // they keep whatever visibility the row layout gives them.
                if (!TextUtils.isEmpty(feedback.reply)) {
                    reply.setVisibility(View.VISIBLE);
                    replyTitle.setVisibility(View.VISIBLE);
                    reply.setText(feedback.reply);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.acitivity_feedback_2;
    }

    @Override
    public void onPreCreate() {
        AppUtils.configureWindow(this, true);
    }

    @Override
    public void onAfterTitleBar() {
        findViewById(R.id.m_send).setOnClickListener(this);
        findViewById(R.id.m_btn_back).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);

        inputEdit = findViewById(R.id.input);
        // The load starts only after the list and adapter are bound; its result arrives later
        // through the refresh task.
        loadFeedbacks();

        findViewById(R.id.m_good_mode_btn).setOnClickListener(this);
        findViewById(R.id.m_join_qq_btn).setOnClickListener(this);
        findViewById(R.id.m_forground_opinion).setOnClickListener(this);
        findViewById(R.id.m_text_opinion).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_good_mode_btn:
                PermissionManager.getInstance(getApplicationContext()).showPermissionDialog(this);
                break;
            case R.id.m_btn_back:
                FeedbackKk.this.finish();
                break;
            // Both display-problem dialogs share the same layout and buttons and point the user to
            // accessibility settings: this one to colour inversion, the next to high-contrast
            // text. The negative button has no listener, and the positive button goes to a
            // separate guide listener.
            case R.id.m_forground_opinion:
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.leftIconId = 2131165374;
                builder.negativeText = "知道了";
                builder.negativeListener = null;
                AccessibilityGuideDialogListener nextStepOnClickListener = new AccessibilityGuideDialogListener(this);
                builder.positiveText = "去查看";
                builder.positiveListener = nextStepOnClickListener;
                builder.message = "查看无障碍设置，里面的【颜色反转】是不是被你误操作打开了。";
                builder.tipMessage = null;
                builder.title = "颜色改变";
                builder.create().show();
                break;
            case R.id.m_text_opinion:
                builder = new CustomDialog.Builder(this);
                builder.leftIconId = 2131165374;
                builder.negativeText = "知道了";
                builder.negativeListener = null;
                AccessibilityGuideClickListener guideClickListener = new AccessibilityGuideClickListener(this);
                builder.positiveText = "去查看";
                builder.positiveListener = guideClickListener;
                builder.message = "查看无障碍设置，里面的【高对比度文字】是不是被你误操作打开了。";
                builder.tipMessage = null;
                builder.title = "字体改变";
                builder.create().show();
                break;
            // Opens the QQ group through DialogManager and logs a "join_qq" analytics event.
            case R.id.m_join_qq_btn:
                DialogManager.getInstance();
                DialogManager.joinQqGroup(); //加qq群
                MobclickAgent.onEvent(AppContext.app, "join_qq");
                break;
            case R.id.m_send:
                String content = inputEdit.getText().toString();
                // TextUtils.isEmpty rejects only an empty string, so input made only of spaces is
                // still sent.
                if (!TextUtils.isEmpty(content)) {
                    Feedback feedback = new Feedback();
                    feedback.content = content;
                    feedback.productName = getString(R.string.app_name);
                    feedback.device = Build.MANUFACTURER + "   " + Build.MODEL;
                    // Creates the list when a send happens before the server list has arrived, so
                    // the new item has somewhere to go.
                    if (adapter.feedbacks == null) {
                        adapter.feedbacks = new ArrayList<>();
                    }
                    // The item is added locally before the request, so it stays visible whatever
                    // the server answers.
                    adapter.feedbacks.add(feedback);
                    adapter.notifyDataSetChanged();
                    listView.smoothScrollToPosition(adapter.feedbacks.size());
                    inputEdit.setText(null);
                    try {
                        // Hiding the keyboard is wrapped in try so that a failure there cannot
                        // stop the tip dialog or the upload that follow.
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        FeedbackKk currentActivity = this;
                        // The tip offers the QQ group for faster replies; JoinQqClickListener
                        // handles the positive button, and the dialog is shown before the request
                        // is sent.
                        CustomDialog.Builder tipDialog = new CustomDialog.Builder(currentActivity);
                        tipDialog.title = "温馨提示";
                        tipDialog.message = "我们记录您的反馈信息，如需及时反馈可进入我们的反馈群里";
                        tipDialog.tipMessage = null;
                        tipDialog.leftIconId = 2131165374;
                        JoinQqClickListener joinQqClickListener = new JoinQqClickListener(currentActivity);
                        tipDialog.positiveText = "进入QQ群";
                        tipDialog.positiveListener = joinQqClickListener;
                        tipDialog.negativeText = "不用了";
                        tipDialog.negativeListener = null;
                        tipDialog.create().show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The ROM version comes from PermissionManager's delegate and is sent as its
                    // float string form.
                    float romVersion = PermissionManager.getInstance(getApplicationContext()).delegate.getRomVersion(getApplication());
                    HttpClient.RequestBuilder2 requestBuilder = new HttpClient.RequestBuilder2();
                    requestBuilder.path = "/feedback";
                    // The device string set above stays on the local item only; the request
                    // carries content, token, ROM version, the UMENG_CHANNEL manifest value and
                    // the app name, and FeedbackCallback handles the response.
                    requestBuilder.addParam("content", feedback.content);
                    requestBuilder.addParam("token", UserManager.getInstance().getToken());
                    requestBuilder.addParam("romVersion", String.valueOf(romVersion));
                    requestBuilder.addParam("channel", AppUtils.getMetaData("UMENG_CHANNEL"));
                    requestBuilder.addParam("pName", feedback.productName);
                    requestBuilder.build().execute(String.class, new FeedbackCallback(FeedbackKk.this));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Records this screen as AppContext's current activity each time it starts, including when
        // it returns from the background.
        AppContext.app.currentActivity = this;
    }
}
