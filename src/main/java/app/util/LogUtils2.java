/*
 * StringBuilder helpers for log text: each append helper returns the builder it was given, and
 * logMessage appends a final int and logs the result under the given tag.
 */
package app.util;

import app.log.CameraLog;

public class LogUtils2 {
    public static StringBuilder startMessage(String message) {
        StringBuilder msg = new StringBuilder();
        return msg.append(message);
    }

    public static StringBuilder appendParts(StringBuilder sb, int number, String hint1, int totalCount, String hint2) {
        return sb.append(number).append(hint1).append(totalCount).append(hint2);
    }

    public static StringBuilder appendWithChar(StringBuilder sb, String prefix, char sep, String content) {
        return sb.append(prefix).append(sep).append(content);
    }

    public static void logMessage(StringBuilder sb, int idx, String tag) {
        String result = sb.append(idx).toString();
        CameraLog.info(tag, result);
    }
}
