// Stand-in for badgeview (q.rorbin:badgeview) DisplayUtil, which no registry serves.
package q.rorbin.badgeview;

import android.content.Context;

/**
 * Density-based dp and pixel conversions, rounded half up.
 */
public class DisplayUtil {
    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
