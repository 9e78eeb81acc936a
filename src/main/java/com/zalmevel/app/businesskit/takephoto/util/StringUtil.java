/*
 * Static string helpers for the photo module: reading a file name out of a Content-Disposition
 * header, converting between strings and bytes one-to-one through ISO-8859-1, parsing JSON arrays,
 * stripping non-digits, making random UUID strings, blank checks, formatting the current date and
 * Base64-encoding a file. byteArrayToLatin1String does its reading through InputStreamTOString.
 * Several helpers catch their own exceptions and return null or an empty string instead of
 * throwing.
 */
package com.zalmevel.app.businesskit.takephoto.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class StringUtil {

    /**
     * Splits the header on ';' and returns the value of the first part holding filename= or
     * filename*=, or "" if no part does. A plain value keeps its quotes, so ' filename="a.txt"'
     * yields "a.txt" with the quotes included. The starred form is split at '' into charset and
     * percent-encoded name, so UTF-8''%41.txt decodes to A.txt; if decoding fails, the
     * still-encoded name is returned. A null header throws NullPointerException.
     */
    public static String gerFileNameFromContentDisposition(String contentDispositionString){
        String[] splitStr = contentDispositionString.split(";");
        for (int i = 0; i < splitStr.length; i++) {
            String part = splitStr[i];
            if(part.contains("filename=")){
                String[] sep = part.split("filename=");
                if(sep.length>1){
                    return sep[1];
                }
            }else if(part.contains("filename*=")){
                String[] sep = part.split("filename\\*=");
                if(sep.length>1){
                    // value format: charset''encoded-file-name
                    String[] sep2 = sep[1].split("''");
                    if(sep2.length>1){
                        String charset = sep2[0];
                        String fileName = sep2[1];
                        try {
                            fileName = URLDecoder.decode(fileName,charset);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return fileName;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Returns null when the encoding step throws; an empty string gives an empty array.
     */
    public static byte[] latin1StringToByteArray(String str){
        byte[] result = null;
        try {
            // Each char becomes one byte via ISO-8859-1,
            // so chars above 0xFF turn into '?'.
            InputStream is = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            int bufferSize = 1024 * 4;
            byte[] buffer = new byte[bufferSize];
            int partSize;

            while ((partSize = is.read(buffer, 0, bufferSize)) != -1) {
                baos.write(buffer, 0, partSize);
            }
            result = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the index of c among the uppercase hex digits: '0'-'9' give 0-9 and 'A'-'F' give
     * 10-15, while lowercase letters or any other char give -1.
     */
    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Like latin1StringToByteArray, this maps bytes one-to-one to chars through ISO-8859-1 and
     * produces no hex digits; the two calls round-trip each other.
     */
    public static String byteArrayToLatin1String(byte[] data){
        String res = null;
        try {
            InputStream is = new ByteArrayInputStream(data);
            res = InputStreamTOString(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Reads the stream to its end in 4 KB chunks and decodes every byte as one ISO-8859-1 char.
     * The stream is left open, and read errors propagate to the caller.
     */
    public static String InputStreamTOString(InputStream in) throws Exception{

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int bufferSize = 1024 * 4;
        byte[] buffer = new byte[bufferSize];
        int partSize;
        while ((partSize = in.read(buffer, 0, bufferSize)) != -1) {
            baos.write(buffer, 0, partSize);
        }
        return new String(baos.toByteArray(), "ISO-8859-1");
    }
    /**
     * Returns null instead of throwing when str is not a valid JSON array.
     */
    public static JSONArray string2JsonArray(String str){
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(str);
        } catch (Exception e) {
            jsonArray = null;
        }
        return jsonArray;
    }

    /**
     * Deletes every non-digit, so "a1b-2 3" becomes "123". The printed matches() result is true
     * only when the whole input is a single non-digit char. A null str throws.
     */
    public static String getFilterNum(String str)
    {
        Pattern pat = Pattern.compile("[^0-9]");
        Matcher mat = pat.matcher(str);
        System.out.println(mat.matches()+"---");
        return mat.replaceAll("").trim();
    }


    /**
     * Returns the 36-char hyphenated form of a random UUID; getUUID below drops the four hyphens,
     * leaving 32 hex chars.
     */
    public static String getUid() {
        UUID id = UUID.randomUUID();
        return id.toString();

    }

    /**
     * Treats null, and any string made only of spaces, tabs, CRs and LFs, as empty; other
     * whitespace such as a form feed counts as content.
     */
    public static boolean isEmpty(String str) {
        if (str == null || "".equals(str))
            return true;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 获取UUID
     *
     * @return
     */
    public static String getUUID() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString().replace("-", "");
    }

    /**
     * Builds a new formatter on each call using the default locale and time zone, so "yyyyMMdd"
     * gives eight digits. An invalid pattern throws IllegalArgumentException.
     */
    public static String getCurrentDateString(String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(new Date());
    }

    /**
     * 编码文件到字符串
     *
     * @param fileName
     * @return
     */
    public static String encodeBase64FileToString(String fileName) {
        // Sizes the buffer to the file length and fills it with one read call; NO_WRAP keeps the
        // Base64 output on a single line. Any exception, such as a missing file, yields "".
        try {
            File file = new File(fileName);
            FileInputStream inputstream = new FileInputStream(file);
            byte[] buf;
            try {
                buf = new byte[(int) file.length()];
                inputstream.read(buf);
            } finally {
                inputstream.close();
            }
            return Base64.encodeToString(buf, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
