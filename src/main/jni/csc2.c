/*
 * The native library CSC2 behind jnative/JNative: each function returns a setting
 * that points the app at its servers, read from a Java system property, with a
 * default on this machine.
 */
#include <jni.h>

static jstring property(JNIEnv *env, const char *key, const char *def)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
			"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	return (jstring) (*env)->CallStaticObjectMethod(env, system, get,
			(*env)->NewStringUTF(env, key), (*env)->NewStringUTF(env, def));
}

JNIEXPORT jstring JNICALL Java_com_welnovio_csc_jnative_JNative_stringSoapURL(JNIEnv *env, jclass cls)
{
	return property(env, "csc.soap.url", "http://127.0.0.1:8080/CSCService");
}

JNIEXPORT jstring JNICALL Java_com_welnovio_csc_jnative_JNative_stringSoapNamespace(JNIEnv *env, jclass cls)
{
	return property(env, "csc.soap.namespace", "http://csc.welnovio.com/");
}

JNIEXPORT jstring JNICALL Java_com_welnovio_csc_jnative_JNative_stringOpenfireURL(JNIEnv *env, jclass cls)
{
	return property(env, "csc.xmpp.host", "127.0.0.1");
}

JNIEXPORT jstring JNICALL Java_com_welnovio_csc_jnative_JNative_stringPictureURL(JNIEnv *env, jclass cls)
{
	return property(env, "csc.picture.url", "http://127.0.0.1:8080/pic/");
}
