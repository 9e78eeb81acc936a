/*
 * Composites up to JoinLayout.max() bitmaps onto one canvas as circular tiles, each sized and
 * placed by JoinLayout from the bitmap count and index, with an optional crescent cut out of each
 * circle. The short join and createBitmap overloads derive the count from the list and default
 * radiusRate to 0.15. createBitmap allocates the target bitmap and uses its shorter side as the
 * tile width.
 */
package com.zalmevel.app.imkit.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.List;

public class JoinBitmaps {

  public static final void join(float dy, Canvas canvas, int width, List<Bitmap> list) {
    if (list == null) {
      return;
    }
    int size = Math.min(list.size(), JoinLayout.max());
    join(dy, canvas, width, list, size, JoinLayout.size(size));
  }

  public static final void join(
      float dy, Canvas canvas, int width, List<Bitmap> list, int size, float[] sizeRate) {
    join(dy, canvas, width, list, size, sizeRate, 0.15f);
  }

  public static final void join(
      float dy, Canvas canvas, int width, List<Bitmap> list, float radiusRate) {
      if (list == null) {
          return;
      }
      int size = Math.min(list.size(), JoinLayout.max());
      join(dy, canvas, width, list, size, JoinLayout.size(size), radiusRate);
  }

  public static final void join(
      float dy,
      Canvas canvas,
      int width,
      List<Bitmap> list,
      int size,
      float[] sizeRate,
      float radiusRate) {
    if (list == null) {
      return;
    }
    // rotations is indexed by bitmap position, so the loop draws at most size bitmaps of the list.
    float[] rotations = JoinLayout.rotation(size);
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    Matrix scale = new Matrix();
    scale.postScale(sizeRate[0], sizeRate[0]);

    canvas.save();
    for (int i = 0; i < Math.min(list.size(), size); i++) {
      Bitmap src = list.get(i);
        // Null entries are skipped but keep their index, so the other tiles stay in their layout
        // positions.
        if (src != null) {
            Matrix matrix = new Matrix();
            // Stretches the source to width by width, then applies sizeRate[0]. Example: width
            // 120, a 60x80 source and rate 0.5 give factors 2 and 1.5, a 120x120 image, then
            // 60x60.
            matrix.postScale((float) width / src.getWidth(), (float) width / src.getHeight());
            canvas.save();
            matrix.postConcat(scale);
            float[] offsets = JoinLayout.offset(size, i, width, sizeRate);
            canvas.translate(offsets[0], offsets[1] + dy);
            src =
                    Bitmap.createBitmap(
                            src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
            Bitmap bitmap =
                    createMaskBitmap(src, src.getWidth(), src.getHeight(), (int) rotations[i], radiusRate);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            canvas.restore();
        }
    }
    canvas.restore();
  }

  public static final Bitmap createMaskBitmap(
      Bitmap src, int width, int height, int rotations, float radiusRate) {
    Bitmap dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(dst);
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);
    // The source is masked to a circle of radius r - 1 centered at (r, r), using the width
    // argument rather than the bitmap for the geometry; SRC_IN keeps source pixels only where the
    // circle was drawn.
    float r = Math.round((0.5f * width));
    canvas.drawCircle(r, r, r - 1, paint);
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
      canvas.drawBitmap(src, 0, 0, paint);
    // A rotation of 360 means no cut. Otherwise, after rotating about the center, a circle of
    // radius r centered at (1.5 - radiusRate) * width is cleared, removing a crescent radiusRate *
    // width deep, e.g. 0.15 of the tile, on the side the rotation points to.
    if (rotations != 360) {
      Matrix matrix = new Matrix();
      matrix.setRotate(rotations, width / 2, height / 2);
      canvas.setMatrix(matrix);
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
      canvas.drawCircle((1f + 0.5f - radiusRate) * width, r, r, paint);
    }
    return dst;
  }

  /**
   * Unlike join, this reads list.size() without a null check, so list must be non-null.
   */
  public static final Bitmap createBitmap(float dy, int width, int height, List<Bitmap> list) {
    int size = Math.min(list.size(), JoinLayout.max());
    return createBitmap(dy, width, height, list, size, JoinLayout.size(size));
  }

  public static final Bitmap createBitmap(
      float dy, int width, int height, List<Bitmap> list, int size, float[] sizeRate) {
    return createBitmap(dy, width, height, list, size, sizeRate, 0.15f);
  }

  public static final Bitmap createBitmap(
      float dy, int width, int height, List<Bitmap> list, int size, float[] sizeRate, float radiusRate) {
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    join(dy, canvas, Math.min(width, height), list, size, sizeRate, radiusRate);
    return bitmap;
  }
}
