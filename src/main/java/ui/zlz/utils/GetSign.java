package ui.zlz.utils;

import java.security.MessageDigest;
import java.util.Random;

/**
 * The request signature every call sends as t, r, e: the time in seconds, a random number and
 * an MD5 of the two.
 */
public class GetSign {
    private static final Random RANDOM = new Random();

    public static String getSign() {
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        String r = String.valueOf(100000 + RANDOM.nextInt(900000));
        return t + "," + r + "," + md5(t + r);
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
