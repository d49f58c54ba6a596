/*
 * Checks StickyDecoration on a real RecyclerView laid out under Robolectric. Headers are found by
 * recording every text drawn on a canvas, and item tops show the space reserved for each group
 * header. A second test removes an item under the default animator and checks that the headers
 * still come out right.
 */
package com.github.gzuliyujiang.calendarpicker.calendar.view.decoration;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickyDecorationTest {

    /**
     * An instance field, so JUnit's fresh instance per test starts each test from the same six
     * entries.
     */
    private final List<String> groups = new ArrayList<>(asList("A", "A", "B", "B", "B", "C"));

    /** A list of 100 px items, one per group name, with 50 px group headers, laid out in 500 x 2000. */
    private RecyclerView list() {
        final Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(context);
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(item) {};
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            public int getItemCount() {
                // Counts from groups, so removing an entry there changes the adapter's size.
                return groups.size();
            }
        });
        // As README's example: the group of a position is read from the list itself.
        list.addItemDecoration(StickyDecoration.StickyDecorationBuilder
                .newBuilder(position -> groups.get(position))
                .setGroupHeight(50).build());
        // Measured and laid out at once, so the children exist before any draw.
        layout(list);
        return list;
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 500, 2000);
    }

    private static List<String> headers(RecyclerView list) {
        final List<String> headers = new ArrayList<>();
        // The items are blank Views, so the only text drawn is header text, which is captured by
        // overriding drawText.
        list.draw(new Canvas(Bitmap.createBitmap(500, 2000, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                headers.add(text);
            }
        });
        return headers;
    }

    @Test
    public void drawsAGroupHeaderAboveTheFirstItemOfEachGroup() {
        RecyclerView list = list();
        assertEquals(asList("A", "B", "C"), headers(list));
        // Each group's first item sits below its 50 px header.
        assertEquals(50, list.getChildAt(0).getTop());
        // Worked: the A header spans 0-50, items 0 and 1 start at 50 and 150, and the B header
        // spans 250-300. Item 2 starts at 300, items 3 and 4 at 400 and 500, the C header spans
        // 600-650, and item 5 starts at 650.
        assertEquals(300, list.getChildAt(2).getTop());
        assertEquals(650, list.getChildAt(5).getTop());
    }

    @Test
    public void anItemBeingRemovedUnderTheDefaultAnimatorIsNotLookedUp() {
        RecyclerView list = list();
        groups.remove(1);
        // groups shrinks before the notification, matching what an adapter must do.
        list.getAdapter().notifyItemRemoved(1);
        layout(list);
        assertEquals(6, list.getChildCount()); // the removed item still fades out
        // Five group entries remain while six views are drawn, yet the headers still come out as
        // A, B, C.
        assertEquals(asList("A", "B", "C"), headers(list));
    }
}
