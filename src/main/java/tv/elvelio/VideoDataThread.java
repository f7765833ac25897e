/*
 * Java wrapper around a native data-fetching object from the video_thread_lib library, addressed
 * by a long handle. The library is loaded once in a static block. If loading fails, each
 * native-backed call logs an error and does nothing, except getHttpPort and getStatus, which
 * return 0 and -1. createDataThread must run first to obtain the handle and set isInit. After
 * stopThreadAndDestroy clears isInit, calls fail again until createDataThread is called once more.
 * buffDone, changeStatus and needRest forward to an optional listener and do nothing when none is
 * set.
 */
package tv.elvelio;

import android.content.Context;
import android.util.Log;

public class VideoDataThread {
    public static final int FIRST_DATA = 4;
    /**
     * Replaced by the link error message when loading the library fails.
     */
    public static String LIBERROR = "";
    public static final int PAUSE_STATE = 2;
    public static final int PLAYING_STATE = 1;
    public static final int PUT_DATA_IN_BUFFER = 0;
    public static final int PUT_DATA_IN_HTTP_SERVER = 1;
    public static final int SOURCE_LOST_STATE = 3;
    public static final int STOP_STATE = 0;
    /**
     * Static, so it is set once when the class initializes and shared by every instance.
     */
    private static boolean isLibLoaded = false;
    private VideoGetterEventListener listener;
    /**
     * True between a successful createDataThread and stopThreadAndDestroy; it gates every native
     * call that takes the handle.
     */
    private boolean isInit = false;
    private String TAG = "VideoDataThread";
    /**
     * Copy of the last type passed to setTypeOfDataGetting while initialised; 0 until then.
     */
    private int typeOfDataGetting = 0;
    /**
     * Handle returned by nCreate; it stays 0 until createDataThread runs with the library loaded.
     */
    private Long nativeParom = 0L;

    public interface VideoGetterEventListener {
        void buffDone();

        void changeStatus(int status);

        void needRest();
    }

    private native void nClearBuffer(long paromObj);

    private native long nCreate(Object context);

    private native int nGetHttpPort(long paromObj);

    private native int nGetStatus(long obj);

    private native void nLoadDataFromUrl(String url, long obj);

    private native void nPause(long paromObj);

    private native void nRunThread(long paromObj);

    private native void nSetParam(String key, String value, long paromObj);

    private native void nSetSpeedTest(String serverName, long obj);

    private native void nSetTypeOfDataGetting(int type, int port, long paromObj);

    private native void nStop(long paromObj);

    private native void nStopThreadAndDestroy(long paromObj);

    private native void nUnpause(long paromObj);

    static {
        try {
            System.loadLibrary("video_thread_lib");
            isLibLoaded = true;
        } catch (UnsatisfiedLinkError ex) {
            LIBERROR = ex.getMessage();
            isLibLoaded = false;
            ex.printStackTrace();
        }
    }

    public void createDataThread(Context context) {
        if (isLibLoaded) {
            // Calling this again replaces the stored handle; the earlier native object is not
            // destroyed here.
            this.nativeParom = nCreate(context);
            this.isInit = true;
            return;
        }
        Log.e(this.TAG, "Error: Can`t create data thread! Library is not loaded");
    }

    public void setTypeOfDataGetting(int type, int port) {
        if (isLibLoaded && this.isInit) {
            nSetTypeOfDataGetting(type, port, this.nativeParom);
            // Stored only after the native call, so a call rejected by the guard leaves the old
            // value in place.
            this.typeOfDataGetting = type;
            return;
        }
        Log.e(this.TAG, "Error: Can`t setTypeOfDataGetting! isLibLoaded = " + isLibLoaded + " isInit" + this.isInit);
    }

    public int getTypeOfDataGetting() {
        return this.typeOfDataGetting;
    }

    public void setParam(String paramName, String paramVal) {
        if (isLibLoaded && this.isInit) {
            nSetParam(paramName, paramVal, this.nativeParom);
            return;
        }
        Log.e(this.TAG, "Error: Can`t setParam! isLibLoaded = " + isLibLoaded + " isInit" + this.isInit);
    }

