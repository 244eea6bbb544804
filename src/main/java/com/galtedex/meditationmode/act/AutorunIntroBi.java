/*
 * Shows a tutorial screen for turning on the autostart permission, with a muted video, a play
 * overlay and two buttons. onTitleBarReady picks a PermissionGuide and video address from device
 * checks, then wires the VideoView callbacks. The mediaPlayer field stays null until the video is
 * prepared, so the play tap, touch, pause and destroy handlers all branch on it. Pressing the
 * settings button either shows an illustrated dialog or calls the guide and sets
 * showGuideOnResume, so that returning to this screen shows a one-time confirmation dialog. The
 * done button stores "already_autorun" as true and closes the screen.
 */
package com.galtedex.meditationmode.act;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.Html;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import app.util.DeviceUtils;
import app.privacy.BaseActivity;
import app.privacy.ShareHelper;
import app.permission.ColorOsPermissionHelper;
import app.permission.CoolpadPermissionHelper;
import app.permission.FloatWindowPermission;
import app.permission.HuaweiPermissionHelper;
import app.permission.MeizuPermission;
import app.permission.MiuiPermission;
import app.permission.PermissionGuide;
import app.listener2.AutorunConfirmListener;
import app.listener2.NoopClickListener;
import app.prefs.AppContext;

import com.umeng.analytics.MobclickAgent;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;

import java.util.Locale;

/**
 * 开机自启设置
 */
