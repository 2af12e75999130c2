package app.wheel.scroll;

import android.os.Handler;
import android.os.Message;

import com.contrarywind.view.WheelView;

/**
 * Runs work posted by the timer tasks on the UI thread: 1000 redraws, 2000 passes FLING to
 * smoothScroll(), 3000 calls onItemSelected().
 */
public final class ScrollHandler extends Handler {
    public final WheelView wheelView;

    public ScrollHandler(WheelView wv) {
        this.wheelView = wv;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                wheelView.invalidate();
                break;

            case 2000:
                wheelView.smoothScroll(WheelView.ACTION.FLING);
                break;

            case 3000:
                wheelView.onItemSelected();
                break;

            default:
                break;

        }
    }

}
