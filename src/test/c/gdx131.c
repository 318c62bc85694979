/* Test-only stand-in for libGDX 1.3.1's native library (libgdx64.so), which has no arm64 build:
 * the JNI natives of Gdx2DPixmap, BufferUtils and Matrix4 that the game tests reach, in plain C.
 * Images are decoded with stb_image; scaled drawPixmap samples the nearest pixel. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <math.h>
#define STB_IMAGE_IMPLEMENTATION
#include <stb_image.h>

#define PIX(t, n) JNIEXPORT t JNICALL Java_com_badlogic_gdx_graphics_g2d_Gdx2DPixmap_##n
#define BUF(t, n) JNIEXPORT t JNICALL Java_com_badlogic_gdx_utils_BufferUtils_##n
#define MAT(t, n) JNIEXPORT t JNICALL Java_com_badlogic_gdx_math_Matrix4_##n
#define ADDR(b) ((unsigned char*)(*e)->GetDirectBufferAddress(e, b))

/* Formats 1..4 (alpha, luminance alpha, RGB888, RGBA8888) hold that many bytes a pixel; 565 and 4444 hold 2. */
typedef struct {int w, h, f; unsigned char *p;} pixmap;
static int blend = 1;

static int bpp(int f){return f <= 4 ? f : 2;}

static jobject wrap(JNIEnv *e, jlongArray data, pixmap *pm){
	jlong d[4] = {(jlong)(intptr_t)pm, pm->w, pm->h, pm->f};
	(*e)->SetLongArrayRegion(e, data, 0, 4, d);
	return (*e)->NewDirectByteBuffer(e, pm->p, (jlong)pm->w*pm->h*bpp(pm->f));
}

/* Colours go in and out as RGBA8888 ints (0xRRGGBBAA). */
static unsigned get(pixmap *pm, int x, int y){
	unsigned char *q = pm->p + ((size_t)y*pm->w + x)*bpp(pm->f);
	unsigned v = q[0] | (pm->f > 4 ? q[1] << 8 : 0);
	switch(pm->f){
	case 1: return 0xffffff00 | q[0];
	case 2: return q[0]*0x01010100u | q[1];
	case 3: return (unsigned)q[0] << 24 | q[1] << 16 | q[2] << 8 | 0xff;
	case 4: return (unsigned)q[0] << 24 | q[1] << 16 | q[2] << 8 | q[3];
	case 5: return (v >> 11)*255/31 << 24 | (v >> 5 & 63)*255/63 << 16 | (v & 31)*255/31 << 8 | 0xff;
	default: return (v >> 12)*17 << 24 | (v >> 8 & 15)*17 << 16 | (v >> 4 & 15)*17 << 8 | (v & 15)*17;
	}
}

static void put(pixmap *pm, int x, int y, unsigned c){
	unsigned char *q = pm->p + ((size_t)y*pm->w + x)*bpp(pm->f);
	unsigned r = c >> 24, g = c >> 16 & 255, b = c >> 8 & 255, a = c & 255, v;
	switch(pm->f){
	case 1: q[0] = a; return;
	case 2: q[0] = (unsigned char)(0.2126f*r + 0.7152f*g + 0.0722f*b); q[1] = a; return;
	case 3: case 4: q[0] = r; q[1] = g; q[2] = b; if(pm->f == 4) q[3] = a; return;
	case 5: v = (r >> 3) << 11 | (g >> 2) << 5 | b >> 3; break;
	default: v = (r >> 4) << 12 | (g >> 4) << 8 | (b >> 4) << 4 | a >> 4;
	}
	q[0] = v; q[1] = v >> 8;
}

/* Draws one pixel, clipped, blended source-over when blending is on. */
static void plot(pixmap *pm, int x, int y, unsigned c){
	if(x < 0 || y < 0 || x >= pm->w || y >= pm->h) return;
	if(blend){
		unsigned d = get(pm, x, y), sa = c & 255, o = (unsigned)((1 - (1 - sa/255.f)*(1 - (d & 255)/255.f))*255);
		for(int s = 8; s < 32; s += 8){int dc = d >> s & 255; o |= (unsigned)(dc + (int)sa*((int)(c >> s & 255) - dc)/255) << s;}
		c = o;
	}
	put(pm, x, y, c);
}

