package com.ixrevik.wordgames;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.stream.Collectors;

/** Plays the native game in the tests: starts the app, calls the Java layer as JNI does, reads what it heard. */
public final class NativeGame {
    private NativeGame() {
    }

    /**
     * setup() takes the activity through create, start, postCreate, resume and visible, so the
     * game is in the foreground before a test calls into it.
     */
    public static ActivityController<AppActivity> start() {
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** Calls a static method, private or not, with String arguments, then runs the main looper. */
    public static Object call(Class<?> target, String method, String... args) throws Exception {
        // getDeclaredMethod matches exact parameter types, so every parameter must be String:
        // call(T, "m", "a", "b") finds m(String, String) and nothing else.
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method sender = target.getDeclaredMethod(method, types);
        // Lets private methods, such as ones only native code calls, be invoked.
        sender.setAccessible(true);
        // The null receiver requires a static method; the Object[] cast spreads args as the
        // arguments instead of passing the array as one.
        Object result = sender.invoke(null, (Object[]) args);
        // Runs what the call posted to the main looper before returning, so its effects are
        // visible to the caller.
        idle();
        return result;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the native game stand-in logged, or what another tag logged, one line a call. */
    public static String heard() {
        return log("NativeGame");
    }

    public static String log(String tag) {
        // Lines come in logging order; a tag that logged nothing gives an empty result.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }
}
