/*
 * Stand-in for the native library behind the project's com.fenrorex.device.jni.KeyJNI (loads
 * "KeyJNI"; the vendor's library held service keys and addresses and is not to be had). It
 * gives no keys: every getter returns an empty string. Built into target/native/libKeyJNI.so.
 */
#include <jni.h>

#define EMPTY(name) \
    JNIEXPORT jstring JNICALL Java_com_fenrorex_device_jni_KeyJNI_##name(JNIEnv *env, jclass cls) { \
        return (*env)->NewStringUTF(env, ""); \
    }

EMPTY(getPaddleKey)
EMPTY(getProvider0WsUrl)
EMPTY(getProvider0WsNicheUrl)
EMPTY(getDeploy)
EMPTY(getIflytekAppid)
