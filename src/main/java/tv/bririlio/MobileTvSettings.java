/*
 * Lazily created singleton over a private SharedPreferences file named "mobileTV", with typed
 * accessors for playback, interface, banner and login values. Each setter writes with apply, which
 * queues the disk write asynchronously while later reads see the new value at once. The
 * preferences field is read from MobileTvApplication.instance when the singleton is first built,
 * so getInstance must not run before that field is set. getTypeInterface falls back to a
 * device-based default when no choice is saved, and the static getIPAddress scans network
 * interfaces and never touches the stored settings.
 */
package tv.bririlio;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MobileTvSettings {
    public static final String APK_NAME = "bririlio.apk";
    public static final String DOMAIN = "https://app.tvservice.example";
    private static MobileTvSettings instance = null;
    private SharedPreferences settings = MobileTvApplication.instance.getSharedPreferences("mobileTV", Context.MODE_PRIVATE);

    public static MobileTvSettings getInstance() {
        // The first call builds the instance; later calls return the same object.
        if (instance == null) {
            instance = new MobileTvSettings();
        }
        return instance;
    }

    private MobileTvSettings() {
    }

    public void setLastGroup(int id) {
        this.settings.edit().putInt("last_group", id).apply();
    }

    public int getLastGroup() {
        // -1 when no group has been saved.
        return this.settings.getInt("last_group", -1);
    }

    public void setFavoriteChannels(String ids) {
        this.settings.edit().putString("favorite_channels", ids).apply();
    }

    public String getFavoriteChannels() {
        // Defaults to the text "[]" when nothing is stored; isFavoriteChannelsExist tells that
        // apart from an explicitly saved "[]".
        return this.settings.getString("favorite_channels", "[]");
    }

    public Boolean isFavoriteChannelsExist() {
        return this.settings.contains("favorite_channels");
    }

    public void setVideoQuality(int value) {
        this.settings.edit().putInt("video_quality", value).apply();
    }

    public int getVideoQuality() {
        // 1000 when no quality has been saved.
        return this.settings.getInt("video_quality", 1000);
    }

    public void setVideoType(int value) {
        this.settings.edit().putInt("videoType", value).apply();
    }

    public int getVideoType() {
        return this.settings.getInt("videoType", 1);
    }

    public void setInterfaceType(String value) {
        this.settings.edit().putString("interfaceType", value).apply();
    }

    public String getTypeInterface() {
        String defaultType;
        // Lowercased so the model comparisons below match regardless of case.
        String model = Build.MODEL.toLowerCase();
        UiModeManager uiModeManager = (UiModeManager) MobileTvApplication.instance.getSystemService(Context.UI_MODE_SERVICE);
        // A device counts as "tv" when its model is in this list, when the UI mode type is
        // television, or when it has no touchscreen.
        boolean isMobile = (model.equals("maximus") || model.equals("ki") || model.equals("mxq") || model.equals("hd18q") || model.equals("mbx reference board (g18ref)") || uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION || !MobileTvApplication.instance.getPackageManager().hasSystemFeature("android.hardware.touchscreen")) ? false : true;
        if (isMobile) {
            defaultType = "mobile";
        } else {
            defaultType = "tv";
        }
        // A saved interfaceType always wins; the device check above only supplies the default when
        // none is stored.
        return this.settings.getString("interfaceType", defaultType);
    }

    public String getLang() {
        return Locale.getDefault().getLanguage();
    }

    public void saveBannerId(Long id) {
        this.settings.edit().putLong("last_banner_id", id).apply();
    }

    public Long getBannerId() {
        // -1 marks that no banner id has been saved yet.
        return this.settings.getLong("last_banner_id", -1L);
    }

    public void saveImageBannerTime(Long time) {
        this.settings.edit().putLong("image_banner_time", time).apply();
    }

    public Long getImageBannerTime() {
        // -1 marks that no banner time has been saved yet.
        return this.settings.getLong("image_banner_time", -1L);
    }

    public int getAppVersion() {
        return BuildConfig.VERSION_CODE;
    }

    public static String getIPAddress(boolean useIPv4) {
        try {
            // An exception anywhere in the scan is printed and the method falls through to
            // "localhost".
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    // The first non-loopback address of the requested family wins, in interface
                    // order.
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        // A colon marks IPv6 text; dotted IPv4 text has none.
                        boolean isIPv4 = sAddr.indexOf(':') < 0;
                        if (useIPv4) {
                            if (isIPv4) {
                                return sAddr;
                            }
                        } else if (!isIPv4) {
                            // drop the IPv6 zone suffix after '%'
                            int delim = sAddr.indexOf('%');
                            if (delim < 0) {
                                return sAddr.toUpperCase();
                            }
                            // For example "fe80::1%wlan0" becomes "FE80::1".
                            return sAddr.substring(0, delim).toUpperCase();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "localhost";
    }

    public void saveToken(String token) {
        this.settings.edit().putString("token", token).apply();
    }

    public String getToken() {
        // Empty string when no token is saved.
        return this.settings.getString("token", "");
    }
}
