/*
 * Stand-in for Play Asset Delivery's AssetPackManager (the library is not served, and its packs
 * come from the Play Store). Packs come from the local folder named by the system property
 * "assetpacks.dir" (by default ./assetpacks), one subfolder a pack. fetch copies a pack into the app's files
 * (assetpacks/<pack>), reporting PENDING, DOWNLOADING and COMPLETED (or FAILED) to the listeners
 * on the main looper. A pack of 150 MB or more off Wi-Fi waits (WAITING_FOR_WIFI) until the
 * confirmation dialog is accepted.
 */
package com.google.android.play.core.assetpacks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public final class AssetPackManager {
    private static final long WIFI_REQUIRED_BYTES = 150L * 1048576L;
    private static final int NO_ERROR = 0;
    private static final int INTERNAL_ERROR = -100;

    final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AssetPackStateUpdateListener> listeners = new ArrayList<>();
    /** Packs being fetched, by name; an installed pack is a folder under the app's files. */
    private final Map<String, AssetPackState> fetching = new HashMap<>();
    private boolean mobileDataAccepted = false;

    AssetPackManager(Context context) {
        this.context = context;
    }

    public AssetPackLocation getPackLocation(String packName) {
        File installed = installed(packName);
        return installed.isDirectory() ? new AssetPackLocation(installed.getPath()) : null;
    }

    public Task<AssetPackStates> getPackStates(List<String> packNames) {
        Map<String, AssetPackState> states = new HashMap<>();
        for (String packName : packNames) {
            AssetPackState state = fetching.get(packName);
            if (state == null && installed(packName).isDirectory()) {
                state = new AssetPackState(packName, AssetPackStatus.COMPLETED, NO_ERROR, 0, 0);
            } else if (state == null && source(packName).isDirectory()) {
                state = new AssetPackState(packName, AssetPackStatus.NOT_INSTALLED, NO_ERROR, 0, size(packName));
            } else if (state == null) {
                return Tasks.forException(new IllegalArgumentException("Unknown asset pack: " + packName));
            }
            states.put(packName, state);
        }
        return Tasks.forResult(new AssetPackStates(states));
    }

    public void registerListener(AssetPackStateUpdateListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(AssetPackStateUpdateListener listener) {
        listeners.remove(listener);
    }

    public Task<AssetPackStates> fetch(List<String> packNames) {
        Task<AssetPackStates> states = getPackStates(packNames);
        if (states.isSuccessful()) {
            for (AssetPackState state : states.getResult().packStates().values()) {
                // Only a NOT_INSTALLED pack is started, so a pack whose last state was FAILED
                // stays failed on a second fetch, whereas the library's fetch starts a failed pack
                // again.
                if (state.status() == AssetPackStatus.NOT_INSTALLED) {
                    report(state.name(), AssetPackStatus.PENDING, NO_ERROR, 0, state.totalBytesToDownload());
                    mainHandler.post(() -> download(state));
                }
            }
        }
        return states;
    }

    /** Asks to download the packs waiting for Wi-Fi over mobile data; RESULT_OK lets them go on. */
    public Task<Integer> showConfirmationDialog(Activity activity) {
        TaskCompletionSource<Integer> result = new TaskCompletionSource<>();
        new AlertDialog.Builder(activity)
                .setMessage("Download the game's content over mobile data?")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    mobileDataAccepted = true;
                    for (AssetPackState state : new ArrayList<>(fetching.values())) {
                        if (state.status() == AssetPackStatus.WAITING_FOR_WIFI) {
                            mainHandler.post(() -> download(state));
                        }
                    }
                    result.trySetResult(Activity.RESULT_OK);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> result.trySetResult(Activity.RESULT_CANCELED))
                .setOnCancelListener(dialog -> result.trySetResult(Activity.RESULT_CANCELED))
                .show();
        return result.getTask();
    }

    private void download(AssetPackState state) {
        String packName = state.name();
        long total = state.totalBytesToDownload();
        if (total >= WIFI_REQUIRED_BYTES && !mobileDataAccepted && !onWifi()) {
            report(packName, AssetPackStatus.WAITING_FOR_WIFI, NO_ERROR, 0, total);
            return;
        }
        Path from = source(packName).toPath();
        Path partial = new File(installed(packName).getPath() + ".partial").toPath();
        long copied = 0;
        try (Stream<Path> walk = Files.walk(from)) {
            for (Path path : (Iterable<Path>) walk::iterator) {
                Path to = partial.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(path, to);
                    copied += Files.size(path);
                    report(packName, AssetPackStatus.DOWNLOADING, NO_ERROR, copied, total);
                }
            }
            Files.move(partial, installed(packName).toPath());
            fetching.remove(packName);
            // Goes straight from DOWNLOADING to COMPLETED, whereas the library reports
            // TRANSFERRING between the two while it moves the downloaded pack into place.
            notifyListeners(new AssetPackState(packName, AssetPackStatus.COMPLETED, NO_ERROR, total, total));
        } catch (IOException e) {
            report(packName, AssetPackStatus.FAILED, INTERNAL_ERROR, copied, total);
        }
    }

    private void report(String packName, int status, int errorCode, long bytesDownloaded, long total) {
        AssetPackState state = new AssetPackState(packName, status, errorCode, bytesDownloaded, total);
        fetching.put(packName, state);
        notifyListeners(state);
    }

    private void notifyListeners(AssetPackState state) {
        for (AssetPackStateUpdateListener listener : new ArrayList<>(listeners)) {
            mainHandler.post(() -> listener.onStateUpdate(state));
        }
    }

    private boolean onWifi() {
        NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        return network != null && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private File source(String packName) {
        return new File(System.getProperty("assetpacks.dir", "assetpacks"), packName);
    }

    private File installed(String packName) {
        return new File(context.getFilesDir(), "assetpacks/" + packName);
    }

    private long size(String packName) {
        try (Stream<Path> walk = Files.walk(source(packName).toPath())) {
            return walk.filter(Files::isRegularFile).mapToLong(path -> path.toFile().length()).sum();
        } catch (IOException e) {
            return 0;
        }
    }
}
