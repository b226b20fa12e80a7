package ie.velrato.android.rtejr.utils;

import android.content.Context;
import android.graphics.Typeface;

import ie.velrato.android.rtejr.App;

import java.util.Arrays;
import java.util.List;

/**
 * Helper class to all text-related work like strings operations, fonts, etc.
 */
public class RTETextUtils {

    /**
     * Separator used by serializeString and both deserializers. An element that itself contains
     * ",," splits into extra elements when read back.
     */
    public static final String DELIMITER = ",,";
    // fonts
    public static final String GOTHAM_RND_BOLD = "GothamRnd-Bold.otf";
    public static final String GOTHAM_RND_BOLD_IT = "GothamRnd-BoltIta.otf";
    public static final String GOTHAM_RND_BOOK = "GothamRnd-Book.otf";
    public static final String GOTHAM_RND_BOOK_IT = "GothamRnd-BookIta.otf";
    public static final String GOTHAM_RND_LIGHT = "GothamRnd-Light.otf";
    public static final String GOTHAM_RND_LIGHT_IT = "GothamRnd-LightIta.otf";
    public static final String GOTHAM_RND_MED = "GothamRnd-Medium.otf";
    public static final String GOTHAM_RND_MED_IT = "GothamRnd-MedIta.otf";
    private static final String TAG = RTETextUtils.class.getSimpleName();

    public static Typeface getFont(String font) {
        // Creates a new Typeface on every call. The name must match an asset file exactly, for
        // example one of the constants above.
        return Typeface.createFromAsset(App.R.getAssets(), font);
    }

    public static Typeface getFont(Context context, String font) {
        return Typeface.createFromAsset(App.R.getAssets(), font);
    }

    /**
     * Get string from resources
     *
     * @param id id of string object
     * @return String
     */
    public static String getString(int id) {
        return App.R.getString(id);
    }

    // Strings serializer / deserializer
    public static String serializeString(List<String> strs) {
        StringBuilder stringBuilder = new StringBuilder();

        for (String str : strs) {
            // Every element is followed by the delimiter, so ["a","b"] gives "a,,b,,". split drops
            // the trailing empty piece and gives back ["a","b"]. Empty elements at the end of the
            // list are lost the same way.
            stringBuilder.append(str).append(DELIMITER);
        }

        return stringBuilder.toString();
    }

    public static String[] deserializeStringArray(String str) {
        return str.split(DELIMITER);
    }

    /**
     * Deserializes String to List<String>
     *
     * @param str Serialized String list
     * @return List of String
     */
    public static List<String> deserializeStringList(String str) {
        // Arrays.asList returns a fixed-size list, so add and remove throw.
        return Arrays.asList(str.split(DELIMITER));
    }

    /**
     * Converts Millis into mm:ss time code
     *
     * @param millis Millis to convert
     * @return String
     */
    public static String getMillisToTimeCode(long millis) {
        // Minutes wrap at 60 and hours are dropped, so 3,725,000 ms gives "02:05".
        return String.format("%02d:%02d",
                (millis / 60000) % 60,
                (millis / 1000) % 60);
    }

    /**
     * Get PascalCase string
     *
     * @param word Word to convert
     * @return PascalCase String
     */
    public static String getPascalCaseWord(String word) {
        // word must have at least one character, or substring throws.
        String firstLetter = word.substring(0, 1);
        String restLetters = word.substring(1);
        firstLetter = firstLetter.toUpperCase();
        restLetters = restLetters.toLowerCase();
        return firstLetter + restLetters;
    }

}
