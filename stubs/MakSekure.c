/*
 * Stand-in for the native library libMakSekure, which is not part of this project.
 * It gives LoadMakSekure.MitAdsService() the ad service's base URL (ending in "/") from the
 * system property ads.service.url, which points at this machine; "" when it is not set.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_santa_claus_sm_photo_frames_MitUtils_LoadMakSekure_MitAdsService(JNIEnv *env, jobject self) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, "ads.service.url"), (*env)->NewStringUTF(env, ""));
}
