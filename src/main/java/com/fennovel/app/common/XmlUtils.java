/*
 * The File overload opens a stream and hands it to the stream overload. That overload walks the
 * pull-parser events and adds one entry per string element, mapping its name attribute to its
 * text.
 */
package com.fennovel.app.common;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a language file, {@code <resources><string name="key">text</string>...</resources>},
 * into a key-to-text map. A file that can't be read or parsed gives null.
 */
public class XmlUtils {

    public static Map<String, String> xmlToMap(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return xmlToMap(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Map<String, String> xmlToMap(InputStream in) {
        Map<String, String> map = new HashMap<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only the tag name is checked, so a string element at any depth counts. A
                // repeated name keeps its last text, and a missing name attribute stores the text
                // under a null key.
                if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
                    String key = parser.getAttributeValue(null, "name");
                    map.put(key, parser.nextText());
                }
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse error discards the entries read so far, including a string element with
            // child tags, which nextText rejects.
            return null;
        } finally {
            try {
                // Closes the stream in every case, even one that a caller passed in.
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
