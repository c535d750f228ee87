/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity: an Activity that loads the game's
 * native library named by the manifest's android.app.lib_name meta-data and hands out the
 * running activity as the engine's context. The engine itself (renderer, GL view) is not here.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bundle metaData = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
            System.loadLibrary(metaData.getString("android.app.lib_name"));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Activity not in the manifest", e);
        }
        sContext = this;
    }
}
