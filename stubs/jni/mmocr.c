/*
 * Stand-in for the OCR SDK's native library (libmmocr): the native half of
 * com.ant.phone.xmedia.algorithm.OCR, backed by Tesseract's C API.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <tesseract/capi.h>

JNIEXPORT jlong JNICALL
Java_com_ant_phone_xmedia_algorithm_OCR_nativeInit(JNIEnv *env, jclass clazz, jstring dataPath, jstring language) {
    const char *path = (*env)->GetStringUTFChars(env, dataPath, NULL);
    const char *lang = (*env)->GetStringUTFChars(env, language, NULL);
    TessBaseAPI *api = TessBaseAPICreate();
    int failed = TessBaseAPIInit3(api, path, lang);
    (*env)->ReleaseStringUTFChars(env, dataPath, path);
    (*env)->ReleaseStringUTFChars(env, language, lang);
    if (failed) {
        TessBaseAPIDelete(api);
        return 0;
    }
    return (jlong) (intptr_t) api;
}

/* pixels: width * height ARGB ints, row by row; returns the recognised text. */
JNIEXPORT jstring JNICALL
Java_com_ant_phone_xmedia_algorithm_OCR_nativeRecognize(JNIEnv *env, jclass clazz, jlong handle, jintArray pixels,
        jint width, jint height) {
    TessBaseAPI *api = (TessBaseAPI *) (intptr_t) handle;
    jint *argb = (*env)->GetIntArrayElements(env, pixels, NULL);
    unsigned char *gray = malloc((size_t) width * height);
    for (int i = 0; i < width * height; i++) {
        int r = (argb[i] >> 16) & 0xff, g = (argb[i] >> 8) & 0xff, b = argb[i] & 0xff;
        gray[i] = (unsigned char) ((r * 299 + g * 587 + b * 114) / 1000);
    }
    (*env)->ReleaseIntArrayElements(env, pixels, argb, JNI_ABORT);
    TessBaseAPISetImage(api, gray, width, height, 1, width);
    char *text = TessBaseAPIGetUTF8Text(api);
    free(gray);
    jstring result = (*env)->NewStringUTF(env, text ? text : "");
    TessDeleteText(text);
    return result;
}

JNIEXPORT void JNICALL
Java_com_ant_phone_xmedia_algorithm_OCR_nativeRelease(JNIEnv *env, jclass clazz, jlong handle) {
    TessBaseAPI *api = (TessBaseAPI *) (intptr_t) handle;
    TessBaseAPIEnd(api);
    TessBaseAPIDelete(api);
}
