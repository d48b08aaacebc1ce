// Stand-in for io.intercom.android.sdk.utilities.NameUtils (Intercom SDK, not served).
package io.intercom.android.sdk.utilities;

public class NameUtils {
    /** First letters of the first and the last word, e.g. "ann van lee" gives "AL". */
    public static String getInitials(String name) {
        String[] words = name.trim().split("\\s+");
        if (words[0].isEmpty()) {
            return "";
        }
        String initials = words[0].substring(0, 1);
        if (words.length > 1) {
            initials += words[words.length - 1].substring(0, 1);
        }
        return initials.toUpperCase();
    }
}
