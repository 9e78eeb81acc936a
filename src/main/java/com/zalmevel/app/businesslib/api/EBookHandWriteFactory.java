/*
 * Loads the handwriting implementation by class name through reflection and returns a new instance
 * as EBookHandWriteApi, or null when the class is absent, cannot be built, or has the wrong type.
 */
package com.zalmevel.app.businesslib.api;

import com.zalmevel.app.util.ebook.EBookHandWriteApi;

public class EBookHandWriteFactory {

    public static EBookHandWriteApi getEBookHandWriteApi() {
        try {
            String className = "com.zalmevel.ebookhandwrite.EBookHandWriteApiImp";
            Object impl = Class.forName(className).newInstance();
            if (impl instanceof EBookHandWriteApi) {
                return (EBookHandWriteApi) impl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
