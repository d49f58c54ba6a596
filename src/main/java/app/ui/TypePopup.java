/*
 * Builds a popup whose content is a ListView of the given names, fed by TypeAdapter. The listener
 * gets the tapped row's position, which the caller maps back to its own list. The popup sizes to
 * its content, takes focus, and closes on an outside touch.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telrotec.daily.R;

import java.util.List;

import app.adapter.TypeAdapter;

/**
 * Drop-down list of group names. Tapping a row reports its index and closes the popup.
 */
public class TypePopup extends PopupWindow {

    public TypePopup(Context context, OnTypeSelectListener listener, List<String> types) {
        super(context);
        // Inflated without a parent, so the popup's size comes from setWidth and setHeight below.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_pop_type, null);
        ListView listView = contentView.findViewById(R.id.lvList);
        listView.setAdapter(new TypeAdapter(context, types));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs first, while the popup is still showing, and only then is it
                // dismissed.
                listener.onTypeSelected(position);
                dismiss();
            }
        });
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that outside touches and the back key can dismiss the
        // popup.
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public interface OnTypeSelectListener {
        /**
         * type is the row index in the list passed to the constructor.
         */
        void onTypeSelected(int type);
    }
}
