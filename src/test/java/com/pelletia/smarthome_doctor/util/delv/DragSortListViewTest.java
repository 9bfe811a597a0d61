package com.pelletia.smarthome_doctor.util.delv;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.AppTest;

/**
 * The edit mode of the template and doctor lists: rows are sorted by dragging their left part and
 * removed by a sideways swipe, and only in edit mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DragSortListViewTest {

    private final List<String> events = new ArrayList<String>();

    @Test
    public void dragSortsAndSwipeRemovesOnlyInEditMode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DragSortListView list = new DragSortListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] { "A", "B", "C", "D" }));
        list.setDropListener((from, to) -> events.add("drop " + from + "->" + to));
        list.setRemoveListener(which -> events.add("remove " + which));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        AppTest.gesture(list, 10, centre(list, 0), 10, centre(list, 2));
        AppTest.gesture(list, 200, centre(list, 1), 450, centre(list, 1));
        assertEquals(0, events.size());

        list.setEditMode(true);
        AppTest.gesture(list, 10, centre(list, 0), 10, centre(list, 2));
        AppTest.gesture(list, 200, centre(list, 1), 450, centre(list, 1));
        assertEquals("[drop 0->2, remove 1]", events.toString());
    }

    private static int centre(DragSortListView list, int row) {
        View v = list.getChildAt(row);
        return (v.getTop() + v.getBottom()) / 2;
    }
}
