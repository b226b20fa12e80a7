package ie.velrato.android.rtejr.utils;

import android.net.Uri;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtil {

    private static final int HASH_LENGTH = 32;
    private static final String TAG = SecurityUtil.class.getSimpleName();

    /**
     * Returns lowercase hex of the MD5 of text's bytes in the platform default charset. Each byte
     * is padded to two digits, so the result is always 32 characters, matching
     * TestUtils.isValidMD5. Returns "" if MD5 is unavailable.
     */
    public static String md5(String text) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(text.getBytes());
            byte[] messageDigest = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                if (h.length() == 1)
                    hexString.append('0');
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds a mod_auth token URL for given server path.
     *
     * @param serverPath String
     * @param fullUrl    String
     * @return String
     */
    public static String getLiveStreamModAuthTokenForPath(String serverPath, String fullUrl) {

        // Only the last path segment of fullUrl goes into the hash and the URL, with a leading
        // slash.
        String filePath = "/" + Uri.parse(fullUrl).getLastPathSegment();
        String secretKeyMD5 = IOUtils.spGetString("mp_version");
        // Current epoch seconds in lowercase hex, so 1,700,000,000 becomes "6553f100". The same
        // string goes into both the hash and the URL, so the two must stay in step.
        String expTimeInHex = Long.toString(System.currentTimeMillis() / 1000, 16);
        String strForToken = getStringForHasForKeys(secretKeyMD5, filePath, expTimeInHex);
        // The result has the form serverPath/hash/time/segment.
        return String.format("%s/%s/%s%s", serverPath, strForToken, expTimeInHex, filePath);
    }

    /**
     * Builds a mod_auth token URL for given on-demand path.
     *
     * @param onDemandSegment String
     * @param extension       String replacing the ".m3u8" extension
     * @return String
     */
    public static String getOnDemandModAuthToken(String onDemandSegment, String extension) {

        String secretKeyMD5 = IOUtils.spGetString("mp_version");
        String filePath = onDemandSegment.replace(".m3u8", extension);
        String expTimeInHex = Long.toString(System.currentTimeMillis() / 1000, 16);
        // This hash is upper-cased, while the time part of the URL stays lowercase.
        String strForToken = getStringForHasForKeys(secretKeyMD5, filePath, expTimeInHex).toUpperCase();
        // No separator is added after the "basePD" value, so any slash must already be part of the
        // stored value.
        return String.format("%s%s/%s%s", IOUtils.spGetString("basePD"), strForToken, expTimeInHex, filePath);
    }

    /**
     * Hashes secret, file path and time into the token.
     *
     * @param secretKeyMD5  String
     * @param filePath      String
     * @param expTimeInHex  String
     * @return String
     */
    private static String getStringForHasForKeys(String secretKeyMD5, String filePath, String expTimeInHex) {

        // The input order is key, path, time, with no separators. Changing it changes every token.
        return md5(String.format("%s%s%s", secretKeyMD5, filePath, expTimeInHex));
    }
}
