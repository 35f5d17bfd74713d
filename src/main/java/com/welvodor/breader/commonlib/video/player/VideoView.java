package com.welvodor.breader.commonlib.video.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * A container that plays one video URL with Android's VideoView: looping and volume are applied
 * once the video is prepared, and screen scale 5 (SCREEN_SCALE_CENTER_CROP) fills the container,
 * cropping what sticks out; any other scale fits the whole video inside it.
 */
public class VideoView extends FrameLayout {
    /** Fill the container and crop the overflow. */
    public static final int SCREEN_SCALE_CENTER_CROP = 5;

    private final android.widget.VideoView player;
    private MediaPlayer mediaPlayer;
    private String url;
    private boolean urlSet;
    private boolean looping;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private int screenScale;
    private int videoWidth;
    private int videoHeight;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        player = new android.widget.VideoView(context);
        addView(player, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                mp.setLooping(looping);
                mp.setVolume(leftVolume, rightVolume);
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                requestLayout();
            }
        });
    }

    public void setScreenScale(int screenScale) {
        this.screenScale = screenScale;
        requestLayout();
    }

    public void setUrl(String url) {
        this.url = url;
        urlSet = false;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    /** Starts playing the URL; nothing without one. */
    public void start() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!urlSet) {
            player.setVideoURI(Uri.parse(url));
            urlSet = true;
        }
        player.start();
    }

    /** Continues a started video after pause. */
    public void resume() {
        if (urlSet && !player.isPlaying()) {
            player.start();
        }
    }

    public void pause() {
        if (player.isPlaying()) {
            player.pause();
        }
    }

    /** Stops playback and frees the player; start() opens the URL again. */
    public void release() {
        player.stopPlayback();
        mediaPlayer = null;
        urlSet = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (screenScale != SCREEN_SCALE_CENTER_CROP || videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
            return;
        }
        // The larger of the two scales covers the container; the FrameLayout clips the rest.
        float scale = Math.max((float) width / videoWidth, (float) height / videoHeight);
        int childWidth = Math.round(videoWidth * scale);
        int childHeight = Math.round(videoHeight * scale);
        player.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
    }
}
