// Stand-in for badgeview (q.rorbin:badgeview) QBadgeView, which no registry serves: a view laid over its target
// that draws a red circle with the number (-1: a dot, 0: hidden, >99: "99+"). Dragging the badge is not offered.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Lays itself over a target view: a FrameLayout target takes it directly, and any other target is
 * wrapped in a new FrameLayout placed at the target's old index in its parent. The badge text is
 * drawn as a filled rounded rectangle with an optional stroke. Each setter stores its value and
 * calls invalidate, so onDraw reads the fields again.
 */
public class QBadgeView extends View implements Badge {
    private int badgeNumber;
    private String badgeText;
    private int badgeGravity = Gravity.END | Gravity.TOP;
    private float textSize;
    private int backgroundColor = 0xFFE84E40;
    private int textColor = Color.WHITE;
    private float padding;
    private float offsetX;
    private float offsetY;
    private int strokeColor = Color.TRANSPARENT;
    private float strokeWidth;
    private View targetView;
    private OnDragStateChangedListener dragStateChangedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QBadgeView(Context context) {
        super(context);
        textSize = DisplayUtil.dp2px(context, 11);
        padding = DisplayUtil.dp2px(context, 5);
        offsetX = DisplayUtil.dp2px(context, 1);
        offsetY = DisplayUtil.dp2px(context, 1);
    }

    @Override
    public Badge bindTarget(View targetView) {
        if (targetView == null) {
            throw new IllegalStateException("targetView can not be null");
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewParent targetParent = targetView.getParent();
        if (targetView instanceof FrameLayout) {
            ((ViewGroup) targetView).addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (targetParent instanceof ViewGroup) {
            // wrap the target in a frame holding the target and the badge
            ViewGroup parent = (ViewGroup) targetParent;
            int index = parent.indexOfChild(targetView);
            ViewGroup.LayoutParams lp = targetView.getLayoutParams();
            parent.removeView(targetView);
            FrameLayout container = new FrameLayout(getContext());
            container.addView(targetView, new FrameLayout.LayoutParams(lp.width == ViewGroup.LayoutParams.MATCH_PARENT ? lp.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                    lp.height == ViewGroup.LayoutParams.MATCH_PARENT ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
            container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(container, index, lp);
        } else {
            throw new IllegalStateException("targetView must have a parent");
        }
        this.targetView = targetView;
        return this;
    }

    @Override
    public View getTargetView() {
        return targetView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (badgeText == null) {
            return;
        }
        float radius = badgeText.isEmpty() ? padding : Math.max(textSize / 2 + padding, paint.measureText(badgeText) / 2 + padding);
        paint.setTextSize(textSize);
        float textWidth = paint.measureText(badgeText);
        float halfWidth = badgeText.length() > 1 ? textWidth / 2 + padding : radius;
        float cx;
        float cy;
        int horizontal = badgeGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = badgeGravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (horizontal == Gravity.START || horizontal == Gravity.LEFT) {
            cx = offsetX + halfWidth;
        } else if (horizontal == Gravity.CENTER_HORIZONTAL) {
            cx = getWidth() / 2f;
        } else {
            cx = getWidth() - offsetX - halfWidth;
        }
        if (vertical == Gravity.BOTTOM) {
            cy = getHeight() - offsetY - radius;
        } else if (vertical == Gravity.CENTER_VERTICAL) {
            cy = getHeight() / 2f;
        } else {
            cy = offsetY + radius;
        }
        RectF rect = new RectF(cx - halfWidth, cy - radius, cx + halfWidth, cy + radius);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        if (!badgeText.isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(badgeText, cx, cy - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
        if (badgeNumber < 0) {
            badgeText = "";
        } else if (badgeNumber > 99) {
            badgeText = "99+";
        } else if (badgeNumber > 0) {
            badgeText = String.valueOf(badgeNumber);
        } else {
            badgeText = null;
        }
        invalidate();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return badgeNumber;
    }

    @Override
    public Badge setBadgeText(String badgeText) {
        this.badgeText = badgeText;
        badgeNumber = 1;
        invalidate();
        return this;
    }

    @Override
    public String getBadgeText() {
        return badgeText;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.badgeGravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        this.textSize = isSpValue ? size * getResources().getDisplayMetrics().scaledDensity : size;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        this.backgroundColor = color;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextColor(int color) {
        this.textColor = color;
        invalidate();
        return this;
    }

    /**
     * The shadow flag is ignored in this stub, which never draws a shadow, whereas the library
     * draws one under the badge.
     */
    @Override
    public Badge setShowShadow(boolean showShadow) {
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        this.padding = isDpValue ? DisplayUtil.dp2px(getContext(), padding) : padding;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? DisplayUtil.dp2px(getContext(), offsetX) : offsetX;
        this.offsetY = isDpValue ? DisplayUtil.dp2px(getContext(), offsetY) : offsetY;
        invalidate();
        return this;
    }

    @Override
    public Badge stroke(int color, float width, boolean isDpValue) {
        this.strokeColor = color;
        this.strokeWidth = isDpValue ? DisplayUtil.dp2px(getContext(), width) : width;
        invalidate();
        return this;
    }

    @Override
    public void hide(boolean animate) {
        // The animate flag is ignored here and the badge just vanishes, while the library can play
        // an animation when hiding.
        setBadgeNumber(0);
    }

    @Override
    public Badge setOnDragStateChangedListener(OnDragStateChangedListener l) {
        // The listener is only stored and never called, because this stub offers no dragging,
        // unlike the library, where the badge can be dragged away.
        this.dragStateChangedListener = l;
        return this;
    }
}
