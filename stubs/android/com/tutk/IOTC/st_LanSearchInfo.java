// Stand-in for the TUTK IOTC camera SDK (a device; no video): one camera found by Camera.SearchLAN().
package com.tutk.IOTC;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A camera answering the LAN search. UID is the device id as NUL-padded ASCII bytes.
 */
public class st_LanSearchInfo
{
    public byte[] UID;

    public st_LanSearchInfo(String uid)
    {
        byte[] b = uid.getBytes(StandardCharsets.US_ASCII);
        UID = Arrays.copyOf(b, Math.max(24, b.length + 1));
    }
}
