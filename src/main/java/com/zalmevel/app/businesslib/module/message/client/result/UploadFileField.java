/*
 * Holds two public strings, value and type, that are read and written directly with no accessors.
 */
package com.zalmevel.app.businesslib.module.message.client.result;

public class UploadFileField {

    public String value;
    public String type;

}
