/*
 * Stand-in for the game's native C++ engine, which is not in this repository. The build compiles
 * this one file into every library that KOTOR's static block loads, so System.loadLibrary succeeds.
 * Each native method of KOTOR prints one line with its arguments and keeps it in standin.Calls,
 * where a test reads it back.
 */
#include <jni.h>
#include <stdio.h>

static void record(JNIEnv *env, const char *line)
{
	printf("engine: %s\n", line);
	fflush(stdout);
	jclass calls = (*env)->FindClass(env, "standin/Calls");
	jmethodID keep = (*env)->GetStaticMethodID(env, calls, "keep", "(Ljava/lang/String;)V");
	(*env)->CallStaticVoidMethod(env, calls, keep, (*env)->NewStringUTF(env, line));
}

static void recordString(JNIEnv *env, const char *name, jstring value)
{
	char line[1024];
	const char *chars = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
	snprintf(line, sizeof line, "%s %s", name, chars ? chars : "null");
	if (chars) (*env)->ReleaseStringUTFChars(env, value, chars);
	record(env, line);
}

#define NO_ARGS(name) JNIEXPORT void JNICALL Java_com_bradeno_kotor_KOTOR_##name(JNIEnv *env, jobject self) { record(env, #name); }
#define ONE_STRING(name) JNIEXPORT void JNICALL Java_com_bradeno_kotor_KOTOR_##name(JNIEnv *env, jobject self, jstring value) { recordString(env, #name, value); }

NO_ARGS(nativeCreateMutex)
ONE_STRING(mountObb)
ONE_STRING(mountPatchObb)
NO_ARGS(unmountObbs)
NO_ARGS(nativePopupClosed)
NO_ARGS(nativeExitApplication)
NO_ARGS(nativeOnPause)
NO_ARGS(nativeOnResume)
NO_ARGS(nativeQuitOk)
NO_ARGS(nativeSignIn)
NO_ARGS(nativeSignOut)

JNIEXPORT void JNICALL Java_com_bradeno_kotor_KOTOR_nativeProfilerClicked(JNIEnv *env, jobject self, jboolean result, jstring libraryName)
{
	recordString(env, result ? "nativeProfilerClicked true" : "nativeProfilerClicked false", libraryName);
}
