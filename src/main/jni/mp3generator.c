/*
 * mp3generator: renders a pad performance to WAV and MP3 for Mp3Generator.java.
 * Sounds are decoded to 44.1 kHz stereo 16-bit PCM in 45 slots; each play/stop is recorded as a
 * voice with start/stop frames on a monotonic clock; Finish mixes the voices and encodes with LAME.
 */
#include <jni.h>
#include <lame/lame.h>
#include <vorbis/vorbisfile.h>
#include <limits.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define SLOTS 45
#define RATE 44100
#define BLOCK 4096
#define ASSET "file:///android_asset/"

enum { ORANGE, BLUE, GREEN };

typedef struct { short *pcm; long frames; } Sample;        /* interleaved stereo */
typedef struct { int slot; long start, stop; } Voice;      /* frames; stop LONG_MAX = sounding */
typedef struct {
	char *wav, *mp3, *name;
	Sample snd[SLOTS];
	Voice *v;
	int nv, cap;
	struct timespec t0;
} Session;

static Session *ses;
static pthread_mutex_t mtx = PTHREAD_MUTEX_INITIALIZER;

static int colour(int id) { return id % 5 == 0 ? ORANGE : id % 5 == 4 ? GREEN : BLUE; }

/* ---- decoding ---- */

/* Converts frames of ch-channel PCM at rate to stereo 44.1 kHz (linear interpolation). */
static void to_stereo(const short *in, long n, int ch, long rate, Sample *out)
{
	long m = rate == RATE ? n : (long) ((double) n * RATE / rate);
	if (n <= 0 || ch <= 0 || rate <= 0 || m <= 0 || !(out->pcm = malloc(m * 4))) return;
	for (long i = 0; i < m; i++) {
		double p = (double) i * rate / RATE;
		long a = (long) p, b = a + 1 < n ? a + 1 : a;
		double f = p - a;
		for (int c = 0; c < 2; c++) {
			int k = c < ch ? c : 0;      /* mono feeds both sides */
			out->pcm[i * 2 + c] = (short) (in[a * ch + k] * (1 - f) + in[b * ch + k] * f);
		}
	}
	out->frames = m;
}

/* Reads a whole Vorbis stream (then clears vf). */
static int ogg_decode(OggVorbis_File *vf, Sample *out)
{
	vorbis_info *vi = ov_info(vf, -1);
	long len = 0, cap = 1 << 20, r;
	int bs;
	char *buf = malloc(cap);
	while (buf) {
		if (cap - len < 8192) {
			char *nb = realloc(buf, cap *= 2);
			if (!nb) { free(buf); buf = NULL; break; }
			buf = nb;
		}
		r = ov_read(vf, buf + len, (int) (cap - len), 0, 2, 1, &bs);  /* little-endian, signed 16 */
		if (r == OV_HOLE) continue;
		if (r <= 0) break;
		len += r;
	}
	if (buf && vi) to_stereo((short *) buf, len / (2 * vi->channels), vi->channels, vi->rate, out);
	free(buf);
	ov_clear(vf);
	return out->pcm != NULL;
}

static unsigned rd16(const unsigned char *p) { return p[0] | p[1] << 8; }
static unsigned long rd32(const unsigned char *p) { return rd16(p) | (unsigned long) rd16(p + 2) << 16; }

/* RIFF/WAVE parser: PCM 8 or 16 bit, any channel count and rate. */
static int wav_decode(const unsigned char *d, size_t len, Sample *out)
{
	int ch = 0, bits = 0;
	long rate = 0;
	if (len < 12 || memcmp(d, "RIFF", 4) || memcmp(d + 8, "WAVE", 4)) return 0;
	for (size_t p = 12; p + 8 <= len;) {
		unsigned long sz = rd32(d + p + 4);
		const unsigned char *c = d + p + 8;
		size_t left = len - p - 8;
		if (!memcmp(d + p, "fmt ", 4) && left >= 16) {
			ch = rd16(c + 2); rate = rd32(c + 4); bits = rd16(c + 14);
		} else if (!memcmp(d + p, "data", 4) && ch && (bits == 8 || bits == 16)) {
			if (sz == 0 || sz > left) sz = left;   /* unfinished headers: take the rest */
			long n = sz / (bits / 8) / ch;
			short *s = malloc(n * ch * 2 + 2);
			if (!s) return 0;
			for (long i = 0; i < n * ch; i++)
				s[i] = bits == 16 ? (short) rd16(c + i * 2) : (short) ((c[i] - 128) * 256);
			to_stereo(s, n, ch, rate, out);
			free(s);
			return out->pcm != NULL;
		}
		if (sz > left) break;
		p += 8 + sz + (sz & 1);
	}
	return 0;
}

