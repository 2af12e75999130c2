/*
 * Tests the step-two option pickers of Form2Activity. Tapping a row opens a dialog holding a
 * WheelView, and scrolling or dragging that wheel must settle exactly on one item. The dialog's
 * first TextView then confirms the choice into the form's field. Two further tests run FlingTask
 * and ScrollTask by hand on a standalone wheel, pinning the numbers of single steps. Posted scroll
 * steps only run when StubServer.idleUntil idles the main looper.
 */
package com.fenririx.children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.fenririx.children.ui.activity.Form2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.wheel.scroll.FlingTask;
import app.wheel.scroll.ScrollTask;

/** Job 15: step 2's option pickers, scrolled by the app.wheel fling and snap tasks. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    private Form2Activity form2;

    @Before
    public void openStepTwo() throws Exception {
        StubServer.start();
        form2 = Robolectric.buildActivity(Form2Activity.class).setup().get();
    }

    /**
     * Expects the row's click to show a dialog synchronously and takes it as the latest dialog.
     */
    private Dialog openPicker(int row) {
        form2.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Depth-first, pre-order search that tests the root view itself first and returns the first
     * match in child order, or null when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void confirm(Dialog dialog) {
        // Relies on the confirm control being the first TextView found depth-first in the dialog;
        // confirming must also dismiss the dialog.
        find(dialog.getWindow().getDecorView(), TextView.class).performClick();
        assertFalse(dialog.isShowing());
    }

    private static boolean onItem(WheelView wheel) {
        // The wheel rests on an item when its total scroll is within 1 px of currentItem ×
        // itemHeight. For example, item 3 with a height of 40 needs a total scroll between 119 and
        // 121.
        float offset = Math.abs(wheel.getTotalScrollY() - wheel.getCurrentItem() * wheel.getItemHeight());
        return offset <= 1;
    }

    @Test
    public void ageWheelFlingsSnapsToAnItemAndConfirmWritesIt() throws Exception {
        Dialog dialog = openPicker(R.id.age_layout);
        WheelView wheel = find(dialog.getWindow().getDecorView(), WheelView.class);
        assertEquals(17, wheel.getItemsCount());
        // Seventeen options "1" to "17", so the item at index i shows the number i + 1.
        assertEquals(form2.numberOptions, List.of("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17"));

        // A negative velocity increases the total scroll, as the fling test below shows, so the
        // wheel moves toward later items. The wait needs both a nonzero item and a settled offset.
        wheel.scrollBy(-1500f);
        StubServer.idleUntil(() -> wheel.getCurrentItem() > 0 && onItem(wheel));
        int item = wheel.getCurrentItem();
        confirm(dialog);
        // Index i is written as i + 1, so index 4 is written as "5".
        assertEquals(String.valueOf(item + 1), form2.ageView.getText().toString());
    }

    @Test
    public void draggingTheLevelWheelSnapsToTheNearestLevel() throws Exception {
        Dialog dialog = openPicker(R.id.chinese_level_layout);
        WheelView wheel = find(dialog.getWindow().getDecorView(), WheelView.class);
        // The finger moves up by one item height and then by 1.7 heights, slowly over 1.6 s.
        // Release must snap to a whole item, and the test expects index 2, the "Intermediate"
        // level.
        float h = wheel.getItemHeight();
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 10, 300 - h, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_MOVE, 10, 300 - 1.7f * h, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 10, 300 - 1.7f * h, 0));
        StubServer.idleUntil(() -> wheel.getCurrentItem() == 2 && onItem(wheel));
        confirm(dialog);
        assertEquals("Intermediate", form2.chineseLevelView.getText().toString());

        // Confirming without scrolling writes the picker's initial item.
        confirm(openPicker(R.id.know_layout));
        assertEquals("Search engine", form2.knowView.getText().toString());
    }

    /**
     * Builds a wheel that is not attached to any window, with items "item 0" to "item count-1", so
     * the tasks can be run step by step.
     */
    private static WheelView wheelOf(int count) {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        List<String> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            items.add("item " + i);
        }
        wheel.setItems(items);
        return wheel;
    }

    @Test
    public void flingTaskClampsSpeedDecaysAndReboundsAtAnEnd() {
        WheelView wheel = wheelOf(17);
        // Starting at item 5 with -3500, one run adds 20 px to the scroll and leaves the velocity
        // at -1980, so the speed was clamped and then decayed within that step.
        wheel.setTotalScrollY(5 * wheel.getItemHeight());
        FlingTask fast = new FlingTask(wheel, -3500f);
        fast.run();
        assertEquals(5 * wheel.getItemHeight() + 20, wheel.getTotalScrollY(), 0.001);
        assertEquals(-1980f, fast.currentVelocity, 0.001);

        // At the top, a velocity of 1200 would scroll past item 0. The run keeps the scroll at 0
        // and sets the velocity to 20.
        wheel.setTotalScrollY(0);
        FlingTask intoTop = new FlingTask(wheel, 1200f);
        intoTop.run();
        assertEquals(0f, wheel.getTotalScrollY(), 0.001);
        assertEquals(20f, intoTop.currentVelocity, 0.001);
    }

    @Test
    public void scrollTaskStepsATenthOfTheRestAndStopsWithinAPixel() throws Exception {
        WheelView wheel = wheelOf(17);
        // Each run moves a tenth of the remaining distance, truncated. From 95 the first step is
        // 9; from 86 the next is 8, so the total is 17 and 78 px remain.
        float start = 5 * wheel.getItemHeight();
        wheel.setTotalScrollY(start);
        ScrollTask task = new ScrollTask(wheel, 95);
        task.run();
        assertEquals(start + 9, wheel.getTotalScrollY(), 0.001);
        task.run();
        assertEquals(start + 17, wheel.getTotalScrollY(), 0.001);
        assertEquals(78, task.remainingDistance);

        // With only 1 px left the task does not move, and the wheel's current item then updates to
        // 5 through the looper.
        ScrollTask last = new ScrollTask(wheel, 1);
        last.run();
        assertEquals(start + 17, wheel.getTotalScrollY(), 0.001);
        StubServer.idleUntil(() -> wheel.getCurrentItem() == 5);
    }
}
