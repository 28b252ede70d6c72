/*
 * Converts text to pure ASCII using backslash-u hex escapes, and back again.
 */
package com.torbevo.backend.encoding;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LossyEncoding {
    private static final Pattern ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    public static String encodeToNonLossyAscii(String text) {
        if (text == null)
            return null;
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray())
            builder.append(c < 128 && c != '\\' ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        return builder.toString();
    }

    public static String decodeFromNonLossyAscii(String text) {
        if (text == null)
            return null;
        Matcher matcher = ESCAPE.matcher(text);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find())
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
        matcher.appendTail(buffer);
        return buffer.toString();
    }
}
