// Stand-in for CameraKit (com.wonderkiln:camerakit) AspectRatio, which no registry serves: a reduced x:y ratio.
package com.wonderkiln.camerakit;

import android.util.SparseArray;

public class AspectRatio implements Comparable<AspectRatio> {
    private static final SparseArray<SparseArray<AspectRatio>> sCache = new SparseArray<>(16);

    private final int mX;
    private final int mY;

    public static AspectRatio of(int x, int y) {
        int gcd = gcd(x, y);
        // With x and y both zero this stub skips the division and caches a 0:0 ratio, whereas
        // CameraKit divides by the gcd unchecked and throws ArithmeticException.
        if (gcd != 0) {
            x /= gcd;
            y /= gcd;
        }
        SparseArray<AspectRatio> arrayX = sCache.get(x);
        if (arrayX == null) {
            AspectRatio ratio = new AspectRatio(x, y);
            arrayX = new SparseArray<>();
            arrayX.put(y, ratio);
            sCache.put(x, arrayX);
            return ratio;
        }
        AspectRatio ratio = arrayX.get(y);
        if (ratio == null) {
            ratio = new AspectRatio(x, y);
            arrayX.put(y, ratio);
        }
        return ratio;
    }

    private AspectRatio(int x, int y) {
        mX = x;
        mY = y;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    public boolean matches(Size size) {
        int gcd = gcd(size.getWidth(), size.getHeight());
        // A zero-sized Size gives false in this stub, whereas CameraKit's matches divides by the
        // gcd unchecked and throws ArithmeticException.
        if (gcd == 0) {
            return false;
        }
        int x = size.getWidth() / gcd;
        int y = size.getHeight() / gcd;
        return mX == x && mY == y;
    }

    public AspectRatio inverse() {
        return AspectRatio.of(mY, mX);
    }

    public float toFloat() {
        return (float) mX / mY;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof AspectRatio) {
            AspectRatio ratio = (AspectRatio) o;
            return mX == ratio.mX && mY == ratio.mY;
        }
        return false;
    }

    @Override
    public String toString() {
        return mX + ":" + mY;
    }

    @Override
    public int hashCode() {
        return mY ^ ((mX << (Integer.SIZE / 2)) | (mX >>> (Integer.SIZE / 2)));
    }

    @Override
    public int compareTo(AspectRatio another) {
        if (equals(another)) {
            return 0;
        } else if (toFloat() - another.toFloat() > 0) {
            return 1;
        }
        return -1;
    }

    private static int gcd(int a, int b) {
        while (b != 0) {
            int c = b;
            b = a % b;
            a = c;
        }
        return a;
    }
}
