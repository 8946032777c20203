/*
 * JNI glue for the badge SDK's own class com.fenrorex.library.opus.OpusJNI (whose Android build
 * shipped its own native library): its natives on Debian's libopus (libopus-dev). The build
 * compiles this file into target/native/libopusjni.so, loaded as System.loadLibrary("opusjni").
 * Handles point to a codec state with its channel count; a negative handle means creation failed. The encoder
 * runs at constant bitrate, one eighth of the 16-bit PCM rate (80 bytes per 20 ms at 16 kHz
 * mono, the badge's frame size); the encode mode argument is not used here.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <opus/opus.h>

typedef struct { int channels; OpusDecoder *dec; } Dec;
typedef struct { int channels; OpusEncoder *enc; } Enc;

JNIEXPORT jlong JNICALL Java_com_fenrorex_library_opus_OpusJNI_createDecoder(
        JNIEnv *env, jobject self, jint sampleRate, jint channels) {
    int err = OPUS_OK;
    OpusDecoder *dec = opus_decoder_create(sampleRate, channels, &err);
    if (err != OPUS_OK || dec == NULL) return -1;
    Dec *d = malloc(sizeof(Dec));
    d->channels = channels;
    d->dec = dec;
    return (jlong) (intptr_t) d;
}

/* Decodes one packet into pcm; returns the shorts written (all channels) or a negative code. */
JNIEXPORT jint JNICALL Java_com_fenrorex_library_opus_OpusJNI_decode(
        JNIEnv *env, jobject self, jlong handle, jbyteArray packet, jshortArray pcm) {
    if (handle < 0) return -1;
    Dec *d = (Dec *) (intptr_t) handle;
    int channels = d->channels;
    jsize len = (*env)->GetArrayLength(env, packet);
    jsize cap = (*env)->GetArrayLength(env, pcm);
    jbyte *in = (*env)->GetByteArrayElements(env, packet, NULL);
    jshort *out = (*env)->GetShortArrayElements(env, pcm, NULL);
    int n = opus_decode(d->dec, (const unsigned char *) in, len, out, cap / channels, 0);
    (*env)->ReleaseShortArrayElements(env, pcm, out, 0);
    (*env)->ReleaseByteArrayElements(env, packet, in, JNI_ABORT);
    return n < 0 ? n : n * channels;
}

JNIEXPORT void JNICALL Java_com_fenrorex_library_opus_OpusJNI_destroyDecoder(
        JNIEnv *env, jobject self, jlong handle) {
    if (handle < 0) return;
    Dec *d = (Dec *) (intptr_t) handle;
    opus_decoder_destroy(d->dec);
    free(d);
}

JNIEXPORT jlong JNICALL Java_com_fenrorex_library_opus_OpusJNI_createEncoder(
        JNIEnv *env, jobject self, jint sampleRate, jint channels, jint mode) {
    int err = OPUS_OK;
    OpusEncoder *enc = opus_encoder_create(sampleRate, channels, OPUS_APPLICATION_VOIP, &err);
    if (err != OPUS_OK || enc == NULL) return -1;
    opus_encoder_ctl(enc, OPUS_SET_VBR(0));
    opus_encoder_ctl(enc, OPUS_SET_BITRATE(sampleRate * channels * 2));
    Enc *e = malloc(sizeof(Enc));
    e->channels = channels;
    e->enc = enc;
    return (jlong) (intptr_t) e;
}

/* Encodes the samples of pcm from offset on as one frame into packet; returns its bytes. */
JNIEXPORT jint JNICALL Java_com_fenrorex_library_opus_OpusJNI_encode(
        JNIEnv *env, jobject self, jlong handle, jshortArray pcm, jint offset, jbyteArray packet) {
    if (handle < 0) return -1;
    Enc *e = (Enc *) (intptr_t) handle;
    int channels = e->channels;
    jsize len = (*env)->GetArrayLength(env, pcm);
    if (offset < 0 || offset >= len) return -1;
    jsize cap = (*env)->GetArrayLength(env, packet);
    jshort *in = (*env)->GetShortArrayElements(env, pcm, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, packet, NULL);
    int n = opus_encode(e->enc, in + offset, (len - offset) / channels, (unsigned char *) out, cap);
    (*env)->ReleaseByteArrayElements(env, packet, out, 0);
    (*env)->ReleaseShortArrayElements(env, pcm, in, JNI_ABORT);
    return n;
}

JNIEXPORT void JNICALL Java_com_fenrorex_library_opus_OpusJNI_destroyEncoder(
        JNIEnv *env, jobject self, jlong handle) {
    if (handle < 0) return;
    Enc *e = (Enc *) (intptr_t) handle;
    opus_encoder_destroy(e->enc);
    free(e);
}