/* Vorbis from memory: callbacks over a byte buffer. */
typedef struct { const unsigned char *d; size_t len, pos; } Mem;

static size_t mem_read(void *ptr, size_t size, size_t n, void *src)
{
	Mem *m = src;
	size_t k = size ? (m->len - m->pos) / size : 0;
	if (k > n) k = n;
	memcpy(ptr, m->d + m->pos, k * size);
	m->pos += k * size;
	return k;
}

static int mem_seek(void *src, ogg_int64_t off, int whence)
{
	Mem *m = src;
	ogg_int64_t p = whence == SEEK_SET ? off : whence == SEEK_CUR ? (ogg_int64_t) m->pos + off : (ogg_int64_t) m->len + off;
	if (p < 0 || p > (ogg_int64_t) m->len) return -1;
	m->pos = (size_t) p;
	return 0;
}

static long mem_tell(void *src) { return (long) ((Mem *) src)->pos; }

/* Decodes Ogg Vorbis or WAV bytes into a sample. */
static int decode_bytes(const unsigned char *d, size_t len, Sample *out)
{
	Mem m = { d, len, 0 };
	ov_callbacks cb = { mem_read, mem_seek, NULL, mem_tell };
	OggVorbis_File vf;
	if (ov_open_callbacks(&m, &vf, NULL, 0, cb) == 0) return ogg_decode(&vf, out);
	return wav_decode(d, len, out);
}

/* Decodes a file: Ogg Vorbis via ov_fopen, else read whole and parse it as WAV. */
static int decode_path(const char *path, Sample *out)
{
	OggVorbis_File vf;
	if (ov_fopen(path, &vf) == 0) return ogg_decode(&vf, out);
	FILE *f = fopen(path, "rb");
	if (!f) return 0;
	fseek(f, 0, SEEK_END);
	long len = ftell(f);
	unsigned char *d = len > 0 ? malloc(len) : NULL;
	int ok = 0;
	fseek(f, 0, SEEK_SET);
	if (d && fread(d, 1, len, f) == (size_t) len) ok = wav_decode(d, len, out);
	free(d);
	fclose(f);
	return ok;
}

/* ---- session core (no JNI) ---- */

static void sess_free(Session *s)
{
	if (!s) return;
	for (int i = 0; i < SLOTS; i++) free(s->snd[i].pcm);
	free(s->v); free(s->wav); free(s->mp3); free(s->name); free(s);
}

static Session *sess_new(const char *wav, const char *mp3, const char *name)
{
	Session *s = calloc(1, sizeof *s);
	if (!s) return NULL;
	s->wav = strdup(wav ? wav : ""); s->mp3 = strdup(mp3 ? mp3 : ""); s->name = strdup(name ? name : "");
	clock_gettime(CLOCK_MONOTONIC, &s->t0);
	return s;
}

/* Puts a decoded sample in a slot (an undecodable one leaves the slot silent). */
static void sess_set(Session *s, int id, Sample smp)
{
	if (id < 0 || id >= SLOTS) { free(smp.pcm); return; }
	free(s->snd[id].pcm);
	s->snd[id] = smp;
}

static void sess_start(Session *s) { clock_gettime(CLOCK_MONOTONIC, &s->t0); }

static long sess_now(Session *s)
{
	struct timespec t;
	clock_gettime(CLOCK_MONOTONIC, &t);
	return (long) ((t.tv_sec - s->t0.tv_sec) * (double) RATE + (t.tv_nsec - s->t0.tv_nsec) * (RATE / 1e9));
}

/* Stops, at frame now, the sounding voices of one slot (id >= 0) or of one colour (id = -1 - colour). */
static void sess_stop(Session *s, int id, long now)
{
	for (int i = 0; i < s->nv; i++) {
		Voice *v = &s->v[i];
		if (v->stop > now && (id >= 0 ? v->slot == id : colour(v->slot) == -1 - id))
			v->stop = v->start > now ? v->start : now;
	}
}

/* A play cuts the previous voice of the same slot, as a pad pauses its previous stream. */
static void sess_play(Session *s, int id, long now)
{
	if (id < 0 || id >= SLOTS) return;
	sess_stop(s, id, now);
	if (s->nv == s->cap) {
		Voice *nv = realloc(s->v, (s->cap ? s->cap * 2 : 64) * sizeof *nv);
		if (!nv) return;
		s->v = nv;
		s->cap = s->cap ? s->cap * 2 : 64;
	}
	s->v[s->nv++] = (Voice) { id, now, LONG_MAX };
}

