/*
 * Holds process-wide selection state for picked images and decides how large to decode an image
 * file. Two static LinkedHashMaps keep entries keyed by string in insertion order, and clearDatas
 * empties only the bitmap map. revitionImageSize calls checkFileSize with a 2 MB limit to choose
 * between decoding the file at full size and decoding it downsampled so that neither side exceeds
 * 1000 pixels.
 */
package com.zalmevel.app.businesskit.takephoto.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;

public class Bimp {
    public static boolean act_bool = true;

    public static LinkedHashMap<String,Bitmap> selectedMap = new LinkedHashMap<>();

    public static LinkedHashMap<String,File> selectedMapFile = new LinkedHashMap<>();



    public static void clearDatas(){
        selectedMap.clear();
    }


    //校验文件大小是否满足数目
    public static boolean checkFileSize(Long fileSizes,int size,String format){
        // Converts bytes using powers of 1024 and returns false when the result exceeds size. For
        // example, 3,145,728 bytes with "M" is 3.0 > 2, so false, while exactly 2,097,152 bytes
        // gives 2.0 and passes. An unrecognised unit leaves realSize at 0 and passes; a null size
        // or format throws inside the try and returns false.
        boolean uploadFlag = true;
        try {
            double realSize = 0;
            if("B".equals(format.toUpperCase())){
                realSize = fileSizes;
            }else if("K".equals(format.toUpperCase())){
                realSize = (double)fileSizes / 1024;
            }else if("M".equals(format.toUpperCase())){
                realSize = (double)fileSizes / 1024 / 1024;
            }else if("G".equals(format.toUpperCase())){
                realSize = (double)fileSizes / 1024 / 1024 / 1024;
            }
            if (realSize > size) {
                uploadFlag = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return uploadFlag;
    }

    /**
     * A missing file throws FileNotFoundException to the caller. Files of 2 MB or less are decoded
     * at full resolution with default options.
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        File file = new File(path);
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
        BitmapFactory.Options options = new BitmapFactory.Options();

        // 计算图片实际大小
        if(!checkFileSize(file.length(), 2, "M")){
            // The bounds-only pass consumes the stream without building a bitmap, which is why a
            // fresh stream is opened for the real decode below.
            options.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();

            // Finds the smallest power-of-two shift that brings both sides to 1000 or less. A
            // 4000x3000 image fails at i=0 (4000) and i=1 (2000), then stops at i=2 (1000, 750),
            // giving inSampleSize 4.
            int i = 0;
            while (true) {
                if ((options.outWidth >> i <= 1000)
                        && (options.outHeight >> i <= 1000)) {
                    in = new BufferedInputStream(
                            new FileInputStream(new File(path)));
                    options.inSampleSize = (int) Math.pow(2.0D, i);
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                    in.close();
                    break;
                }
                i += 1;
            }
            return bitmap;
        }else{
            // The stream from this branch and the reopened one above are closed after decoding.
            Bitmap result = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return result;

        }
    }
}
