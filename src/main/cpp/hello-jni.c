/* The native half of App: url() gives the base URL of the recipe server, a build setting (BASE_URL). */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_renlerel_tadka_App_url(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, BASE_URL);
}
