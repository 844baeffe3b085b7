/*
 * Builds a bottom-anchored dialog with up to three linked wheels. It parses the area tree from an
 * asset into provinces, cities and district names, and reports the chosen names to the caller.
 * Changing the province wheel refills the city wheel, which in turn refills the district wheel.
 * Changes made while a wheel is dragged or animated are held back until its scroll finishes, so
 * lists are rebuilt once per gesture rather than on every passed row. The dialog and its data are
 * built on the first showDialog call and reused afterwards, so the wheels keep the last selection
 * between shows.
 */
package com.dalrarel.samecitycard.SelectAddress;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.SelectAddress.myinterface.OnWheelChangedListener;
import com.dalrarel.samecitycard.SelectAddress.myinterface.OnWheelClickedListener;
import com.dalrarel.samecitycard.SelectAddress.myinterface.OnWheelScrollListener;
import com.dalrarel.samecitycard.SelectAddress.myinterface.SelectAddressInterface;
import com.dalrarel.samecitycard.SelectAddress.myinterface.WheelViewAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 省市区选择对话框：底部弹出三个滚轮（省、市、区），数据来自 assets/selectaddressdialog_areas.json。
 * 点“确定”后把选中的名称用空格连起来（如“广东省 广州市 天河区”）交给 SelectAddressInterface.setAreaString。
 */
public class SelectAddressDialog implements OnWheelChangedListener, OnWheelScrollListener, OnWheelClickedListener {

    private static final String TAG = "SelectAddressDialog";
    private static final String AREA_ASSET = "selectaddressdialog_areas.json";

    /**
     * Used for the asset manager, the layout inflater and the finishing check, which is why an
     * Activity is required rather than any Context.
     */
    private final Activity context;
    private final SelectAddressInterface selectAdd;
    /** 显示几级：1 省，2 省市，3 省市区 */
    private final int type;
    /** 初始选中的地区，如“广东省 广州市 天河区”，可为 null */
    private final String initial;

    /**
     * Null until the first showDialog. The cancel and confirm listeners dereference it, and they
     * only fire after it is assigned at the end of createDialog.
     */
    private Dialog overDialog;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;
    private AreaWheelAdapter provinceAdapter;
    private AreaWheelAdapter cityAdapter;
    private AreaWheelAdapter districtAdapter;
    /** 正在滚动的滚轮，滚动结束再联动下一级 */
    private final Set<WheelView> scrollingWheels = new HashSet<WheelView>();

    /**
     * Parsed once per dialog. Wheel indexes map straight onto this list and onto each province's
     * city list.
     */
    private List<Province> provinces;

    public SelectAddressDialog(Activity context, SelectAddressInterface selectAdd, int type, String initial) {
        this.context = context;
        this.selectAdd = selectAdd;
        // The level count is clamped into 1..3, so 0 becomes 1 and 5 becomes 3.
        this.type = Math.max(1, Math.min(3, type));
        this.initial = initial;
    }

    /**
     * 弹出对话框（第一次调用时创建），保留上一次的选择
     */
    public void showDialog() {
        if (overDialog == null) {
            createDialog();
        }
        // Showing is skipped once the host activity is finishing. The dialog is still built, so a
        // later call does not rebuild it.
        if (!context.isFinishing()) {
            overDialog.show();
        }
    }