static void hline(pixmap *pm, int x1, int x2, int y, unsigned c){for(int x = x1; x <= x2; x++) plot(pm, x, y, c);}

static void line(pixmap *pm, int x, int y, int x2, int y2, unsigned c){
	int dx = abs(x2 - x), dy = -abs(y2 - y), sx = x < x2 ? 1 : -1, sy = y < y2 ? 1 : -1, err = dx + dy;
	for(;;){
		plot(pm, x, y, c);
		if(x == x2 && y == y2) return;
		int e2 = 2*err;
		if(e2 >= dy){err += dy; x += sx;}
		if(e2 <= dx){err += dx; y += sy;}
	}
}

PIX(jobject, load)(JNIEnv *e, jclass k, jlongArray data, jbyteArray buffer, jint offset, jint len){
	pixmap *pm = malloc(sizeof *pm);
	jbyte *b = (*e)->GetPrimitiveArrayCritical(e, buffer, 0);
	pm->p = stbi_load_from_memory((unsigned char*)b + offset, len, &pm->w, &pm->h, &pm->f, 0);
	(*e)->ReleasePrimitiveArrayCritical(e, buffer, b, JNI_ABORT);
	if(!pm->p){free(pm); return 0;}
	return wrap(e, data, pm);
}

PIX(jobject, newPixmap)(JNIEnv *e, jclass k, jlongArray data, jint w, jint h, jint f){
	pixmap *pm = malloc(sizeof *pm);
	*pm = (pixmap){w, h, f, calloc((size_t)w*h, bpp(f))};
	return wrap(e, data, pm);
}

PIX(void, free)(JNIEnv *e, jclass k, jlong p){pixmap *pm = (pixmap*)(intptr_t)p; free(pm->p); free(pm);}

PIX(void, clear)(JNIEnv *e, jclass k, jlong p, jint c){
	pixmap *pm = (pixmap*)(intptr_t)p;
	for(int y = 0; y < pm->h; y++) for(int x = 0; x < pm->w; x++) put(pm, x, y, c);
}

PIX(void, setPixel)(JNIEnv *e, jclass k, jlong p, jint x, jint y, jint c){plot((pixmap*)(intptr_t)p, x, y, c);}

PIX(jint, getPixel)(JNIEnv *e, jclass k, jlong p, jint x, jint y){
	pixmap *pm = (pixmap*)(intptr_t)p;
	return x < 0 || y < 0 || x >= pm->w || y >= pm->h ? 0 : get(pm, x, y);
}

PIX(void, drawLine)(JNIEnv *e, jclass k, jlong p, jint x, jint y, jint x2, jint y2, jint c){line((pixmap*)(intptr_t)p, x, y, x2, y2, c);}

PIX(void, drawRect)(JNIEnv *e, jclass k, jlong p, jint x, jint y, jint w, jint h, jint c){
	pixmap *pm = (pixmap*)(intptr_t)p;
	hline(pm, x, x + w - 1, y, c); hline(pm, x, x + w - 1, y + h - 1, c);
	for(int j = y + 1; j < y + h - 1; j++){plot(pm, x, j, c); plot(pm, x + w - 1, j, c);}
}

PIX(void, drawCircle)(JNIEnv *e, jclass k, jlong p, jint cx, jint cy, jint r, jint c){
	pixmap *pm = (pixmap*)(intptr_t)p;
	for(int x = 0, y = r, d = 1 - r; x <= y; x++){
		int o[8][2] = {{x, y}, {-x, y}, {x, -y}, {-x, -y}, {y, x}, {-y, x}, {y, -x}, {-y, -x}};
		for(int i = 0; i < 8; i++) plot(pm, cx + o[i][0], cy + o[i][1], c);
		if(d < 0) d += 2*x + 3; else{d += 2*(x - y) + 5; y--;}
	}
}

PIX(void, fillRect)(JNIEnv *e, jclass k, jlong p, jint x, jint y, jint w, jint h, jint c){
	for(int j = y; j < y + h; j++) hline((pixmap*)(intptr_t)p, x, x + w - 1, j, c);
}

