package app.meditation.prompt;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.R;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.act.FeedbackBi;
import com.galtedex.meditationmode.act.LoginAbi;
import com.galtedex.meditationmode.dialog.LoginDialog;
import com.galtedex.meditationmode.widget.MonitorDarkWw;
import com.galtedex.meditationmode.widget.WheelView;

import app.prefs.AppContext;
import android.content.SharedPreferences;
import app.prefs.HttpClient;
import app.prefs.ParamsHolder;
import app.util.DeviceUtils;
import app.request.ApiClient.RequestBuilder;
import app.request.ApiClient.ResponseCallback;
import app.session.QqShareManager;
import app.session.UserSession;
import app.session.WeChatShare;
import app.permission.PermissionHelper;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared helper holding two flags that make sure the background upload tasks are started at most
 * once per instance.
 */
public class MeditationHelper {

    public static MeditationHelper instance;
    public boolean started;
    public boolean initialized;

    public MeditationHelper() {
    }

    /**
     * Lazily creates and caches the shared instance on first call; later calls return the same
     * object.
     */
    public static MeditationHelper getInstance() {
        MeditationHelper current = instance;
        if (current == null) {
            current = new MeditationHelper();
            instance = current;
        }
        return current;
    }

    public final static void joinQqGroup() {
        // The second argument is the fallback used when no "qq_group" parameter is present.
        String qqGroup = ParamsHolder.getInstance().getString("qq_group", "QQ_GROUP_KEY_PLACEHOLDER");
        openQqGroupWithKey(qqGroup);
    }

