/*
 * Reports device and locale facts as strings, using the Cocos2dx activity stored by
 * DeviceInfoInit. Every getter wraps its lookup in a try block and, if anything throws, logs the
 * error and returns "Unknown". The getters that need the activity (package name, screen size and
 * country code) therefore give "Unknown" until DeviceInfoInit has run.
 */
package com.ixrevik.android.common;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;

public class DeviceInfo {
    protected static Cocos2dxActivity mActivity = null;

    public static void DeviceInfoInit(Cocos2dxActivity activity) {
        mActivity = activity;
    }

    public static String getDeviceName() {
        try {
            return Build.MODEL;
        } catch (Exception e) {
            Log.e("DeviceInfo", "Error getting device name: " + e.getMessage());
            return "Unknown";
        }
    }

    public static String getPackageName() {
        try {
            return mActivity.getApplicationContext().getPackageName();
        } catch (Exception e) {
            Log.e("DeviceInfo", "Error getting package name: " + e.getMessage());
            return "Unknown";
        }
    }

    public static String getDeviceArch() {
        try {
            return System.getProperty("os.arch");
        } catch (Exception e) {
            Log.e("DeviceInfo", "Error getting device architecture: " + e.getMessage());
            return "Unknown";
        }
    }

    public static String getScreenSize() {
        try {
            DisplayMetrics displayMetrics = mActivity.getResources().getDisplayMetrics();
            // Width by height in pixels, for example 1080X2340.
            return displayMetrics.widthPixels + "X" + displayMetrics.heightPixels;
        } catch (Exception e) {
            Log.e("DeviceInfo", "Error getting screen size: " + e.getMessage());
            return "Unknown";
        }
    }

    public static String getLang() {
        try {
            Locale locale = Locale.getDefault();
            // Gives an empty string rather than "Unknown" when there is no default locale.
            return locale != null ? locale.getLanguage() : "";
        } catch (Exception e) {
            Log.e("DeviceInfo", "Error getting language: " + e.getMessage());
            return "Unknown";
        }
    }

    public static String getCountryCode() {
        try {
            TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
            // ISO country code taken from the SIM, so it can differ from the locale country used
            // by getMkt.
            return tm.getSimCountryIso();
        } catch (Exception e) {
            Log.e("DeviceInfo", "Error getting country code: " + e.getMessage());
            return "Unknown";
        }
    }

    public static String getMkt() {
        try {
            Locale locale = Locale.getDefault();
            // Joins language and country with a hyphen, so en and US give en-US.
            return locale.getLanguage() + '-' + locale.getCountry();
        } catch (Exception e) {
            Log.e("DeviceInfo", "Error getting market: " + e.getMessage());
            return "Unknown";
        }
    }
}
