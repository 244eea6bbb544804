/*
 * Plays one online video and collects a yes/no vote on it. onTitleBarReady reads label, descr, url
 * and author from the JSON in the data extra, wires the video, cover and vote views, fetches both
 * vote counts for the author via /getCount and starts loading the video. The VideoView callbacks
 * store the underlying MediaPlayer in mediaPlayer, which the cover tap, touch toggling, onPause
 * and onDestroy then drive. Votes go to /addCount at most once per activity instance, and the
 * first like also opens a rating prompt guarded by a saved flag.
 */
package com.galtedex.meditationmode.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import app.listener2.HelpVoteCallback;
import app.listener2.VideoCompletionListener;
import app.prefs.AppContext;
import app.privacy.BaseActivity;
import app.request.ApiClient;
import app.util.DeviceUtils;

import com.umeng.analytics.MobclickAgent;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;

import org.json.JSONObject;

/**
 * 在线视频播放页
 */
public class VideoDetailBi extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Null until onPrepared or onError hands over the VideoView's player; onDestroy releases it
     * and sets it back to null.
     */
    public MediaPlayer mediaPlayer;
    public TextView okButton, noButton;
    /**
     * Author value from the JSON; when empty or null, vote counting and voting are skipped,
     * otherwise it prefixes the keys pkg_ok and pkg_no.
     */
    public String pkg;
    public String videoUrl;
    public VideoView videoView;
    public ImageView coverImageView;
    /**
     * Set by the first vote attempt and never cleared within this activity instance.
     */
    public boolean submitted;

    public final void submitVote(String key) {
        // The flag is set before the request is sent, so a failed request still blocks a second
        // vote; errors only show the server message as a toast and success changes nothing on
        // screen.
        if (submitted) {
            showToast("已经提交了，请勿重新提交");
            return;
        }
        submitted = true;
        ApiClient.RequestBuilder requestBuilder2 = new ApiClient.RequestBuilder();
        requestBuilder2.url = "/addCount";
        requestBuilder2.addString("key", key);
        requestBuilder2
                .build()
                .request(String.class, new ApiClient.ResponseCallback() {
                    @Override
                    public void onSuccess(Object resonse) {
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        showToast(msg);
                    }
                });


    }

    /**
     * 点击事件
     *
     * @param v 被点击的控件
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.opposite:
                // Example: with author abc, a tap here sends key abc_no.
                if (!TextUtils.isEmpty(pkg)) {
                    // 提交数据，否投票
                    submitVote(pkg + "_no");
                }
                break;
            case R.id.favour:
                // Example: with author abc, a tap here sends key abc_ok.
                if (!TextUtils.isEmpty(pkg)) {
                    // 提交数据，赞成投票
                    submitVote(pkg + "_ok");
                }
                // The alreadyCommon flag is saved before the dialog is built, so the rating prompt
                // appears at most once even if showing it fails, and it appears whether or not a
                // vote was sent.
                if (!DeviceUtils.getConfigBoolean("alreadyCommon", false)) {
                    DeviceUtils.putConfigBoolean("alreadyCommon", true);
                    try {
                        CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
                        builder.positiveText = "五星好评";
                        builder.positiveListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // If starting the market link throws, the catch opens
                                    // FeedbackBi and logs no_market instead of comment.
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("market://details?id=com.galtedex.meditationmode"));
                                    AppContext.context.startActivity(intent);
                                    MobclickAgent.onEvent(AppContext.context, "comment");
                                } catch (Exception e) {
                                    MobclickAgent.onEvent(AppContext.context, "no_market");
                                    AppContext.context.startActivity(new Intent(AppContext.context, FeedbackBi.class));
                                    e.printStackTrace();
                                }
                            }
                        };
                        builder.negativeText = "吐槽一下";
                        builder.negativeListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppContext.context.startActivity(new Intent(AppContext.context, FeedbackBi.class));
                                MobclickAgent.onEvent(AppContext.context, "bad");
                            }
                        };
                        builder.setTitle(R.string.rate_title);
                        builder.iconRes = R.drawable.great_icon;
                        builder.message = "希望我们能帮到您，也希望您能在百忙中给个好评！感谢您对我们的支持，您的支持是我们前进的动力，谢谢！祝福您万事如意。";
                        builder.messageClickListener = null;
                        builder.create().show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(AppContext.context, e);
                    }
                }
                break;
            case R.id.cover_layer:
                try {
                    // With no player yet, setVideoPath starts loading again and onPrepared begins
                    // playback; otherwise the existing player resumes.
                    if (mediaPlayer == null) {
                        try {
                            videoView.setVideoPath(videoUrl);
                        } catch (Exception e) {
                            // Swallowed here, so the outer fallback that hands videoUrl to another
                            // app runs only when start or hiding the cover throws.
                            e.printStackTrace();
                        }
                    } else {
                        mediaPlayer.start();
                    }
                    coverImageView.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(AppContext.context, e);
                    // 失败的尝试另一种
                    try {
                        // The URL goes to any app that can view it; when that launch also fails,
                        // no_webapp is logged.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(videoUrl);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContext.context.startActivity(intent);
                    } catch (Exception e1) {
                        MobclickAgent.onEvent(AppContext.context, "no_webapp");
                        e1.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Releases the player taken from the VideoView callbacks and clears the reference.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Pausing shows the cover again, so playback resumes on a cover tap through the
            // non-null branch.
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.pause();
                    coverImageView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP toggles play and pause, with the cover shown while paused; returning true
        // consumes every touch, so the VideoView's own onTouchEvent is not called.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // 点击中心区域暂停或播放
                try {
                    if (mediaPlayer != null) {
                        // 暂停，并显示占位图
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            coverImageView.setVisibility(View.VISIBLE);
                        }
                        // 播放，占位图消失
                        else {
                            mediaPlayer.start();
                            coverImageView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
        }
        return true;
    }

    @Override
    public void onTitleBarReady() {
        /************* 初始化布局 ********************/
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setOnTouchListener(this);
        coverImageView = (ImageView) findViewById(R.id.cover_layer);
        coverImageView.setOnClickListener(this);

        okButton = (TextView) findViewById(R.id.favour);
        noButton = (TextView) findViewById(R.id.opposite);
        noButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        TextView descTextView = (TextView) findViewById(R.id.desc);
        /*************** 设置文字 ********************/
        try {
            // A missing or malformed data extra throws into the catch, leaving pkg and videoUrl
            // null; optString gives an empty string for absent keys, so a missing author also
            // skips the vote counts.
            JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("data"));
            String videoLabel = jsonObject.optString("label");
            String videoDesc = jsonObject.optString("descr");
            String url = jsonObject.optString("url");
            pkg = jsonObject.optString("author");
            // 标题设置文字
            setTitleBarTitle(videoLabel);

            if (TextUtils.isEmpty(videoDesc)) {
                descTextView.setVisibility(View.GONE);
            } else {
                // descr is rendered as HTML; an empty one hides the description view.
                Spanned spanned = Html.fromHtml(videoDesc);
                descTextView.setText(spanned);
            }
            videoUrl = url;

        } catch (Exception e) {
            e.printStackTrace();
        }
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                try {
                    // The failed player is kept and released; returning true also keeps the
                    // completion listener from running for this error, and a later cover tap
                    // calling start on it falls through to the external-app fallback if that
                    // throws.
                    mediaPlayer = mp;
                    mp.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;  //没有自带的提示框
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                try {
                    // Runs for both the load started at the end of onTitleBarReady and the one
                    // from a cover tap, so the video plays as soon as it is prepared.
                    mediaPlayer = mp;
                    mp.setLooping(false);
                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int arg1) {
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                // 开始渲染画面后去掉背景色
                                videoView.setBackgroundColor(Color.TRANSPARENT);
                            }
                            return true;
                        }
                    });
                    videoView.start();
                    coverImageView.setVisibility(View.GONE);
                } catch (Exception e) {
                    MobclickAgent.reportError(AppContext.context, e);
                }
            }
        });
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        // Both counts come from one request with the keys joined by a comma, ok first: for author
        // abc the key sent is abc_ok,abc_no, and HelpVoteCallback gets the same two keys.
        if (!TextUtils.isEmpty(pkg)) {
            String noKey = pkg + "_no";
            String okKey = pkg + "_ok";

            /**************************** updateData ********************************/
            ApiClient.RequestBuilder requestBuilder2 = new ApiClient.RequestBuilder();
            requestBuilder2.url = "/getCount";
            requestBuilder2.addString("key", okKey + "," + noKey);
            requestBuilder2
                    .build()
                    .request(String.class, new HelpVoteCallback(this, okKey, noKey));
        }
        try {
            // Starts loading immediately, so the video normally plays without a cover tap.
            videoView.setVideoPath(videoUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_video_detail;
    }

}
