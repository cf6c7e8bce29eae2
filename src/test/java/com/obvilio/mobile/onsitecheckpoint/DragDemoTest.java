/*
 * Drags the first row of the drag demo list down with synthetic touch events and checks that the
 * list order changed. event builds a MotionEvent at x 10 and the given y, stamped with the current
 * uptime. The main looper is idled after each move so the RecyclerView handles it before the next
 * one.
 */
package com.obvilio.mobile.onsitecheckpoint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.obvilio.mobile.onsitecheckpoint.testDragAndDrop.TestDragAbleRecyclerViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drag demo's rows are reordered by their drag buttons. */
@RunWith(RobolectricTestRunner.class)
public class DragDemoTest {

    private static MotionEvent event(int action, View view, float y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
    }

    @Test
    public void dragButtonMovesARowDown() {
        TestDragAbleRecyclerViewActivity demo = Robolectric.setupActivity(TestDragAbleRecyclerViewActivity.class);
        RecyclerView list = demo.findViewById(R.id.recycleView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("Hello 0 JAJAJA", Host.texts(list.getChildAt(0)).get(0));

        View first = list.getChildAt(0);
        int height = first.getHeight();
        // Pressing the row's drag button starts the drag. The list gesture then goes down at half
        // a row height and makes ten moves of a quarter row each, ending at 0.5 + 10 × 0.25 = 3
        // row heights. The lift is at that same point, leaving the first item below the second.
        first.findViewById(R.id.dragBtn).dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, first, 5));
        list.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, list, height / 2f));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, list, height / 2f + step * height * 0.25f));
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.dispatchTouchEvent(event(MotionEvent.ACTION_UP, list, height * 3f));
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView.ViewHolder top = list.findViewHolderForAdapterPosition(0);
        assertEquals("Hello 1 JAJAJA", Host.texts(top.itemView).get(0));
    }
}
