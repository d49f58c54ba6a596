/*
 * Lets the user pick a province, city and area on three linked wheels filled from the
 * citylist.json asset, then reports the choice to an OnCitySelectedListener. The constructor
 * inflates the layout, loads the list, wires the buttons, and then sets the wheels' data and
 * listeners, since setData needs the loaded list. provinceIndex, cityIndex and areaIndex mirror
 * the wheel positions. Each wheel listener stores its index, reloads the wheels below it and
 * clamps their indexes. The sure button reads the three indexes back into the list to build the
 * result.
 */
package app.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.aigestudio.wheelpicker.WheelPicker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotec.daily.R;
import com.telrotec.daily.bean.CityListBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class CityPickerPopup extends PopupWindow {


    public WheelPicker provincePicker;
    public WheelPicker cityPicker;
    public WheelPicker areaPicker;
    public TextView cancelButton;
    public TextView sureButton;
    public LinearLayout bottomLayout;

    public Context context;

    /**
     * Positions of the three wheels, kept in step by the wheel listeners and read by the sure
     * button; all start at 0 to match the wheels' initial data.
     */
    public int provinceIndex = 0;
    public int cityIndex = 0;
    public int areaIndex = 0;

    /**
     * Tree of provinces, each holding its cities, each holding its areas; filled once by
     * loadCities().
     */
    private List<CityListBean> cities;

    public OnCitySelectedListener listener;

    public CityPickerPopup(@NonNull Context context, OnCitySelectedListener listener) {
        super(context);

        this.context = context;
        this.listener = listener;

        LayoutInflater menuInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = menuInflater.inflate(R.layout.layout_pop_chose_city, null);
        setContentView(contentView);

        provincePicker = contentView.findViewById(R.id.wheelPicker1);
        cityPicker = contentView.findViewById(R.id.wheelPicker2);
        areaPicker = contentView.findViewById(R.id.wheelPicker3);

        // Must run before the setData calls below, which read cities.
        loadCities();

        cancelButton = contentView.findViewById(R.id.tvCancle);
        sureButton = contentView.findViewById(R.id.tvSure);
        bottomLayout = contentView.findViewById(R.id.layBottom);

        styleWheel(provincePicker);
        styleWheel(cityPicker);
        styleWheel(areaPicker);

        // Tapping the full-screen backdrop closes the popup without calling the listener.
        contentView.findViewById(R.id.parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // 点击数字选择器影响父控件
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            // The empty listener makes the panel consume its own taps, so they don't fall through
            // to the backdrop's dismiss listener.
            @Override
            public void onClick(View view) {

            }
        });

        // Cancel closes without reporting anything.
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
                    String province = cities.get(provinceIndex).getName();

                    // Clamped to the last city, as the wheel is. Example: index 5 in a province
                    // with 3 cities becomes 2.
                    if (cityIndex >= cities.get(provinceIndex).getCity().size()) {
                        cityIndex = cities.get(provinceIndex).getCity().size() - 1;
                    }

                    String city = cities.get(provinceIndex).getCity().get(cityIndex).getName();

                    if (areaIndex >= cities.get(provinceIndex).getCity().get(cityIndex).getArea().size()) {
                        areaIndex = cities.get(provinceIndex).getCity().get(cityIndex).getArea().size() - 1;
                    }

                    String area = cities.get(provinceIndex).getCity().get(cityIndex).getArea().get(areaIndex).getName();
                    String code = cities.get(provinceIndex).getCity().get(cityIndex).getArea().get(areaIndex).getCode();
                    // The names are joined by single spaces, e.g. "X Y Z" for province X, city Y,
                    // area Z, and the chosen area's code is passed as the second argument.
                    listener.onCitySelected(province + " " + city + " " + area,code);

                    dismiss();
                }
            }
        });

        // This initial data matches all indexes at 0: the first province's cities and that first
        // city's areas.
        provincePicker.setData(cities);

        cityPicker.setData(cities.get(0).getCity());
        areaPicker.setData(cities.get(0).getCity().get(0).getArea());

        provincePicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker wp, Object data, int position) {
                // The wheels keep their positions, moved to the last item of a shorter list.
                // cityIndex and areaIndex follow them, so the area wheel shows the shown city's.
                CityPickerPopup.this.provinceIndex = position;
                CityPickerPopup.this.cityPicker.setData(CityPickerPopup.this.cities.get(position).getCity());
                cityIndex = Math.min(cityIndex, cities.get(position).getCity().size() - 1);
                CityPickerPopup.this.areaPicker.setData(CityPickerPopup.this.cities.get(position).getCity().get(cityIndex).getArea());
                areaIndex = Math.min(areaIndex, cities.get(position).getCity().get(cityIndex).getArea().size() - 1);
            }
        });

        cityPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker wp, Object data, int position) {
                // Only the area wheel depends on the city, so only it is reloaded; areaIndex is
                // clamped as in the province listener, e.g. 4 becomes 1 for a city with 2 areas.
                CityPickerPopup.this.cityIndex = position;
                areaPicker.setData(CityPickerPopup.this.cities.get(provinceIndex).getCity().get(position).getArea());
                areaIndex = Math.min(areaIndex, cities.get(provinceIndex).getCity().get(position).getArea().size() - 1);
            }
        });
        areaPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker wp, Object data, int position) {
                // The area index affects no other wheel and is read only by the sure button.
                CityPickerPopup.this.areaIndex = position;
            }
        });

        // A full-screen window lets the backdrop catch every tap outside the panel; disabling
        // clipping lets it extend past the screen bounds, and focusable lets it take key events
        // such as back.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable());
        setClippingEnabled(false);
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
    }

    /**
     * Reads the asset line by line into one string and parses it with Gson into the provinces
     * list; dropping the line breaks does not matter to JSON. An IOException is only printed.
     */
    private void loadCities() {
        AssetManager assetManager = context.getAssets();
        InputStreamReader inputStreamReader = null;
        BufferedReader bufReader = null;
        StringBuilder builder = new StringBuilder();

        try {
            inputStreamReader = new InputStreamReader(assetManager.open("citylist.json"), "UTF-8");
            bufReader = new BufferedReader(inputStreamReader);

            String line = null;
            while ((line = bufReader.readLine()) != null) {
                builder.append(line);
            }
            bufReader.close();
            inputStreamReader.close();

            Gson gson = new Gson();
            cities = gson.fromJson(builder.toString(), new TypeToken<List<CityListBean>>() {
            }.getType());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives every wheel the same curved, atmospheric look.
     */
    private void styleWheel(WheelPicker wheelPicker) {
        wheelPicker.setAtmospheric(true);
        wheelPicker.setCurved(true);
    }

    /**
     * Receives the space-joined province, city and area names and the chosen area's code.
     */
    public interface OnCitySelectedListener {

        void onCitySelected(String city,String code);

    }
}
