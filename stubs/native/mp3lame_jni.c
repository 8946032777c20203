/*
 * JNI glue for the project's com.zalrevio.ykxjlib.util.Mp3Encoder (which loads "mp3lame" and
 * declares its natives): the Android build shipped its own libmp3lame.so; here the natives are
 * implemented on Debian's LAME (libmp3lame-dev). The build compiles this file with gcc into
 * target/native/libmp3lame.so, which Surefire finds through java.library.path.
 */
#include <jni.h>
#include <stdint.h>
#include <lame/lame.h>

static lame_global_flags *gf_of(jlong addr) {
    return (lame_global_flags *) (intptr_t) addr;
}

JNIEXPORT jlong JNICALL Java_com_zalrevio_ykxjlib_util_Mp3Encoder_init(
        JNIEnv *env, jclass cls, jint inSampleRate, jint numChannels, jint outSampleRate,
        jint bitRate, jint quality) {
    lame_global_flags *gf = lame_init();
    if (gf == NULL) return 0;
    lame_set_in_samplerate(gf, inSampleRate);
    lame_set_num_channels(gf, numChannels);
    lame_set_out_samplerate(gf, outSampleRate);
    lame_set_brate(gf, bitRate);
    lame_set_quality(gf, quality);
    if (numChannels == 1) lame_set_mode(gf, MONO);
    if (lame_init_params(gf) < 0) {
        lame_close(gf);
        return 0;
    }
    return (jlong) (intptr_t) gf;
}

JNIEXPORT jint JNICALL Java_com_zalrevio_ykxjlib_util_Mp3Encoder_encode(
        JNIEnv *env, jclass cls, jlong addr, jshortArray left, jshortArray right, jint samples,
        jbyteArray mp3buf) {
    lame_global_flags *gf = gf_of(addr);
    if (gf == NULL) return -1;
    jshort *l = (*env)->GetShortArrayElements(env, left, NULL);
    jshort *r = right == NULL ? NULL : (*env)->GetShortArrayElements(env, right, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
    jsize outSize = (*env)->GetArrayLength(env, mp3buf);
    int n = lame_encode_buffer(gf, l, lame_get_num_channels(gf) == 1 ? l : r, samples,
                               (unsigned char *) out, outSize);
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    if (r != NULL) (*env)->ReleaseShortArrayElements(env, right, r, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, left, l, JNI_ABORT);
    return n;
}

/* 16-bit little-endian PCM bytes, interleaved when there are two channels. */
JNIEXPORT jint JNICALL Java_com_zalrevio_ykxjlib_util_Mp3Encoder_encodeBytes(
        JNIEnv *env, jclass cls, jlong addr, jbyteArray pcm, jbyteArray mp3buf) {
    lame_global_flags *gf = gf_of(addr);
    if (gf == NULL) return -1;
    int channels = lame_get_num_channels(gf);
    jsize len = (*env)->GetArrayLength(env, pcm);
    jbyte *in = (*env)->GetByteArrayElements(env, pcm, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
    jsize outSize = (*env)->GetArrayLength(env, mp3buf);
    int samples = len / 2 / channels;
    int n = channels == 2
            ? lame_encode_buffer_interleaved(gf, (short *) in, samples, (unsigned char *) out, outSize)
            : lame_encode_buffer(gf, (short *) in, (short *) in, samples, (unsigned char *) out, outSize);
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    (*env)->ReleaseByteArrayElements(env, pcm, in, JNI_ABORT);
    return n;
}

JNIEXPORT jint JNICALL Java_com_zalrevio_ykxjlib_util_Mp3Encoder_flush(
        JNIEnv *env, jclass cls, jlong addr, jbyteArray mp3buf) {
    lame_global_flags *gf = gf_of(addr);
    if (gf == NULL) return -1;
    jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
    jsize outSize = (*env)->GetArrayLength(env, mp3buf);
    int n = lame_encode_flush(gf, (unsigned char *) out, outSize);
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    return n;
}

JNIEXPORT void JNICALL Java_com_zalrevio_ykxjlib_util_Mp3Encoder_close(
        JNIEnv *env, jclass cls, jlong addr) {
    lame_global_flags *gf = gf_of(addr);
    if (gf != NULL) lame_close(gf);
}
