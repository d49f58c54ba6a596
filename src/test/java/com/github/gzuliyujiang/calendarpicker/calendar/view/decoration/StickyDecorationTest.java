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

    @Test
    public void drawsAGroupHeaderAboveTheFirstItemOfEachGroup() {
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
                return 6;
            }
        });
        list.addItemDecoration(StickyDecoration.StickyDecorationBuilder
                .newBuilder(position -> position < 2 ? "A" : position < 5 ? "B" : "C")
                .setGroupHeight(50).build());
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 500, 2000);

        final List<String> headers = new ArrayList<>();
        list.draw(new Canvas(Bitmap.createBitmap(500, 2000, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                headers.add(text);
            }
        });
        assertEquals(asList("A", "B", "C"), headers);
        // Each group's first item sits below its 50 px header.
        assertEquals(50, list.getChildAt(0).getTop());
        assertEquals(300, list.getChildAt(2).getTop());
        assertEquals(650, list.getChildAt(5).getTop());
    }
}
