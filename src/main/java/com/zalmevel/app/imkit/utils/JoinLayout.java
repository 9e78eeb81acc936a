package com.zalmevel.app.imkit.utils;

/**
 * Layout of up to five round avatars joined into one group avatar (QQ style): for n avatars,
 * size(n) gives {avatar diameter, ring diameter} as rates of the full width, offset(...) the top
 * left corner of avatar i, rotation(n) the angle of the notch each avatar gets cut by its
 * neighbour (360 = no notch).
 */
public class JoinLayout {

    private static final float[][] ROTATIONS = {
            {360f},
            {45f, 360f},
            {120f, 0f, -120f},
            {90f, 180f, -90f, 0f},
            {144f, 72f, 0f, -72f, -144f},
    };

    private static final float[][] SIZES = {
            {0.9f, 0.9f},
            {0.5f, 0.65f},
            {0.45f, 0.8f},
            {0.45f, 0.91f},
            {0.38f, 0.80f},
    };

    public static int max() {
        return 5;
    }

    public static float[] rotation(int count) {
        return count > 0 && count <= ROTATIONS.length ? ROTATIONS[count - 1] : null;
    }

    public static float[] size(int count) {
        return count > 0 && count <= SIZES.length ? SIZES[count - 1] : null;
    }

    /**
     * Top left corner of avatar index among count, in a square of side dimension.
     */
    public static float[] offset(int count, int index, float dimension, float[] size) {
        float cell = dimension * size[0];
        if (count <= 1) {
            float o = (dimension - cell) / 2f;
            return new float[]{o, o};
        }
        if (count == 2) {
            // one at the top left, one at the bottom right, overlapping along the diagonal
            float span = dimension * size[1];
            float start = (dimension - span) / 2f;
            float pos = index == 0 ? start : start + span - cell;
            return new float[]{pos, pos};
        }
        // three or more: centres on a ring, the first at the top, going clockwise
        float ringRadius = (dimension * size[1] - cell) / 2f;
        double angle = Math.toRadians(-90 + 360.0 * index / count);
        float cx = dimension / 2f + (float) (ringRadius * Math.cos(angle));
        float cy = dimension / 2f + (float) (ringRadius * Math.sin(angle));
        return new float[]{cx - cell / 2f, cy - cell / 2f};
    }
}
