/*
 * Lets the user pick a date on three wheels (years 1900 to 2099, months, days) and reports it as
 * year-month-day joined by hyphens. initData builds the lists before any wheel gets data. getDays
 * then picks the day list for the current month and year, resizing the shared February list to 28
 * or 29 entries. The year and month listeners store their index, reload the day wheel and clamp
 * dayIndex to it. The sure button reads the three indexes back into the lists.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.aigestudio.wheelpicker.WheelPicker;
import com.telrotec.daily.R;

import java.util.ArrayList;
import java.util.List;

public class DatePickerPopup extends PopupWindow {


    public WheelPicker yearPicker;
    public WheelPicker monthPicker;
    public WheelPicker dayPicker;
    public TextView cancelButton;
    public TextView sureButton;
    public LinearLayout bottomLayout;

    public Context context;

    /**
     * Wheel positions, updated by the wheel listeners; yearIndex 0 is "1900" and monthIndex 0 is
     * "01".
     */
    public int yearIndex = 0;
    public int monthIndex = 0;
    public int dayIndex = 0;
    /**
     * Selects the list the day wheel currently shows: 1 = days (February, 28 or 29 entries), 2 =
     * days30, 3 = days31. getDays() sets it, also for the first month shown.
     */
    public int dayListType = 1;

    /**
     * The entries are zero-padded strings, so the result needs no formatting. days is resized in
     * place by getDays, while days30 and days31 never change.
     */
    public List<String> years;
    public List<String> months;
    public List<String> days;
    public List<String> days30;
    public List<String> days31;

    public OnDateSelectedListener listener;

    public DatePickerPopup(@NonNull Context context, OnDateSelectedListener listener) {
        super(context);

        this.context = context;
        this.listener = listener;

        LayoutInflater menuInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = menuInflater.inflate(R.layout.layout_pop_chose_date, null);
        setContentView(contentView);

        yearPicker = contentView.findViewById(R.id.wheelPicker1);
        monthPicker = contentView.findViewById(R.id.wheelPicker2);
        dayPicker = contentView.findViewById(R.id.wheelPicker3);

        // Fills the lists that getDays and the setData calls below read.
        initData();

        cancelButton = contentView.findViewById(R.id.tvCancle);
        sureButton = contentView.findViewById(R.id.tvSure);
        bottomLayout = contentView.findViewById(R.id.layBottom);

        styleWheel(yearPicker);
        styleWheel(monthPicker);
        styleWheel(dayPicker);

        // Tapping the backdrop around the panel closes the popup without reporting.
        contentView.findViewById(R.id.parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // 点击数字选择器影响父控件
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            // The empty listener makes the panel consume its own taps, so they don't reach the
            // backdrop's dismiss listener.
            @Override
            public void onClick(View view) {

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener the button does nothing and the popup stays open.
                if (listener != null) {
                    String year = years.get(yearIndex);
                    String month = months.get(monthIndex);

                    String day = "";
                    // dayIndex is clamped to the last day of the list, as the wheel is. Example:
                    // index 30 (day 31) after switching to a 30-day month gives "30".
                    if (dayListType == 1) {
                        if(dayIndex>=days.size()){
                            day = days.get(days.size()-1);
                        }else{
                            day = days.get(dayIndex);
                        }
                    } else if (dayListType == 2) {
                        if(dayIndex>=days30.size()){
                            day = days30.get(days30.size()-1);
                        }else{
                            day = days30.get(dayIndex);
                        }
                    } else {
                        // days31 is the longest list, so any index the wheel can hold fits it
                        // without clamping.
                        day = days31.get(dayIndex);
                    }

                    // Example: indexes 100, 1 and 28 give "2000-02-29".
                    listener.onDateSelected(year + "-" + month + "-" + day);

                    dismiss();
                }
            }
        });

        yearPicker.setData(years);
        monthPicker.setData(months);
        // On the first call month "01" selects days31 and sets dayListType to 3.
        dayPicker.setData(getDays());

        yearPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker wp, Object data, int position) {

                // The year matters only for February; for other months getDays returns the
                // unchanged 30- or 31-day list.
                DatePickerPopup.this.yearIndex = position;
                dayPicker.setData(getDays());
                // Example: day 29 (index 28) of 2000-02, then year 2001, shrinks days to 28
                // entries, so dayIndex becomes 27. The second getDays call finds the list already
                // resized and leaves it alone.
                dayIndex = Math.min(dayIndex, getDays().size() - 1);
            }
        });

        monthPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker wp, Object data, int position) {

                // Example: index 29 in January, then February of a common year, sets dayIndex to
                // 27, the last of 28 days.
                DatePickerPopup.this.monthIndex = position;
                dayPicker.setData(getDays());
                dayIndex = Math.min(dayIndex, getDays().size() - 1);
            }
        });

        dayPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker wp, Object data, int position) {
                DatePickerPopup.this.dayIndex = position;
            }
        });

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable());
        setClippingEnabled(false);
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
    }

    /**
     * Returns the day list for the current monthIndex and yearIndex and records in dayListType
     * which list it chose; both indexes must be valid. February is handled by changing days
     * itself. For a common year it removes entry 28 ("29"), and for a leap year it appends "29".
     * The size checks stop repeated calls from changing the list twice.
     */
    private List getDays() {
        String month = months.get(monthIndex);
        if (month.equals("01") || month.equals("03") || month.equals("05") || month.equals("07") || month.equals("08") || month.equals("10") || month
                .equals("12")) {
            dayListType = 3;
            return days31;
        } else if (month.equals("02")) {
            dayListType = 1;
            // February of a non-leap year has 28 days, of a leap year 29
            int year = Integer.valueOf(years.get(yearIndex));
            // Gregorian rule: 1900 is common (divisible by 100 but not 400), 2000 is leap
            // (divisible by 400), 1904 is leap and 1901 is common.
            if (year % 4 != 0 || (year % 100 == 0 && year % 400 != 0)) {
                if (days.size() == 28) return days;
                days.remove(28);
                return days;
            } else {
                if (days.size() == 29) return days;
                days.add("29");
                return days;
            }
        } else {
            dayListType = 2;
            return days30;
        }
    }

    /**
     * Years run from "1900" to "2099", 200 entries, because the loop stops before 2100. days
     * starts with 28 entries, the common-year February.
     */
    private void initData() {

        years = new ArrayList<>();
        for (int i = 1900; i < 2100; i++) {
            years.add("" + i);
        }

        months = new ArrayList<>();
        months.add("01");
        months.add("02");
        months.add("03");
        months.add("04");
        months.add("05");
        months.add("06");
        months.add("07");
        months.add("08");
        months.add("09");
        months.add("10");
        months.add("11");
        months.add("12");

        days = new ArrayList<>();
        days.add("01");
        days.add("02");
        days.add("03");
        days.add("04");
        days.add("05");
        days.add("06");
        days.add("07");
        days.add("08");
        days.add("09");
        days.add("10");
        days.add("11");
        days.add("12");
        days.add("13");
        days.add("14");
        days.add("15");
        days.add("16");
        days.add("17");
        days.add("18");
        days.add("19");
        days.add("20");
        days.add("21");
        days.add("22");
        days.add("23");
        days.add("24");
        days.add("25");
        days.add("26");
        days.add("27");
        days.add("28");

        days30 = new ArrayList<>();
        days30.add("01");
        days30.add("02");
        days30.add("03");
        days30.add("04");
        days30.add("05");
        days30.add("06");
        days30.add("07");
        days30.add("08");
        days30.add("09");
        days30.add("10");
        days30.add("11");
        days30.add("12");
        days30.add("13");
        days30.add("14");
        days30.add("15");
        days30.add("16");
        days30.add("17");
        days30.add("18");
        days30.add("19");
        days30.add("20");
        days30.add("21");
        days30.add("22");
        days30.add("23");
        days30.add("24");
        days30.add("25");
        days30.add("26");
        days30.add("27");
        days30.add("28");
        days30.add("29");
        days30.add("30");

        days31 = new ArrayList<>();
        days31.add("01");
        days31.add("02");
        days31.add("03");
        days31.add("04");
        days31.add("05");
        days31.add("06");
        days31.add("07");
        days31.add("08");
        days31.add("09");
        days31.add("10");
        days31.add("11");
        days31.add("12");
        days31.add("13");
        days31.add("14");
        days31.add("15");
        days31.add("16");
        days31.add("17");
        days31.add("18");
        days31.add("19");
        days31.add("20");
        days31.add("21");
        days31.add("22");
        days31.add("23");
        days31.add("24");
        days31.add("25");
        days31.add("26");
        days31.add("27");
        days31.add("28");
        days31.add("29");
        days31.add("30");
        days31.add("31");
    }

    /**
     * Gives every wheel the same curved, atmospheric look.
     */
    private void styleWheel(WheelPicker wheelPicker) {
        wheelPicker.setAtmospheric(true);
        wheelPicker.setCurved(true);
    }

    /**
     * Receives the date as year, month and day joined by hyphens, each part zero-padded.
     */
    public interface OnDateSelectedListener {

        void onDateSelected(String date);

    }
}