static void put(unsigned char *p, unsigned long v, int n) { while (n--) { *p++ = v & 0xff; v >>= 8; } }

/* Mixes frames [0, total) into blocks, writes the WAV and the MP3. */
static void sess_finish(Session *s, long total)
{
	FILE *w = fopen(s->wav, "wb"), *m = fopen(s->mp3, "w+b");   /* read back by lame_mp3_tags_fid */
	lame_global_flags *gf = m ? lame_init() : NULL;
	static int mix[BLOCK * 2];
	static short out[BLOCK * 2];
	static unsigned char mbuf[BLOCK * 5 / 4 + 7200];
	int n;
	if (total < 0) total = 0;
	if (w) {
		unsigned char h[44];
		unsigned long bytes = (unsigned long) total * 4;
		memcpy(h, "RIFF", 4); put(h + 4, 36 + bytes, 4); memcpy(h + 8, "WAVEfmt ", 8);
		put(h + 16, 16, 4); put(h + 20, 1, 2); put(h + 22, 2, 2); put(h + 24, RATE, 4);
		put(h + 28, RATE * 4, 4); put(h + 32, 4, 2); put(h + 34, 16, 2);
		memcpy(h + 36, "data", 4); put(h + 40, bytes, 4);
		fwrite(h, 1, 44, w);
	}
	if (gf) {
		lame_set_in_samplerate(gf, RATE);
		lame_set_num_channels(gf, 2);
		lame_set_VBR(gf, vbr_off);
		lame_set_brate(gf, 128);
		lame_set_quality(gf, 5);
		id3tag_init(gf);
		id3tag_set_title(gf, s->name);
		if (lame_init_params(gf) < 0) { lame_close(gf); gf = NULL; }
	}
	for (long b0 = 0; b0 < total; b0 += BLOCK) {
		long b1 = b0 + BLOCK < total ? b0 + BLOCK : total;
		memset(mix, 0, sizeof mix);
		for (int i = 0; i < s->nv; i++) {
			Voice *v = &s->v[i];
			Sample *smp = &s->snd[v->slot];
			if (!smp->pcm) continue;
			long end = colour(v->slot) == ORANGE ? v->stop : v->start + smp->frames;  /* orange loops */
			if (end > v->stop) end = v->stop;
			long a = v->start > b0 ? v->start : b0, e = end < b1 ? end : b1;
			for (long f = a; f < e; f++) {
				long p = (f - v->start) % smp->frames;
				mix[(f - b0) * 2] += smp->pcm[p * 2];
				mix[(f - b0) * 2 + 1] += smp->pcm[p * 2 + 1];
			}
		}
		n = (int) (b1 - b0);
		for (int i = 0; i < n * 2; i++)
			out[i] = mix[i] > 32767 ? 32767 : mix[i] < -32768 ? -32768 : mix[i];
		if (w) fwrite(out, 4, n, w);   /* host is little-endian (x86_64, aarch64) */
		if (gf && (n = lame_encode_buffer_interleaved(gf, out, n, mbuf, sizeof mbuf)) > 0) fwrite(mbuf, 1, n, m);
	}
	if (gf) {
		n = lame_encode_flush(gf, mbuf, sizeof mbuf);
		if (n > 0) fwrite(mbuf, 1, n, m);
		lame_mp3_tags_fid(gf, m);   /* fills the Info frame at the start */
		lame_close(gf);
	}
	if (w) fclose(w);
	if (m) fclose(m);
	if (m && !gf) remove(s->mp3);   /* no encoder: leave no empty MP3 */
}

/* ---- JNI ---- */

#define JNI(name) JNIEXPORT void JNICALL Java_br_com_dalvelio_dubstepbeatz_Mp3Generator_mp3Generator##name

static char *jdup(JNIEnv *env, jstring js)
{
	if (!js) return NULL;
	const char *c = (*env)->GetStringUTFChars(env, js, NULL);
	char *r = c ? strdup(c) : NULL;
	if (c) (*env)->ReleaseStringUTFChars(env, js, c);
	return r;
}

/* Clears a pending Java exception; true if there was one. */
static int jfail(JNIEnv *env)
{
	if (!(*env)->ExceptionCheck(env)) return 0;
	(*env)->ExceptionClear(env);
	return 1;
}

