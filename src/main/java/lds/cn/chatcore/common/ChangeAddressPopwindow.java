/*
 * Three linked wheels for picking a province, city and district from a JSON resource. The
 * constructor inflates the layout into a focusable full-screen PopupWindow, loads the data once,
 * and fills the wheels from left to right. Each wheel's list comes from the current item of the
 * wheel to its left. When a scroll settles, that wheel is rebuilt to move its highlight, and the
 * wheels to its right go back to their first item. Confirm reports the three selected names and
 * closes the window.
 */
package lds.cn.chatcore.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import lds.cn.chatcore.R;
import lds.cn.chatcore.view.widget.timepicker.AbstractWheelTextAdapter;
import lds.cn.chatcore.view.widget.timepicker.OnWheelScrollListener;
import lds.cn.chatcore.view.widget.timepicker.WheelView;

/**
 * 省、市、区选择弹窗。数据来自res/raw/province_data.json：
 * [{"name":省,"city":[{"name":市,"area":[区...]}]}]，区可以为空（回调中为""）。
 * 内部持有一个PopupWindow而不继承它：调用方写showAtLocation(findViewById(...), ...)，
 * 泛型的findViewById与PopupWindow的showAtLocation(IBinder, ...)重载会有歧义。
 */
public class ChangeAddressPopwindow {

    private final Context mContext;
    private final PopupWindow popupWindow;
    private final WheelView provinceWheel;
    private final WheelView cityWheel;
    private final WheelView areaWheel;
    /**
     * Starts as an empty array, so a failed load leaves empty wheels instead of a null to guard
     * against.
     */
    private JSONArray provinces = new JSONArray();
    private OnAddressCListener onAddressCListener;

    public ChangeAddressPopwindow(final Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_change_address, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_black_bg));

        provinceWheel = (WheelView) view.findViewById(R.id.wv_address_province);
        cityWheel = (WheelView) view.findViewById(R.id.wv_address_city);
        areaWheel = (WheelView) view.findViewById(R.id.wv_address_area);
        TextView confirmTv = (TextView) view.findViewById(R.id.btn_myinfo_sure);
        TextView cancelTv = (TextView) view.findViewById(R.id.btn_myinfo_cancel);

        // Loading must come before the province adapter and updateCities, because both read
        // provinces and the province wheel's current item.
        loadProvinces();
        provinceWheel.setViewAdapter(new AddressTextAdapter(context, names(provinces), 0));
        updateCities();

        provinceWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // An adapter fixes its highlighted index when it is built, so a new one is made
                // with the settled item to move the highlight.
                provinceWheel.setViewAdapter(new AddressTextAdapter(mContext, names(provinces),
                        provinceWheel.getCurrentItem()));
                updateCities();
            }
        });
        cityWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Settling the city wheel resets only the district wheel; the province and city
                // choices stay as they are.
                cityWheel.setViewAdapter(new AddressTextAdapter(mContext, names(getCities()),
                        cityWheel.getCurrentItem()));
                updateAreas();
            }
        });
        areaWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                areaWheel.setViewAdapter(new AddressTextAdapter(mContext, getAreas(),
                        areaWheel.getCurrentItem()));
            }
        });

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAddressCListener != null) {
                    // Names are rebuilt from the wheel positions at click time, and an empty
                    // district list yields "".
                    onAddressCListener.onClick(selected(names(provinces), provinceWheel),
                            selected(names(getCities()), cityWheel), selected(getAreas(), areaWheel));
                }
                // The window closes whether or not a listener is set.
                dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void setAddresskListener(OnAddressCListener onAddressCListener) {
        this.onAddressCListener = onAddressCListener;
    }

    private void loadProvinces() {
        try {
            InputStream in = mContext.getResources().openRawResource(R.raw.province_data);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads the whole resource in 4096-byte chunks before parsing, since JSONArray needs
            // the complete text.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // On a read or parse error, provinces keeps its previous value and the error is
            // logged.
            provinces = new JSONArray(out.toString("UTF-8"));
        } catch (Exception e) {
            LogHelper.e("读取省市数据出错", e);
        }
    }

    /**
     * 省变了：市回到第一项，区随之更新
     */
    private void updateCities() {
        cityWheel.setViewAdapter(new AddressTextAdapter(mContext, names(getCities()), 0));
        // The reset to 0 matters because the previous city index may not exist in the new
        // province's list.
        cityWheel.setCurrentItem(0);
        updateAreas();
    }

    private void updateAreas() {
        areaWheel.setViewAdapter(new AddressTextAdapter(mContext, getAreas(), 0));
        // Likewise, the district index returns to 0 for the new city.
        areaWheel.setCurrentItem(0);
    }

    private JSONArray getCities() {
        // optJSONObject returns null for an out-of-range index or a non-object entry, which falls
        // through to an empty array, so callers never get null.
        JSONObject province = provinces.optJSONObject(provinceWheel.getCurrentItem());
        JSONArray cities = province == null ? null : province.optJSONArray("city");
        return cities == null ? new JSONArray() : cities;
    }

    private List<String> getAreas() {
        List<String> areas = new ArrayList<String>();
        JSONObject city = getCities().optJSONObject(cityWheel.getCurrentItem());
        JSONArray array = city == null ? null : city.optJSONArray("area");
        for (int i = 0; array != null && i < array.length(); i++) {
            areas.add(array.optString(i));
        }
        return areas;
    }

    private static List<String> names(JSONArray array) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // A non-object entry becomes "" so that list positions stay aligned with wheel
            // indexes.
            names.add(item == null ? "" : item.optString("name"));
        }
        return names;
    }

    private static String selected(List<String> names, WheelView wheel) {
        int index = wheel.getCurrentItem();
        // Guards against a wheel pointing past its list; with three names and index 5, the result
        // is "".
        return index >= 0 && index < names.size() ? names.get(index) : "";
    }

    public interface OnAddressCListener {
        void onClick(String province, String city, String area);
    }

    /**
     * 地址滚轮的文字适配器，选中项高亮
     */
    private static class AddressTextAdapter extends AbstractWheelTextAdapter {
        private final List<String> list;
        /**
         * Index highlighted by getItem; it is fixed for the adapter's whole life.
         */
        private final int select;

        AddressTextAdapter(Context context, List<String> list, int select) {
            super(context, R.layout.wheel_text_item, R.id.time_text);
            this.list = list;
            this.select = select;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // An index outside the list gives null text.
            return index >= 0 && index < list.size() ? list.get(index) : null;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            View view = super.getItem(index, convertView, parent);
            ((TextView) view.findViewById(R.id.time_text)).setTextColor(index == select ? 0xFFF86B02 : 0xFFE5E5E5);
            return view;
        }
    }
}
