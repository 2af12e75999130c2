// Stand-in for the contrarywind WheelView (not served by any registry): only what the app calls.
// Items are drawn around a centre line, moved by totalScrollY; the app's app.wheel classes do the
// fling (FlingTask), the snap to an item (ScrollTask) and the UI-thread steps (ScrollHandler).
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.wheel.gesture.WheelFlingListener;
import app.wheel.scroll.FlingTask;
import app.wheel.scroll.ScrollHandler;
import app.wheel.scroll.ScrollTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class WheelView extends View {
    public enum ACTION {
        FLING
    }

    private static final int VISIBLE_ITEMS = 5;

    private final ScrollHandler handler = new ScrollHandler(this);
    private final GestureDetector gestureDetector;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> future;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private List<?> items = new ArrayList<>();
    private volatile float totalScrollY;
    private int initPosition;
    private int selectedItem;
    private float lastY;

    public WheelView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = 40 * density;
        paint.setTextSize(18 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetector(context, new WheelFlingListener(this));
        gestureDetector.setIsLongpressEnabled(false);
    }

    public void setItems(List<?> items) {
        this.items = items;
        initPosition = 0;
        selectedItem = 0;
        totalScrollY = 0;
        invalidate();
    }

    public float getTotalScrollY() {
        return totalScrollY;
    }

    public void setTotalScrollY(float totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    public float getItemHeight() {
        return itemHeight;
    }

    public int getInitPosition() {
        return initPosition;
    }

    public int getItemsCount() {
        return items.size();
    }

    public int getCurrentItem() {
        return selectedItem;
    }

    @Override
    public ScrollHandler getHandler() {
        return handler;
    }

    /**
     * Whether the items loop around; this wheel does not.
     */
    public boolean isLoop() {
        return false;
    }

    /**
     * Cancels the running fling or snap.
     */
    public void cancelFuture() {
        if (future != null) {
            future.cancel(false);
            future = null;
        }
    }

    /**
     * Starts a fling at the given vertical speed.
     */
    public void scrollBy(float velocityY) {
        cancelFuture();
        future = executor.scheduleWithFixedDelay(new FlingTask(this, velocityY), 0, 5, TimeUnit.MILLISECONDS);
    }

    /**
     * Snaps to the nearest item.
     */
    public void smoothScroll(ACTION action) {
        cancelFuture();
        float offset = ((totalScrollY % itemHeight) + itemHeight) % itemHeight;
        int distance = (int) (offset > itemHeight / 2 ? itemHeight - offset : -offset);
        future = executor.scheduleWithFixedDelay(new ScrollTask(this, distance), 0, 10, TimeUnit.MILLISECONDS);
    }

    /**
     * Settles the selected index once the wheel stops.
     */
    public void onItemSelected() {
        int index = initPosition + Math.round(totalScrollY / itemHeight);
        selectedItem = Math.max(0, Math.min(items.size() - 1, index));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                (int) (itemHeight * VISIBLE_ITEMS));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centre = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centre - itemHeight / 2, getWidth(), centre - itemHeight / 2, paint);
        canvas.drawLine(0, centre + itemHeight / 2, getWidth(), centre + itemHeight / 2, paint);
        float scroll = totalScrollY;
        int centreIndex = initPosition + Math.round(scroll / itemHeight);
        for (int i = 0; i < items.size(); i++) {
            float y = centre + (i - initPosition) * itemHeight - scroll;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            paint.setColor(i == centreIndex ? Color.parseColor("#333333") : Color.GRAY);
            canvas.drawText(String.valueOf(items.get(i)), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float top = -initPosition * itemHeight;
                float bottom = (items.size() - 1 - initPosition) * itemHeight;
                totalScrollY = Math.max(top, Math.min(bottom, totalScrollY + lastY - event.getRawY()));
                lastY = event.getRawY();
                invalidate();
                break;
            default:
                if (!flung) {
                    smoothScroll(ACTION.FLING);
                }
                break;
        }
        return true;
    }
}
