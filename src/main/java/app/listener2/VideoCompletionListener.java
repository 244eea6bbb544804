/*
 * Makes the video detail screen's cover image visible again each time the media player reports
 * that playback has completed. Nothing else changes.
 */
package app.listener2;

import android.media.MediaPlayer;
import android.view.View;

import com.galtedex.meditationmode.act.VideoDetailBi;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final VideoDetailBi videoDetail;

    public VideoCompletionListener(VideoDetailBi videoDetail) {
        this.videoDetail = videoDetail;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        videoDetail.coverImageView.setVisibility(View.VISIBLE);
    }
}
