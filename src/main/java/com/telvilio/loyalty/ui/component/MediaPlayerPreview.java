/*
 * Plays a MediaPlayer's video on a SurfaceView child and sizes that child to cover this view, or,
 * on listed device models, to match its width. Playback starts only when a start is requested, the
 * surface exists and the video size is known. start, the size-change listener and surfaceCreated
 * each call startIfReady, so whichever of them comes last starts playback. A retry runs three
 * seconds after start and reattaches the surface if playback is still pending; stop cancels it,
 * and release frees the player.
 */
package com.telvilio.loyalty.ui.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.HashMap;

public class MediaPlayerPreview extends ViewGroup {
    private static final String TAG = "Preview";
    /**
     * Lower-case device model names that switch layout to full-width mode; only an entry mapped to
     * true enables it.
     */
    @SuppressLint("DefaultLocale")
    private static final HashMap<String, Boolean> FULL_SIZE_PREVIEW_DEVICES = new HashMap<>(1);

    static {
        FULL_SIZE_PREVIEW_DEVICES.put("st25i", true);
        FULL_SIZE_PREVIEW_DEVICES.put("lt30p", true);
        FULL_SIZE_PREVIEW_DEVICES.put("lt30a", true);
        FULL_SIZE_PREVIEW_DEVICES.put("lt30at", true);
    }

    /**
     * Set once, in the static block below, from the lower-cased Build.MODEL; static blocks run in
     * text order, so the map is filled before the lookup, and a model that is not in it gets the
     * normal cover layout.
     */
    public static final boolean DISPLAY_FULL_SIZE_PREVIEW;

    private MediaPlayer mediaPlayer;
    private Handler handler = new Handler();
    /**
     * If a start is still pending and the surface or the video size is missing, this removes and
     * re-adds the SurfaceView so that it creates its surface again and surfaceCreated gets another
     * chance to start playback.
     */
    private Runnable playVideoRetryRunnable = new Runnable() {
        @Override
        public void run() {
            if (mStartRequested && !(mSurfaceAvailable && hasVideoSize())) {
                removeView(mSurfaceView);
                addView(mSurfaceView);
            }
        }
    };

    static {
        String model = Build.MODEL.toLowerCase();
        DISPLAY_FULL_SIZE_PREVIEW = FULL_SIZE_PREVIEW_DEVICES.containsKey(model)
                ? FULL_SIZE_PREVIEW_DEVICES.get(model) : false;
    }

    private boolean mStartRequested;
    private Integer videoWidth;
    private Integer videoHeight;

    private SurfaceView mSurfaceView;
    private boolean mSurfaceAvailable;

    public MediaPlayerPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStartRequested = false;
        mSurfaceAvailable = false;

        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(mSurfaceView);
    }

    public void start(MediaPlayer mediaPlayer) throws IOException, SecurityException {
        // A null player stops the current one first; the retry is still posted, but it finds no
        // pending start and does nothing.
        if (mediaPlayer == null) {
            stop();
        }

        this.mediaPlayer = mediaPlayer;

        if (this.mediaPlayer != null) {
            // Clearing the sizes keeps a size from an earlier player from satisfying hasVideoSize
            // before this player reports its own.
            videoWidth = null;
            videoHeight = null;

            mStartRequested = true;

            this.mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                    videoWidth = width;
                    videoHeight = height;
                    // The child was laid out before the size was known, so lay it out again.
                    requestLayout();
                    try {
                        startIfReady();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            startIfReady();
        }

        // Runs 3000 ms later on the handler's thread unless stop removes it first.
        handler.postDelayed(playVideoRetryRunnable, 3000);
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        // Clearing the request keeps a later surfaceCreated or size change from restarting a
        // stopped player.
        mStartRequested = false;

        handler.removeCallbacks(playVideoRetryRunnable);
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            mStartRequested = false;
        }
    }

    private void startIfReady() throws IOException, SecurityException {
        // The request is cleared after starting, so later surface or size callbacks do not call
        // start again.
        if (mStartRequested && mSurfaceAvailable && hasVideoSize()) {
            mediaPlayer.setDisplay(mSurfaceView.getHolder());
            mediaPlayer.start();
            mStartRequested = false;
        }
    }

    private boolean hasVideoSize() {
        return videoWidth != null && videoHeight != null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);

            int computedWidth = right - left;
            int computedHeight = bottom - top;

            int videoWidth = this.videoWidth == null ? 0 : this.videoWidth;
            int videoHeight = this.videoHeight == null ? 0 : this.videoHeight;

            // Fit the picture inside the parent so that the only the sides match
            float viewAspectRatio = (float) computedWidth / computedHeight;
            float videoAspectRatio = (float) videoWidth / videoHeight;

            // Full-size mode matches the widths and centres the child vertically: a 2:1 video in a
            // 1080x1920 view gets height 540, top 690 and bottom 1230.
            if (DISPLAY_FULL_SIZE_PREVIEW) {
                int displayHeight = (int) (computedWidth / videoAspectRatio);
                view.layout(0, (computedHeight - displayHeight) / 2,
                        computedWidth, (computedHeight - displayHeight) / 2 + displayHeight);
            } else {
                if (viewAspectRatio > videoAspectRatio) {
                    // Fit the picture inside the parent so that the widths match exactly
                    int displayHeight = (int) (computedWidth / videoAspectRatio);
                    // For a video narrower than the view, such as 500x1000 in 1080x1920, the
                    // height of 2160 overflows by 240, so the child spans -120 to 2040 and its top
                    // and bottom are cropped.
                    view.layout(0, -(displayHeight - computedHeight) / 2,
                            computedWidth, computedHeight + (displayHeight - computedHeight) / 2);
                } else {
                    // Fit the picture inside the parent so that the heights match exactly (even if it means it will crop)
                    int displayWidth = (int) (computedHeight * videoAspectRatio);
                    // For a video wider than the view, such as 2:1 in 1080x1920, the width is
                    // 3840, so the child spans -1380 to 2460 and its sides are cropped.
                    view.layout(-(displayWidth - computedWidth) / 2, 0,
                            computedWidth + (displayWidth - computedWidth) / 2, computedHeight);
                }
            }
            Log.v(TAG, "child(" + i + ") l=" + view.getLeft() + ", t=" + view.getTop() + ", r=" + view.getRight() + ", b=" + view.getBottom());
        }

    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surface) {
            mSurfaceAvailable = true;
            try {
                startIfReady();
            } catch (SecurityException e) {
                Log.e(TAG, "Do not have permission to start the camera", e);
            } catch (IOException e) {
                Log.e(TAG, "Could not start camera source.", e);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface) {
            // With the surface gone, startIfReady waits for the next surfaceCreated.
            mSurfaceAvailable = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int i, int i1, int i2) {
        }
    }


}
