/* Stand-in for the native P2P video-data library libvideo_thread_lib behind tv.elvelio.VideoDataThread.
 * It does no P2P: nLoadDataFromUrl fetches the URL once (plain HTTP/1.0 GET) on a background thread and a
 * small local HTTP server re-serves the bytes at /video.ts; then it calls back changeStatus(4) (FIRST_DATA)
 * and buffDone(), or changeStatus(3) (SOURCE_LOST) when the URL cannot be read. Status codes are those of
 * VideoDataThread: STOP 0, PLAYING 1, PAUSE 2, SOURCE_LOST 3, FIRST_DATA 4.
 * Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux
 *        -o libvideo_thread_lib.so video_thread_lib.c -lpthread */
#define _GNU_SOURCE
#include <jni.h>
#include <errno.h>
#include <netdb.h>
#include <netinet/in.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

enum { STOP = 0, PLAYING = 1, PAUSE = 2, SOURCE_LOST = 3, FIRST_DATA = 4 };
#define MAX_READ (32 << 20) /* a live stream never ends: serve what came in up to this */

typedef struct { int refs; size_t len; char b[]; } Buf; /* immutable once published, refcounted */
typedef struct {
    JavaVM *vm; jobject obj; pthread_mutex_t mu; pthread_t srv, load;
    int status, type, port, srv_fd, load_fd, cancel, has_srv, has_load; volatile int quit;
    char *url; Buf *data;
} H;

static void unref(H *h, Buf *b) {
    pthread_mutex_lock(&h->mu);
    if (b && --b->refs == 0) free(b);
    pthread_mutex_unlock(&h->mu);
}

static void timeouts(int fd, int sec) {
    struct timeval tv = { sec, 0 };
    setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
    setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
}

static int send_all(H *h, int fd, const char *p, size_t n) {
    while (n && !h->quit) {
        ssize_t w = send(fd, p, n, MSG_NOSIGNAL);
        if (w <= 0) return -1;
        p += w; n -= (size_t)w;
    }
    return n ? -1 : 0;
}

static void serve(H *h, int c) {
    char req[2048], hdr[160]; size_t n = 0; ssize_t r;
    timeouts(c, 3);
    while (n < sizeof req - 1 && (r = recv(c, req + n, sizeof req - 1 - n, 0)) > 0) {
        req[n += (size_t)r] = 0;
        if (strstr(req, "\r\n\r\n") || strstr(req, "\n\n")) break;
    }
    req[n] = 0;
    int get = !strncmp(req, "GET ", 4), head = !strncmp(req, "HEAD ", 5);
    char *p = strchr(req, ' ');
    int vid = p && !strncmp(p + 1, "/video.ts", 9) && (p[10] == ' ' || p[10] == '?');
    pthread_mutex_lock(&h->mu);
    Buf *b = (get || head) && vid ? h->data : NULL;
    if (b) b->refs++;
    pthread_mutex_unlock(&h->mu);
    if (!b) {
        const char *nf = "HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n";
        send_all(h, c, nf, strlen(nf));
        return;
    }
    snprintf(hdr, sizeof hdr, "HTTP/1.0 200 OK\r\nContent-Type: video/mp2t\r\nContent-Length: %zu\r\n"
             "Connection: close\r\n\r\n", b->len);
    if (!send_all(h, c, hdr, strlen(hdr)) && get) send_all(h, c, b->b, b->len);
    unref(h, b);
}

static void *srv_main(void *arg) {
    H *h = arg;
    while (!h->quit) {
        int c = accept(h->srv_fd, NULL, NULL);
        if (c < 0) { if (errno == EINTR || errno == ECONNABORTED) continue; break; }
        serve(h, c);
        close(c);
    }
    return NULL;
}

/* Starts the local server once (dual-stack any address, else IPv4 any); returns 0 when it is listening. */
static int start_server(H *h) {
    pthread_mutex_lock(&h->mu);
    if (!h->has_srv) {
        int one = 1, zero = 0, fd = socket(AF_INET6, SOCK_STREAM, 0);
        struct sockaddr_in6 a6 = { .sin6_family = AF_INET6, .sin6_port = htons(h->port), .sin6_addr = in6addr_any };
        struct sockaddr_in a4 = { .sin_family = AF_INET, .sin_port = htons(h->port) };
        struct sockaddr_storage ss; socklen_t sl = sizeof ss;
        if (fd >= 0) {
            setsockopt(fd, IPPROTO_IPV6, IPV6_V6ONLY, &zero, sizeof zero);
            setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &one, sizeof one);
            if (bind(fd, (struct sockaddr *)&a6, sizeof a6)) { close(fd); fd = -1; }
        }
        if (fd < 0 && (fd = socket(AF_INET, SOCK_STREAM, 0)) >= 0) {
            setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &one, sizeof one);
            if (bind(fd, (struct sockaddr *)&a4, sizeof a4)) { close(fd); fd = -1; }
        }
        if (fd >= 0 && !listen(fd, 16) && !getsockname(fd, (struct sockaddr *)&ss, &sl)) {
            h->port = ntohs(((struct sockaddr_in *)&ss)->sin_port); /* same offset in sockaddr_in6 */
            h->srv_fd = fd;
            h->has_srv = !pthread_create(&h->srv, NULL, srv_main, h);
        }
        if (!h->has_srv && fd >= 0) { close(fd); h->srv_fd = -1; }
    }
    int ok = h->has_srv ? 0 : -1;
    pthread_mutex_unlock(&h->mu);
    return ok;
}

