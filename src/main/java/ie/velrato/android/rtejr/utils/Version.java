package ie.velrato.android.rtejr.utils;

/**
 * A dotted version such as "2.2.9", compared part by part as numbers; missing parts count as 0.
 */
public class Version implements Comparable<Version> {

    private final String version;

    public Version(String version) {
        this.version = version;
    }

    @Override
    public int compareTo(Version that) {
        String[] ours = version.split("\\.");
        String[] theirs = that.version.split("\\.");
        for (int i = 0; i < Math.max(ours.length, theirs.length); i++) {
            int a = i < ours.length ? Integer.parseInt(ours[i]) : 0;
            int b = i < theirs.length ? Integer.parseInt(theirs[i]) : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }
}
