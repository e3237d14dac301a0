package com.common.util.codec.binary;

import android.util.Base64;

/**
 * Stand-in for the unserved codec library's BytesEncoder: encode(bytes, flags) writes the bytes
 * as Base64 text, flags as android.util.Base64 takes them (2 = NO_WRAP).
 */
public final class BytesEncoder {

    private BytesEncoder() {
    }

    public static String encode(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }
}
