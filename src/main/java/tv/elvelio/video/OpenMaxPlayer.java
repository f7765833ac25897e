/*
 * Java wrapper over a native player in the tv_lib library, addressed by the long handle from
 * initPlayer, which is 0 before initPlayer runs. play starts an AsyncTask on the thread pool. The
 * task waits for the SurfaceHolder set by setVideoWindow to have a valid surface, passes it to the
 * player and starts playback. stop cancels that task and stops the native player.
 * updateTextureSize and changeStatus forward events to the two listeners set through
 * setVideoPlayerStatusListener, and when the library failed to load, the native calls are skipped
 * and getStatus returns -1.
 */
package tv.elvelio.video;

import android.os.AsyncTask;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

public class OpenMaxPlayer {
    private static boolean isLibLoaded = false;
    private static String LIBERROR = "";
    private static String TAG = "OpenMaxPlayer";
    private VideoListener videoListener;
    /**
     * Native player handle from nInit; 0 until initPlayer runs with the library loaded.
     */
    private long playerAddres = 0;
    /**
     * The most recent play task, kept so that stop can cancel it.
     */
    private PlayTask playTask = null;
    private SurfaceHolder surfaceHolder = null;
    private PlayerListener playerListener = null;

    private native void ndestroy(long obj);

    private native void nsetSurface(Surface surface, long obj);

    private native void nstop(long obj);

    private native int ngetPlayerStatus(long obj);

    private native long nInit();

    private native void nplay(long obj);

    private native void nSetDataGettingObject(long obj, long paromObj);

    private native long nConnectCallbacks(long plrobj);

    private native long nDisConnectCallbacks(long plrobj);

    static {
        try {
            System.loadLibrary("tv_lib");
            isLibLoaded = true;
        } catch (UnsatisfiedLinkError ex) {
            LIBERROR = ex.getMessage();
            isLibLoaded = false;
            ex.printStackTrace();
        }
    }

    public void initPlayer() {
        if (isLibLoaded) {
            this.playerAddres = nInit();
        }
    }

    public String getLibError() {
        return LIBERROR;
    }

    public void setDataGetter(long address) {
        if (isLibLoaded) {
            // The data object's address goes first, then this player's handle.
            nSetDataGettingObject(address, this.playerAddres);
        }
    }

    private class PlayTask extends AsyncTask<Object, Object, Boolean> {

        @Override
        protected Boolean doInBackground(Object... params) {
            // With the library missing, the task does nothing and still reports true.
            if (OpenMaxPlayer.isLibLoaded) {
                if (OpenMaxPlayer.this.surfaceHolder != null) {
                    // wait up to three times for the surface to become valid
                    int i = 3;
                    // Makes at most three checks 200 ms apart, about 600 ms in total. If the
                    // thread is interrupted by stop(), playback is not started.
                    do {
                        if (OpenMaxPlayer.this.surfaceHolder.getSurface().isValid()) {
                            nsetSurface(surfaceHolder.getSurface(), playerAddres);
                            nplay(playerAddres);
                            return true;
                        }
                        try {
                            Thread.sleep(200L);
                            i--;
                        } catch (InterruptedException e) {
                            return false;
                        }
                    } while (i > 0);
                    // After three failed checks playback is not started, and the task still
                    // returns true.
                    Log.e(OpenMaxPlayer.TAG, "Surface is not valid!!!!");
                } else {
                    // Without a holder, playback starts without a surface ever being passed to the
                    // player.
                    nplay(playerAddres);
                    Log.e(OpenMaxPlayer.TAG, "Holder is null!!!!");
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
        }
    }

    public void setVideoPlayerStatusListener(VideoListener videoListener, PlayerListener listener) {
        if (isLibLoaded) {
            // A null video listener disconnects the native callbacks and any other value connects
            // them; the player listener has no effect on this.
            if (videoListener == null) {
                nDisConnectCallbacks(this.playerAddres);
            } else {
                nConnectCallbacks(this.playerAddres);
            }
        }
        this.videoListener = videoListener;
        this.playerListener = listener;
    }

    public void setVideoWindow(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    public void play() {
        // Each call starts a new task, and only the latest one is kept for stop to cancel.
        PlayTask task = new PlayTask();
        this.playTask = task;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void stop() {
        PlayTask task = this.playTask;
        if (task != null) {
            try {
                // cancel(true) interrupts the background thread, which ends a pending sleep in the
                // surface wait with a false result.
                task.cancel(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (isLibLoaded) {
            nstop(this.playerAddres);
        }
    }

    public int getStatus() {
        if (isLibLoaded) {
            return ngetPlayerStatus(this.playerAddres);
        }
        return -1;
    }

    public void destroy() {
        if (isLibLoaded) {
            // playerAddres is not reset afterwards.
            ndestroy(this.playerAddres);
        }
    }

    public void updateTextureSize(int width, int height) {
        VideoListener videoListener = this.videoListener;
        if (videoListener != null) {
            // Float division: 1920x1080 gives 1.78, and a height of 0 gives infinity or NaN
            // instead of throwing.
            videoListener.onVideoSizeChanged(width, height, 0, (float) width / height);
        }
    }

    public void changeStatus(int status) {
        // Status 2 is also reported to the video listener as the first rendered frame; the player
        // listener receives every status.
        if (status == 2) {
            VideoListener videoListener = this.videoListener;
            if (videoListener != null) {
                videoListener.onRenderedFirstFrame();
            }
        }
        PlayerListener playerListener = this.playerListener;
        if (playerListener != null) {
            playerListener.videoPlayerChangeStatus(status);
        }
    }
}
