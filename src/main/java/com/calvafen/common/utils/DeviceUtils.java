/*
 * Reads device identity, package data and network state through the application context held by
 * AppApplication. getDeviceId1 prefers the value cached under KEY_DEVICE_TOKEN, then tries
 * ANDROID_ID and then digits derived from Build fields, and writes what it derives back so later
 * calls return the same id. getDeviceId writes the same cache. The network helpers ask
 * ConnectivityManager about the mobile or Wi-Fi network type, and the address helpers either walk
 * NetworkInterface lists or unpack the Wi-Fi manager's int. Failures are mostly swallowed and
 * reported as null, an empty string or a default.
 */
package com.calvafen.common.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calvafen.syx.AppApplication;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * 设备信息
 */
public final class DeviceUtils {
    /**
     * Returned by getVersion only when the package lookup throws.
     */
    private static final String KEY_DEFAULT_VERSION = "1.0.0";
    /**
     * Cache key shared by getDeviceId and getDeviceId1. Both store the AD-prefixed ANDROID_ID
     * there, so getDeviceId1 returns the same id whichever runs first.
     */
    private static final String KEY_DEVICE_TOKEN = "DEVICE_TOKEN";
    //以AD打头
    private static final String KEY_DEVICE_ANDROID = "AD";
    /**
     * Prefix of the id getDeviceId1 builds from Build fields when ANDROID_ID is empty. Together
     * with the AD prefix, it shows which source an id came from.
     */
    private static final String KEY_DEVICE_ID = "ID";

    /**
     * All members are static, and the private constructor keeps the class from being instantiated.
     */
    private DeviceUtils() {
    }

    /**
     * Returns the raw ANDROID_ID and caches it with the AD prefix, as getDeviceId1 does, or
     * returns null when it is empty.
     */
    public static String getDeviceId() {

        ContentResolver contentResolver = AppApplication.getInstance().getContentResolver();
        String android_id = Settings.System.getString(contentResolver, Settings.Secure.ANDROID_ID);

        if (!TextUtils.isEmpty(android_id)) {
            AppApplication.set(KEY_DEVICE_TOKEN, KEY_DEVICE_ANDROID + android_id);
            return android_id;
        }
        return null;

    }

