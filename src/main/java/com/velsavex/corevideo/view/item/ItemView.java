/*
 * A movable, scalable, rotatable overlay: a FrameLayout stacking a main view supplied by the
 * subclass, a border and two 30dp corner handles, sized to the bitmap plus half a handle on every
 * side. One shared touch listener tells the item body from the bottom-right handle by view tag.
 * Dragging the body moves the item by the raw finger offset, and dragging the handle scales and
 * rotates the item around its center. Values captured on ACTION_DOWN feed the following
 * ACTION_MOVE events, and the top-left handle and body touches report to the Listener, which must
 * be set before any touch.
 */
package com.velsavex.corevideo.view.item;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velsavex.corephoto.log.Logger;
import com.velsavex.corevideo.R;

/**
 * 贴图View
 */
public abstract class ItemView extends FrameLayout {

    /**
     * Screen position of the parent container, read at index 0 and 1 on every resize-handle touch
     * to turn raw screen coordinates into the container's coordinates. The array reference is
     * stored as given, so later writes by the caller take effect.
     */
    private int[] containerLocation;

    private ImageView scaleHandle;
    private BorderView borderView;
    private ImageView removeHandle;

    private Listener actionListener;

    /**
     * Gesture state written on ACTION_DOWN and read on ACTION_MOVE. Both gestures share
     * startX/startY and touchStartX/Y: a drag stores the item's top-left and the raw touch point,
     * and a resize stores the item center and the finger's vector from that center.
     */
    private float startX;
    private float startY;
    private float touchStartX;
    private float touchStartY;
    private float startScaleX;
    private float startScaleY;
    private float startRadius;
    private float startAngle;

    public ItemView(Context context, int[] containerLocation, int bitmapWidth, int bitmapHeight) {
        super(context);

        this.containerLocation = containerLocation;

        borderView = new BorderView(context);
        scaleHandle = new ImageView(context);
        removeHandle = new ImageView(context);

        Logger.log("StickerView", "bitmapWidth:" + bitmapWidth + " bitmapHeight:" + bitmapHeight);

        scaleHandle.setImageResource(R.drawable.handler_resize);
        removeHandle.setImageResource(R.drawable.handler_remove);

        // These tags are how the shared touchListener tells the item body from the resize handle,
        // so changing them breaks the string checks there. The remove handle needs no tag because
        // it only takes clicks.
        setTag("DraggableViewGroup");
        borderView.setTag("iv_border");
        scaleHandle.setTag("iv_scale");

        // The margin is half a handle, so each handle's center sits on a corner of the main view.
        // At 480 dpi, dpToPx(30) is 90 and the margin is 45, so a 200x100 bitmap gets a 290x190
        // frame.
        final int margin = dpToPx(30, getContext()) / 2;

        LayoutParams this_params = new LayoutParams(bitmapWidth + margin * 2, bitmapHeight + margin * 2);
        this_params.gravity = Gravity.CENTER;

        LayoutParams ivMainParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ivMainParams.setMargins(margin, margin, margin, margin);
        LayoutParams ivBorderParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ivBorderParams.setMargins(margin, margin, margin, margin);
        LayoutParams ivScaleParams = new LayoutParams(dpToPx(30, getContext()), dpToPx(30, getContext()));
        ivScaleParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        LayoutParams ivRemoveParams = new LayoutParams(dpToPx(30, getContext()), dpToPx(30, getContext()));
        ivRemoveParams.gravity = Gravity.TOP | Gravity.LEFT;

        setLayoutParams(this_params);
        // The order of addView sets the drawing order: the main view goes first so the border and
        // both handles draw over it.
        addView(getMainView(), ivMainParams);
        addView(borderView, ivBorderParams);
        addView(scaleHandle, ivScaleParams);
        addView(removeHandle, ivRemoveParams);

        this.setOnTouchListener(touchListener);

        scaleHandle.setOnTouchListener(touchListener);
        removeHandle.setOnClickListener(removeClickListener);
    }

    /**
     * Returns the signed angle in radians from vector (x1,y1) to (x2,y2), as the difference of
     * their atan2 values. The result is not wrapped, so it lies between -2π and 2π; from (1,0) to
     * (0,1) it gives π/2.
     */
    private static double angleBetween(float x1, float y1, float x2, float y2) {
        double a2 = Math.atan2(y2, x2);
        double a1 = Math.atan2(y1, x1);
        return a2 - a1;
    }