    private void createDialog() {
        // The asset is read and parsed on the calling thread. A read or parse failure yields an
        // empty or partial list rather than an exception.
        provinces = loadAreas(context);

        View view = context.getLayoutInflater().inflate(R.layout.selectaddressdialog, null);
        provinceWheel = (WheelView) view.findViewById(R.id.selectaddressdialog_province);
        cityWheel = (WheelView) view.findViewById(R.id.selectaddressdialog_city);
        districtWheel = (WheelView) view.findViewById(R.id.selectaddressdialog_district);
        // Hidden wheels still get adapters and linkage below, so their lists stay filled.
        // getSelectedArea simply leaves their names out.
        cityWheel.setVisibility(type >= 2 ? View.VISIBLE : View.GONE);
        districtWheel.setVisibility(type >= 3 ? View.VISIBLE : View.GONE);

        provinceAdapter = new AreaWheelAdapter(context);
        cityAdapter = new AreaWheelAdapter(context);
        districtAdapter = new AreaWheelAdapter(context);
        List<String> provinceNames = new ArrayList<String>();
        for (Province province : provinces) {
            provinceNames.add(province.name);
        }
        provinceAdapter.setItems(provinceNames);
        provinceWheel.setViewAdapter(provinceAdapter);
        cityWheel.setViewAdapter(cityAdapter);
        districtWheel.setViewAdapter(districtAdapter);
        // The dialog registers itself on all three wheels, so onChanged, the scroll callbacks and
        // onItemClicked tell the wheels apart by reference.
        for (WheelView wheel : new WheelView[]{provinceWheel, cityWheel, districtWheel}) {
            wheel.setVisibleItems(5);
            wheel.addChangingListener(this);
            wheel.addScrollingListener(this);
            wheel.addClickingListener(this);
        }

        // Runs after the listeners are attached, so each non-animated setCurrentItem that moves a
        // wheel also fires onChanged and its linkage.
        selectInitial();

        view.findViewById(R.id.selectaddressdialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overDialog.dismiss();
            }
        });
        view.findViewById(R.id.selectaddressdialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String area = getSelectedArea();
                overDialog.dismiss();
                // An empty string, as when no areas were loaded, is not passed on; the dialog
                // still closes.
                if (selectAdd != null && area.length() > 0) {
                    selectAdd.setAreaString(area);
                }
            }
        });

        // No title bar, a transparent background and a full-width window with bottom gravity let
        // the inflated layout sit at the bottom of the screen.
        overDialog = new Dialog(context);
        overDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        overDialog.setContentView(view);
        overDialog.setCanceledOnTouchOutside(true);
        Window window = overDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    /**
     * 按 initial（“省 市 区”）定位三个滚轮，找不到的部分选第一项
     */
    private void selectInitial() {
        // Null or empty input yields no parts. The whitespace regex collapses repeated spaces, so
        // " A  B " gives ["A", "B"].
        String[] parts = TextUtils.isEmpty(initial) ? new String[0] : initial.trim().split("\\s+");
        int provinceIndex = parts.length > 0 ? indexOf(provinceAdapter.items, parts[0]) : 0;
        // indexOf gives -1 for an unknown name, which max turns into 0.
        provinceWheel.setCurrentItem(Math.max(0, provinceIndex));
        // Called explicitly because setCurrentItem fires no change event when the index is already
        // 0, which would otherwise leave the city list empty.
        updateCities();
        if (parts.length > 1) {
            cityWheel.setCurrentItem(Math.max(0, indexOf(cityAdapter.items, parts[1])));
            updateDistricts();
        }
        if (parts.length > 2) {
            // With only a province given, the city and district stay on the first entries picked
            // by updateCities. For example, "A" alone gives A's first city and that city's first
            // district.
            districtWheel.setCurrentItem(Math.max(0, indexOf(districtAdapter.items, parts[2])));
        }
    }

    private static int indexOf(List<String> items, String name) {
        return items.indexOf(name);
    }

    /**
     * 当前选中的“省 市 区”（按显示的级数）
     */
    private String getSelectedArea() {
        StringBuilder sb = new StringBuilder();
        // getName returns null for an index outside the list, such as any index on an empty wheel,
        // and that level is then skipped.
        String province = provinceAdapter.getName(provinceWheel.getCurrentItem());
        if (province != null) {
            sb.append(province);
        }
        // Levels are joined by single spaces, so type 2 yields "province city", the same shape
        // selectInitial splits.
        if (type >= 2) {
            String city = cityAdapter.getName(cityWheel.getCurrentItem());
            if (city != null) {
                sb.append(' ').append(city);
            }
        }
        if (type >= 3) {
            String district = districtAdapter.getName(districtWheel.getCurrentItem());
            if (district != null) {
                sb.append(' ').append(district);
            }
        }
        return sb.toString();
    }

    /**
     * 省变了：换成该省的市，并选第一个
     */
    private void updateCities() {
        List<String> names = new ArrayList<String>();
        int p = provinceWheel.getCurrentItem();
        // An out-of-range province index, as with an empty province list, gives an empty city list
        // rather than an exception.
        if (p >= 0 && p < provinces.size()) {
            for (City city : provinces.get(p).cities) {
                names.add(city.name);
            }
        }
        cityAdapter.setItems(names);
        // setItems has already clamped the wheel's index through its data observer. Setting 0 may
        // fire onChanged, which refreshes districts; the direct call below covers the case where
        // the index was already 0.
        cityWheel.setCurrentItem(0);
        updateDistricts();
    }

    /**
     * 市变了：换成该市的区，并选第一个
     */
    private void updateDistricts() {
        List<String> names = new ArrayList<String>();
        int p = provinceWheel.getCurrentItem();
        int c = cityWheel.getCurrentItem();
        // Both indexes are bounds-checked, so a city index left over from the previous province
        // cannot reach past the new city list.
        if (p >= 0 && p < provinces.size() && c >= 0 && c < provinces.get(p).cities.size()) {
            names.addAll(provinces.get(p).cities.get(c).districts);
        }
        districtAdapter.setItems(names);
        districtWheel.setCurrentItem(0);
    }

    /**
     * Only the province and city wheels drive another list; a district change needs no follow-up.
     */
    private void linkage(WheelView wheel) {
        if (wheel == provinceWheel) {
            updateCities();
        } else if (wheel == cityWheel) {
            updateDistricts();
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // 手指滚动中的变化等滚动结束再联动
        if (!scrollingWheels.contains(wheel)) {
            // Non-animated jumps from setCurrentItem arrive here with no scroll in progress, so
            // selectInitial and updateCities get their linkage at once.
            linkage(wheel);
        }
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
        scrollingWheels.add(wheel);
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        scrollingWheels.remove(wheel);
        // Linkage runs once with the wheel's settled index, covering every change held back during
        // the drag or animation.
        linkage(wheel);
    }

    @Override
    public void onItemClicked(WheelView wheel, int itemIndex) {
        // The move is animated, so the wheel reports scroll start and finish around it and the
        // linkage waits for onScrollingFinished.
        wheel.setCurrentItem(itemIndex, true);
    }

    /**
     * 读取 assets 里的省市区数据
     */
    private static List<Province> loadAreas(Context context) {
        List<Province> result = new ArrayList<Province>();
        InputStream in = null;
        try {
            in = context.getAssets().open(AREA_ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // The whole asset is buffered before decoding as UTF-8, so multi-byte characters are
            // never split across reads.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject p = array.getJSONObject(i);
                // A missing name throws, which ends parsing; provinces already added are kept and
                // returned.
                Province province = new Province(p.getString("name"));
                JSONArray cities = p.optJSONArray("city");
                for (int j = 0; cities != null && j < cities.length(); j++) {
                    JSONObject c = cities.getJSONObject(j);
                    City city = new City(c.getString("name"));
                    JSONArray areas = c.optJSONArray("area");
                    for (int k = 0; areas != null && k < areas.length(); k++) {
                        city.districts.add(areas.getString(k));
                    }
                    province.cities.add(city);
                }
                result.add(province);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "loadAreas: " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    // Closed in finally, so the stream is released on both success and failure. A
                    // close error does not change the returned list.
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }

    private static class Province {
        final String name;
        final List<City> cities = new ArrayList<City>();

        Province(String name) {
            this.name = name;
        }
    }

    private static class City {
        final String name;
        final List<String> districts = new ArrayList<String>();

        City(String name) {
            this.name = name;
        }
    }

    /**
     * 文字滚轮的适配器，每项一个居中的 TextView
     */
    private static class AreaWheelAdapter implements WheelViewAdapter {

        private final Context context;
        /**
         * The WheelView registers its observer here through registerDataSetObserver. setItems
         * notifies it, so the wheel drops cached views and clamps its index.
         */
        private final DataSetObservable observable = new DataSetObservable();
        private List<String> items = new ArrayList<String>();

        AreaWheelAdapter(Context context) {
            this.context = context;
        }

        void setItems(List<String> items) {
            // Keeps the caller's list itself. Null becomes an empty list, so getItemsCount and
            // getName never see null.
            this.items = items == null ? new ArrayList<String>() : items;
            observable.notifyChanged();
        }

        String getName(int index) {
            // Out-of-range positions return null, which getItem shows as empty text and
            // getSelectedArea skips.
            return index >= 0 && index < items.size() ? items.get(index) : null;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Any cached TextView, including one recycled from another index, is reused and only
            // its text changes.
            TextView textView = cachedView instanceof TextView ? (TextView) cachedView : createTextView();
            textView.setText(getName(index));
            return textView;
        }

        @Override
        public View getEmptyItem(View cachedView, ViewGroup parent) {
            TextView textView = cachedView instanceof TextView ? (TextView) cachedView : createTextView();
            textView.setText("");
            return textView;
        }

        private TextView createTextView() {
            TextView textView = new TextView(context);
            textView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 10 dp in pixels. With density 2 this is 20, giving 10 px left and right and 20 px
            // above and below, which also sets the row height the wheel measures.
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(padding / 2, padding, padding / 2, padding);
            textView.setGravity(Gravity.CENTER);
            // 条目不挂到窗口上，不能用 setSingleLine（横向滚动的居中要靠 onPreDraw 才能摆正）
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
            return textView;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }
    }
}
