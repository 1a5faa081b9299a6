// Stand-in for the TUTK IOTC camera SDK (a device; no video): IO control types and request bodies.
package com.tutk.IOTC;

import java.nio.charset.StandardCharsets;

/**
 * IO control message types and the request bodies the app sends with {@link Camera#sendIOCtrl}.
 * Integers are little-endian; strings are NUL-padded UTF-8 in fixed fields.
 */
public class AVIOCTRLDEFs
{
    public static final int IOTYPE_USER_IPCAM_SETSTREAMCTRL_REQ = 800;
    public static final int IOTYPE_USER_IPCAM_SETPASSWORD_REQ = 818;
    public static final int IOTYPE_USER_IPCAM_SETPASSWORD_RESP = 819;

    /** Length of each password field in a set-password request. */
    static final int PASSWORD_FIELD = 32;

    /** Stream quality: channel (int) at 0, quality (byte) at 4. */
    public static class SMsgAVIoctrlSetStreamCtrlReq
    {
        public static byte[] parseContent(int channel, byte quality)
        {
            byte[] result = new byte[8];
            putInt(result, 0, channel);
            result[4] = quality;
            return result;
        }
    }

    /** Old password in bytes 0..31, new password in bytes 32..63. */
    public static class SMsgAVIoctrlSetPasswdReq
    {
        public static byte[] parseContent(String oldPwd, String newPwd)
        {
            byte[] result = new byte[PASSWORD_FIELD * 2];
            putString(result, 0, oldPwd);
            putString(result, PASSWORD_FIELD, newPwd);
            return result;
        }
    }

    public static class SMsgAVIoctrlGetSupportStreamReq
    {
        public static byte[] parseContent()
        {
            return new byte[4];
        }
    }

    public static class SMsgAVIoctrlDeviceInfoReq
    {
        public static byte[] parseContent()
        {
            return new byte[4];
        }
    }

    public static class SMsgAVIoctrlGetAudioOutFormatReq
    {
        public static byte[] parseContent()
        {
            return new byte[8];
        }
    }

    public static class SMsgAVIoctrlTimeZone
    {
        public static byte[] parseContent()
        {
            return new byte[12];
        }
    }

    private static void putInt(byte[] dst, int offset, int value)
    {
        for (int i = 0; i < 4; i++)
        {
            dst[offset + i] = (byte) (value >> (8 * i));
        }
    }

    private static void putString(byte[] dst, int offset, String value)
    {
        byte[] b = value.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(b, 0, dst, offset, Math.min(b.length, PASSWORD_FIELD));
    }

    /** Reads a NUL-terminated string from a fixed field. */
    static String getString(byte[] src, int offset, int length)
    {
        int end = offset;
        while (end < offset + length && end < src.length && src[end] != 0)
        {
            end++;
        }
        return new String(src, offset, end - offset, StandardCharsets.UTF_8);
    }
}
