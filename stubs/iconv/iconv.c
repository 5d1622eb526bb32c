/*
 * Stand-in for the native iconv library (libiconv) that VoucherScannerActivity loads before ZBar is
 * used. The ZBar stand-in decodes in Java, so nothing calls into this library: it only has to be
 * there to load. The build compiles it with gcc into target/native/libiconv.so.
 */
#define JNI_VERSION_1_6 0x00010006

int JNI_OnLoad(void *vm, void *reserved)
{
    return JNI_VERSION_1_6;
}