    /**
     * 获取设备的唯一标识,即IMEI码
     */
    public static String getIMEI() {

        // Any exception from the lookup, including one caused by a null manager, is logged and
        // leaves the empty string. A null returned by the manager is passed through unchanged.
        TelephonyManager tm = (TelephonyManager) AppApplication.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = "";
        try {
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return deviceId;
    }


    /**
     * 获取设备唯一码(不能保证一定能获取到唯一id,只能保证较大概率获取正确)
     */
    public static String getDeviceId1() {
        // The cached id wins, so once any id is stored, every later call returns it unchanged.
        String deviceId = AppApplication.get(KEY_DEVICE_TOKEN, null);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        } else {
            StringBuilder sbUniqueID = new StringBuilder();
            //根据android id为unique id
            ContentResolver contentResolver = AppApplication.getInstance().getContentResolver();
            String android_id = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(android_id)) {
                // Example: an ANDROID_ID of abc123 is stored and returned as ADabc123.
                deviceId = sbUniqueID.append(KEY_DEVICE_ANDROID).append(android_id).toString();
                AppApplication.set(KEY_DEVICE_TOKEN, deviceId);
                return deviceId;
            } else {
                //获取不到android id,则组合多种Build属性
                sbUniqueID.append(KEY_DEVICE_ID)
                        .append(Build.BOARD.length() % 10).append(Build.BRAND.length() % 10)
                        .append(Build.DEVICE.length() % 10).append(Build.DISPLAY.length() % 10)
                        .append(Build.HOST.length() % 10).append(Build.ID.length() % 10)
                        .append(Build.MODEL.length() % 10).append(Build.PRODUCT.length() % 10)
                        .append(Build.TAGS.length() % 10).append(Build.TYPE.length() % 10)
                        .append(Build.USER.length() % 10).append(Build.MANUFACTURER.length() % 10)
                        .append(Build.SERIAL.length() % 10).append(Build.BOOTLOADER.length() % 10)
                        .append(Build.FINGERPRINT.length() % 10);
                // The chain appends ID and then, for 15 Build fields, the last decimal digit of
                // each field's length: a BRAND of length 6 adds 6, and a FINGERPRINT of length 83
                // adds 3. The result is always 17 characters and is identical on devices whose
                // fields have matching lengths.
                deviceId = sbUniqueID.toString();
                AppApplication.set(KEY_DEVICE_TOKEN, deviceId);
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = getBluetoothAddress().replace(":", "");
                }
                return deviceId;
            }
        }
    }


    /**
     * 获取MAC地址(wlan0)，低版本取蓝牙地址
     */
    public static String getBluetoothAddress() {
        // From API 22 the address comes from the wlan0 interface, and older versions ask the
        // Bluetooth adapter. An empty string stands for no address on every path: no wlan0, a null
        // hardware address, any exception, or no adapter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                List<NetworkInterface> networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface networkInterface : networkInterfaces) {
                    if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                        byte[] addrs = networkInterface.getHardwareAddress();
                        if (addrs == null) {
                            return "";
                        }
                        StringBuilder buf = new StringBuilder();
                        for (byte addr : addrs) {
                            // Each byte becomes two upper-case hex digits and a colon, and %X
                            // treats a byte as unsigned, so -1 prints FF. The trailing colon is
                            // dropped next, so six bytes give 17 characters.
                            buf.append(String.format("%02X:", addr));
                        }
                        if (buf.length() > 0) {
                            buf.deleteCharAt(buf.length() - 1);
                        }
                        return buf.toString();
                    }
                }
            } catch (Exception e) {
            }
            return "";
        }

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null ? "" : adapter.getAddress();
    }

    /**
     * 获取应用程序版本
     */
    public static String getVersion() {
        // The default only survives a lookup failure. A package without a versionName yields null.
        String version = KEY_DEFAULT_VERSION;
        try {
            Context context = AppApplication.getInstance();
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static int getVersionCode() {
        // Falls back to 1 when the package cannot be found.
        int versionCode = 1;
        try {
            Context context = AppApplication.getInstance();
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * 获取应用程序中的meta data
     *
     * @param key meta data key
     * @return meta data value
     */
    public static String getAppMetaData(String key) {
        // Null when the package manager or application info is missing, the package has no
        // meta-data bundle, the key is absent, the value is not a string, or the package is not
        // found.
        String value = null;
        ApplicationInfo applicationInfo;
        try {
            PackageManager packageManager = AppApplication.getInstance().getPackageManager();
            if (packageManager == null) return null;
            applicationInfo = packageManager.getApplicationInfo(
                    AppApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo == null) return null;
            if (applicationInfo.metaData != null)
                value = applicationInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return value;
    }

    // 以下为网络状态信息

    public static boolean isMobileNetwork() {
        //获取系统的连接服务
        ConnectivityManager connectivityManager = (ConnectivityManager) AppApplication.sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as not connected.
        if (connectivityManager == null) {
            return false;
        }
        //获取移动网络连接的信息
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Checks only the mobile network type, so this and isWifiNetwork can both be true at once.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * 判断当前是否为WIFI网络
     *
     * @return true:wifi网络，false:其他网络
     */
    public static boolean isWifiNetwork() {
        //获取系统的连接服务
        ConnectivityManager connectivityManager = (ConnectivityManager) AppApplication.sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        //获取WIFI网络连接的信息
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * 通过IP接口读取本机IP
     */
    public static String getLocalIpAddress() {
        // Walks every interface and each of its addresses in enumeration order and returns the
        // first non-loopback one that isIPv4Address accepts. On a device with several networks,
        // the winner depends on that order. Returns null when nothing qualifies or the listing
        // fails with SocketException.
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        if (isIPv4Address(sAddr)) {
                            return sAddr;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            LogUtils.e("localip", ex.toString());
        }
        return null;
    }


    /**
     * 通过wifi获取本机IP
     */
    public static String getWifiIpAddress() {
        // Asked only while Wi-Fi is connected; otherwise, or without a Wi-Fi service, the result
        // is null. The manager reports the address as a packed int that intToIp unpacks.
        if (isWifiNetwork()) {
            WifiManager wifiMgr = (WifiManager) AppApplication.sContext.getSystemService(Context.WIFI_SERVICE);
            if (wifiMgr != null) {
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                return intToIp(wifiInfo.getIpAddress());
            }
        }
        return null;
    }

    /**
     * 判断是否为IPv4地址
     */
    public static boolean isIPv4Address(String addr) {
        // Textual test only: no colon, at least one dot, and exactly four dot-separated parts.
        // Three dots and no colon pass, while any colon-separated IPv6 form fails. addr must not
        // be null.
        return !addr.contains(":") && addr.contains(".") && addr.split("\\.").length == 4;
    }

    /**
     * int转IP地址(低字节在前)
     */
    private static String intToIp(int paramInt) {
        // The int holds the first octet in its lowest byte. >> binds tighter than &, so each term
        // shifts and then masks, and the mask also strips sign extension from the top byte.
        // Example: 0x04030201 gives 1.2.3.4.
        return (paramInt & 0xFF) + "." + (0xFF & paramInt >> 8) + "." + (0xFF & paramInt >> 16) + "." + (0xFF & paramInt >> 24);
    }


    /**
     * Returns the first address that is neither loopback nor link-local, IPv6 included, whereas
     * getLocalIpAddress keeps only IPv4. Returns null when none is found or on SocketException.
     */
    private static String getlocalIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        System.out.println("ip==========" + inetAddress.getHostAddress().toString());
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            LogUtils.e("WifiPreference IpAddress", ex.toString());
        }
        return null;
    }

}