PIX(void, fillCircle)(JNIEnv *e, jclass k, jlong p, jint cx, jint cy, jint r, jint c){
	for(int dy = -r; dy <= r; dy++){
		int dx = (int)sqrt((double)r*r - dy*dy);
		hline((pixmap*)(intptr_t)p, cx - dx, cx + dx, cy + dy, c);
	}
}

static long edge(int ax, int ay, int bx, int by, int x, int y){return (long)(bx - ax)*(y - ay) - (long)(by - ay)*(x - ax);}

PIX(void, fillTriangle)(JNIEnv *e, jclass k, jlong p, jint x1, jint y1, jint x2, jint y2, jint x3, jint y3, jint c){
	long s = edge(x1, y1, x2, y2, x3, y3) < 0 ? -1 : 1;
	int minx = fmin(x1, fmin(x2, x3)), maxx = fmax(x1, fmax(x2, x3)), miny = fmin(y1, fmin(y2, y3)), maxy = fmax(y1, fmax(y2, y3));
	for(int y = miny; y <= maxy; y++) for(int x = minx; x <= maxx; x++)
		if(s*edge(x1, y1, x2, y2, x, y) >= 0 && s*edge(x2, y2, x3, y3, x, y) >= 0 && s*edge(x3, y3, x1, y1, x, y) >= 0)
			plot((pixmap*)(intptr_t)p, x, y, c);
}

PIX(void, drawPixmap)(JNIEnv *e, jclass k, jlong src, jlong dst, jint sx, jint sy, jint sw, jint sh, jint dx, jint dy, jint dw, jint dh){
	pixmap *s = (pixmap*)(intptr_t)src, *d = (pixmap*)(intptr_t)dst;
	for(int j = 0; j < dh; j++) for(int i = 0; i < dw; i++){
		int x = sx + (int)((long)i*sw/dw), y = sy + (int)((long)j*sh/dh);
		if(x >= 0 && y >= 0 && x < s->w && y < s->h) plot(d, dx + i, dy + j, get(s, x, y));
	}
}

PIX(void, setBlend)(JNIEnv *e, jclass k, jint b){blend = b;}

PIX(void, setScale)(JNIEnv *e, jclass k, jint s){}

PIX(jstring, getFailureReason)(JNIEnv *e, jclass k){return (*e)->NewStringUTF(e, stbi_failure_reason());}

BUF(void, freeMemory)(JNIEnv *e, jclass k, jobject b){free(ADDR(b));}

BUF(jobject, newDisposableByteBuffer)(JNIEnv *e, jclass k, jint n){return (*e)->NewDirectByteBuffer(e, malloc(n), n);}

BUF(jlong, getBufferAddress)(JNIEnv *e, jclass k, jobject b){return (jlong)(intptr_t)ADDR(b);}

BUF(void, clear)(JNIEnv *e, jclass k, jobject b, jint n){memset(ADDR(b), 0, n);}

BUF(void, copyJni___3FLjava_nio_Buffer_2II)(JNIEnv *e, jclass k, jfloatArray src, jobject dst, jint n, jint offset){
	(*e)->GetFloatArrayRegion(e, src, offset, n, (jfloat*)ADDR(dst));
}

/* Offsets and counts are in bytes. */
#define COPY(sig, T) BUF(void, copyJni___3##sig##ILjava_nio_Buffer_2II)(JNIEnv *e, jclass k, T src, jint so, jobject dst, jint dof, jint n){ \
	char *s = (*e)->GetPrimitiveArrayCritical(e, src, 0); \
	memcpy(ADDR(dst) + dof, s + so, n); \
	(*e)->ReleasePrimitiveArrayCritical(e, src, s, JNI_ABORT);}
COPY(B, jbyteArray) COPY(C, jcharArray) COPY(S, jshortArray) COPY(I, jintArray)
COPY(J, jlongArray) COPY(F, jfloatArray) COPY(D, jdoubleArray)

BUF(void, copyJni__Ljava_nio_Buffer_2ILjava_nio_Buffer_2II)(JNIEnv *e, jclass k, jobject src, jint so, jobject dst, jint dof, jint n){
	memcpy(ADDR(dst) + dof, ADDR(src) + so, n);
}

