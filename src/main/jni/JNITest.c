#include <jni.h>
#include <stdio.h>

/* Prints "name, age" and returns the number of characters printed. */
JNIEXPORT jint JNICALL
Java_com_obreno_jmsproject_base_JNITest_getJniProString(JNIEnv *env, jclass clazz, jstring name, jint age) {
    const char *text = (*env)->GetStringUTFChars(env, name, NULL);
    int printed = printf("%s, %d", text, (int) age);
    fflush(stdout);
    (*env)->ReleaseStringUTFChars(env, name, text);
    return printed;
}
