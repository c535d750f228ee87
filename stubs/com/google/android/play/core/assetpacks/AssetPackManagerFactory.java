/*
 * Stand-in for Play Asset Delivery's AssetPackManagerFactory (the library is not served): one
 * AssetPackManager for the application.
 */
package com.google.android.play.core.assetpacks;

import android.content.Context;

public final class AssetPackManagerFactory {
    private static AssetPackManager instance;

    private AssetPackManagerFactory() {
    }

    public static synchronized AssetPackManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new AssetPackManager(application);
        }
        return instance;
    }
}
