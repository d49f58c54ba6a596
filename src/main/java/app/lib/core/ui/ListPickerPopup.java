/*
 * A full-screen popup showing one wheel of strings, reusing the three-wheel date layout with the
 * second and third wheels removed. The wheel's selection callback keeps index up to date. The sure
 * button passes that index to the listener and closes the popup. Cancel, or a tap on the backdrop,
 * closes it without reporting anything.
 */
package app.lib.core.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.aigestudio.wheelpicker.WheelPicker;
import com.telrotec.daily.R;

import java.util.ArrayList;

/**
 * One wheel over a list of strings, laid out like the date and city pickers (the first wheel of
 * their layout). The sure button reports the index the wheel last reported.
 */
public class ListPickerPopup extends PopupWindow {

    /**
     * Starts at 0, so pressing sure without turning the wheel reports the first item. It keeps its
     * value across dismissals of the same popup.
     */
    public int index = 0;

    public ListPickerPopup(Context context, ArrayList<String> items, OnItemSelectedListener listener) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_pop_chose_date, null);
        setContentView(contentView);
        WheelPicker picker = contentView.findViewById(R.id.wheelPicker1);
        // The date heading stays out; its room keeps the sure button on the right
        contentView.findViewById(R.id.tvTitle).setVisibility(View.INVISIBLE);
        // GONE, unlike the INVISIBLE title, gives up the wheel's room, so the remaining wheel
        // takes the freed width.
        contentView.findViewById(R.id.wheelPicker2).setVisibility(View.GONE);
        contentView.findViewById(R.id.wheelPicker3).setVisibility(View.GONE);
        picker.setAtmospheric(true);
        picker.setCurved(true);
        picker.setData(items);
        picker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker wp, Object data, int position) {
                // position is the item's index in items, which is the value the listener later
                // receives.
                index = position;
            }
        });
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        };
        // The root view covers the whole screen, so a tap anywhere outside the panel closes the
        // popup.
        contentView.findViewById(R.id.parent).setOnClickListener(close);
        contentView.findViewById(R.id.tvCancle).setOnClickListener(close);
        // Setting even a null listener makes layBottom clickable, so taps on the bottom panel are
        // used up there instead of reaching parent and closing the popup.
        contentView.findViewById(R.id.layBottom).setOnClickListener(null);
        contentView.findViewById(R.id.tvSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemSelected(index);
                dismiss();
            }
        });
        // A full-screen size with clipping off lets the backdrop cover the whole window. The empty
        // background drawable plus focusable and outside-touchable let the popup take key events
        // such as back.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable());
        setClippingEnabled(false);
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }
}
