/*
 * Exercises PopWindowHelper's confirm, menu and time-picker popups, and ChangeAddressPopwindow, in
 * a bare Activity whose FrameLayout content serves as the anchor. Every listener call is appended
 * to calls as a string, so each test asserts the exact sequence. A popup is read back as
 * Robolectric's latest popup window. Wheels are moved with real touch events after laying the
 * content out at 720 × 1280, since item heights are zero until layout.
 */
package lds.cn.chatcore.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import lds.cn.chatcore.R;
import lds.cn.chatcore.data.PopDataModel;
import lds.cn.chatcore.listeners.PopWindowListener;
import lds.cn.chatcore.listeners.PopWindowListener2;
import lds.cn.chatcore.view.widget.MyListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PopWindowHelperTest {

    private Activity activity;
    private View anchor;
    private final List<String> calls = new ArrayList<>();

    /**
     * Menu taps are recorded as "item" plus the row position.
     */
    private final PopWindowListener listener = new PopWindowListener() {
        public void confirm() { calls.add("confirm"); }
        public void cancel() { calls.add("cancel"); }
        public void onItemListener(int item) { calls.add("item" + item); }
    };
    /**
     * A confirmed picker records the returned text itself.
     */
    private final PopWindowListener2 listener2 = new PopWindowListener2() {
        public void confirm(String text) { calls.add(text); }
        public void cancel() { calls.add("cancel"); }
    };

    @Before
    public void setUp() {
        // A fresh activity and anchor per test; calls is fresh too, because JUnit makes a new
        // instance per test.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        anchor = new FrameLayout(activity);
        activity.setContentView(anchor);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Lays the popup's views out, so the wheels have their item height. */
    private static View laidOut(View content) {
        content.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 720, 1280);
        return content;
    }

    /** Drags the wheel by whole items: a positive count moves to later items (finger up). */
    private static void drag(View content, int wheelId, int items) {
        View wheel = laidOut(content).findViewById(wheelId);
        // The first child's height serves as the item height, and the finger moves up by that much
        // per item. With 40-pixel items and items = 2, dy is −80 and the finger goes from y 100 to
        // 20. A negative count moves the finger down and picks earlier items.
        float dy = -items * ((android.view.ViewGroup) wheel).getChildAt(0).getHeight();
        long t = SystemClock.uptimeMillis();
        // Down, a half-way move, a full move and up, 10 ms apart at x 20. The two moves give the
        // wheel a continuous drag instead of a jump.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 100, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 20, 100 + dy / 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 20, 100 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 20, 100 + dy, 0));
    }

    @Test
    public void confirmShowsTextAndRunsConfirmOrCancel() {
        PopWindowHelper.getInstance().confirm(activity, listener).setContentTx("确定退出吗？").show(anchor);
        PopupWindow first = popup();
        View content = first.getContentView();
        assertEquals("确定退出吗？", ((TextView) content.findViewById(R.id.eventselected_popcontent)).getText().toString());
        content.findViewById(R.id.eventselected_popsend).performClick();
        // Confirm closes the popup. The second popup's cancel adds "cancel" after "confirm".
        assertFalse(first.isShowing());

        PopWindowHelper.getInstance().confirm(activity, listener).show(anchor);
        popup().getContentView().findViewById(R.id.pop_cancel).performClick();
        assertEquals(Arrays.asList("confirm", "cancel"), calls);
    }

    @Test
    public void menuHandsTheTappedRowPosition() {
        List<PopDataModel> rows = Arrays.asList(new PopDataModel(0, "男", true), new PopDataModel(0, "女", false));
        PopWindowHelper.getInstance().menu(activity, rows, false, listener).show(anchor);
        // Laid out first, because an unmeasured list has no child views to click.
        MyListView list = laidOut(popup().getContentView()).findViewById(R.id.pop_menu_lists_lv);
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList("item1"), calls);
    }

    @Test
    public void singleTimeReturnsTheMovedWheelsAndClampsTheDay() {
        // Starts on the 31st of March. Moving the month wheel one item forward gives April.
        PopWindowHelper.getInstance().timePicker(activity, "2020/03/31 10:00", listener2, false).show(anchor);
        View content = popup().getContentView();
        drag(content, R.id.month, 1);
        // April has 30 days: the 31st becomes the 30th
        assertEquals("2020/04/30 10:00", ((TextView) content.findViewById(R.id.time_picker_get_time_tv)).getText().toString());
        // Two hour items forward takes 10:00 to 12:00, and confirming returns the shown text.
        drag(content, R.id.h, 2);
        content.findViewById(R.id.time_picker_confirm_tv).performClick();
        assertEquals(Arrays.asList("2020/04/30 12:00"), calls);
    }

    @Test
    public void emptyTimeOpensOnNowAndTheWheelsPick() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // An empty start time opens on the current time, so one year item forward must give next
        // year.
        PopWindowHelper.getInstance().timePicker(activity, "", listener2, false).show(anchor);
        View content = popup().getContentView();
        drag(content, R.id.year, 1);
        content.findViewById(R.id.time_picker_confirm_tv).performClick();
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith((year + 1) + "/"));
    }

    @Test
    public void rangeReturnStartsAtALaterPickupAndAnEarlierReturnIsRefused() {
        // The return time given is earlier than the pickup.
        PopWindowHelper.getInstance().timePicker(activity, "2020/03/08 10:00-2020/03/07 09:05", listener2, true).show(anchor);
        View confirm = popup().getContentView().findViewById(R.id.time_picker_confirm_tv);
        confirm.performClick(); // to the return tab, which starts at the pickup time
        confirm.performClick();
        // Both halves come back equal, since the return tab was started from the pickup time.
        assertEquals(Arrays.asList("2020/03/08 10:00-2020/03/08 10:00"), calls);

        // without the time wheels nothing holds the return back, so confirm refuses it
        calls.clear();
        // The last flag is false here, opening the picker without the time wheels.
        PopWindowHelper.getInstance().timePickerWithNoLimite(activity, "2020/03/08 10:00-2020/03/09 10:00", listener2, true, false).show(anchor);
        View content = popup().getContentView();
        content.findViewById(R.id.time_picker_reback_tv).performClick();
        // Two day items back puts the return one day before the pickup, which confirm must refuse
        // with a toast and no listener call.
        drag(content, R.id.day, -2);
        content.findViewById(R.id.time_picker_confirm_tv).performClick();
        assertEquals("还车时间不能小于取车时间！", ShadowToast.getTextOfLatestToast());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void addressPickerReportsChosenProvinceAndCity() {
        ChangeAddressPopwindow window = new ChangeAddressPopwindow(activity);
        // The listener is set after showing but before the confirm button is pressed, which is all
        // the click needs.
        window.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        window.setAddresskListener((province, city, area) -> calls.add(province + "|" + city + "|" + area));
        View content = popup().getContentView();
        drag(content, R.id.wv_address_province, 2);
        drag(content, R.id.wv_address_city, 1);
        content.findViewById(R.id.btn_myinfo_sure).performClick();
        // Province and city come from the moved wheels. The area part is empty, and the popup
        // closes on confirm.
        assertEquals(Arrays.asList("河北省|唐山市|"), calls);
        assertFalse(popup().isShowing());
    }
}
