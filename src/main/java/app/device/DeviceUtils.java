/*
 * Reads device facts for the plugin: SIM country, device name, this app's first install time,
 * whether a package is installed, data-partition sizes and a numeric network code. Instances come
 * from a lazily created singleton, while the storage, network and VPN checks are static and need
 * no instance. Most lookups catch failures and fall back to a default ("", false or 0), so callers
 * get a value instead of an error. Install time is the exception: a failed lookup is rethrown as
 * an unchecked exception.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceUtils {
    private static volatile DeviceUtils instance = null;
    /**
     * Returns 0 when there is no active network, on any exception, or for network types and
     * subtypes not matched below; Wi-Fi gives 1, and mobile subtypes map to 2 to 5.
     */
    public static int getNetworkType(Context context) {
        int netType = 0;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                return netType;
            }
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = 1;
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                int nSubType = networkInfo.getSubtype();
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Roaming only matters for LTE, EVDO_0 and CDMA: an LTE subtype while roaming
                // fails this test and every later one, so the result stays 0.
                if (nSubType == TelephonyManager.NETWORK_TYPE_LTE
                        && !telephonyManager.isNetworkRoaming()) {
                    netType = 4;
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                        || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || (nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                        && !telephonyManager.isNetworkRoaming())) {
                    // UMTS and HSDPA reach 3 whether roaming or not.
                    netType = 3;
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                        || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                        || (nSubType == TelephonyManager.NETWORK_TYPE_CDMA
                        && !telephonyManager.isNetworkRoaming())) {
                    netType = 2;
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_NR ) {
                    netType = 5;
                }
            }
        } catch (Exception e) {
           return netType;
        }
        return netType;
    }
    /**
     * The volatile field and the second null check inside the lock make sure concurrent first
     * calls create only one instance.
     */
    public static DeviceUtils getInstance() {
        if (instance == null) {
            synchronized (DeviceUtils.class) {
                if (instance == null) {
                    instance = new DeviceUtils();
                }
            }
        }
        return instance;
    }
    /**
     * Bytes are block size times block count of the filesystem holding the data directory; for
     * example, 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000. The context argument
     * is not read.
     */
    public static long getTotalStorage(Context context) {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return statFs.getBlockSizeLong() * statFs.getBlockCountLong();
    }
    /**
     * Uses the blocks available to apps instead of all blocks, so the result is at most
     * getTotalStorage.
     */
    public static long getAvailableStorage(Context context) {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
    }
    /**
     * Reports a VPN when an interface named tun0 or ppp0 is up and has at least one address; a
     * null enumeration or any throwable gives false.
     */
    public static boolean isVpnActive() {
        try {
            Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaceEnumeration != null) {
                for (NetworkInterface networkInterface : Collections.list(networkInterfaceEnumeration)) {
                    if (networkInterface.isUp() && networkInterface.getInterfaceAddresses().size() != 0) {
                        if ("tun0".equals(networkInterface.getName()) || "ppp0".equals(networkInterface.getName())) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }
    /**
     * Reads the "device_name" global setting and returns "" when it is null, empty or cannot be
     * read.
     */
    public String getDeviceName(Context context) {
        try {
            String deviceName = Settings.Global.getString(context.getContentResolver(), "device_name");
            if (!TextUtils.isEmpty(deviceName)) {
                return deviceName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    public long getInstallTime(Context context) {
        try {
            // firstInstallTime is in milliseconds, and integer division gives whole seconds; for
            // example, 1,500,999 ms becomes 1500.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime / 1000L;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * getApplicationInfo throws when the package is unknown, and any exception here counts as not
     * installed.
     */
    public boolean isAppInstalled(Context context, String pkgName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            packageManager.getApplicationInfo(pkgName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * The VPN check wins: "100" is returned whenever it reports true; otherwise the network code
     * comes back as a decimal string, and "0" is returned on error.
     */
    public String getVpnOrNetworkType(Context context) {
        try {
            if (isVpnActive())
                return "100";
            else
                return getNetworkType(context)+"";
        }catch (Exception e){
            return "0";
        }
    }
    public String getSimCountry(Context context) {
        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String iso = telManager.getSimCountryIso();
            if (iso != null && !iso.isEmpty()) {
                // Locale.ROOT keeps the upper-casing independent of the device's default locale;
                // for example, "us" becomes "US".
                return iso.toUpperCase(Locale.ROOT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
