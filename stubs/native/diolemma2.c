/*
 * Stand-in for the native lemma engine (libdiolemma2), which can't be had: the four natives of
 * mireza.lemma.MireZaLemma, built by pom.xml with gcc into target/native.
 * lemmaInit reads <extraPath>lemma.txt, the language folder's table of UTF-8 lines
 * "surface<TAB>base<TAB>pos" (other lines are skipped; rows of one surface keep their order).
 * getLemma splits its input into words and answers "index<TAB>surface<TAB>base<TAB>pos" lines, one
 * for each row of each word (ASCII case ignored), or null when no word has a row. The ICU data path
 * and the language code are not needed: the folder holds one language.
 */
#include <jni.h>
#include <ctype.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

typedef struct { char *surface, *base, *pos; } Row;

static char *data;
static Row *rows;
static size_t count;

static int compare(const void *a, const void *b) {
    const Row *x = a, *y = b;
    int r = strcasecmp(x->surface, y->surface);
    /* rows lie in file order in data, so equal surfaces keep that order */
    return r ? r : (x->surface > y->surface) - (x->surface < y->surface);
}

static void release(void) {
    free(rows);
    free(data);
    rows = NULL;
    data = NULL;
    count = 0;
}

static int isDelimiter(char c) {
    unsigned char u = (unsigned char) c;
    return u < 0x80 && !isalnum(u) && u != '\'' && u != '-';
}

JNIEXPORT jboolean JNICALL Java_mireza_lemma_MireZaLemma_lemmaInit(JNIEnv *env, jobject self,
        jstring extraPath, jstring dictionaryRootPath, jint langType) {
    release();
    if (extraPath == NULL) return JNI_FALSE;
    const char *dir = (*env)->GetStringUTFChars(env, extraPath, NULL);
    size_t n = strlen(dir);
    char *path = malloc(n + 12);
    sprintf(path, "%s%slemma.txt", dir, n > 0 && dir[n - 1] != '/' ? "/" : "");
    (*env)->ReleaseStringUTFChars(env, extraPath, dir);
    FILE *f = n > 0 ? fopen(path, "rb") : NULL;
    free(path);
    if (f == NULL) return JNI_FALSE;
    fseek(f, 0, SEEK_END);
    long size = ftell(f);
    rewind(f);
    if (size < 0) {
        fclose(f);
        return JNI_FALSE;
    }
    data = malloc(size + 1);
    size_t got = fread(data, 1, size, f);
    fclose(f);
    data[got] = 0;
    size_t capacity = 0;
    for (char *line = data, *next; line != NULL; line = next) {
        next = strchr(line, '\n');
        if (next != NULL) *next++ = 0;
        char *tab1 = strchr(line, '\t');
        char *tab2 = tab1 ? strchr(tab1 + 1, '\t') : NULL;
        if (tab2 == NULL) continue;
        *tab1 = *tab2 = 0;
        tab2[1 + strcspn(tab2 + 1, "\r")] = 0;
        if (count == capacity) rows = realloc(rows, (capacity = capacity ? capacity * 2 : 1024) * sizeof(Row));
        rows[count++] = (Row) { line, tab1 + 1, tab2 + 1 };
    }
    qsort(rows, count, sizeof(Row), compare);
    return JNI_TRUE;
}

JNIEXPORT jbyteArray JNICALL Java_mireza_lemma_MireZaLemma_getLemma(JNIEnv *env, jobject self, jbyteArray input) {
    if (rows == NULL || input == NULL) return NULL;
    jsize length = (*env)->GetArrayLength(env, input);
    char *text = malloc(length + 1);
    (*env)->GetByteArrayRegion(env, input, 0, length, (jbyte *) text);
    text[length] = 0;
    size_t used = 0, capacity = 256;
    char *out = malloc(capacity);
    int index = 0;
    for (char *p = text; ; index++) {
        while (*p && isDelimiter(*p)) p++;
        if (*p == 0) break;
        char *word = p;
        while (*p && !isDelimiter(*p)) p++;
        char *end = p;
        /* a hyphen or an apostrophe only joins letters */
        while (word < end - 1 && (*word == '-' || *word == '\'')) word++;
        while (end - 1 > word && (end[-1] == '-' || end[-1] == '\'')) end--;
        char saved = *end;
        *end = 0;
        size_t low = 0, high = count;
        while (low < high) {
            size_t mid = (low + high) / 2;
            if (strcasecmp(rows[mid].surface, word) < 0) low = mid + 1; else high = mid;
        }
        for (; low < count && strcasecmp(rows[low].surface, word) == 0; low++) {
            int need = snprintf(NULL, 0, "%d\t%s\t%s\t%s\n", index, word, rows[low].base, rows[low].pos);
            while (used + need + 1 > capacity) out = realloc(out, capacity *= 2);
            used += sprintf(out + used, "%d\t%s\t%s\t%s\n", index, word, rows[low].base, rows[low].pos);
        }
        *end = saved;
    }
    jbyteArray result = NULL;
    if (used > 0) {
        result = (*env)->NewByteArray(env, used);
        (*env)->SetByteArrayRegion(env, result, 0, used, (jbyte *) out);
    }
    free(out);
    free(text);
    return result;
}

JNIEXPORT void JNICALL Java_mireza_lemma_MireZaLemma_lemmaRelease(JNIEnv *env, jobject self) {
    release();
}

JNIEXPORT jstring JNICALL Java_mireza_lemma_MireZaLemma_getVersionInfo(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "lemma table stand-in 1.0");
}
