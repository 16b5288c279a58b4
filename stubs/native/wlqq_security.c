/*
 * Stand-in for the native library libwlqq_security, which isn't to be had. It holds
 * com.solnorix.encrypt.DESUtils.getKey, which returns the DES key (16 hex digits) that the
 * platform config is encrypted with. This stand-in returns the value of the environment variable
 * WLQQ_SECURITY_KEY, the same key the backend stand-in uses, or null when it is unset.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL
Java_com_solnorix_encrypt_DESUtils_getKey(JNIEnv *env, jclass clazz, jobject context)
{
    const char *key = getenv("WLQQ_SECURITY_KEY");
    return key == NULL ? NULL : (*env)->NewStringUTF(env, key);
}