/* Reads an asset fully: this.context.getAssets().open(path), then read(byte[]) until -1. */
static unsigned char *read_asset(JNIEnv *env, jobject thiz, const char *path, size_t *len)
{
	jfieldID fid = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz), "context", "Landroid/content/Context;");
	if (jfail(env) || !fid) return NULL;
	jobject ctx = (*env)->GetObjectField(env, thiz, fid);
	if (!ctx) return NULL;
	jmethodID ga = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, ctx), "getAssets", "()Landroid/content/res/AssetManager;");
	if (jfail(env)) return NULL;
	jobject am = (*env)->CallObjectMethod(env, ctx, ga);
	if (jfail(env) || !am) return NULL;
	jmethodID op = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, am), "open", "(Ljava/lang/String;)Ljava/io/InputStream;");
	if (jfail(env)) return NULL;
	jobject in = (*env)->CallObjectMethod(env, am, op, (*env)->NewStringUTF(env, path));
	if (jfail(env) || !in) return NULL;
	jclass isc = (*env)->GetObjectClass(env, in);
	jmethodID rd = (*env)->GetMethodID(env, isc, "read", "([B)I");
	jmethodID cl = (*env)->GetMethodID(env, isc, "close", "()V");
	jbyteArray buf = (*env)->NewByteArray(env, 16384);
	unsigned char *d = NULL;
	size_t n = 0;
	jint r;
	while (buf && (r = (*env)->CallIntMethod(env, in, rd, buf)) >= 0 && !jfail(env)) {
		unsigned char *nd = realloc(d, n + r + 1);
		if (!nd) break;
		d = nd;
		(*env)->GetByteArrayRegion(env, buf, 0, r, (jbyte *) d + n);
		n += r;
	}
	jfail(env);
	(*env)->CallVoidMethod(env, in, cl);
	jfail(env);
	*len = n;
	return d;
}

JNI(Init)(JNIEnv *env, jobject thiz, jstring wavFile, jstring mp3File, jstring name)
{
	char *w = jdup(env, wavFile), *m = jdup(env, mp3File), *n = jdup(env, name);
	pthread_mutex_lock(&mtx);
	sess_free(ses);
	ses = sess_new(w, m, n);
	pthread_mutex_unlock(&mtx);
	free(w); free(m); free(n);
}

JNI(LoadSound)(JNIEnv *env, jobject thiz, jint idSound, jstring filename)
{
	char *f = jdup(env, filename);
	Sample smp = { NULL, 0 };
	pthread_mutex_lock(&mtx);
	if (ses && f) {
		if (!strncmp(f, ASSET, strlen(ASSET))) {
			size_t len = 0;
			unsigned char *d = read_asset(env, thiz, f + strlen(ASSET), &len);
			if (d) decode_bytes(d, len, &smp);
			free(d);
		} else {
			decode_path(f, &smp);
		}
		sess_set(ses, idSound, smp);
	}
	pthread_mutex_unlock(&mtx);
	free(f);
}

JNI(Start)(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&mtx);
	if (ses) sess_start(ses);
	pthread_mutex_unlock(&mtx);
}

JNI(SoundPlay)(JNIEnv *env, jobject thiz, jint idSound)
{
	pthread_mutex_lock(&mtx);
	if (ses) sess_play(ses, idSound, sess_now(ses));
	pthread_mutex_unlock(&mtx);
}

JNI(SoundStop)(JNIEnv *env, jobject thiz, jint idSound)
{
	pthread_mutex_lock(&mtx);
	if (ses && idSound >= 0) sess_stop(ses, idSound, sess_now(ses));
	pthread_mutex_unlock(&mtx);
}

static void stop_colour(int c)
{
	pthread_mutex_lock(&mtx);
	if (ses) sess_stop(ses, -1 - c, sess_now(ses));
	pthread_mutex_unlock(&mtx);
}

JNI(StopOrange)(JNIEnv *env, jobject thiz) { stop_colour(ORANGE); }
JNI(StopBlue)(JNIEnv *env, jobject thiz) { stop_colour(BLUE); }
JNI(StopGreen)(JNIEnv *env, jobject thiz) { stop_colour(GREEN); }

JNI(Finish)(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&mtx);
	if (ses) sess_finish(ses, sess_now(ses));
	sess_free(ses);
	ses = NULL;
	pthread_mutex_unlock(&mtx);
}

JNI(Cancel)(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&mtx);
	sess_free(ses);
	ses = NULL;
	pthread_mutex_unlock(&mtx);
}
