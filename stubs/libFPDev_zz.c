/*
 * Stand-in for the vendor's fingerprint reader DLL (dll/libFPDev_zz.dll), for machines without
 * the reader. Only the three functions that the project calls are exported. The sensor is the file
 * named by the environment variable FPDEV_SENSOR: unset means the device is offline, a missing
 * file means no finger, and the file's bytes are the image that the reader returns.
 */
#include <stdio.h>
#include <stdlib.h>
#include <uchar.h>

#define MAX_IMAGE 31478
#define MAX_FEATURE 512

/* Reads the sensor image into buf; returns its length, or -1 when there is no finger. */
static int read_sensor(unsigned char *buf) {
    const char *path = getenv("FPDEV_SENSOR");
    FILE *f;
    size_t n;
    if (path == NULL || (f = fopen(path, "rb")) == NULL) {
        return -1;
    }
    n = fread(buf, 1, MAX_IMAGE, f);
    fclose(f);
    return (int) n;
}

int FPIDetectFinger(int dev) {
    const char *path = getenv("FPDEV_SENSOR");
    FILE *f;
    if (path == NULL) {
        return -1;
    }
    if ((f = fopen(path, "rb")) == NULL) {
        return 1;
    }
    fclose(f);
    return 0;
}

int FPIGetImageData(unsigned char *lpImgData, int *imgLen) {
    int n = read_sensor(lpImgData);
    if (n < 0) {
        return 1;
    }
    imgLen[0] = n;
    return 0;
}

/*
 * The feature is the mean of each of up to 512 equal runs of the image's bytes. ErrMsg is the
 * Windows wchar_t* of the binding: JNA hands a Java char[] over as 16-bit units, so char16_t here.
 */
int FPIGetFeature(int dev, int tx_timeout, unsigned char *FpFeature, int *FpFeatureLength, char16_t *ErrMsg) {
    static const char16_t noFinger[] = u"未检测到手指";
    unsigned char img[MAX_IMAGE];
    int n = read_sensor(img);
    int len, i, j;
    if (n < 0) {
        for (i = 0; i < (int) (sizeof noFinger / sizeof noFinger[0]); i++) {
            ErrMsg[i] = noFinger[i];
        }
        return 1;
    }
    len = n < MAX_FEATURE ? n : MAX_FEATURE;
    for (i = 0; i < len; i++) {
        int from = (int) ((long) i * n / len);
        int to = (int) ((long) (i + 1) * n / len);
        long sum = 0;
        for (j = from; j < to; j++) {
            sum += img[j];
        }
        FpFeature[i] = (unsigned char) (sum / (to - from));
    }
    FpFeatureLength[0] = len;
    return 0;
}
