/*
 * Plays one video described by a JSON "data" intent extra and collects a helpful or not-helpful
 * vote for it. initViews parses the extra, wires the VideoView listeners, asks the server for the
 * vote counts and sets the video path, which starts asynchronous preparation. The shared
 * mediaPlayer field stays null until VideoView reports prepared or an error, and the touch, click,
 * pause and stop handlers all branch on it. Both vote buttons go through submitCount, whose
 * submitted flag lets one vote per screen instance reach the server.
 */
package com.galtedex.meditationmode.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.galtedex.meditationmode.R;

import core.helper.AppContext;
import core.helper.AppUtils;
import core.http.HttpRequest;
import core.main.app.act.CountCallback;
import core.main.app.act.PlayerCompletionListener;
import core.main.app.act.PlayerErrorListener;
import core.main.app.act.PlayerInfoListener;
import core.main.app.act.VideoCompletionListener;
import core.main.app.act.VideoLoadTask;
import core.main.app.util.VipManager;
import core.ui.base.BaseActivity;
import core.ui.base.CommonDialog;

import org.json.JSONObject;

public class VideoDetailDing extends BaseActivity implements View.OnClickListener,View.OnTouchListener{
    /**
     * Filled from the "url" JSON field in initViews; it is the path given to the VideoView and
     * also the address handed to the system viewer when in-app playback throws.
     */
    public String videoUrl;
    /**
     * Captured from the VideoView callbacks rather than created here, so it is null before the
     * first prepared or error callback.
     */
    public MediaPlayer mediaPlayer;
    public VideoView videoView;
    public ImageView playButton;
    public TextView okButton;
    public TextView noButton;
    /**
     * Taken from the "label" JSON field; used as the screen title and as the title of the
     * not-helpful feedback dialog.
     */
    public String label;
    /**
     * Taken from the "author" JSON field; it is the base of the vote keys, and when it is empty no
     * counts are fetched or submitted.
     */
    public String author;

    @Override
    public int getLayoutId() {
        return R.layout.act_video_detail;
    }