    public int getHttpPort() {
        if (isLibLoaded && this.isInit) {
            // 0 is also the answer when the library is missing or the object is not initialised.
            return nGetHttpPort(this.nativeParom);
        }
        return 0;
    }

    public void runThread() {
        if (isLibLoaded && this.isInit) {
            nRunThread(this.nativeParom);
            return;
        }
        Log.e(this.TAG, "Error: Can`t runThread! isLibLoaded = " + isLibLoaded + " isInit" + this.isInit);
    }

    public void stopThreadAndDestroy() {
        if (isLibLoaded && this.isInit) {
            nStopThreadAndDestroy(this.nativeParom);
            // nativeParom keeps its old value; only isInit stops further calls from reaching
            // native code.
            this.isInit = false;
            return;
        }
        Log.e(this.TAG, "Error: Can`t stopThreadAndDestroy! isLibLoaded = " + isLibLoaded + " isInit" + this.isInit);
    }

    public void loadDataFromUrl(String url) {
        if (isLibLoaded && this.isInit) {
            nLoadDataFromUrl(url, this.nativeParom);
            return;
        }
        Log.e(this.TAG, "Error: Can`t loadDataFromUrl! isLibLoaded = " + isLibLoaded + " isInit" + this.isInit);
    }

    public void stop() {
        if (isLibLoaded && this.isInit) {
            nStop(this.nativeParom);
            return;
        }
        Log.e(this.TAG, "Error: Can`t stop! isLibLoaded = " + isLibLoaded + " isInit" + this.isInit);
    }

    public void pause() {
        if (isLibLoaded && this.isInit) {
            nPause(this.nativeParom);
            return;
        }
        Log.e(this.TAG, "Error: Can`t pause! isLibLoaded = " + isLibLoaded + " isInit" + this.isInit);
    }

    public void unpause() {
        if (isLibLoaded && this.isInit) {
            nUnpause(this.nativeParom);
            return;
        }
        Log.e(this.TAG, "Error: Can`t unpause! isLibLoaded = " + isLibLoaded + " isInit" + this.isInit);
    }

    public long getNativeObject() {
        // Unboxes the stored handle; 0 until createDataThread succeeds.
        return this.nativeParom;
    }

    public void needRest() {
        // The field is read once into a local, so a setEventListener(null) between the check and
        // the call cannot cause a null dereference.
        VideoGetterEventListener videoGetterEventListener = this.listener;
        if (videoGetterEventListener != null) {
            videoGetterEventListener.needRest();
        }
    }

    public void buffDone() {
        VideoGetterEventListener videoGetterEventListener = this.listener;
        if (videoGetterEventListener != null) {
            videoGetterEventListener.buffDone();
        }
    }

    public void changeStatus(int status) {
        VideoGetterEventListener videoGetterEventListener = this.listener;
        if (videoGetterEventListener != null) {
            videoGetterEventListener.changeStatus(status);
        }
    }

    public int getStatus() {
        if (isLibLoaded && this.isInit) {
            return nGetStatus(this.nativeParom);
        }
        // -1 keeps "not available" apart from the state constants 0 to 3.
        return -1;
    }

    public void setEventListener(VideoGetterEventListener eventListener) {
        // Pass null to detach; the forwarding methods then do nothing.
        this.listener = eventListener;
    }

    public void clearBuffer() {
        if (isLibLoaded && this.isInit) {
            nClearBuffer(this.nativeParom);
            return;
        }
        Log.e(this.TAG, "Error: Can`t clearBuffer! isLibLoaded = " + isLibLoaded + " isInit" + this.isInit);
    }

    public void setSpeedTestServerName(String serverName) {
        if (isLibLoaded && this.isInit) {
            nSetSpeedTest(serverName, this.nativeParom);
            return;
        }
        Log.e(this.TAG, "Error: Can`t setSpeedTestServerName! isLibLoaded = " + isLibLoaded + " isInit" + this.isInit);
    }
}