    /**
     * INVISIBLE rather than GONE keeps the space of the controls in layout, so hiding them never
     * changes the item's size or shifts its content.
     */
    public void setControlItemsHidden(boolean isHidden) {
        if (isHidden) {
            borderView.setVisibility(View.INVISIBLE);
            scaleHandle.setVisibility(View.INVISIBLE);
            removeHandle.setVisibility(View.INVISIBLE);
        } else {
            borderView.setVisibility(View.VISIBLE);
            scaleHandle.setVisibility(View.VISIBLE);
            removeHandle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Multiplies by densityDpi/160 and truncates toward zero. At 240 dpi, 30dp gives 45px; at 420
     * dpi it gives 78.75, truncated to 78.
     */
    private static int dpToPx(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    public void setListener(Listener l) {
        actionListener = l;
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            float x, y;
            int action = MotionEventCompat.getActionMasked(motionEvent);
            if (view.getTag().equals("DraggableViewGroup")) {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // actionListener is used here without a null check, so setListener must be
                        // called before the first touch.
                        actionListener.onTouchOutside();
                        setControlItemsHidden(false);
                        startX = getX();
                        startY = getY();

                        // Raw screen coordinates are used because the view moves under the finger,
                        // and local event coordinates would shift along with each setX/setY.
                        touchStartX = motionEvent.getRawX();
                        touchStartY = motionEvent.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float offsetX = motionEvent.getRawX() - touchStartX;
                        float offsetY = motionEvent.getRawY() - touchStartY;
                        ItemView.this.setX(startX + offsetX);
                        ItemView.this.setY(startY + offsetY);
                }
            } else if (view.getTag().equals("iv_scale")) {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        x = motionEvent.getRawX() - containerLocation[0];
                        y = motionEvent.getRawY() - containerLocation[1];

                        // This is the center of the unscaled layout box. With the default center
                        // pivot, scaling and rotation keep this point fixed, so it serves as the
                        // origin of the gesture.
                        startX = ItemView.this.getX() + ItemView.this.getWidth() / 2;
                        startY = ItemView.this.getY() + ItemView.this.getHeight() / 2;

                        touchStartX = (x - startX);
                        touchStartY = (y - startY);

                        startScaleX = ItemView.this.getScaleX();
                        startScaleY = ItemView.this.getScaleY();

                        startRadius = (float) Math.sqrt(touchStartX * touchStartX + touchStartY * touchStartY);

                        // View keeps rotation in degrees, but the math below works in radians.
                        startAngle = (float) (ItemView.this.getRotation() * Math.PI / 180);
                        break;
                    case MotionEvent.ACTION_UP:
                        Logger.log("StickerView", "iv_scale action up");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        x = motionEvent.getRawX() - containerLocation[0];
                        y = motionEvent.getRawY() - containerLocation[1];
                        float newDisc = (float) Math.sqrt((x - startX) * (x - startX) + (y - startY) * (y - startY));

                        // The scale is the ratio of the finger's current distance from the center
                        // to its starting distance. A finger that started 100px out and is now
                        // 150px out gives 1.5, so a scale of 1 becomes 1.5. Once the X scale would
                        // reach 3, the whole update is skipped, rotation included.
                        float newScale = newDisc / startRadius;
                        if (startScaleX * newScale < 3) {
                            ItemView.this.setScaleX(startScaleX * newScale);
                            ItemView.this.setScaleY(startScaleY * newScale);

                            float deltaAngle = (float) angleBetween(touchStartX, touchStartY, x - startX, y - startY);
                            float angle = startAngle + deltaAngle;
                            // The angle snaps to a multiple of 90° when the remainder is within
                            // 0.08 rad. For an angle of 1.62, % (π/2) leaves 0.049, n becomes 1,
                            // and the angle is set to exactly π/2.
                            if (Math.abs(angle % (Math.PI / 2)) <= 0.08) {
                                float n = (int) (angle / (Math.PI / 2));
                                angle = (float) (n * Math.PI / 2);
                            }
                            ItemView.this.setRotation((float) (angle * 180 / Math.PI));

                            postInvalidate();
                            requestLayout();
                        }
                }
            }
            // Consuming every event keeps the later MOVE and UP events coming to this listener and
            // stops handle touches from reaching the item body.
            return true;
        }
    };

    private View.OnClickListener removeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The item does not remove itself; the listener receives this view and decides what to
            // do.
            actionListener.onItemRemove(ItemView.this);
        }
    };

    /**
     * Called from ItemView's constructor before any subclass field initializer runs. The returned
     * view fills the frame inside the handle margin.
     */
    abstract protected View getMainView();

    /**
     * onTouchOutside fires on each ACTION_DOWN on the item body, before this item shows its
     * controls again. onItemRemove fires when the top-left handle is clicked.
     */
    public interface Listener {
        void onTouchOutside();

        void onItemRemove(ItemView stickerView);
    }

    private class BorderView extends View {

        private Rect borderRect = new Rect();
        private Paint borderPaint = new Paint();

        public BorderView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // The border view sits margin pixels in from the parent on every side. So getLeft()
            // minus leftMargin is 0 and getRight() minus rightMargin is the view's own width,
            // which makes the rectangle the view's own bounds in canvas coordinates.
            LayoutParams params = (LayoutParams) getLayoutParams();
            // 绘制边框
            borderRect.left = getLeft() - params.leftMargin;
            borderRect.top = getTop() - params.topMargin;
            borderRect.right = getRight() - params.rightMargin;
            borderRect.bottom = getBottom() - params.bottomMargin;
            // The 10px stroke is centered on the rectangle's edges, so half of it lies outside the
            // view's bounds.
            borderPaint.setStrokeWidth(10f);
            borderPaint.setColor(0xff87c344);
            borderPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(borderRect, borderPaint);
        }
    }
}