    @Override
    public void onStop(){
        super.onStop();
        try{
            if(mediaPlayer != null){
                mediaPlayer.stop();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            videoView.stopPlayback();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v,MotionEvent event){
        if(event.getAction() == MotionEvent.ACTION_UP){
            if(mediaPlayer != null){
                try{
                    if(mediaPlayer.isPlaying()){
                        mediaPlayer.pause();
                        playButton.setVisibility(View.VISIBLE);
                    }else{
                        mediaPlayer.start();
                        playButton.setVisibility(View.GONE);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        // Returning true consumes every touch event on the video, including the down events, so
        // the lift always reaches this handler.
        return true;
    }

    @Override
    public void onClick(View view){
        switch(view.getId()){
            // The play button either starts a first load or restarts an existing player; any
            // exception from this branch falls through to the system viewer below.
            case R.id.play_button:
                try{
                    // No player has been captured yet, so loading is handed to VideoLoadTask on
                    // the shared executor instead of being done on the UI thread.
                    if(mediaPlayer == null){
                        VideoLoadTask task = new VideoLoadTask(this);
                        AppUtils.executor.execute(task);
                    }else{
                        try{
                            mediaPlayer.prepareAsync();
                        }catch(IllegalStateException e){
                            // A paused or completed player cannot be prepared; it is started directly.
                            mediaPlayer.start();
                        }
                    }
                    // Hidden right away, before preparation finishes; onPause shows it again.
                    playButton.setVisibility(View.GONE);
                }catch(Exception e){
                    e.printStackTrace();
                    //无法播放时交给系统打开视频地址
                    try{
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse(videoUrl));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContext.context.startActivity(intent);
                    }catch(Exception e1){
                        e1.printStackTrace();
                    }
                }
                break;
            case R.id.ok_button:
                // For author "abc" this submits the key "abc_ok"; submitCount ignores it if a vote
                // was already sent from this screen.
                if(!TextUtils.isEmpty(author)){
                    submitCount(author+"_ok");
                }
                //只提示一次好评
                if(!AppUtils.getBoolean("alreadyCommon",false)){
                    // The flag is written before the dialog is built, so even if building or
                    // showing the dialog throws, the prompt is not offered again.
                    AppUtils.putBoolean("alreadyCommon",true);
                    try{
                        CommonDialog.Builder builder =
                                new CommonDialog.Builder(AppContext.context.getCurrentActivity());
                        DialogInterface.OnClickListener okButtonClick =
                                new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog,int which){
                                        try{
                                            Intent intent =
                                                    new Intent(Intent
                                                            .ACTION_VIEW);
                                            intent.setData(
                                                    Uri.parse(
                                                            "market://details?id=com.galtedex" +
                                                                    ".meditationmode"));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            AppContext.context
                                                    .startActivity(intent);
                                        }catch(Exception e){
                                            // When the store page cannot be opened, the positive
                                            // button opens FeedbackDing instead, the same screen
                                            // the negative button opens.
                                            AppContext.context.startActivity(
                                                    new Intent(
                                                            AppContext.context,
                                                            FeedbackDing.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                            e.printStackTrace();
                                        }
                                    }
                                };
                        builder.positiveText = "五星好评";
                        builder.positiveListener = okButtonClick;
                        DialogInterface.OnClickListener noButtonClick =
                                new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which){
                                        AppContext.context
                                                .startActivity(
                                                        new Intent(
                                                                AppContext.context,
                                                                FeedbackDing.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                    }
                                };
                        builder.negativeText = "吐槽一下";
                        builder.negativeListener = noButtonClick;
                        builder.setHeaderRes(2131558482);
                        builder.iconRes = 2131165400;
                        builder.message =
                                "希望我们能帮到您，也希望您能在百忙中给个好评！感谢您对我们的支持，您的支持是我们前进的动力，谢谢！祝福您万事如意。";
                        builder.messageListener = null;
                        CommonDialog instance = builder.create();
                        instance.show();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.no_button:
                // For author "abc" this submits "abc_no", then opens the feedback dialog whether
                // or not the vote was sent.
                if(!TextUtils.isEmpty(author)){
                    submitCount(author+"_no");
                }
                VipManager.showFeedbackDialog(label,
                        "是什么原由让您觉得没有帮助的，能否告知开发者，会快速跟进修复的~~",
                        "请输入原由~", null, 3, null);
                break;
        }
    }

    //防止重复提交评价
    public boolean submitted;

    /**
     * Sends at most one vote per activity instance: the flag is set before the request is built,
     * so a second tap on either button only shows a toast.
     */
    public final void submitCount(String key){
        if(submitted){
            showToast("已经提交了，请勿重新提交");
            return;
        }
        // Set before the network call and cleared nowhere in this class, so a vote whose request
        // fails is not retried from this screen.
        submitted = true;
        HttpRequest.HttpRequestBuilder builder =
                new HttpRequest.HttpRequestBuilder();
        builder.path = "/addCount";
        builder.putString("key",key);
        builder.build().request(String.class,new HttpRequest.ResponseCallback(){
            @Override
            public void onSuccess(Object data){

            }

            @Override
            public void onError(int code,String message){
               // Only failures are reported to the user; a successful response is ignored.
               VideoDetailDing.this.showToast(message);
            }
        });
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onPause(){
        super.onPause();
        try{
            if(mediaPlayer != null){
                try{
                    mediaPlayer.pause();
                    playButton.setVisibility(View.VISIBLE);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void initViews(){
        videoView = findViewById(R.id.video_view);
        videoView.setOnTouchListener(this);
        playButton = findViewById(R.id.play_button);
        playButton.setOnClickListener(this);
        okButton = findViewById(R.id.ok_button);
        noButton = findViewById(R.id.no_button);
        noButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        TextView desView = findViewById(R.id.video_des);
        try{
            // A missing or malformed extra throws here; label, author and videoUrl then stay null,
            // no counts are requested, and setVideoPath is attempted with null inside its own try.
            JSONObject jsonObject =
                    new JSONObject(getIntent().getStringExtra("data"));
            label = jsonObject.optString("label");
            String des = jsonObject.optString("descr");
            String url = jsonObject.optString("url");
            author = jsonObject.optString("author");
            setTitleText(label);
            if(TextUtils.isEmpty(des)){
                desView.setVisibility(View.GONE);
            }else{
                // The description is treated as HTML markup; an empty one hides the view instead
                // of leaving a blank area.
                desView.setText(Html.fromHtml(des));
            }
            videoUrl = url;
        }catch(Exception e){
            e.printStackTrace();
        }
        // Capturing the player here too means an error before preparation still leaves mediaPlayer
        // non-null, so the tap and play handlers act on the stopped player.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener(){
            @Override
            public boolean onError(MediaPlayer mp,int what,int extra){
                try{
                    mediaPlayer = mp;
                    mp.stop();
                }catch(Exception e){
                    e.printStackTrace();
                }
                // Returning true marks the error as handled, so VideoView does not show its own
                // error dialog.
                return true;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
            @Override
            public void onPrepared(MediaPlayer mp){
                try{
                    mediaPlayer = mp;
                    // These singletons are set directly on the MediaPlayer once it is prepared, in
                    // addition to the listeners given to the VideoView.
                    mp.setOnErrorListener(PlayerErrorListener.INSTANCE);
                    mp.setOnInfoListener(PlayerInfoListener.INSTANCE);
                    mp.setOnCompletionListener(PlayerCompletionListener.INSTANCE);
                    mediaPlayer.setLooping(false);
                    // Playback starts as soon as preparation completes, so setting the path in
                    // initViews is enough to autoplay.
                    videoView.start();
                    playButton.setVisibility(View.GONE);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        // Counts are only fetched when an author is known, since both keys are built from it.
        if(!TextUtils.isEmpty(author)){
            String countKeyNo = author+"_no";
            String countKeyGood = author+"_ok";
            HttpRequest.HttpRequestBuilder builder =
                    new HttpRequest.HttpRequestBuilder();
            builder.path = "/getCount";
            // Both keys go in one comma-joined parameter, e.g. author "abc" gives "abc_ok,abc_no";
            // CountCallback receives the same two keys to match against the response.
            builder.putString("key",(countKeyGood+","+countKeyNo));
            builder.build().request(String.class,new CountCallback(this,countKeyGood,countKeyNo));
        }
        try{
            // Setting the path begins asynchronous preparation, which ends in the prepared or
            // error listener above.
            videoView.setVideoPath(videoUrl);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
