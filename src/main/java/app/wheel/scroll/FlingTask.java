/*
 * Runs one step of a WheelView fling each time a timer fires: the wheel moves by a hundredth of
 * the velocity, which then falls by 20 toward zero. Message 1000 is posted after each step, which
 * ScrollHandler treats as a redraw. When the wheel does not loop, passing either end clamps the
 * offset and reverses the velocity so the fling ends soon after.
 */
package app.wheel.scroll;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

public final class FlingTask extends TimerTask {
    public final WheelView wheelView;

    public float currentVelocity;
    public final float initialVelocity;

    public FlingTask(WheelView wv, float velocityY) {
        this.wheelView = wv;
        this.initialVelocity = velocityY;
        // MAX_VALUE marks that the first run has not yet set the starting velocity.
        this.currentVelocity = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (currentVelocity == Integer.MAX_VALUE) {
            // Example: 5000 becomes 2000, -3500 becomes -2000, 1500 stays; so a step moves at most
            // 20 units.
            if (Math.abs(initialVelocity) > 2000F) {
                if (initialVelocity > 0.) {
                    currentVelocity = 2000F;
                } else {
                    currentVelocity = -2000F;
                }
            } else {
                currentVelocity = initialVelocity;
            }
        }
        // Within 20 of zero the fling stops moving: cancelFuture() is called and message 2000 is
        // posted.
        if (Math.abs(currentVelocity) >= 0F && Math.abs(currentVelocity) <= 20F) {
            wheelView.cancelFuture();
            wheelView.getHandler().sendEmptyMessage(2000);
            return;
        }
        int bumpDistance = (int) (currentVelocity / 100F);
        wheelView.setTotalScrollY(wheelView.getTotalScrollY() - bumpDistance);
        if (!wheelView.isLoop()) {
            float itemHeight = wheelView.getItemHeight();
            float top = -wheelView.getInitPosition() * itemHeight;
            float bottom = (wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;
            // Within a quarter item of an end, the bound moves to the offset before this step, so
            // the check below puts the wheel back there.
            if (wheelView.getTotalScrollY() - itemHeight * 0.25 < top) {
                top = wheelView.getTotalScrollY() + bumpDistance;
            } else if (wheelView.getTotalScrollY() + itemHeight * 0.25 > bottom) {
                bottom = wheelView.getTotalScrollY() + bumpDistance;
            }

            if (wheelView.getTotalScrollY() <= top) {
                // Forty minus the decay of 20 below leaves 20, so the next run ends the fling.
                currentVelocity = 40F;
                wheelView.setTotalScrollY((int) top);
            } else if (wheelView.getTotalScrollY() >= bottom) {
                wheelView.setTotalScrollY((int) bottom);
                currentVelocity = -40F;
            }
        }
        // From 2000 the wheel makes 99 moving steps before the speed falls to 20.
        if (currentVelocity < 0.0F) {
            currentVelocity = currentVelocity + 20F;
        } else {
            currentVelocity = currentVelocity - 20F;
        }

        wheelView.getHandler().sendEmptyMessage(1000);
    }

}
