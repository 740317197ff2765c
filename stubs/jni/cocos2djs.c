/*
 * Stand-in for the cocos2d-x engine's native library, the game's side of the bridge (the engine
 * and the game's scripts are not part of this build). It implements each native method of the
 * project by printing the call and its arguments on the JVM's standard output, where the game
 * would receive them.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

/* value as String.valueOf gives it, int arrays as Arrays.toString does */
static void text(JNIEnv *env, jobject value, char *buf, size_t size)
{
    jboolean isIntArray = value != NULL && (*env)->IsInstanceOf(env, value, (*env)->FindClass(env, "[I"));
    jclass cls = (*env)->FindClass(env, isIntArray ? "java/util/Arrays" : "java/lang/String");
    jmethodID method = isIntArray
        ? (*env)->GetStaticMethodID(env, cls, "toString", "([I)Ljava/lang/String;")
        : (*env)->GetStaticMethodID(env, cls, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
    jstring string = (jstring) (*env)->CallStaticObjectMethod(env, cls, method, value);
    const char *chars = (*env)->GetStringUTFChars(env, string, NULL);
    snprintf(buf, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, string, chars);
}

static void say(JNIEnv *env, const char *format, ...)
{
    char line[4096];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);

    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
        (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

#define TEXT(name, value) char name[1024]; text(env, value, name, sizeof name)

JNIEXPORT void JNICALL
Java_com_brilano_ad_loading_fbnative_ZenFbNativeLoadingAd_informFbNativeLoadingAdDone(JNIEnv *env, jclass cls)
{
    say(env, "[game] ZenFbNativeLoadingAd.informFbNativeLoadingAdDone()");
}

JNIEXPORT void JNICALL
Java_com_brilano_ad_ZenSDKAdChannel_Notify_1OnAdFinished(JNIEnv *env, jclass cls, jstring channel, jint flag, jobject result)
{
    TEXT(c, channel); TEXT(r, result);
    say(env, "[game] ZenSDKAdChannel.Notify_OnAdFinished(%s, %d, %s)", c, flag, r);
}

JNIEXPORT void JNICALL
Java_com_brilano_ad_ZenAdUtils_doOnLoadAdSucceeded(JNIEnv *env, jclass cls, jstring channel, jstring unit, jint costTime)
{
    TEXT(c, channel); TEXT(u, unit);
    say(env, "[game] ZenAdUtils.doOnLoadAdSucceeded(%s, %s, %d)", c, u, costTime);
}

JNIEXPORT void JNICALL
Java_com_brilano_ad_ZenAdUtils_onReloadOutOfDateAds(JNIEnv *env, jclass cls, jstring channel, jstring unit, jint millis)
{
    TEXT(c, channel); TEXT(u, unit);
    say(env, "[game] ZenAdUtils.onReloadOutOfDateAds(%s, %s, %d)", c, u, millis);
}

JNIEXPORT void JNICALL
Java_com_torreno_ad_ZenInterstitialAdListener_onTryLoadAd(JNIEnv *env, jclass cls, jstring channel, jstring unit)
{
    TEXT(c, channel); TEXT(u, unit);
    say(env, "[game] ZenInterstitialAdListener.onTryLoadAd(%s, %s)", c, u);
}

JNIEXPORT void JNICALL
Java_com_torreno_ad_ZenInterstitialAdListener_onLoadAdFailed(JNIEnv *env, jclass cls, jstring channel, jstring unit, jstring error)
{
    TEXT(c, channel); TEXT(u, unit); TEXT(e, error);
    say(env, "[game] ZenInterstitialAdListener.onLoadAdFailed(%s, %s, %s)", c, u, e);
}

JNIEXPORT void JNICALL
Java_com_torreno_ad_ZenInterstitialAdListener_onShowAdSucceeded(JNIEnv *env, jclass cls, jstring channel, jint flag, jstring unit, jintArray cacheStatus)
{
    TEXT(c, channel); TEXT(u, unit); TEXT(s, cacheStatus);
    say(env, "[game] ZenInterstitialAdListener.onShowAdSucceeded(%s, %d, %s, %s)", c, flag, u, s);
}

JNIEXPORT void JNICALL
Java_com_torreno_ad_ZenInterstitialAdListener_onShowAdFailed(JNIEnv *env, jclass cls, jstring channel, jint flag)
{
    TEXT(c, channel);
    say(env, "[game] ZenInterstitialAdListener.onShowAdFailed(%s, %d)", c, flag);
}

JNIEXPORT void JNICALL
Java_com_torreno_ad_ZenInterstitialAdListener_onClickAd(JNIEnv *env, jclass cls, jstring channel, jstring unit)
{
    TEXT(c, channel); TEXT(u, unit);
    say(env, "[game] ZenInterstitialAdListener.onClickAd(%s, %s)", c, u);
}