/* Matrices are column major: row r, column c at c*4 + r. w: 1 transforms a point, 0 a direction; proj divides by w. */
static void vec(const float *m, float *v, float w, int proj){
	float o[4];
	for(int r = 0; r < 4; r++) o[r] = m[r]*v[0] + m[4 + r]*v[1] + m[8 + r]*v[2] + m[12 + r]*w;
	for(int r = 0; r < 3; r++) v[r] = proj ? o[r]/o[3] : o[r];
}

#define VEC(name, w, proj) \
MAT(void, name##___3F_3F)(JNIEnv *e, jclass k, jfloatArray mat, jfloatArray v){ \
	float m[16], a[3]; (*e)->GetFloatArrayRegion(e, mat, 0, 16, m); (*e)->GetFloatArrayRegion(e, v, 0, 3, a); \
	vec(m, a, w, proj); (*e)->SetFloatArrayRegion(e, v, 0, 3, a);} \
MAT(void, name##___3F_3FIII)(JNIEnv *e, jclass k, jfloatArray mat, jfloatArray vs, jint off, jint num, jint stride){ \
	float m[16], *a = (*e)->GetPrimitiveArrayCritical(e, vs, 0); (*e)->GetFloatArrayRegion(e, mat, 0, 16, m); \
	for(int i = 0; i < num; i++) vec(m, a + off + i*stride, w, proj); \
	(*e)->ReleasePrimitiveArrayCritical(e, vs, a, 0);}
VEC(mulVec, 1, 0) VEC(prj, 1, 1) VEC(rot, 0, 0)

MAT(void, mul)(JNIEnv *e, jclass k, jfloatArray ma, jfloatArray mb){
	float a[16], b[16], o[16];
	(*e)->GetFloatArrayRegion(e, ma, 0, 16, a); (*e)->GetFloatArrayRegion(e, mb, 0, 16, b);
	for(int c = 0; c < 4; c++) for(int r = 0; r < 4; r++)
		o[c*4 + r] = a[r]*b[c*4] + a[4 + r]*b[c*4 + 1] + a[8 + r]*b[c*4 + 2] + a[12 + r]*b[c*4 + 3];
	(*e)->SetFloatArrayRegion(e, ma, 0, 16, o);
}

/* Gauss-Jordan elimination: returns the determinant and, when it is not 0, puts the inverse in inv. */
static double solve(const float *m, float *inv){
	double a[4][8], d = 1;
	for(int r = 0; r < 4; r++) for(int c = 0; c < 4; c++){a[r][c] = m[c*4 + r]; a[r][4 + c] = r == c;}
	for(int c = 0; c < 4; c++){
		int p = c;
		for(int r = c + 1; r < 4; r++) if(fabs(a[r][c]) > fabs(a[p][c])) p = r;
		if(a[p][c] == 0) return 0;
		if(p != c){d = -d; for(int i = 0; i < 8; i++){double t = a[p][i]; a[p][i] = a[c][i]; a[c][i] = t;}}
		d *= a[c][c];
		for(int i = 7; i >= c; i--) a[c][i] /= a[c][c];
		for(int r = 0; r < 4; r++) if(r != c) for(int i = 7; i >= c; i--) a[r][i] -= a[r][c]*a[c][i];
	}
	for(int r = 0; r < 4; r++) for(int c = 0; c < 4; c++) inv[c*4 + r] = a[r][4 + c];
	return d;
}

MAT(jboolean, inv)(JNIEnv *e, jclass k, jfloatArray v){
	float m[16], o[16];
	(*e)->GetFloatArrayRegion(e, v, 0, 16, m);
	if(solve(m, o) == 0) return JNI_FALSE;
	(*e)->SetFloatArrayRegion(e, v, 0, 16, o);
	return JNI_TRUE;
}

MAT(jfloat, det)(JNIEnv *e, jclass k, jfloatArray v){
	float m[16], o[16];
	(*e)->GetFloatArrayRegion(e, v, 0, 16, m);
	return (float)solve(m, o);
}
