/*
 * Shows the user's earlier feedback in a list and lets them send new feedback. initViews binds the
 * list to the adapter and calls loadFeedbacks, which requests the first ten entries and posts a
 * LoadFeedbacksTask to the main handler with the parsed list. Sending a message first appends a
 * local Feedback row, clears the input, hides the keyboard and offers to join the feedback group,
 * then posts the message to the server with a FeedbackCallback. The other buttons open guidance
 * dialogs for the accessibility settings, a permission dialog or a VIP refresh. onStart records
 * this activity as the app's current foreground activity.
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

import common.base.AppContext;
import common.base.AppUtils;
import common.base.NetworkUtils;
import common.http.HttpRequest;
import common.device.DeviceConfig;
import common.user.UserSession;
import common.ding.ui.AlertDialogBuilder;
import common.ding.ui.BaseActivity;
import common.ding.ui.DingUtils;
import common.meditation.app.vip.VipManager;
import common.meditation.app.listener.ColorInvertGuideListener;
import common.meditation.app.listener.FeedbackCallback;
import common.meditation.app.listener.HighContrastGuideListener;
import common.meditation.app.listener.JoinQqGroupListener;
import common.meditation.app.listener.LoadFeedbacksTask;
import common.meditation.app.listener.OnFaqClickListener;
import common.meditation.app.dialog.PermissionDialog;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.Feedback;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackDing extends BaseActivity implements View.OnClickListener {
    public ListView listView;
    public EditText feedbackInput;
    /**
     * Created with the activity, so initViews can attach it before any data exists; its list stays
     * null until a load or a send fills it.
     */
    public FeedbackAdapter adapter = new FeedbackAdapter();

    public class FeedbackAdapter extends BaseAdapter {
        /**
         * Public so code outside the adapter can assign it; the send handler creates it on demand
         * when nothing has loaded yet.
         */
        public ArrayList<Feedback> feedbacks;
        private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        @Override
        public int getCount() {
            // Treating null as empty lets the ListView render zero rows before the first load
            // finishes.
            return feedbacks == null ? 0 : feedbacks.size();
        }

        @Override
        public Object getItem(int position) {
            // Has no null guard, but the ListView only asks for positions below getCount, which is
            // 0 while the list is null.
            return feedbacks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift whenever rows are inserted ahead of
            // others.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored. The reply views
            // below are only ever switched to VISIBLE, so each row relies on starting from the
            // layout's own state rather than on a recycled row's state.
            View view = View.inflate(getApplicationContext(), R.layout.item_feedback, null);
            TextView contentText = view.findViewById(R.id.content);
            TextView equipmentText = view.findViewById(R.id.equipment);
            TextView timeText = view.findViewById(R.id.time);
            TextView replyContentLabel = view.findViewById(R.id.reply_label);
            TextView replyContentText = view.findViewById(R.id.reply_content);

            Feedback feedback = feedbacks.get(position);

            // Any exception while binding is printed, and the row is still returned with whatever
            // fields were already set.
            try {
                contentText.setText(feedback.content);
                // Shows the manufacturer of the device running the app, not the stored device of
                // that feedback entry.
                equipmentText.setText(Build.MANUFACTURER);
                timeText.setText(feedback.insertTime);
                if (!TextUtils.isEmpty(feedback.reply)) {
                    replyContentText.setVisibility(View.VISIBLE);
                    replyContentLabel.setVisibility(View.VISIBLE);
                    replyContentText.setText(feedback.reply);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

    }

    /**
     * Asks for page 0 with a page size of 10 and the session token, so at most the first ten
     * entries are requested.
     */
    public void loadFeedbacks() {
        HttpRequest.InternalBuilder httpRequestBuilder = new HttpRequest.InternalBuilder();
        httpRequestBuilder.url = "https://mgr.app.example/api_v1/getFeedbacks";
        httpRequestBuilder.addParam("page", "0");
        httpRequestBuilder.addParam("token", UserSession.getInstance().getToken());
        httpRequestBuilder.addParam("size", "10");
        HttpRequest request = httpRequestBuilder.build();


        request.enqueue(String.class, new HttpRequest.ResponseCallback() {
            @Override
            public void onSuccess(Object resultObject) {
                // A body that is not valid JSON is caught here and printed, and the list is left
                // unchanged.
                try {
                    String resultString = (String) resultObject;
                    JSONObject jsonObject = new JSONObject(resultString);
                    JSONArray content = jsonObject.optJSONArray("content");
                    ArrayList<Feedback> feedbacks = DingUtils.parseList(Feedback.class, content);
                    int itemCount = feedbacks.size();
                    // The list update is posted to the main handler, so it reaches the adapter on
                    // the UI thread whatever thread the callback runs on.
                    LoadFeedbacksTask task = new LoadFeedbacksTask(FeedbackDing.this, feedbacks);
                   AppUtils.mainHandler.post(task);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // An HTTP error has no handling, so the list keeps whatever it already shows.
            @Override
            public void onError(int httpCode, String message) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.ding_feedback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_vip:
                VipManager.getInstance().refresh();
                break;
            case R.id.btn_permission:
                new PermissionDialog().show(getSupportFragmentManager(), "permission");
                break;
            // Each dialog case has its own block so both cases can declare a local named builder.
            case R.id.btn_get_high_contrast: {
                AlertDialogBuilder.Builder builder = new AlertDialogBuilder.Builder(this);
                builder.iconResId = R.mipmap.ic_launcher;
                builder.negativeText = "知道了";
                builder.negativeListener = null;
                builder.positiveText = "去查看";
                builder.positiveListener = HighContrastGuideListener.INSTANCE;
                builder.message = "查看无障碍设置，里面的【高对比度文字】是不是被你误操作打开了。";
                builder.neutralListener = null;
                builder.title = "字体改变";
                builder.create().show();
                break;
            }
            case R.id.btn_get_color_invert: {
                AlertDialogBuilder.Builder builder = new AlertDialogBuilder.Builder(this);
                builder.iconResId = R.mipmap.ic_launcher;
                builder.negativeText = "知道了";
                builder.negativeListener = null;
                builder.positiveText = "去查看";
                builder.positiveListener = ColorInvertGuideListener.INSTANCE;
                builder.message = "查看无障碍设置，里面的【颜色反转】是不是被你误操作打开了。";
                builder.neutralListener = null;
                builder.title = "颜色改变";
                builder.create().show();
                break;
            }
            // Empty input is ignored: no row is added and no request is sent.
            case R.id.send:
                String content = feedbackInput.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    Feedback feedback = new Feedback();
                    feedback.content = content;
                    feedback.productName = getString(R.string.app_name);
                    feedback.device = Build.MANUFACTURER + "   " + Build.MODEL;

                    // The list may still be null if loading has not finished or failed, so it is
                    // created here before the append.
                    if (adapter.feedbacks == null) {
                        adapter.feedbacks = new ArrayList<>();
                    }

                    // The row appears at once, before the server has answered; the response is
                    // handled only by FeedbackCallback.
                    adapter.feedbacks.add(feedback);
                    adapter.notifyDataSetChanged();
                    listView.smoothScrollToPosition(adapter.feedbacks.size());
                    // The input is cleared only after its text has been copied into the Feedback
                    // object.
                    feedbackInput.setText(null);

                    // A failure to hide the keyboard is printed and does not stop the dialog or
                    // the request below.
                    try {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(feedbackInput.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The dialog's buttons do not gate the upload: the request is enqueued right
                    // after the dialog is shown, whatever the user picks.
                    try {
                        AlertDialogBuilder.Builder builder = new AlertDialogBuilder.Builder(this);
                        builder.title = "温馨提示";
                        builder.message = "我们记录您的反馈信息，如需及时反馈可进入我们的反馈群里";
                        builder.neutralListener = null;
                        builder.iconResId = R.mipmap.ic_launcher;
                        builder.positiveText = "进入QQ群";
                        builder.positiveListener = new JoinQqGroupListener(this);
                        builder.negativeText = "不用了";
                        builder.negativeListener = null;
                        builder.create().show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    float romVersion = DeviceConfig.getInstance().rom.getVersion();

                    // The request carries the content, session token, ROM version as a string, the
                    // UMENG_CHANNEL metadata value and the product name; the device string built
                    // above is not sent.
                    HttpRequest.InternalBuilder httpRequestBuilder = new HttpRequest.InternalBuilder();
                    httpRequestBuilder.url = "/feedback";
                    httpRequestBuilder.addParam("content", feedback.content);
                    httpRequestBuilder.addParam("token", UserSession.getInstance().getToken());
                    httpRequestBuilder.addParam("romVersion", String.valueOf(romVersion));
                    httpRequestBuilder.addParam("channel", NetworkUtils.getMetaData("UMENG_CHANNEL"));
                    httpRequestBuilder.addParam("pName", feedback.productName);
                    HttpRequest request = httpRequestBuilder.build();
                    request.enqueue(String.class,new FeedbackCallback(this));
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A WeakReference lets other code reach the current activity without keeping it alive
        // after it is destroyed.
        AppContext appContext = AppContext.context;
        appContext.inForeground = true;
        appContext.currentActivity = new WeakReference<>(this);
    }

    @Override
    public void initViews() {
        setTitleText("投诉建议");

        // The send listener is registered before feedbackInput is assigned, which is harmless
        // because clicks cannot be handled until initViews returns on the UI thread.
        findViewById(R.id.send).setOnClickListener(this);

        listView = findViewById(R.id.list_feedback);
        // The adapter must be attached before loadFeedbacks starts, so the posted task has a bound
        // list to fill.
        listView.setAdapter(adapter);
        feedbackInput = findViewById(R.id.input);
        loadFeedbacks();
        findViewById(R.id.btn_permission).setOnClickListener(this);
        findViewById(R.id.btn_vip).setOnClickListener(this);
        findViewById(R.id.btn_get_color_invert).setOnClickListener(this);
        findViewById(R.id.btn_get_high_contrast).setOnClickListener(this);
        // The title bar's right action opens the FAQ through OnFaqClickListener.
        setRightAction("常见问题",new OnFaqClickListener(this));
    }
}