/* GET url over HTTP/1.0; returns the body of a 200 answer, else NULL. */
static Buf *fetch(H *h, const char *url) {
    char host[256], port[8] = "80", *hs = host, *c;
    if (strncmp(url, "http://", 7)) return NULL;
    const char *hp = url + 7, *end = hp + strcspn(hp, "/"), *path = *end ? end : "/";
    size_t n = (size_t)(end - hp);
    if (!n || n >= sizeof host) return NULL;
    memcpy(host, hp, n); host[n] = 0;
    char hosthdr[256]; memcpy(hosthdr, host, n + 1);
    if (*hs == '[') { hs++; if (!(c = strchr(hs, ']'))) return NULL; *c++ = 0; if (*c == ':') snprintf(port, sizeof port, "%s", c + 1); }
    else if ((c = strrchr(hs, ':'))) { *c = 0; snprintf(port, sizeof port, "%s", c + 1); }
    struct addrinfo hints = { .ai_socktype = SOCK_STREAM }, *ai, *a;
    if (getaddrinfo(hs, port, &hints, &ai)) return NULL;
    int fd = -1;
    for (a = ai; a && fd < 0; a = a->ai_next)
        if ((fd = socket(a->ai_family, a->ai_socktype, a->ai_protocol)) >= 0 && connect(fd, a->ai_addr, a->ai_addrlen)) { close(fd); fd = -1; }
    freeaddrinfo(ai);
    if (fd < 0) return NULL;
    pthread_mutex_lock(&h->mu);
    int cancelled = h->cancel;
    if (!cancelled) h->load_fd = fd;
    pthread_mutex_unlock(&h->mu);
    if (cancelled) { close(fd); return NULL; }
    timeouts(fd, 15);
    char req[2400]; Buf *b = NULL; size_t len = 0, cap = 0; ssize_t r;
    int rl = snprintf(req, sizeof req, "GET %s HTTP/1.0\r\nHost: %s\r\nConnection: close\r\n\r\n", path, hosthdr);
    if (rl > 0 && rl < (int)sizeof req && !send_all(h, fd, req, (size_t)rl)) {
        for (;;) {
            if (cap - len < 65536) {
                Buf *nb = realloc(b, sizeof *b + (cap = cap ? cap * 2 : 262144));
                if (!nb) break;
                b = nb;
            }
            if ((r = recv(fd, b->b + len, cap - len, 0)) <= 0 || (len += (size_t)r) >= MAX_READ) break;
        }
    }
    pthread_mutex_lock(&h->mu);
    h->load_fd = -1; cancelled = h->cancel;
    pthread_mutex_unlock(&h->mu);
    close(fd);
    char *body = b && len > 12 ? memmem(b->b, len, "\r\n\r\n", 4) : NULL;
    if (cancelled || !body || strncmp(b->b, "HTTP/1.", 7) || atoi(b->b + 9) != 200) { free(b); return NULL; }
    body += 4;
    b->len = len - (size_t)(body - b->b);
    memmove(b->b, body, b->len);
    b->refs = 1;
    return b;
}

static void *load_main(void *arg) {
    H *h = arg; JNIEnv *env; Buf *old = NULL;
    Buf *b = fetch(h, h->url);
    int ok = b && !start_server(h);
    pthread_mutex_lock(&h->mu);
    int cancelled = h->cancel;
    if (!cancelled && ok) { old = h->data; h->data = b; b = NULL; }
    if (!cancelled) h->status = ok ? PLAYING : SOURCE_LOST;
    pthread_mutex_unlock(&h->mu);
    free(b);
    unref(h, old);
    if (cancelled || (*h->vm)->AttachCurrentThread(h->vm, (void **)&env, NULL) != JNI_OK) return NULL;
    jclass cls = (*env)->GetObjectClass(env, h->obj);
    jmethodID cs = (*env)->GetMethodID(env, cls, "changeStatus", "(I)V");
    if (cs) (*env)->CallVoidMethod(env, h->obj, cs, ok ? FIRST_DATA : SOURCE_LOST);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionDescribe(env);
    jmethodID bd = ok ? (*env)->GetMethodID(env, cls, "buffDone", "()V") : NULL;
    if (bd) (*env)->CallVoidMethod(env, h->obj, bd);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionDescribe(env);
    (*env)->DeleteLocalRef(env, cls);
    (*h->vm)->DetachCurrentThread(h->vm);
    return NULL;
}

