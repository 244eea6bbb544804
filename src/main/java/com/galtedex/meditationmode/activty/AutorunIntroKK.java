/*
 * Runs the autorun-permission tutorial screen: a muted tutorial video behind a cover image, and
 * buttons that open device-specific permission settings. onAfterTitleBar picks a PermissionGuide
 * and a video URL from device checks, and wires the views to this activity's click and touch
 * handlers. The video is loaded lazily on the first cover tap: loadVideo only sets the path and
 * listeners, and the shared mediaPlayer field is filled asynchronously in onPrepared. Tapping the
 * settings button sets showResultDialog before leaving, so that onResume asks once whether the
 * permission was enabled. The confirm button persists that answer and closes the screen.
 */
package com.galtedex.meditationmode.activty;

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

import app.util.AppUtils;
import app.core.AppContext;
import app.base.BaseActivity;
import app.base.DeviceInfo;
import app.permission.AltPermissionGuide;
import app.permission.HuaweiPermission;
import app.permission.LegacyPermission;
import app.permission.MiuiPermission;
import app.permission.OppoPermission;
import app.permission.PermissionGuide;
import app.permission.VivoPermission;
import app.listener.AutorunIntroDialogListener;
import app.listener.AutorunIntroNoOpClick;

import com.umeng.analytics.MobclickAgent;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;

import java.util.Locale;

