/*
 * Shows a muted tutorial video and guides the user through granting auto-start permission.
 * initViews picks the video URL by account type and wires player listeners, but playback starts
 * only when the play icon is clicked: setVideoPath prepares the video, and onPrepared captures the
 * MediaPlayer and starts it. The mediaPlayer field is shared by the touch, pause and stop
 * handlers; it stays null until prepare or error stores a player, and onStop resets it. The inst3
 * button either shows an illustrated dialog or runs a permission check and flags onResume to ask
 * for confirmation. The inst2 button records completion and closes.
 */
package com.galtedex.meditationmode.act;

import android.content.Context;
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

import com.galtedex.meditationmode.R;
import core.app.AppContext;
import core.app.AppUtils;
import core.account.AccountManager;
import core.account.FreeAccount;
import core.account.PaidAccount;
import core.common.base.BaseActivity;
import core.common.base.CommonDialog.AlertDialogBuilder;
import core.mode.main.act.MediaCompletionHandler;
import core.mode.main.act.MediaErrorHandler;
import core.mode.main.act.MediaInfoHandler;
import core.mode.main.act.OpenSettingsListener;
import core.mode.main.act.PermissionCheckTask;

public class AutorunIntroDing extends BaseActivity implements
        View.OnClickListener, View.OnTouchListener {

    public VideoView videoView;
    public ImageView playIcon;
    /**
     * Null means no player has been captured since the last onStop; the touch and pause handlers
     * then do nothing.
     */
    public MediaPlayer mediaPlayer;
    public String videoUrl;
    /**
     * Set when the permission check task starts; the next onResume shows the confirmation dialog
     * once and clears it.
     */
    public boolean awaitingPermissionReturn;



    @Override
    public int getLayoutId() {
        return R.layout.activity_autorun_intro;
    }

    @Override
    public void initViews() {
        setTitleText("自启动权限开启教程");
        videoView = this.findViewById(R.id.videoView);
        videoView.setOnTouchListener(this);
        playIcon = this.findViewById(R.id.imgPlay);
        playIcon.setOnClickListener(this);
        this.findViewById(R.id.inst2).setOnClickListener(this);
        this.findViewById(R.id.inst3).setOnClickListener(this);
        ((TextView)this.findViewById(R.id.text_intro)).setText(Html.fromHtml("如果您首次开启该权限，请务必查看以下视频教程。学习完成后，点击下方<big><font color='#F45075'>前往设置</font></big>按钮，进行设置。"));
        // The default URL; the account checks below override it, and when both match the later
        // free-account check wins.
        videoUrl="http://media.example/Fo0kenddV7YjaRJo5ID-nFtsgYmk";
        if(AccountManager.getInstance().account instanceof PaidAccount)
            videoUrl="http://media.example/lpiADV9Jc5KZ6zQsGqf5x6ARL92x";

        if(AccountManager.getInstance().account instanceof FreeAccount)
            videoUrl="http://media.example/llhpqEnWajSS93HYN411Icxw9ouC";
        // Returning true marks the error as handled, so VideoView does not run its own error
        // handling; the stored player then sends later play clicks down the non-null branch.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                try {
                    mediaPlayer = mp;
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                return true;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                try {
                    mediaPlayer = mp;
                    // Shared error, info and completion handlers are set on the player itself;
                    // completion is wrapped so the play icon also reappears.
                    MediaPlayer.OnErrorListener errorListener = MediaErrorHandler.instance;
                    mediaPlayer.setOnErrorListener(errorListener);
                    MediaPlayer.OnInfoListener infoListener = MediaInfoHandler.instance;
                    mediaPlayer.setOnInfoListener(infoListener);
                    final MediaPlayer.OnCompletionListener completionListener = MediaCompletionHandler.instance;
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            completionListener.onCompletion(player);
                            playIcon.setVisibility(View.VISIBLE);
                        }
                    });
                    // Playback is muted and plays once.
                    mediaPlayer.setVolume(0,0);
                    mediaPlayer.setLooping(false);
                    videoView.start();
                    playIcon.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playIcon.setVisibility(View.VISIBLE);
            }
        });


    }

    @Override
    public void onPause() {
        super.onPause();
        // The play icon returns so the user can resume after coming back.
        if(mediaPlayer != null)
        {
            try{
                mediaPlayer.pause();
                playIcon.setVisibility(View.VISIBLE);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.imgPlay: {
                try{
                    // Without a player, setting the path starts preparation, and onPrepared then
                    // starts playback. An existing player is replaced by setting the path again.
                    if(mediaPlayer == null) {
                        try{
                            videoView.setVideoPath(videoUrl);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                    else
                        videoView.setVideoPath(videoUrl);

                    // The icon is hidden at once, before preparation finishes.
                    playIcon.setVisibility(View.GONE);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

                break;
            }
            case R.id.inst3: {
                // The brand test ignores case. That brand gets an image dialog whose OK button
                // opens settings, and the flag is cleared so onResume will not prompt.
                if ("huawei".equalsIgnoreCase(Build.BRAND)) {
                    Context context = AppContext.context.getCurrentActivity();
                    View view = View.inflate(context, R.layout.view_alert_image, null);
                    ImageView imageView = (ImageView) view.findViewById(R.id.dialogImage);
                    imageView.setImageResource(R.drawable.autorun);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    // Converts 200 dp to pixels with the screen density; at density 2.0 the image
                    // is 400 px tall.
                    layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200f, AppContext.context.getResources().getDisplayMetrics());
                    imageView.setLayoutParams(layoutParams);
                    AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(AppContext.context.getCurrentActivity());
                    alertDialogBuilder.customView = view;
                    alertDialogBuilder.positiveText = "好的";
                    alertDialogBuilder.positiveListener = new OpenSettingsListener(this);
                    alertDialogBuilder.message = "华为手机开启该权限的方式为，<big><font color='#F45075'>关闭</font></big>系统自动管理，并将三个自启动权限全都打开。如<big><font color='#F45075'>下图</font></big>所示";
                    alertDialogBuilder.dismissListener = null;
                    alertDialogBuilder.title = "操作确认";
                    alertDialogBuilder.create().show();
                    awaitingPermissionReturn = false;
                } else {
                    // The flag is set before the check runs, so coming back to this activity
                    // triggers the prompt in onResume.
                    awaitingPermissionReturn = true;
                    AppUtils.executor.execute(PermissionCheckTask.instance);
                }
                break;
            }

            case R.id.inst2: {
                // The stored flag records that the user confirmed setup; the activity then closes.
                AppUtils.putBoolean("already_autorun", true);
                this.finish();
                break;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Clearing the field means the next play click takes the null branch, and onPrepared
            // captures the new player.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer = null;
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }


        try {
            // A separate try, so a failure in stopping the player does not skip stopping the view.
            videoView.stopPlayback();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // Shown only once per permission attempt, because the flag is cleared after the dialog.
        if (awaitingPermissionReturn) {
            try {
                Context context = AppContext.context.getCurrentActivity();
                AlertDialogBuilder builder = new AlertDialogBuilder(context);
                builder.iconRes = R.drawable.ic_launcherd;
                builder.positiveText = "知道了";
                builder.positiveListener = null;
                builder.dismissListener = null;
                builder.title = "操作确认";
                builder.message = "是否已成功开启自启动权限？如您已成功开启，请点击页面下方<big><font color='#F45075'>设置好了</font></big>按钮。如未开启，请务必不要点击该按钮，否则将导致，定时禅定不生效，禅定意外终止等问题。";
                builder.create().show();

            } catch (Exception e) {
                e.printStackTrace();
            }
            awaitingPermissionReturn = false;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP toggles play and pause; returning true for every event keeps the touch
        // stream on this view, and before a player exists a tap does nothing.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mediaPlayer != null) {
                try {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        playIcon.setVisibility(View.VISIBLE);
                    } else {
                        mediaPlayer.start();
                        playIcon.setVisibility(View.GONE);
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }

            }

        }
        return true;
    }


}
