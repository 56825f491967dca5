/*
 * Stand-in for the Xeye camera's native driver (libedge-xeye). There is no Xeye device and no
 * licence on this machine, so creating an instance and computing always refuse.
 */
#include <jni.h>

#define NO_DEVICE 1

JNIEXPORT jint JNICALL
Java_com_baidu_ai_edge_core_xeye_XeyeJni_createXeyeInstance(JNIEnv *env, jclass clazz, jobject context,
        jobject assets, jstring configPath, jstring authFile, jstring config, jint prodType, jint modelType,
        jstring modelPath, jstring version, jobject listener) {
    return NO_DEVICE;
}

JNIEXPORT jint JNICALL
Java_com_baidu_ai_edge_core_xeye_XeyeJni_createXeyeComputeInstance(JNIEnv *env, jclass clazz, jobject context,
        jobject assets, jstring configPath, jstring authFile, jstring config, jint prodType, jint modelType,
        jstring modelPath, jstring version, jobject listener) {
    return NO_DEVICE;
}

JNIEXPORT jint JNICALL
Java_com_baidu_ai_edge_core_xeye_XeyeJni_compute(JNIEnv *env, jclass clazz, jintArray pixels, jint width, jint height) {
    return NO_DEVICE;
}

JNIEXPORT void JNICALL
Java_com_baidu_ai_edge_core_xeye_XeyeJni_stop(JNIEnv *env, jclass clazz) {
}
