/*
 * Eases a WheelView toward a target offset on each timer run: it moves by a tenth of the distance
 * left, at least one unit, posts redraw message 1000 and subtracts the step. When the wheel does
 * not loop, a step that reaches either end is undone and the scroll ends with message 3000.
 */
package app.wheel.scroll;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

public final class ScrollTask extends TimerTask {
    public final WheelView wheelView;

    public int step;
    public int remainingDistance;
    public int initialDistance;

    public ScrollTask(WheelView wv, int offset) {
        this.wheelView = wv;
        this.initialDistance = offset;
        // MAX_VALUE marks that the first run has not yet loaded the requested offset.
        this.remainingDistance = Integer.MAX_VALUE;
        this.step = 0;
    }

    @Override
    public final void run() {
        if (remainingDistance == Integer.MAX_VALUE) {
            remainingDistance = initialDistance;
        }
        // Example: 50 left gives steps 5, 4, 4, 3 and so on; the cast truncates, so once under 10
        // the step is forced to 1 or -1.
        step = (int) (remainingDistance * 0.1F);
        if (step == 0) {
            if (remainingDistance < 0) {
                step = -1;
            } else {
                step = 1;
            }
        }
        // Within one pixel of the target the scroll ends through cancelFuture() and message 3000.
        if (Math.abs(remainingDistance) <= 1) {
            wheelView.cancelFuture();
            wheelView.getHandler().sendEmptyMessage(3000);
        } else {
            wheelView.setTotalScrollY(wheelView.getTotalScrollY() + step);
            if (!wheelView.isLoop()) {
                float itemHeight = wheelView.getItemHeight();
                float top = -wheelView.getInitPosition() * itemHeight;
                float bottom = (wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;

                if (wheelView.getTotalScrollY() <= top || wheelView.getTotalScrollY() >= bottom) {
                    wheelView.setTotalScrollY(wheelView.getTotalScrollY() - step);
                    wheelView.cancelFuture();
                    wheelView.getHandler().sendEmptyMessage(3000);
                    return;
                }
            }
            wheelView.getHandler().sendEmptyMessage(1000);
            remainingDistance -= step;
        }
    }
}