public class AutorunIntroKK extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
  public VideoView videoView;
  public ImageView coverImage;
  /**
   * Null until onPrepared runs, and reset to null by onError; onClick uses null to decide between
   * loading and resuming. Released in onDestroy.
   */
  public MediaPlayer mediaPlayer;
  /**
   * Holds the default URL unless one of the device branches in onAfterTitleBar replaces it.
   */
  public String videoUrl;
  /**
   * Chosen once in onAfterTitleBar; released from the settings button for devices that do not get
   * the illustrated dialog.
   */
  public PermissionGuide guide;
  /**
   * One-shot flag: set just before handing off to the guide, then cleared by onResume after the
   * confirmation dialog is shown.
   */
  public boolean showResultDialog;
  /**
   * Only configures the view; playback starts later in onPrepared, so callers must not assume the
   * player exists when this returns.
   */
  public void loadVideo() {
    try {
      // A failing path is only logged, and the listeners below are still registered.
      videoView.setVideoPath(videoUrl);
    } catch (Exception e) {
      e.printStackTrace();
    }
    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
      @Override
      public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        try {
          // Dropping the player makes the next cover tap call loadVideo again instead of start().
          // Returning true marks the error as handled, so MediaPlayer does not go on to call the
          // completion listener.
          AutorunIntroKK.this.mediaPlayer = null;
          coverImage.setVisibility(View.VISIBLE);
        } catch (Exception e) {
          e.printStackTrace();
        }
        return true;
      }
    });
    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(final MediaPlayer mediaPlayer) {
        try {
          AutorunIntroKK.this.mediaPlayer = mediaPlayer;
          // Volume 0 on both channels and no looping: the clip plays silently once and then shows
          // the cover again.
          mediaPlayer.setVolume(0, 0);
          mediaPlayer.setLooping(false);
          mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
              if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                // The view keeps its existing background until the first frame renders, then turns
                // transparent (color 0) so the video shows through.
                videoView.setBackgroundColor(0);
              }
              return true;
            }
          });
          videoView.start();
          // The cover is hidden only after start() returns without throwing.
          coverImage.setVisibility(View.GONE);
        } catch (Exception e) {
          MobclickAgent.reportError(AppContext.app, e);
        }
      }
    });
    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mediaPlayer) {
        // Showing the cover again lets a later tap replay through mediaPlayer.start() without
        // reloading.
        coverImage.setVisibility(View.VISIBLE);
      }
    });
  }
  @Override
  public void onAfterTitleBar() {
    setTitleText("自启动权限开启教程");
    videoView = findViewById(R.id.videoview);
    videoView.setOnTouchListener(this);
    coverImage = findViewById(R.id.cover_image);
    coverImage.setOnClickListener(this);
    findViewById(R.id.btn_confirm).setOnClickListener(this);
    findViewById(R.id.btn_setting).setOnClickListener(this);
    ((TextView) findViewById(R.id.top_info)).setText(Html.fromHtml(
        "如果您首次开启该权限，请务必查看以下视频教程。学习完成后，点击下方<big><font color='#F45075'>前往设置</font></big>按钮，进行设置。"));
    videoUrl = "http://images.cdn.example/Fo0kenddV7YjaRJo5ID-nFtsgYmk";
    // The first matching check wins, so the ROM checks take precedence over the manufacturer
    // string tests below. Only two branches change videoUrl.
    if (DeviceInfo.isMiui()) {
      guide = new MiuiPermission();
      videoUrl = "http://images.cdn.example/lpiADV9Jc5KZ6zQsGqf5x6ARL92x";
    } else if (DeviceInfo.isVivo()) {
      guide = new VivoPermission();
    } else if (DeviceInfo.isAltRom()) {
      guide = new AltPermissionGuide();
    } else {
      // This test is case-sensitive, while the settings button compares the brand
      // case-insensitively.
      if (Build.MANUFACTURER.contains("HUAWEI")) {
        guide = new HuaweiPermission();
        videoUrl = "http://images.cdn.example/llhpqEnWajSS93HYN411Icxw9ouC";
      } else {
        if (Build.MANUFACTURER.toLowerCase(Locale.getDefault()).contains("oppo")) {
          guide = new OppoPermission();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          guide = new PermissionGuide();
        } else if (DeviceInfo.isLegacyRom()) {
          guide = new LegacyPermission();
        } else {
          guide = new PermissionGuide();
        }
      }
    }
  }
  @Override
  public int getLayoutId() {
    return R.layout.autorun_intro;
  }
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.cover_image: {
        try {
          // The first tap loads the video, and playback begins in onPrepared. Later taps resume
          // the existing player.
          if (mediaPlayer == null) {
            loadVideo();
          } else {
            mediaPlayer.start();
          }
          // The cover is hidden at once, even while the video is still preparing.
          coverImage.setVisibility(View.GONE);
        } catch (Exception e) {
          MobclickAgent.reportError(AppContext.app, e);
        }
        break;
      }
      case R.id.btn_confirm: {
        AppUtils.putBoolean("already_autorun", true);
        finish();
        break;
      }
      case R.id.btn_setting: {
        if (Build.BRAND.equalsIgnoreCase("huawei")) {
          View view = View.inflate(AppContext.app.activity, R.layout.alert_view, null);
          ImageView imageView = view.findViewById(R.id.alert_img);
          imageView.setImageResource(R.drawable.autopacct);
          LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
          // Converts 200 dp to pixels with the display density; for example, a density of 3.0
          // gives 600 px.
          layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, AppContext.app.getResources().getDisplayMetrics());
          imageView.setLayoutParams(layoutParams);
          CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.app.activity);
          builder.contentView = view;
          AutorunIntroDialogListener listener = new AutorunIntroDialogListener(this);
          builder.positiveText = "好的";
          builder.positiveListener = listener;
          builder.message = "华为手机开启该权限的方式为，<big><font color='#F45075'>关闭</font></big>系统自动管理，并将三个自启动权限全都打开。如<big><font color='#F45075'>下图</font></big>所示";
          builder.negativeListener = null;
          builder.title = "操作确认";
          builder.build().show();
          // This path stays on the screen, so no result question should follow on resume.
          showResultDialog = false;
        } else {
          // Set before release() so that coming back from whatever the guide opens triggers the
          // question in onResume.
          showResultDialog = true;
          guide.release();
        }
        break;
      }
    }
  }
  @Override
  public void onPause() {
    super.onPause();
    // Pausing only applies once prepared; showing the cover lets a tap resume.
    if (mediaPlayer != null) {
      try {
        mediaPlayer.pause();
        coverImage.setVisibility(View.VISIBLE);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  @Override
  public void onResume() {
    super.onResume();
    // Shown once per return from settings, because the flag is cleared right after.
    if (showResultDialog) {
      CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.app.activity);
      builder.iconRes = R.drawable.infobig;
      AutorunIntroNoOpClick listener = new AutorunIntroNoOpClick(this);
      builder.positiveText = "知道了";
      builder.positiveListener = listener;
      builder.message = "是否已成功开启自启动权限？如您已成功开启，请点击页面下方<big><font color='#F45075'>设置好了</font></big>按钮。如未开启，请务必不要点击该按钮，否则将导致，定时禅定不生效，禅定意外终止等问题。";
      builder.negativeListener = null;
      builder.title = "操作确认";
      builder.build().show();
      showResultDialog = false;
    }
  }
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
  }
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    // Only finger-up toggles playback. Returning true for every event consumes the whole gesture.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      // Before preparation there is nothing to toggle; the cover tap handles loading.
      if (mediaPlayer == null) return true;
      try {
        if (mediaPlayer.isPlaying()) {
          mediaPlayer.pause();
          coverImage.setVisibility(View.VISIBLE);
        } else {
          mediaPlayer.start();
          coverImage.setVisibility(View.GONE);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return true;
  }
}
