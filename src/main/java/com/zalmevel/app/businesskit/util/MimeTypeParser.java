/*
 * Walks an XML pull parser from its current event to the end of the document and collects each
 * type tag's extension and mimetype attributes into a MimeTypes table. The caller owns the parser
 * and its position.
 */
package com.zalmevel.app.businesskit.util;

import android.content.res.XmlResourceParser;

import com.zalmevel.app.businesskit.model.MimeTypes;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Reads the MIME table: &lt;type extension=".txt" mimetype="text/plain"/&gt; entries.
 */
public class MimeTypeParser {

    public MimeTypes fromXmlResource(XmlResourceParser in) throws XmlPullParserException, IOException {
        MimeTypes types = new MimeTypes();
        int event = in.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && "type".equals(in.getName())) {
                String extension = in.getAttributeValue(null, "extension");
                String mimeType = in.getAttributeValue(null, "mimetype");
                // A tag missing either attribute is skipped rather than stored half-filled.
                if (extension != null && mimeType != null) {
                    types.put(extension, mimeType);
                }
            }
            event = in.next();
        }
        return types;
    }
}
