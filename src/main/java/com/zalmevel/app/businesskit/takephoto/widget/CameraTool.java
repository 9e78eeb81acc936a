/*
 * Takes an image from a picker or a camera result, shrinks it to at most 640 pixels wide and saves
 * it as a JPEG in a fixed directory on external storage. A caller gets the shared instance from
 * getInstance, sets crop, cache and naming options, and starts a pick. It then passes each
 * activity result to onActivityResult. That method routes by request code to a handler that reads
 * the temp file at mImgUri, the returned URI or a returned bitmap. The handler passes it through a
 * resizePic overload, which saves through saveBitmap, and records the saved path in cachePath.
 * When caching is off, the saved file is deleted and cachePath is cleared after handling.
 */
package com.zalmevel.app.businesskit.takephoto.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.zalmevel.app.businesskit.takephoto.util.FileUtils;
import com.zalmevel.app.businesskit.takephoto.util.StringUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraTool {
    private static final String IMAGE_FILE = "/Android/data/com.zalmevel.emobile10/chat/send/image";
    /**
     * Starts at the fixed temp file temp_data.png; reset points it back there, and the result
     * handlers repoint it to the saved file, or null it when caching is off.
     */
    private Uri mImgUri = getTempUri();
    /**
     * Latest bitmap: the scaled and rotated image after a path is resized, or the bitmap returned
     * by a crop; reset recycles it, so a reference obtained from getBitmap must not be used after
     * reset.
     */
    private Bitmap bitmap;
    private String cachePath;
    private boolean isCrop = false;
    private int cropX;
    private int cropY;
    private boolean isUseTimeName;
    private int currRequetCode;
    /**
     * When false, each handler deletes the file it just saved and clears cachePath and mImgUri;
     * the gallery fallback path sets it back to true.
     */
    private boolean isCache = true;
    public static final String CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final int REQUEST_CAMERA_IMAGE = 105;
    public static final int REQUEST_GALLERY_IMAGE = 106;
    public static final int REQUEST_CAMERA_CROP_IMAGE = 1132;
    public static final int REQUEST_GALLERY_CROP_IMAGE = 1133;
    public static final int REQUEST_PATH_CROP_IMAGE = 1134;
    private static final int REQUEST_CODE_CAMMER_WEBVIEW = 94;
    private static final int REQUEST_CODE_PHOTO_WEBVIEW = 95;
    private static final int RESIZE_MIN_WIDTH = 640;
    private static final String IMAGE_TYPE = ".png";
    /**
     * Extension including the dot, taken from a handled path; getCaptrueUri appends it to later
     * file names, using .png when it is empty, and reset does not clear it.
     */
    public String imageType;
    /**
     * Single shared instance; getInstance swaps in each new context, so it holds the most recently
     * passed one, and every launch and managedQuery call casts that context to Activity.
     */
    private static CameraTool cameraTool;
    private Context activity;

    private CameraTool(Context activity) {
        this.activity = activity;
    }

    public static CameraTool getInstance(Context activity) {
        if (cameraTool == null) {
            cameraTool = new CameraTool(activity);
        } else {
            cameraTool.setActivity(activity);
        }
        return cameraTool;
    }

    /**
     * Resolves a URI to a filesystem path by one of three routes chosen from its string prefix;
     * other URIs, such as file URIs, fall through to their path component.
     */
    public static String getAbsoluteImagePath(Uri uri, Context activity) {
        String imagePath = uri.toString();
        Cursor cursor;
        String uriPath;
        if (imagePath.startsWith("content://media/external/images")) {
            String[] proj = new String[]{"_data"};
            cursor = null;
            try {
                cursor = ((Activity) activity).managedQuery(uri, proj, null, null, null);
                int co = cursor.getColumnIndexOrThrow("_data");
                cursor.moveToFirst();
                imagePath = cursor.getString(co);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

                return imagePath;
            }
        } else if (imagePath.startsWith("content://com.android.providers.media.documents")) {
            uriPath = DocumentsContract.getDocumentId(uri);
            // A document id has the form type:id, so image:42 gives type image and row id 42 for
            // the _id selection; the type picks which MediaStore table is queried.
            String[] split = uriPath.split(":");
            String type = split[0];
            Uri contentUri = null;
            if ("image".equals(type)) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(type)) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(type)) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }

            imagePath = getDataColumn(activity, contentUri, "_id=?", new String[]{split[1]});
        } else {
            imagePath = uri.getPath();
        }

        return imagePath;
    }

    /**
     * Returns the _data column of the first matching row, or null when the query gives no cursor
     * or no rows; the finally block closes the cursor in every case.
     */
    public static String getDataColumn(Context activity, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String[] projection = new String[]{"_data"};

        String result;
        try {
            cursor = activity.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }

            int column_index = cursor.getColumnIndexOrThrow("_data");
            result = cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return result;
    }

    public void setUseTimeName(boolean isUseTimeName) {
        this.isUseTimeName = isUseTimeName;
    }

    /**
     * cropX and cropY are sent as outputX and outputY, the size of the cropped image, while both
     * crop intents fix the aspect at 1 by 1.
     */
    public void setCrop(boolean isCrop, int cropX, int cropY) {
        this.isCrop = isCrop;
        this.cropX = cropX;
        this.cropY = cropY;
    }

    public boolean isCache() {
        return this.isCache;
    }

    public void setCache(boolean isCache) {
        this.isCache = isCache;
    }

    public String getCachePath() {
        return this.cachePath;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public void setActivity(Context activity) {
        if (this.activity != activity) {
            this.activity = activity;
        }

    }

    /**
     * Gives each new pick a clean start without the previous result; imageType and the crop, cache
     * and naming settings are kept.
     */
    public void reset() {
        this.mImgUri = null;
        this.mImgUri = this.getTempUri();
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }

        this.cachePath = null;
    }

    /**
     * The output extra asks the picker to write into the temp file, which handleGalleryImage
     * checks first. Both branches start the picker with the caller's request code, so it must be
     * one onActivityResult routes, such as 106 or 1133, for the result to be handled.
     */
    public void getPictureFromGallery(int requestCode) {
        this.reset();
        if (this.mImgUri != null) {
            Intent intent = new Intent("android.intent.action.GET_CONTENT", (Uri) null);
            intent.setType("image/*");
            intent.setAction("android.intent.action.GET_CONTENT");
            intent.addCategory("android.intent.category.OPENABLE");
            intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
            intent.putExtra("output", this.mImgUri);
            intent.putExtra("noFaceDetection", true);
            if (this.isCrop) {
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", this.cropX);
                intent.putExtra("outputY", this.cropY);
                intent.putExtra("return-data", false);
                ((Activity) this.activity).startActivityForResult(intent, requestCode);
            } else {
                intent.putExtra("return-data", false);
                ((Activity) this.activity).startActivityForResult(intent, requestCode);
            }

        }
    }

    /**
     * The stored request code later picks the camera_ or pic_ prefix in getFileName. Only camera
     * codes check resultCode; the other routes run whenever data is not null, and unknown codes
     * are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.currRequetCode = requestCode;
        switch (requestCode) {
            // camera capture: the photo was written to mImgUri, no intent data needed
            case 94:
            case 105:
                if (resultCode == Activity.RESULT_OK) {
                    this.handleCameraImage();
                }
                break;
            case 95:
            case 106:
            case 1133:
                if (data != null) {
                    this.handleGalleryImage(data);
                }
                break;
            // crop result: the cropped bitmap comes back in the "data" extra
            case 1132:
            case 1134:
                if (data != null) {
                    this.handleCropResult(data);
                }
                break;
        }
    }

    /**
     * With crop on, sends the temp file to the system crop activity with return-data true and code
     * 1132, so the result comes back as a bitmap to handleCropResult; otherwise the temp file is
     * resized and saved directly.
     */
    private void handleCameraImage() {
        if (this.isCrop) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.putExtra("crop", "true");
            intent.setDataAndType(this.mImgUri, "image/*");
            intent.putExtra("outputX", this.cropX);
            intent.putExtra("outputY", this.cropY);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("return-data", true);
            ((Activity) this.activity).startActivityForResult(intent, 1132);
        } else {
            // resizePic(Uri) deletes the temp file after reading it, whether or not saving worked.
            this.cachePath = this.resizePic(this.mImgUri);
            if (this.cachePath != null) {
                int pos = this.cachePath.lastIndexOf(".");
                // imageType is set from the saved name only after this save, so it affects the
                // names of later saves, not this one.
                this.imageType = this.cachePath.substring(pos, this.cachePath.length());

                if (StringUtil.isNotEmpty(this.cachePath)) {
                    this.mImgUri = Uri.parse(this.cachePath);
                }

                if (!this.isCache) {
                    if (this.mImgUri != null) {
                        FileUtils.deleteFile(this.mImgUri.getPath());
                    }

                    this.mImgUri = null;
                    this.cachePath = null;
                }
            }
        }
    }

    /**
     * The first cache check removes the earlier file at mImgUri before the new one is saved; the
     * second removes the newly saved file when caching is off.
     */
    private void handleCropResult(Intent data) {
        if (!this.isCache) {
            if (this.mImgUri != null) {
                FileUtils.deleteFile(this.mImgUri.getPath());
            }

            this.mImgUri = null;
            this.cachePath = null;
        }

        // The returned bitmap itself is kept in this.bitmap; resizePic(Bitmap) saves a scaled copy
        // and does not change the field.
        Bitmap cropped = (Bitmap) data.getParcelableExtra("data");
        this.bitmap = cropped;
        this.cachePath = this.resizePic(cropped);
        if (StringUtil.isNotEmpty(this.cachePath)) {
            this.mImgUri = Uri.parse(this.cachePath);
        }

        if (!this.isCache) {
            if (this.mImgUri != null) {
                FileUtils.deleteFile(this.mImgUri.getPath());
            }

            this.mImgUri = null;
            this.cachePath = null;
        }
    }

    /**
     * The temp file exists only if the picker honoured the output extra, and resizePic(Uri)
     * deletes it after reading. Otherwise the picked URI is resolved to a path and resized, and
     * that source file is left in place because the String overload deletes nothing.
     */
    private void handleGalleryImage(Intent data) {
        // fall back to the picked file when nothing was written to mImgUri
        if (StringUtil.isEmpty(this.cachePath = this.resizePic(this.mImgUri))) {
            Uri uri = data.getData();
            String path = getAbsoluteImagePath(uri, this.activity);
            // The extension is taken only when the resolved path contains a dot.
            if (path != null && path.lastIndexOf(".") >= 0) {
                this.imageType = path.substring(path.lastIndexOf("."), path.length());
            }
            this.cachePath = this.resizePic(path);
            // In this fallback isCache is forced on, so the deletion below is skipped, and caching
            // stays on for later results until setCache(false) is called again.
            if (!this.isCache) {
                this.isCache = true;
            }
        }

        if (StringUtil.isNotEmpty(this.cachePath)) {
            this.mImgUri = Uri.parse(this.cachePath);
        }

        if (!this.isCache) {
            if (this.mImgUri != null) {
                FileUtils.deleteFile(this.mImgUri.getPath());
            }

            this.mImgUri = null;
            this.cachePath = null;
        }
    }

    /**
     * Deletes the source file after resizing, even when resizing returned null.
     */
    private String resizePic(Uri uri) {
        String path = uri.getPath();
        String pic = this.resizePic(path);
        FileUtils.deleteFile(path);
        return pic;
    }

    /**
     * Scales an in-memory bitmap by compressing it to JPEG and decoding it back with a
     * power-of-two sample size, then applying the remaining factor with a matrix. Returns null for
     * a null or zero-width bitmap.
     */
    public String resizePic(Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
        int targetWidth = bmp.getWidth();
        if (targetWidth >= 640) {
            targetWidth = 640;
        }

        if (targetWidth <= 0) {
            return null;
        } else {
            int originWidth = bmp.getWidth();
            if (originWidth <= 0) {
                return null;
            } else {
                // halve the width until the next halving would fall to or below the target width
                int n;
                for (n = 1; originWidth / 2 > targetWidth; originWidth /= 2) {
                    n *= 2;
                }

                // Example: width 3000 gives target 640; the loop halves 3000 to 1500 then 750 and
                // stops because 375 is not above 640, so n is 4 and be is 640/750, about 0.853. A
                // bitmap 640 wide or narrower skips the loop, giving n 1 and be 1.
                float be = targetWidth * 1.0F / originWidth;
                opt.inJustDecodeBounds = false;
                opt.inDither = false;
                opt.inSampleSize = n;
                opt.inScaled = false;
                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The JPEG round trip lets BitmapFactory apply inSampleSize, which takes effect
                // only while decoding.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
                Bitmap bitmap = BitmapFactory.decodeStream(isBm, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), opt);
                Matrix matrix = new Matrix();
                matrix.postScale(be, be);
                bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                return this.saveBitmap(bmp);
            }
        }
    }

    /**
     * Resizes an image file to at most 640 pixels wide, rotates it upright from its EXIF
     * orientation and saves it, leaving the source file untouched. Returns null for an empty or
     * missing path, an unreadable size or a failed decode.
     */
    public String resizePic(String path) {
        if (!StringUtil.isEmpty(path) && FileUtils.hasFile(path)) {
            int degree;
            try {
                ExifInterface exif = new ExifInterface(path);
                // A missing Orientation tag makes parseInt fail on null, and the general catch
                // turns that into no rotation; values other than 3, 6 and 8 also leave degree at
                // 0.
                int orientation = Integer.parseInt(exif.getAttribute("Orientation"));
                degree = 0;
                switch (orientation) {
                    case 1:
                        degree = 0;
                        break;
                    case 3:
                        degree = 180;
                        break;
                    case 6:
                        degree = 90;
                        break;
                    case 8:
                        degree = -90;
                }
            } catch (IOException e) {
                e.printStackTrace();
                degree = 0;
            } catch (Exception e) {
                e.printStackTrace();
                degree = 0;
            }

            System.gc();
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth without allocating pixels, so this.bitmap
            // receives null here.
            opt.inJustDecodeBounds = true;
            this.bitmap = BitmapFactory.decodeFile(path, opt);
            int targetWidth = opt.outWidth;
            if (targetWidth >= 640) {
                targetWidth = 640;
            }

            if (targetWidth <= 0) {
                return null;
            } else {
                int originWidth = opt.outWidth;
                if (originWidth <= 0) {
                    return null;
                } else {
                    int n;
                    for (n = 1; originWidth / 2 > targetWidth; originWidth /= 2) {
                        n *= 2;
                    }

                    float be = targetWidth * 1.0F / originWidth;
                    opt.inJustDecodeBounds = false;
                    opt.inDither = false;
                    opt.inSampleSize = n;
                    opt.inScaled = false;
                    // RGB_565 stores two bytes per pixel instead of four, halving the memory of
                    // the full decode; inTempStorage gives the decoder a 100 KiB working buffer.
                    opt.inPreferredConfig = Bitmap.Config.RGB_565;
                    opt.inPurgeable = true;
                    opt.inTempStorage = new byte[102400];
                    if (this.bitmap != null) {
                        this.bitmap.recycle();
                        this.bitmap = null;
                    }

                    this.bitmap = BitmapFactory.decodeFile(path, opt);
                    if (this.bitmap == null) {
                        return null;
                    } else {
                        // Example: a 4000 by 3000 photo with orientation 6 decodes at sample 4 to
                        // 1000 by 750, scales by 0.64 to 640 by 480, then rotates to 480 by 640.
                        // The width limit applies before rotation, so rotated images end up 640
                        // high.
                        Matrix matrix = new Matrix();
                        matrix.postScale(be, be);
                        if (degree == 90) {
                            matrix.postRotate(90.0F);
                        } else if (degree == -90) {
                            matrix.postRotate(-90.0F);
                        } else if (degree == 180) {
                            matrix.postRotate(180.0F);
                        }

                        this.bitmap = Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), matrix, true);
                        return this.saveBitmap(this.bitmap);
                    }
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the absolute path of the new file, or null when the bitmap is null, compression
     * reports failure or the file cannot be opened or written.
     */
    public String saveBitmap(Bitmap bitmap) {
        Uri uri = this.getCaptrueUri();
        String path = null;
        if (uri != null && bitmap != null) {
            path = uri.getPath();
            File file = new File(path);
            BufferedOutputStream stream = null;

            try {
                stream = new BufferedOutputStream(new FileOutputStream(file));
                boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 98, stream);
                stream.flush();
                // If writing fails, null is returned instead of the path.
                path = written ? file.getAbsolutePath() : null;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                path = null;
            } catch (IOException e) {
                e.printStackTrace();
                path = null;
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            return path;
        } else {
            return null;
        }
    }

    public Uri getCaptrueUri() {
        // getFileName clears its one-shot naming settings, so each call here uses them up.
        String fileName = StringUtil.isEmpty(this.imageType) ? this.getFileName() + ".png" : this.getFileName() + this.imageType;
        File file = new File(CACHE_PATH + "/Android/data/com.zalmevel.emobile10/chat/send/image");
        if (!(file.exists() && file.isDirectory())) {
            file.mkdirs();
        }

        return Uri.fromFile(new File(file, fileName));
    }

    /**
     * Every call gives the same file, temp_data.png, so successive picks overwrite one shared temp
     * file.
     */
    private Uri getTempUri() {
        File file = new File(CACHE_PATH + "/Android/data/com.zalmevel.emobile10/chat/send/image");
        if (!file.exists()) {
            file.mkdirs();
        }

        return Uri.fromFile(new File(file, "temp_data.png"));
    }

    /**
     * Without time naming, returns StringUtil.getUUID(). With it, the prefix is camera_ for codes
     * 105 and 94 and pic_ for 106, 1133 and 95, with none for the crop codes, followed by the time
     * as yyyyMMddHHmmss. Both branches clear currRequetCode, and time naming switches itself off,
     * so setUseTimeName(true) affects only the next name.
     */
    public String getFileName() {
        if (!this.isUseTimeName) {
            this.currRequetCode = 0;
            return StringUtil.getUUID();
        } else {
            String fileName = "";
            if (this.currRequetCode == 105 || this.currRequetCode == 94) {
                fileName = "camera_";
            }

            if (this.currRequetCode == 106 || this.currRequetCode == 1133 || this.currRequetCode == 95) {
                fileName = "pic_";
            }

            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            fileName = fileName + sdf.format(date);
            this.isUseTimeName = false;
            this.currRequetCode = 0;
            return fileName;
        }
    }
}