    /**
     * The decrypted prefix with the key appended forms the URI that is opened. Returns false, and
     * shows a toast, if building or starting the intent throws for any reason, including no
     * installed app handling the URI.
     */
    public static boolean openQqGroupWithKey(String key) {
        Intent localIntent = new Intent();
        try {
            localIntent.setData(Uri.parse(DeviceUtils.decryptWithKey("Wb58ueGqaoHy4X2yA2aMRW6vYLBs9RQ+I8RzqN9lkTIl1j0Gg03EZF7nizaFZvbtMSlsXpSUfyk5GKjbNtjT6gEUSZS9/h2YMZBQQe/8uI8fX6ONvu94MbTfKDkU5H1Hvvgw4JT+FP/NrSO1cNmGJwRZyXXgTEmxEzTBRpFI2XHjxV9TcJGBqQ==", "com.galtedex.meditationmode") + key));
            AppContext.context.startActivity(localIntent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            Toast.makeText(AppContext.context, "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Shows a tag picker with a free-text box. Tapping a tag toggles it in the selected set. On
     * confirm, the typed text is added and everything is sent to "/feedback". onDone runs only
     * after a successful response.
     */
    public static void showFeedbackDialog(String type, String title, String hint, String[] items, int spans, final Runnable onDone) {
        // A set, so tapping a tag twice removes it, and the same typed text is never sent twice.
        final HashSet flows = new HashSet();
        View view = View.inflate(AppContext.context, R.layout.x50, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        final TagAdapter adapter = new TagAdapter(Arrays.asList(items));
        recyclerView.setAdapter(adapter);
        adapter.f = new c.f.a.a.a.f_2.c_2() {
            @Override
            public void f(c.f.a.a.a.f_2 baseAdapter, View view, int position) {
                String item = (String) adapter.l(position);
                if (flows.contains(item)) {
                    flows.remove(item);
                } else {
                    flows.add(item);
                }
            }
        };
        final EditText editText = view.findViewById(R.id.feekBackEt);
        editText.setHint(hint);
        recyclerView.setLayoutManager(new GridLayoutManager(AppContext.context, spans));

        try {
            CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
            builder.customView = view;
            builder.negativeText = "取消";
            builder.negativeListener = null;
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    // Blank input is skipped, so the content can be just the type plus the
                    // full-width colon when nothing is chosen.
                    if (!TextUtils.isEmpty(editText.getText().toString())) {
                        flows.add(editText.getText().toString());
                    }

                    float romVersion = PermissionHelper.getInstance().strategy.getRomVersion(AppContext.context);

                    RequestBuilder builder = new RequestBuilder();
                    builder.url = "/feedback";
                    // HashSet gives no order, so the joined items can come out in any order. For
                    // example, type "A" with tags x and y gives "A：x,y" or "A：y,x".
                    builder.addString("content", type + "：" + TextUtils.join(",", flows));
                    builder.addString("pName", AppContext.context.getString(R.string.app_name));
                    builder.addString("romVersion", String.valueOf(romVersion));
                    builder.build().request(String.class, new ResponseCallback<String>() {
                        @Override
                        public void onSuccess(final String response) {
                            Toast.makeText(AppContext.context, "感谢您的反馈~", Toast.LENGTH_SHORT).show();

                            if (onDone != null) {
                                onDone.run();
                            }
                        }

                        // Failures are silent: no toast, and onDone is not run.
                        @Override
                        public void onError(int code, String error) {
                        }
                    });
                }
            };
            builder.positiveText = "确认";
            builder.positiveListener = listener;
            builder.message = title;
            builder.messageClickListener = null;
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
    }

    /**
     * Same as showFeedbackDialog with a two-column grid.
     */
    public static void showFeedbackDialogDefault(String type, String title, String hint, String[] items, final Runnable onDone) {
        showFeedbackDialog(type, title, hint, items, 2, onDone);
    }

    public void shareInvitation(Activity act, String mode, String ding) {
        String text = "我在[" + mode + "]星球等你一起禅定，星球编号：" + ding + "。";
        String url = "http://h5.meditation.example/ding.html";
        QqShareManager manager = QqShareManager.getInstance();
        String title = "禅定空间";
        manager.shareLinkToQq(act, title, text, url);
    }

    public void shareInvitationToPlatform(Activity act, String mode, String ding) {
        String text = "我在[" + mode + "]星球等你一起禅定，星球编号：" + ding + "。";
        String url = "http://h5.meditation.example/ding.html";
        String title = "禅定空间";
        QqShareManager.getInstance().shareToQzone(act, title, text, url);
    }

    /**
     * One record per session, keyed by its end time in milliseconds as a string. A second save
     * with the same now overwrites the first.
     */
    public synchronized void saveDingRecord(String modeName, long dur, long now) {
        SharedPreferences preferences = AppContext.context.getSharedPreferences("dingRecords", Context.MODE_PRIVATE);
        JSONObject object = new JSONObject();
        try {
            object.put("name", modeName);
            object.put("duration", dur);
            object.put("endTime", now);
            preferences.edit().putString(now + "", object.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the MD5 of the hex string from getAppSignatureMd5, a hash of a hash, with a fixed
     * value. Any exception counts as a failed check.
     */
    public boolean verifySignature() {
        // 应用合法性校验
        try {
            byte[] signatureBytes = getAppSignatureMd5().getBytes();
            String clientMd5 = HashUtils.md5Hex(signatureBytes);
            String serverMd5 = "fd39d28074ca25c93c4dbbfd7f1392f3";

            if (clientMd5.equals(serverMd5)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true when no dialog is shown: fewer than 6 launches, already rated, or an error.
     * Returns false only when the dialog was shown. Every button and cancel calls markRated.
     */
    public boolean showRatingDialog(final Activity activity) {
        try {
            if (AppContext.context.getOpenCount() < 6 || AppContext.context.isRated()) {
                return true;
            }

            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppContext.context.markRated();

                    // If no app can open the market URI, startActivity throws, and the user is
                    // sent to the feedback screen instead.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=com.galtedex.meditationmode"));
                        activity.startActivity(intent);

                        MobclickAgent.onEvent(AppContext.context, "comment");
                    } catch (Exception e) {
                        MobclickAgent.onEvent(AppContext.context, "no_market");

                        Intent myIntent = new Intent(activity, FeedbackBi.class);
                        activity.startActivity(myIntent);

                        e.printStackTrace();
                    }
                }
            };
            builder.positiveText = "五星好评";
            builder.positiveListener = positiveListener;


            DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent myIntent = new Intent(activity, FeedbackBi.class);
                    activity.startActivity(myIntent);

                    MobclickAgent.onEvent(AppContext.context, "bad");
                    AppContext.context.markRated();
                }
            };
            builder.negativeText = "吐槽一下";
            builder.negativeListener = negativeListener;

            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (!AppContext.context.isRated()) {
                        AppContext.context.markRated();
                    }
                }
            };
            builder.cancelListener = cancelListener;
            builder.setTitle(R.string.dialog_rating_title);
            builder.iconRes = R.drawable.ic_logo5;
            builder.setMessage(R.string.dialog_rating_msg);
            builder.create().show();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
        return true;
    }

    /**
     * Always returns true, whether or not the dialog is shown. It is shown only when more than six
     * days have passed since first launch and the "aGoMAgain" config flag is false.
     */
    public boolean showRatingPrompt(final Activity act) {
        final boolean flag;
        try {
            long currentTime = System.currentTimeMillis();
            long firstTime = HttpClient.getInstance().getFirstLaunchTime();
            // 518,400,000 ms, which still fits in an int.
            long sixDays = 1000 * 60 * 60 * 24 * 6;

            flag = currentTime - firstTime > sixDays;
            if (!flag || DeviceUtils.getConfigBoolean("aGoMAgain", false)) {
                return true;
            }

            CustomDialog.Builder builder = new CustomDialog.Builder(act);
            DialogInterface.OnClickListener positiveListener = new RateAgainListener(act);
            builder.positiveText = "五星好评";
            builder.positiveListener = positiveListener;
            DialogInterface.OnClickListener negativeListener = new FeedbackRedirectListener(act);
            builder.negativeText = "吐槽一下";
            builder.negativeListener = negativeListener;
            builder.cancelListener = CommentCancelListener.instance;
            builder.setTitle(R.string.dialog_rating_title);
            builder.message = "亲爱的用户：<br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;您已经使用『禅定空间』一段时间了，不知感觉如何？如果您觉得软件对您有用，可否邀请您给我们一个5星好评，这不仅会给我们巨大的动力，更会使我们被更多人了解到，让我们更好地发展。<br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;赠人玫瑰，手留余香。<br/><br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;您对我们产品的建议我们都会逐一记录，尊重每一个用户的建议。";
            builder.messageClickListener = null;
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Each of the two tasks is launched at most once per instance. "started" guards the thread and
     * "initialized" guards the executor task.
     */
    public synchronized void startBackgroundTasks() {
        synchronized (this) {
            if (!started) {
                started = true;
                new Thread(new DingRecordUploadTask(this)).start();
            }
        }

        if (!this.initialized) {
            this.initialized = true;
            Runnable uploadTask = new UploadDingsTask(this);
            DeviceUtils.executor.execute(uploadTask);
        }
    }


    /**
     * Returns true only for a logged-in VIP user. Otherwise it shows a login or VIP prompt and
     * returns false, even if showing that prompt fails.
     */
    public boolean checkLoginAndVip(String target) {
        // 检查登录
        if (!UserSession.getInstance().isLoggedIn()) {
            try {
                LoginDialog.Builder builder = new LoginDialog.Builder(AppContext.context.getCurrentActivity());
                builder.listener = new LoginDialog.OnLoginActionListener() {

                    @Override
                    public void onConfirm(final Dialog dialog, final String text) {
                        // 请求登陆.
                        AppContext.context.startActivity(new Intent(AppContext.context, LoginAbi.class));
                    }

                    @Override
                    public void onCancel(final Dialog dialog) {
                        // 取消登陆.
                        dialog.dismiss();
                    }
                };
                builder.build().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        // 需要VIP权限
        if (!UserSession.getInstance().checkVip()) {
            try {
                CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
                builder.iconRes = R.drawable.ic_vip;
                // Both VIP buttons get the target so the VIP page can know which feature asked.
                DialogInterface.OnClickListener setButton = new VipPageTargetListener(target);
                builder.negativeText = "查看特权";
                builder.negativeListener = setButton;
                DialogInterface.OnClickListener setButton2 = new VipPageLinkListener(target);
                builder.positiveText = "去开通";
                builder.positiveListener = setButton2;
                builder.message = "该功能为<big><strong><font color='#F45075'>VIP</font></strong></big>功能，是否开通vip功能？";
                builder.messageClickListener = null;
                builder.title = "温馨提示";
                builder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        return true;
    }


    /**
     * Splits milliseconds into days, hours and minutes, and appends only the non-zero parts with
     * their labels. For example, 90,061,000 ms gives 1 day, 1 hour, 1 minute. Below one minute the
     * result is only the seconds label. A null ts throws on unboxing.
     */
    public String formatDuration(Long ts) {
        Integer msPerSecond = Integer.valueOf(1000);
        Integer msPerMinute = Integer.valueOf(msPerSecond.intValue() * 60);
        Integer msPerHour = Integer.valueOf(msPerMinute.intValue() * 60);
        Integer msPerDay = Integer.valueOf(msPerHour.intValue() * 24);
        Long days = Long.valueOf(ts.longValue() / msPerDay.intValue());
        Long hours = Long.valueOf((ts.longValue() - days.longValue() * msPerDay.intValue()) / msPerHour.intValue());
        Long minutes = Long.valueOf((ts.longValue() - days.longValue() * msPerDay.intValue() - hours.longValue() * msPerHour.intValue()) / msPerMinute.intValue());
        Long seconds = Long.valueOf((ts.longValue() - days.longValue() * msPerDay.intValue() - hours.longValue() * msPerHour.intValue() - minutes.longValue() * msPerMinute.intValue()) / msPerSecond.intValue());
        StringBuffer ret = new StringBuffer();
        if (days.longValue() > 0L) {
            ret.append(days);
            ret.append(AppContext.context.getString(R.string.text_day));
        }

        if (hours.longValue() > 0L) {
            ret.append(hours);
            ret.append(AppContext.context.getString(R.string.text_hour));
        }

        if (minutes.longValue() > 0L) {
            ret.append(minutes);
            ret.append(AppContext.context.getString(R.string.text_minute));
        }

        // Covers totals under one minute, where no part above was appended.
        if (TextUtils.isEmpty(ret)) {
            ret.append(AppContext.context.getString(R.string.text_second));
        }

        return ret.toString();
    }

    /**
     * The remote list is used only for VIP users and only when non-empty and parseable. Anyone
     * else gets the fixed two-digit defaults.
     */
    public List<String> getManualTimeList() {
        List result = null;
        try {
            String config = DeviceUtils.getConfigString("manual_time_list");
            if (!(TextUtils.isEmpty(config) || !UserSession.getInstance().checkVip())) {
                result = (List) new com.google.gson.Gson().fromJson(config, new StringListSecondToken(this).getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result == null || result.isEmpty()) {
            // Two-digit strings, so they match String.format("%02d", value) in
            // showWheelPickerWithMore.
            result = Arrays.asList("05", "10", "15", "20", "25", "30", "40", "50", "60", "90", "120", "180");
        }
        return result;
    }

    /**
     * Same rules as getManualTimeList, with its own config key and defaults.
     */
    public List<String> getMonitorTimeList() {
        List value = null;
        try {
            String config = DeviceUtils.getConfigString("monitor_time_list");
            if (!(TextUtils.isEmpty(config) || !UserSession.getInstance().checkVip())) {
                value = (List) new com.google.gson.Gson().fromJson(config, new StringListTypeToken(this).getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (value == null || value.isEmpty()) {
            value = Arrays.asList("05", "30", "60", "90", "120", "150", "180", "210", "240", "270", "300", "330", "360", "390", "420", "450", "480");
        }

        return value;
    }


    /**
     * Hex MD5 of the DER-encoded X.509 certificate from the first signature of the named package.
     * Throws if the package is not found.
     */
    public String getAppSignatureMd5() throws Exception {
        PackageInfo packageInfo = AppContext.context.getPackageManager().getPackageInfo("com.galtedex.meditationmode", PackageManager.GET_SIGNATURES);
        byte[] signBytes = packageInfo.signatures[0].toByteArray();
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        X509Certificate certificate = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(signBytes));
        return HashUtils.md5Hex(certificate.getEncoded());
    }


    /**
     * Same rules as getManualTimeList, with its own config key and defaults.
     */
    public List<String> getTiredTimeList() {
        List result = null;
        try {
            String config = DeviceUtils.getConfigString("tired_time_list");
            if (!(TextUtils.isEmpty(config) || !UserSession.getInstance().checkVip())) {
                result = (List) new com.google.gson.Gson().fromJson(config, new StringListThirdToken(this).getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null || result.isEmpty()) {
            result = Arrays.asList("01", "02", "03", "04", "05", "10", "15", "20");
        }

        return result;
    }

    public void sendMonitorUpdateBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.galtedex.meditationmode.ACTION_UPDATE");
        // An explicit component, so only MonitorDarkWw receives this broadcast.
        intent.setComponent(new ComponentName(AppContext.context, MonitorDarkWw.class));
        DeviceUtils.sendPermissionBroadcast(intent);
    }

    /**
     * sender 1 uses shareWithStats with the title prefixed to the text. Any other value uses a
     * plain link share.
     */
    public void shareDingInvitation(String title, String ding, int sender) {
        String text = "我在[" + title + "]星球等你一起禅定，星球编号：" + ding + "。";
        if (sender == 1) {
            String shareText = "禅定空间:"+text;
            String url = "http://h5.meditation.example/ding.html";
            // drawable resource used as the share thumbnail
            WeChatShare.getInstance().shareWithStats(R.drawable.share_img, shareText, text, url);
        } else {
            String url = "http://h5.meditation.example/ding.html";
            String shareTitle = "禅定空间";
            WeChatShare.getInstance().shareLink(shareTitle, text, url);
        }
    }

    /**
     * The dialog is dismissed before onSelect runs. onSelect gets the wheel's selected index in
     * place of the button id.
     */
    public void showWheelPicker(String title, List<String> source, int index, final DialogInterface.OnClickListener onSelect) {

        try {
            final ArrayList items = new ArrayList(source);
            View view = View.inflate(AppContext.context, R.layout.layout_picker, null);
            final WheelView wheel = view.findViewById(R.id.wheel_view_wv);
            // A negative index falls back to position 1.
            wheel.setSelection(index < 0 ? 1 : index);
            wheel.setOffset(1);
            wheel.setItems(items);

            final View buyBtn = view.findViewById(R.id.buy_btn);
            final View infoBtn = view.findViewById(R.id.info_return_btn);

            buyBtn.setVisibility(View.GONE);
            infoBtn.setVisibility(View.GONE);

            CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
            DialogInterface.OnClickListener setButton = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (onSelect != null) {
                        // 点击确定.
                        onSelect.onClick(dialog, wheel.getSelectedIndex());
                    }
                }
            };
            builder.positiveText = "确定";
            builder.positiveListener = setButton;
            builder.customView = view;
            builder.negativeText = "取消";
            builder.negativeListener = null;
            builder.title = title;
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
    }

    /**
     * "更多" is added as the last item. Picking it dismisses the dialog and calls moreListener with
     * buyBtn. Any other pick tags the wheel with the chosen string and passes the wheel to
     * confirmListener, without dismissing the dialog.
     */
    public void showWheelPickerWithMore(String title, List<String> source, long value, final View.OnClickListener moreListener, final View.OnClickListener confirmListener) {

        try {
            final ArrayList items = new ArrayList(source);
            items.add("更多");
            View view = View.inflate(AppContext.context, R.layout.layout_picker, null);
            final WheelView wheel = view.findViewById(R.id.wheel_view_wv);
            // Matches the formatted value against the items. For example, 5 becomes "05". A value
            // not in the list selects position 1.
            int index = items.indexOf(String.format("%02d", value));
            wheel.setSelection(index < 0 ? 1 : index);
            wheel.setOffset(1);
            wheel.setItems(items);

            final View buyBtn = view.findViewById(R.id.buy_btn);

            final CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
            DialogInterface.OnClickListener setButton = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Without a confirmListener, the confirm button does nothing, even for "更多".
                    if (confirmListener != null) {
                        String seleted = wheel.getSelectedItem();
                        if ("更多".equals(seleted)) {
                            dialog.dismiss();
                            if (moreListener != null) {
                                moreListener.onClick(buyBtn);
                            }

                        } else {
                            wheel.setTag(seleted);
                            confirmListener.onClick(wheel);
                        }
                    }
                }
            };
            builder.positiveText = "确定";
            builder.positiveListener = setButton;
            builder.customView = view;
            builder.negativeText = "取消";
            builder.negativeListener = null;
            builder.title = title;
            final CustomDialog dialog = builder.create();
            dialog.show();
            // Attached after create() so the listener can dismiss this dialog.
            buyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (moreListener != null) {
                        moreListener.onClick(v);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
    }


    public void showVipDialog() {
        try {
            CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
            builder.iconRes = R.drawable.ic_vip;
            DialogInterface.OnClickListener setButton = EditTimeGuideListener.instance;
            builder.negativeText = "查看特权";
            builder.negativeListener = setButton;
            DialogInterface.OnClickListener setButton2 = EditTimeVipListener.instance;
            builder.positiveText = "去开通";
            builder.positiveListener = setButton2;
            builder.message = "该功能为<big><strong><font color='#F45075'>VIP特权</font></strong></big>功能，专注研发不易，我们会持续更新，提供更优质服务~相信您也能一起加油~";
            builder.messageClickListener = null;
            builder.title = "温馨提示";
            builder.create().show();
        } catch (Exception e) {
            MobclickAgent.reportError(AppContext.context, e);
        }
    }

    /**
     * Binds each string to the R.id.tag view of the x51 item layout.
     */
    public static class TagAdapter extends c.f.a.a.a.f_2 {

        public TagAdapter(List<String> items) {
            super(R.layout.x51, items);
        }

        @Override
        public void e(c.f.a.a.a.i helper, Object item) {
            helper.g(R.id.tag, (String) item);
        }
    }
}
