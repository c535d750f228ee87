/*
 * Stand-in for the native Cocos2d-x game: every `native` method of the Java layer, each call
 * logged through android.util.Log (tag "NativeGame") with its argument, so a run shows what the
 * game heard. Built by the pom with gcc into libMyGame.so, which Cocos2dxActivity loads.
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *call, jstring arg) {
    const char *text = arg ? (*env)->GetStringUTFChars(env, arg, NULL) : NULL;
    char line[512];
    snprintf(line, sizeof line, "%s(%s)", call, text ? text : "null");
    if (text) {
        (*env)->ReleaseStringUTFChars(env, arg, text);
    }
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "NativeGame"), (*env)->NewStringUTF(env, line));
}

/* The helper that a WeakReference handed to initJNI holds, as its toString(). */
static jstring referent(JNIEnv *env, jobject weakRef) {
    jclass ref = (*env)->GetObjectClass(env, weakRef);
    jobject helper = (*env)->CallObjectMethod(env, weakRef, (*env)->GetMethodID(env, ref, "get", "()Ljava/lang/Object;"));
    jclass object = (*env)->FindClass(env, "java/lang/Object");
    return helper ? (*env)->CallObjectMethod(env, helper, (*env)->GetMethodID(env, object, "toString", "()Ljava/lang/String;")) : NULL;
}

#define CALLBACK(cls, name) \
    JNIEXPORT void JNICALL Java_com_ixrevik_admobadhelper_##cls##_##name(JNIEnv *env, jobject self, jstring adId) { \
        say(env, #cls "." #name, adId); \
    }

#define AD_HELPER(cls) \
    JNIEXPORT void JNICALL Java_com_ixrevik_admobadhelper_##cls##_initJNI(JNIEnv *env, jobject self, jobject weakRef) { \
        say(env, #cls ".initJNI", referent(env, weakRef)); \
    } \
    CALLBACK(cls, AdLoadedCallback) \
    CALLBACK(cls, AdErrorCallback) \
    CALLBACK(cls, AdCompleteCallback) \
    CALLBACK(cls, AdCancelledCallback)

AD_HELPER(AdmobBannerAdHelper)
AD_HELPER(AdmobInterstitialAdHelper)
AD_HELPER(AdmobExitInterstitialAdHelper)

JNIEXPORT void JNICALL Java_com_ixrevik_android_common_Utilities_onPackDownloadComplete(JNIEnv *env, jclass utilities, jstring packname) {
    say(env, "Utilities.onPackDownloadComplete", packname);
}
