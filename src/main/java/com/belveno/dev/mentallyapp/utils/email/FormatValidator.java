package com.belveno.dev.mentallyapp.utils.email;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggests the address the user likely meant when the domain is a near miss of a common mail
 * domain, e.g. name@gmial.com gives name@gmail.com. An empty list means no suggestion.
 */
public class FormatValidator {

    private static final String[] DOMAINS = {"gmail.com", "googlemail.com", "yahoo.com", "ymail.com",
            "hotmail.com", "outlook.com", "live.com", "msn.com", "icloud.com", "me.com", "mac.com",
            "aol.com", "mail.com", "gmx.com", "comcast.net", "mail.ru", "yandex.ru", "qq.com"};

    /**
     * email must not be null.
     */
    public List<String> getVariants(String email) {
        List<String> variants = new ArrayList<>();
        int at = email.lastIndexOf('@');
        // Input with no '@', with '@' first, or with nothing after it gets no suggestion. Because
        // lastIndexOf is used, the name keeps any earlier '@'.
        if (at <= 0 || at == email.length() - 1) {
            return variants;
        }
        String name = email.substring(0, at);
        // The domain is lowercased for comparison, but the name keeps its case.
        String domain = email.substring(at + 1).toLowerCase(Locale.US);

        int best = Integer.MAX_VALUE;
        for (String known : DOMAINS) {
            // A known domain means the address is taken as intended, and any variants collected so
            // far are dropped.
            if (known.equals(domain)) {
                return new ArrayList<>();
            }
            // Short domains allow one typo, longer ones two.
            int d = distance(domain, known);
            // For example, "mail.ru" (7 characters) allows 1 edit, while "hotmail.com" (11) allows
            // 2. Candidates farther than the best so far are skipped.
            if (d > (known.length() < 9 ? 1 : 2) || d > best) {
                continue;
            }
            // A strictly closer match replaces the earlier ones. Ties are all kept, in DOMAINS
            // order.
            if (d < best) {
                best = d;
                variants.clear();
            }
            variants.add(name + "@" + known);
        }
        return variants;
    }

    /**
     * Edits (insert, delete, replace, swap of neighbours) that turn a into b.
     */
    private static int distance(String a, String b) {
        // d[i][j] holds the edits between the first i characters of a and the first j characters
        // of b.
        int[][] d = new int[a.length() + 1][b.length() + 1];
        for (int i = 0; i <= a.length(); i++) d[i][0] = i;
        for (int j = 0; j <= b.length(); j++) d[0][j] = j;
        for (int i = 1; i <= a.length(); i++) {
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                d[i][j] = Math.min(Math.min(d[i - 1][j] + 1, d[i][j - 1] + 1), d[i - 1][j - 1] + cost);
                // Swapping two neighbouring characters costs 1, so "gmial.com" is 1 edit from
                // "gmail.com", not 2.
                if (i > 1 && j > 1 && a.charAt(i - 1) == b.charAt(j - 2) && a.charAt(i - 2) == b.charAt(j - 1)) {
                    d[i][j] = Math.min(d[i][j], d[i - 2][j - 2] + 1);
                }
            }
        }
        return d[a.length()][b.length()];
    }
}