public class AutorunIntroBi extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    public VideoView videoView;
    public ImageView imageView;
    /**
     * Holds the player handed over in onPrepared. It is reset to null on a playback error, so the
     * next play tap loads the path again. onDestroy releases it.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Holds the default address, replaced in two device branches. Nothing is loaded until the play
     * image is tapped.
     */
    public String videoUrl;
    /**
     * Set when the user is sent to the system guide, so that the next onResume (coming back from
     * settings) asks whether the permission was turned on.
     */
    public boolean showGuideOnResume;
    public boolean confirmed;
    /**
     * Chosen once in onTitleBarReady. Only the settings button uses it.
     */
    public PermissionGuide permissionGuide;

    @Override
    public int getLayoutId() {
        return R.layout.autorun_intro;
    }

    @Override
    public void onTitleBarReady() {
        setTitleBarTitle("自启动权限开启教程");

        videoView = (VideoView) findViewById(R.id.videoview);
        videoView.setOnTouchListener(this);
        imageView = (ImageView) findViewById(R.id.imageview_play);
        imageView.setOnClickListener(this);

        findViewById(R.id.btn_okset).setOnClickListener(this);
        findViewById(R.id.btn_setting).setOnClickListener(this);

        TextView textView = (TextView) findViewById(R.id.tutralTv);
        // Html.fromHtml renders the enlarged, colored name of the "go to settings" button inside
        // the hint.
        textView.setText(Html.fromHtml("如果您首次开启该权限，请务必查看以下视频教程。学习完成后，点击下方<big><font color='#F45075'>前往设置</font></big>按钮，进行设置。"));

        videoUrl = "http://images.skyingidea.com/Fo0kenddV7YjaRJo5ID-nFtsgYmk";

        // The first matching check wins, so the OS checks take priority over the manufacturer
        // string test. Only the branches at 73 and 83 change the video address.
        if (ShareHelper.isFlymeOs()) {
            permissionGuide = new MeizuPermission();

            videoUrl = "http://images.skyingidea.com/lpiADV9Jc5KZ6zQsGqf5x6ARL92x";
        } else if (ShareHelper.isVivoDevice()) {
            permissionGuide = new FloatWindowPermission();
        } else if (ShareHelper.isMiuiOs()) {
            permissionGuide = new MiuiPermission();
        } else {
            String manufacturer = Build.MANUFACTURER;
            // This test is case-sensitive on the raw manufacturer string. The next test lowercases
            // with the default locale first.
            if (manufacturer.contains("HUAWEI")) {
                permissionGuide = new HuaweiPermissionHelper();

                videoUrl = "http://images.skyingidea.com/llhpqEnWajSS93HYN411Icxw9ouC";
            } else if (manufacturer.toLowerCase(Locale.getDefault()).contains("oppo")) {
                permissionGuide = new ColorOsPermissionHelper();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permissionGuide = new PermissionGuide();
            } else {
                if (ShareHelper.isQikuDevice()) {
                    permissionGuide = new CoolpadPermissionHelper();
                } else {
                    permissionGuide = new PermissionGuide();
                }
            }

        }

        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own. Clearing mediaPlayer makes the next play tap call setVideoPath again instead of
        // start.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                try {
                    mediaPlayer = null;
                    imageView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                try {
                    // Kept so that the tap, touch and lifecycle handlers can drive the same
                    // player.
                    mediaPlayer = mp;

                    // Plays muted and only once. The completion listener then brings back the play
                    // image.
                    mp.setVolume(0, 0);
                    mediaPlayer.setLooping(false);
                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                        @Override
                        public boolean onInfo(MediaPlayer player, int what, int extra) {

                            // The view background is made transparent only when the first frame
                            // actually renders, so the placeholder stays until there is video to
                            // show.
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)
                                videoView.setBackgroundColor(Color.TRANSPARENT);


                            return true;
                        }
                    });
                    // Playback starts as soon as preparation finishes, so one tap both loads and
                    // plays.
                    videoView.start();
                    imageView.setVisibility(View.GONE);
                } catch (Exception e) {
                    MobclickAgent.reportError(AppContext.context, e);
                }


            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // mediaPlayer stays set after completion, so the next tap on the play image calls
                // start, which replays from the beginning.
                imageView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_setting:
                CustomDialog.Builder builder;
                // This check uses Build.BRAND, ignoring case, not the MANUFACTURER test used
                // earlier. For this brand, an in-app dialog is shown instead of calling the guide,
                // and no confirmation follows on resume.
                if (Build.BRAND.equalsIgnoreCase("HUAWEI")) {
                    View layout = View.inflate(AppContext.context.getCurrentActivity(), R.layout.huawei_permission_dialog, null);
                    ImageView imageView = (ImageView) layout.findViewById(R.id.huawei_help2);
                    imageView.setImageResource(R.drawable.huawei);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    // Converts 200dp to pixels for the help image. For example, at density 3.0
                    // this gives 600px.
                    params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, AppContext.context.getResources().getDisplayMetrics());
                    imageView.setLayoutParams(params);
                    builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
                    builder.customView = layout;
                    builder.positiveText = "好的";
                    // AutorunConfirmListener receives this activity to handle the "OK" press.
                    builder.positiveListener = new AutorunConfirmListener(this);
                    builder.message = "华为手机开启该权限的方式为，<big><font color='#F45075'>关闭</font></big>系统自动管理，并将三个自启动权限全都打开。如<big><font color='#F45075'>下图</font></big>所示";
                    builder.messageClickListener = null;
                    builder.title = "操作确认";
                    builder.create().show();

                    showGuideOnResume = false;
                } else {
                    // The flag is set before the guide is opened, so it is already true when this
                    // activity resumes.
                    showGuideOnResume = true;
                    permissionGuide.onGuideShown();
                }
                break;
            case R.id.imageview_play:
                try {
                    // A null player means this is the first tap or the last load failed.
                    // setVideoPath starts an asynchronous prepare, and onPrepared then starts
                    // playback.
                    if (null == mediaPlayer) {
                        try {
                            videoView.setVideoPath(videoUrl);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        mediaPlayer.start();
                    }

                    // The overlay is hidden at once, even while the video is still preparing.
                    imageView.setVisibility(View.GONE);
                } catch (Exception e) {
                    MobclickAgent.reportError(AppContext.context, e);
                }

                break;

            case R.id.btn_okset:
                // Records the user's confirmation, then leaves the screen.
                DeviceUtils.putConfigBoolean("already_autorun", true);
                finish();
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();


        if (null != mediaPlayer) {
            // The field is nulled after release so that later callbacks do not touch a released
            // player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (null != mediaPlayer) {
            try {
                // Pausing shows the play image, so the user resumes by tapping it or the video.
                mediaPlayer.pause();

                imageView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // One-shot: the flag is cleared after the dialog is shown, so later resumes stay silent.
        // The dialog warns that pressing "done" without the permission breaks scheduled sessions.
        if (showGuideOnResume) {
            CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
            builder.iconRes = R.drawable.dialog_warnicon;
            builder.positiveText = "知道了";
            builder.positiveListener = new NoopClickListener(this);
            builder.message = "是否已成功开启自启动权限？如您已成功开启，请点击页面下方<big><font color='#F45075'>设置好了</font></big>按钮。如未开启，请务必不要点击该按钮，否则将导致，定时禅定不生效，禅定意外终止等问题。";
            builder.messageClickListener = null;
            builder.title = "操作确认";
            builder.create().show();
            showGuideOnResume = false;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_UP toggles play and pause. Touches before the player is prepared are
        // ignored. Returning true consumes the whole gesture.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && null != mediaPlayer) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    mediaPlayer.start();
                    imageView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

}