/* Stops a running load (its socket is shut down) and reaps the loader thread. */
static void cancel_load(H *h) {
    pthread_mutex_lock(&h->mu);
    int has = h->has_load;
    if (has) { h->cancel = 1; if (h->load_fd >= 0) shutdown(h->load_fd, SHUT_RDWR); }
    pthread_mutex_unlock(&h->mu);
    if (!has) return;
    if (pthread_equal(h->load, pthread_self())) pthread_detach(h->load); else pthread_join(h->load, NULL);
    h->has_load = 0; h->cancel = 0;
}

static int locked_int(H *h, int *field, int set, int val) { /* reads, or writes when set */
    pthread_mutex_lock(&h->mu);
    if (set) *field = val;
    int v = *field;
    pthread_mutex_unlock(&h->mu);
    return v;
}

#define FN(ret, name) JNIEXPORT ret JNICALL Java_tv_elvelio_VideoDataThread_##name
#define H_ ((H *)(intptr_t)p)

FN(jlong, nCreate)(JNIEnv *env, jobject self, jobject ctx) {
    H *h = calloc(1, sizeof *h);
    if (!h) return 0;
    (*env)->GetJavaVM(env, &h->vm);
    h->obj = (*env)->NewGlobalRef(env, self);
    pthread_mutex_init(&h->mu, NULL);
    h->srv_fd = h->load_fd = -1; h->status = STOP; h->type = 1;
    return (jlong)(intptr_t)h;
}
FN(void, nSetParam)(JNIEnv *e, jobject s, jstring k, jstring v, jlong p) {} /* no P2P: params unused */
FN(void, nSetSpeedTest)(JNIEnv *e, jobject s, jstring name, jlong p) {}  /* no P2P: no speed test */
FN(void, nSetTypeOfDataGetting)(JNIEnv *e, jobject s, jint type, jint port, jlong p) {
    if (!H_) return;
    pthread_mutex_lock(&H_->mu);
    H_->type = type;
    if (!H_->has_srv) H_->port = port; /* 0: ephemeral */
    pthread_mutex_unlock(&H_->mu);
}
FN(void, nRunThread)(JNIEnv *e, jobject s, jlong p) { if (H_) start_server(H_); }
FN(jint, nGetHttpPort)(JNIEnv *e, jobject s, jlong p) { return H_ && locked_int(H_, &H_->has_srv, 0, 0) ? H_->port : 0; }
FN(jint, nGetStatus)(JNIEnv *e, jobject s, jlong p) { return H_ ? locked_int(H_, &H_->status, 0, 0) : STOP; }
FN(void, nPause)(JNIEnv *e, jobject s, jlong p) { if (H_) locked_int(H_, &H_->status, 1, PAUSE); }
FN(void, nUnpause)(JNIEnv *e, jobject s, jlong p) {
    if (!H_) return;
    pthread_mutex_lock(&H_->mu);
    if (H_->status == PAUSE) H_->status = H_->data ? PLAYING : STOP;
    pthread_mutex_unlock(&H_->mu);
}
FN(void, nStop)(JNIEnv *e, jobject s, jlong p) { if (H_) { cancel_load(H_); locked_int(H_, &H_->status, 1, STOP); } }
FN(void, nClearBuffer)(JNIEnv *e, jobject s, jlong p) {
    if (!H_) return;
    pthread_mutex_lock(&H_->mu);
    Buf *b = H_->data; H_->data = NULL;
    pthread_mutex_unlock(&H_->mu);
    unref(H_, b);
}
FN(void, nLoadDataFromUrl)(JNIEnv *env, jobject s, jstring url, jlong p) {
    H *h = H_;
    if (!h) return;
    cancel_load(h);
    const char *u = url ? (*env)->GetStringUTFChars(env, url, NULL) : NULL;
    free(h->url);
    h->url = strdup(u ? u : "");
    if (u) (*env)->ReleaseStringUTFChars(env, url, u);
    if (h->url) h->has_load = !pthread_create(&h->load, NULL, load_main, h);
}
FN(void, nStopThreadAndDestroy)(JNIEnv *env, jobject s, jlong p) {
    H *h = H_;
    if (!h) return;
    cancel_load(h);
    h->quit = 1;
    if (h->has_srv) { shutdown(h->srv_fd, SHUT_RDWR); pthread_join(h->srv, NULL); close(h->srv_fd); }
    free(h->data);
    (*env)->DeleteGlobalRef(env, h->obj);
    pthread_mutex_destroy(&h->mu);
    free(h->url);
    free(h);
}
