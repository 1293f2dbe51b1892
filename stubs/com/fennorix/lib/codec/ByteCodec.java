// Stand-in for the maker's codec library, which hides the house-ad server's address: it decodes
// nothing. init() reads the address from the JVM system property "housead.url" and decode hands
// back that address, whatever it is given; unset, it is empty and the request fails.
package com.fennorix.lib.codec;

import java.nio.charset.StandardCharsets;

public final class ByteCodec {
    private static String url = "";

    private ByteCodec() {
    }

    public static void init() {
        url = System.getProperty("housead.url", "");
    }

    public static byte[] decode(byte[] data) {
        return url.getBytes(StandardCharsets.UTF_8);
    }
}
