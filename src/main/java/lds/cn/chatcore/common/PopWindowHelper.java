/*
 * Builds full-screen popup dialogs (confirm, alert, item menu and a date-time wheel picker) on one
 * shared helper whose builder methods return the static instance, so setters and show(anchor) can
 * be chained. Each builder inflates its layout into contentView, replaces popupWindow with a
 * display-sized window and wires buttons that call the given listener and then dismiss. Every view
 * and value lives in shared fields, so a new builder call replaces the previous dialog's
 * references and setters act on whatever was built last. The picker parses "yyyy/MM/dd HH:mm" text
 * into the cur* fields and loads the wheels from them. After each scroll it writes the wheels back
 * into appointGetTime or appointRebackTime, which confirm hands to the listener alone or joined by
 * "-".
 */
package lds.cn.chatcore.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import lds.cn.chatcore.R;
import lds.cn.chatcore.adapter.PopMenuAdapter;
import lds.cn.chatcore.constants.Constants;
import lds.cn.chatcore.data.PopDataModel;
import lds.cn.chatcore.listeners.PopWindowListener;
import lds.cn.chatcore.listeners.PopWindowListener2;
import lds.cn.chatcore.view.widget.MyListView;
import lds.cn.chatcore.view.widget.timepicker.DayArrayAdapter;
import lds.cn.chatcore.view.widget.timepicker.NumericWheelAdapter;
import lds.cn.chatcore.view.widget.timepicker.OnWheelScrollListener;
import lds.cn.chatcore.view.widget.timepicker.WheelView;

public class PopWindowHelper {
	/**
	 * Shared by every caller; builders and setters return this field rather than this.
	 */
	public static PopWindowHelper instance = new PopWindowHelper();

	/**
	 * Chosen pickup time, or the only time in single mode, as "yyyy/MM/dd HH:mm"; set when a
	 * picker opens and after each scroll while tab 0 is active.
	 */
	private String appointGetTime;

	/**
	 * Return time of a range; set when a range picker opens, when the return tab is entered, and
	 * after each scroll while tab 1 is active.
	 */
	private String appointRebackTime;
	private Context mContext;
	/**
	 * Values last parsed by computyTime, from which setWheelViewData positions the wheels; month
	 * and day are 1-based, hour and minute start at 0.
	 */
	private int curMonth = 1;
	private int curDay = 1;
	private int curHour = 1;
	private int curMin = 1;
	private EditText mEditText;

	/**
	 * Replaced by each builder; the picker, alert and menu handlers also set it to null after
	 * dismissing.
	 */
	private PopupWindow popupWindow = null;
	private View contentView = null;
	/**
	 * Bound by confirm() (all three) and alert() (confirm and content only); the setters below
	 * write to these references.
	 */
	private TextView confirmTx, cancelTx, contentTx;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private WheelView hours;
	private WheelView mins;
	private TextView week;
	/**
	 * Active picker tab: 0 edits the pickup time, 1 the return time; decides which field a scroll
	 * updates and which lower bound it is checked against.
	 */
	private int currentIndex = 0;
	/**
	 * When false the hour and minute wheels are hidden and the scroll listener skips its
	 * lower-bound check.
	 */
	private boolean showTime = true;
	private String weekDay;
	/**
	 * Pickup time as it stood when the picker opened; on tab 0 a scroll to an earlier time is
	 * undone.
	 */
	private String currentTime;

	private ListView listView;

	private ImageView imageView;

	public static PopWindowHelper getInstance() {
		return instance;
	}

	/**
	 * Needs confirm() or alert() first, since contentTx is only bound there; the view is forced
	 * visible before its text is set.
	 */
	public PopWindowHelper setContentTx(String text) {
		contentTx.setVisibility(View.VISIBLE);
		contentTx.setText(text);
		return instance;
	}

	public PopWindowHelper setConfirmTx(String text) {
		confirmTx.setText(text);
		return instance;
	}

	public PopWindowHelper setCancelTx(String text) {
		cancelTx.setText(text);
		return instance;
	}

	public PopWindowHelper setImageView(String imageid) {

		return instance;
	}

	/**
	 * A focusable PopupWindow takes key input, so the back key reaches the window instead of the
	 * activity beneath.
	 */
	public PopWindowHelper setBackKey(boolean flag) {
		popupWindow.setFocusable(flag);
		return instance;
	}

	/**
	 * Must follow a builder call; the window is as large as the display, so the anchor only fixes
	 * where it drops from.
	 */
	public void show(View anchor) {
		popupWindow.showAsDropDown(anchor);
	}

	/**
	 * Confirm dialog whose confirm button opens the dialer prefilled with a fixed number, the same
	 * number shown as content; ACTION_DIAL does not place the call. The caller still calls
	 * show(anchor).
	 */
	public PopWindowHelper openCustomerservice(final Context mContext) {
		confirm(mContext, new PopWindowListener() {

			@Override
			public void onItemListener(int item) {

			}

			@Override
			public void confirm() {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ "010-888888"));
				mContext.startActivity(intent);
			}

			@Override
			public void cancel() {

			}
		}).setConfirmTx(mContext.getString(R.string.customer_confirm))
				.setContentTx("010-888888");
		return instance;
	}

	/**
	 * Builds the same dialog as openCustomerservice, with the same number and button text.
	 */
	public PopWindowHelper openCustomerConsult(final Context mContext) {
		confirm(mContext, new PopWindowListener() {

			@Override
			public void onItemListener(int item) {

			}

			@Override
			public void confirm() {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ "010-888888"));
				mContext.startActivity(intent);
			}

			@Override
			public void cancel() {

			}
		}).setConfirmTx(mContext.getString(R.string.customer_confirm))
				.setContentTx("010-888888");
		return instance;
	}

	/**
	 * Uses Constants.getPhoneNo() both for the shown text, read now, and for the dialed number,
	 * read again when confirm is tapped.
	 */
	public PopWindowHelper openDriverTel(final Context mContext) {
		confirm(mContext, new PopWindowListener() {

			@Override
			public void onItemListener(int item) {

			}

			@Override
			public void confirm() {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ Constants.getPhoneNo()));
				mContext.startActivity(intent);
			}

			@Override
			public void cancel() {

			}
		}).setConfirmTx(mContext.getString(R.string.customer_confirm))
				.setContentTx(Constants.getPhoneNo());
		return instance;
	}

	/**
	 * Two-button dialog; the caller sets texts through setContentTx, setConfirmTx and setCancelTx,
	 * then calls show. Each button runs the listener before dismissing, so an exception from the
	 * listener leaves the window showing.
	 */
	public PopWindowHelper confirm(final Context mContext,
			final PopWindowListener listener) {
		popupWindow = null;
		contentView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_popwindowhelper_confirm, null);
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// Sizing to the whole display lets the dark background cover the screen behind the dialog
		// content.
		popupWindow = new PopupWindow(contentView, wm.getDefaultDisplay()
				.getWidth(), wm.getDefaultDisplay().getHeight());
		popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.pop_black_bg));
		// 设置好参数之后再show
		popupWindow.setContentView(contentView);
		popupWindow.setFocusable(true);
		cancelTx = (TextView) contentView.findViewById(R.id.pop_cancel);
		confirmTx = (TextView) contentView
				.findViewById(R.id.eventselected_popsend);
		contentTx = (TextView) contentView
				.findViewById(R.id.eventselected_popcontent);
		setBackKey(true);
		confirmTx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.confirm();
				// popupWindow is read at click time, so this dismisses whichever window the helper
				// holds at that moment.
				popupWindow.dismiss();
			}
		});
		cancelTx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.cancel();
				popupWindow.dismiss();
			}
		});
		return instance;
	}

	/**
	 * One-button dialog; the given content text goes into the title view. Unlike confirm(), focus
	 * is not set here, so setBackKey(true) is needed for the back key to reach it.
	 */
	public PopWindowHelper alert(final Context mContext,
			final PopWindowListener listener) {
		popupWindow = null;
		contentView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_popwindowhelper_alert, null);

		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		popupWindow = new PopupWindow(contentView, wm.getDefaultDisplay()
				.getWidth(), wm.getDefaultDisplay().getHeight());
		popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.pop_black_bg));
		// 设置好参数之后再show
		popupWindow.setContentView(contentView);
		confirmTx = (TextView) contentView
				.findViewById(R.id.eventselected_popsend);
		contentTx = (TextView) contentView
				.findViewById(R.id.eventselected_poptitle);
		confirmTx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An exception from the listener or dismiss is logged; if the listener throws,
				// dismiss is skipped and the window stays open.
				try {
					listener.confirm();
					popupWindow.dismiss();
					popupWindow = null;
				} catch (Exception ex) {
					LogHelper.e("", ex);
				}
			}
		});
		return instance;
	}

	/**
	 * Opens the wheel picker on time, which is one "yyyy/MM/dd HH:mm" value or, when isShowOther
	 * is true, two joined by "-". Splitting on "-" works because the format itself uses only "/",
	 * " " and ":". showTime is forced true, so hours and minutes are shown and scrolls are checked
	 * against the lower bounds. In range mode the tabs have no click handlers; confirm moves from
	 * pickup to return.
	 */
	public PopWindowHelper timePicker(final Context mContext, String time,
			final PopWindowListener2 listener, final boolean isShowOther) {
		popupWindow = null;
		currentIndex = 0;
		this.mContext = mContext;
		showTime = true;
		contentView = LayoutInflater.from(mContext).inflate(
				R.layout.popwindow_timepicker, null);

		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		popupWindow = new PopupWindow(contentView, wm.getDefaultDisplay()
				.getWidth(), wm.getDefaultDisplay().getHeight());
		popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.pop_black_bg));
		// 设置好参数之后再show
		popupWindow.setContentView(contentView);
		popupWindow.setFocusable(true);
		TextView time_picker_cancel_tv = (TextView) contentView
				.findViewById(R.id.time_picker_cancel_tv);
		TextView time_picker_confirm_tv = (TextView) contentView
				.findViewById(R.id.time_picker_confirm_tv);
		// Cancel reports to the listener and drops the window without delivering a time.
		time_picker_cancel_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.cancel();
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
		time_picker_confirm_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a pickup/return range, the first confirm on the pickup tab only switches to
				// the return tab and loads the later of the two times into the wheels and the
				// return. The range is checked and delivered on a later confirm.
				if (isShowOther) {
					if (currentIndex == 0) {
						time_picker_get_tv.setTextColor(contentView
								.getResources().getColor(
										R.color.default_color_text_light));
						time_picker_get_tv
								.setBackgroundResource(R.drawable.default_bg_circle_white);
						time_picker_reback_tv.setTextColor(contentView
								.getResources().getColor(R.color.white));
						time_picker_reback_tv
								.setBackgroundResource(R.drawable.default_bg_circle_orange);
						if (currentIndex != 1) {
							// Keeps the range ordered: a return earlier than the pickup is raised
							// to the pickup, otherwise the stored return is loaded into the
							// wheels.
							if (TimeHelper.getTime("yyyy/MM/dd HH:mm",
									appointGetTime) > TimeHelper.getTime(
									"yyyy/MM/dd HH:mm", appointRebackTime)) {
								computyTime(appointGetTime);
								time_picker_reback_time_tv
										.setText(appointGetTime);
								appointRebackTime = appointGetTime;
							} else {
								computyTime(appointRebackTime);
								time_picker_reback_time_tv
										.setText(appointRebackTime);
							}
							// From here on, scrolls edit appointRebackTime and are checked against
							// appointGetTime.
							currentIndex = 1;
						}

					} else {
						// Equal pickup and return pass, since only a strictly later pickup is
						// rejected; the listener then gets "pickup-return".
						if (TextUtils.isEmpty(appointGetTime)
								|| TextUtils.isEmpty(appointRebackTime)) {
							ToolsHelper.showStatus(mContext, false, "请选择完整的时间段!");
						} else {
							if (TimeHelper.getTime("yyyy/MM/dd HH:mm",
									appointGetTime) > TimeHelper.getTime(
									"yyyy/MM/dd HH:mm", appointRebackTime)) {
								ToolsHelper.showStatus(mContext, false,
										"还车时间不能小于取车时间！");
							} else {
								listener.confirm(appointGetTime + "-"
										+ appointRebackTime);
								popupWindow.dismiss();
								popupWindow = null;
							}

						}
					}
				} else {
					// Single mode delivers the time alone.
					if (TextUtils.isEmpty(appointGetTime)) {
						ToolsHelper.showStatus(mContext, false, "请选择正确的时间格式!");
					} else {
						listener.confirm(appointGetTime);
						popupWindow.dismiss();
						popupWindow = null;
					}
				}
			}
		});

		// Assigning these after the listeners above works because the listeners read the fields
		// only when clicked.
		time_picker_show_layout = (LinearLayout) contentView
				.findViewById(R.id.time_picker_show_layout);
		time_picker_get_time_tv = (TextView) contentView
				.findViewById(R.id.time_picker_get_time_tv);
		time_picker_reback_time_tv = (TextView) contentView
				.findViewById(R.id.time_picker_reback_time_tv);
		time_picker_get_tv = (TextView) contentView
				.findViewById(R.id.time_picker_get_tv);
		time_picker_reback_tv = (TextView) contentView
				.findViewById(R.id.time_picker_reback_tv);

		// An empty time opens the wheels on the current time, for a range as both pickup and return.
		if (ToolsHelper.isNull(time)) {
			time = now(isShowOther);
		}
		if (!ToolsHelper.isNull(time)) {
			if (isShowOther) {
				String[] times = time.split("-");
				// currentIndex was reset to 0 above, so the pickup half always seeds the wheels
				// here.
				if (currentIndex == 0) {
					computyTime(times[0]);
				} else {
					computyTime(times[1]);
				}
				appointGetTime = time.split("-")[0];
				// Saved as the floor that tab-0 scrolls may not go below.
				currentTime = appointGetTime;
				time_picker_get_time_tv.setText(appointGetTime);
				appointRebackTime = time.split("-")[1];
				time_picker_reback_time_tv.setText(appointRebackTime);
				time_picker_show_layout.setVisibility(View.VISIBLE);
				time_picker_get_tv.setVisibility(View.VISIBLE);
				time_picker_reback_tv.setVisibility(View.VISIBLE);
			} else {
				appointGetTime = time;
				currentTime = appointGetTime;
				computyTime(time);
				// Single mode hides the range summary and both tabs.
				time_picker_show_layout.setVisibility(View.GONE);
				time_picker_get_tv.setVisibility(View.GONE);
				time_picker_reback_tv.setVisibility(View.GONE);
			}
		}
		return instance;
	}

	/**
	 * Same picker as timePicker, but showTime comes from the caller: false hides hours and minutes
	 * and turns off the scroll lower-bound check. In range mode the tabs switch by click, and
	 * every confirm validates and delivers the range at once.
	 */
	public PopWindowHelper timePickerWithNoLimite(final Context mContext,
			String time, final PopWindowListener2 listener,
			final boolean isShowOther, boolean showTime) {
		popupWindow = null;
		currentIndex = 0;
		this.mContext = mContext;
		this.showTime = showTime;
		contentView = LayoutInflater.from(mContext).inflate(
				R.layout.popwindow_timepicker, null);

		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		popupWindow = new PopupWindow(contentView, wm.getDefaultDisplay()
				.getWidth(), wm.getDefaultDisplay().getHeight());
		popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.pop_black_bg));
		// 设置好参数之后再show
		popupWindow.setContentView(contentView);
		popupWindow.setFocusable(true);
		TextView time_picker_cancel_tv = (TextView) contentView
				.findViewById(R.id.time_picker_cancel_tv);
		TextView time_picker_confirm_tv = (TextView) contentView
				.findViewById(R.id.time_picker_confirm_tv);
		time_picker_cancel_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.cancel();
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
		time_picker_confirm_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No tab switch here: both times must be set and the pickup must not be later than
				// the return.
				if (isShowOther) {
					if (TextUtils.isEmpty(appointGetTime)
							|| TextUtils.isEmpty(appointRebackTime)) {
						ToolsHelper.showStatus(mContext, false, "请选择完整的时间段!");
					} else {
						if (TimeHelper.getTime("yyyy/MM/dd HH:mm",
								appointGetTime) > TimeHelper.getTime(
								"yyyy/MM/dd HH:mm", appointRebackTime)) {
							ToolsHelper.showStatus(mContext, false,
									"还车时间不能小于取车时间！");
						} else {
							listener.confirm(appointGetTime + "-"
									+ appointRebackTime);
							popupWindow.dismiss();
							popupWindow = null;
						}

					}
				} else {
					if (TextUtils.isEmpty(appointGetTime)) {
						ToolsHelper.showStatus(mContext, false, "请选择正确的时间格式!");
					} else {
						listener.confirm(appointGetTime);
						popupWindow.dismiss();
						popupWindow = null;
					}
				}
			}
		});

		time_picker_show_layout = (LinearLayout) contentView
				.findViewById(R.id.time_picker_show_layout);
		time_picker_get_time_tv = (TextView) contentView
				.findViewById(R.id.time_picker_get_time_tv);
		time_picker_reback_time_tv = (TextView) contentView
				.findViewById(R.id.time_picker_reback_time_tv);
		time_picker_get_tv = (TextView) contentView
				.findViewById(R.id.time_picker_get_tv);
		time_picker_reback_tv = (TextView) contentView
				.findViewById(R.id.time_picker_reback_tv);

		// An empty time opens the wheels on the current time, for a range as both pickup and return.
		if (ToolsHelper.isNull(time)) {
			time = now(isShowOther);
		}
		if (!ToolsHelper.isNull(time)) {
			if (isShowOther) {
				String[] times = time.split("-");
				if (currentIndex == 0) {
					computyTime(times[0]);
				} else {
					computyTime(times[1]);
				}
				appointGetTime = time.split("-")[0];
				currentTime = appointGetTime;
				time_picker_get_time_tv.setText(appointGetTime);
				appointRebackTime = time.split("-")[1];
				time_picker_reback_time_tv.setText(appointRebackTime);
				// Returning to the pickup tab loads the later of the stored pickup and the opening
				// pickup time, currentTime, into the wheels.
				time_picker_get_tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						time_picker_get_tv.setTextColor(contentView
								.getResources().getColor(R.color.white));
						time_picker_get_tv
								.setBackgroundResource(R.drawable.default_bg_circle_orange);
						time_picker_reback_tv
								.setTextColor(contentView.getResources()
										.getColor(
												R.color.default_color_text_light));
						time_picker_reback_tv
								.setBackgroundResource(R.drawable.default_bg_circle_white);
						if (currentIndex != 0) {
							if (TimeHelper.getTime("yyyy/MM/dd HH:mm",
									appointGetTime) > TimeHelper.getTime(
									"yyyy/MM/dd HH:mm", currentTime)) {
								computyTime(appointGetTime);
							} else {
								computyTime(currentTime);
							}
							currentIndex = 0;
						}

					}
				});
				// Entering the return tab raises a return earlier than the pickup to the pickup
				// before loading it, as confirm does in timePicker.
				time_picker_reback_tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						time_picker_get_tv
								.setTextColor(contentView
										.getResources()
										.getColor(
												R.color.default_color_text_light));
						time_picker_get_tv
								.setBackgroundResource(R.drawable.default_bg_circle_white);
						time_picker_reback_tv.setTextColor(contentView
								.getResources().getColor(R.color.white));
						time_picker_reback_tv
								.setBackgroundResource(R.drawable.default_bg_circle_orange);
						if (currentIndex != 1) {
							if (TimeHelper.getTime("yyyy/MM/dd HH:mm",
									appointGetTime) > TimeHelper.getTime(
									"yyyy/MM/dd HH:mm", appointRebackTime)) {
								computyTime(appointGetTime);
								time_picker_reback_time_tv
										.setText(appointGetTime);
								appointRebackTime = appointGetTime;
							} else {
								computyTime(appointRebackTime);
								time_picker_reback_time_tv
										.setText(appointRebackTime);
							}
							currentIndex = 1;
						}
					}
				});
				time_picker_show_layout.setVisibility(View.VISIBLE);
				time_picker_get_tv.setVisibility(View.VISIBLE);
				time_picker_reback_tv.setVisibility(View.VISIBLE);
			} else {
				appointGetTime = time;
				currentTime = appointGetTime;
				computyTime(time);
				time_picker_show_layout.setVisibility(View.GONE);
				time_picker_get_tv.setVisibility(View.GONE);
				time_picker_reback_tv.setVisibility(View.GONE);
			}
		}
		return instance;
	}

	/**
	 * The current time as "yyyy/MM/dd HH:mm"; for a range, "now-now".
	 */
	private static String now(boolean isShowOther) {
		// Locale.US keeps the digits ASCII so computyTime can parse them back.
		String now = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US)
				.format(Calendar.getInstance().getTime());
		return isShowOther ? now + "-" + now : now;
	}

	/**
	 * Turns "yyyy/MM/dd HH:mm" into the cur* fields: the space becomes "/", so "…/09/30 08:05"
	 * splits into year, "09", "30" and "08:05", giving month 9, day 30, hour 8, minute 5. With too
	 * few parts it shows an error and keeps the previous cur* values; a non-numeric part throws
	 * from Integer.valueOf. It then rebinds the wheels from the current contentView and refills
	 * them.
	 */
	private void computyTime(String time) {
		if (time.contains(" ")) {
			time = time.replace(" ", "/");
		}
		String[] times = time.split("/");
		if (times == null || times.length < 4) {
			ToolsHelper.showStatus(mContext, false, "传入时间格式错误");
		} else {
			String[] h = times[3].split(":");
			if (h == null || h.length < 2) {
				ToolsHelper.showStatus(mContext, false, "传入时间格式错误");
			} else {
				curYear = Integer.valueOf(times[0]);
				curMonth = Integer.valueOf(times[1]);
				curDay = Integer.valueOf(times[2]);
				curHour = Integer.valueOf(h[0]);
				curMin = Integer.valueOf(h[1]);
			}
		}
		// curYear is -1 only before any value was parsed, so bad input on first use falls back to
		// the current time.
		if (-1 == curYear) {
			Calendar calendar = Calendar.getInstance(Locale.US);
			curYear = calendar.get(Calendar.YEAR);
			curMonth = calendar.get(Calendar.MONTH) + 1;
			curDay = calendar.get(Calendar.DATE);
			curHour = calendar.get(Calendar.HOUR_OF_DAY);
			curMin = calendar.get(Calendar.MINUTE);
		}
		// Looked up again on each call because every builder inflates a new contentView.
		week = (TextView) contentView.findViewById(R.id.time_picker_week_tv);
		week.setTextColor(contentView.getResources().getColor(
				R.color.important_color_orange));
		month = (WheelView) contentView.findViewById(R.id.month);
		year = (WheelView) contentView.findViewById(R.id.year);
		day = (WheelView) contentView.findViewById(R.id.day);
		hours = (WheelView) contentView.findViewById(R.id.h);
		mins = (WheelView) contentView.findViewById(R.id.m);

		year.addScrollingListener(wheelScrollListener);
		month.addScrollingListener(wheelScrollListener);
		day.addScrollingListener(wheelScrollListener);
		hours.addScrollingListener(wheelScrollListener);
		mins.addScrollingListener(wheelScrollListener);
		if (!showTime) {
			hours.setVisibility(View.GONE);
			mins.setVisibility(View.GONE);
		} else {
			hours.setVisibility(View.VISIBLE);
			mins.setVisibility(View.VISIBLE);
		}
		setWheelViewData();
	}

	/**
	 * Positions the wheels from cur*. refreshDate and initMonth read year index i as curYear-5+i,
	 * so item 5 is curYear. Hours and minutes start at 0, so their index equals their value. The
	 * day wheel is set last because its length depends on year and month.
	 */
	private void setWheelViewData() {
		year.setViewAdapter(new DayArrayAdapter(mContext, (curYear - 5), 11,
				curYear, "年"));
		year.setCurrentItem(5);
		year.setCyclic(true);

		month.setViewAdapter(new DayArrayAdapter(mContext, 1, 12, curMonth, "月"));
		month.setCurrentItem((curMonth - 1));
		month.setCyclic(true);

		hours.setViewAdapter(new NumericWheelAdapter(mContext, 0,
				23, "%02d", curHour));
		hours.setCyclic(true);
		mins.setViewAdapter(new NumericWheelAdapter(mContext, 0,
				59, "%02d", curMin));
		mins.setCyclic(true);

		hours.setCurrentItem((curHour));
		mins.setCurrentItem((curMin));
		initDay(curYear, curMonth, curDay);
		day.setCurrentItem((curDay - 1));
		day.setCyclic(true);
	}

	/**
	 * A scrolling listener for the date and time wheels, which changes the dates list
	 */
	OnWheelScrollListener wheelScrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		// On scroll end the wheels are read. With showTime on, a result earlier than the active
		// tab's floor (currentTime on tab 0, appointGetTime on tab 1) resets the wheels to cur*
		// and stores nothing. Otherwise the adapters are rebuilt around the new selection and the
		// time is stored for the active tab. Example: pickup at 10:00 and return scrolled to 09:30
		// on the same day, so the wheels snap back.
		@Override
		public void onScrollingFinished(WheelView wheel) {
			if (showTime) {
				String timePicked = refreshDate();
				if (currentIndex == 0) {
					if (TimeHelper.getTime("yyyy/MM/dd HH:mm", currentTime) > TimeHelper
							.getTime("yyyy/MM/dd HH:mm", timePicked)) {
						setWheelViewData();
						return;
					}
				} else {
					if (TimeHelper.getTime("yyyy/MM/dd HH:mm", appointGetTime) > TimeHelper
							.getTime("yyyy/MM/dd HH:mm", timePicked)) {
						setWheelViewData();
						return;
					}
				}
			}

			// Rebuilds year, month and day so the day count fits the chosen month. This may clamp
			// the day, which is why the date is read again below instead of reusing timePicked;
			// day 31 with the month moved to 6 becomes 30.
			initMonth();
			// The highlighted value passed is the current index, which equals the hour or minute
			// since both ranges start at 0.
			hours.setViewAdapter(new NumericWheelAdapter(mContext, 0, 23,
					"%02d", hours.getCurrentItem()));
			mins.setViewAdapter(new NumericWheelAdapter(mContext, 0, 59, "%02d",
					mins.getCurrentItem()));

			// 更新当前选中的时间
			if (currentIndex == 0) {
				appointGetTime = refreshDate();
				time_picker_get_time_tv.setText(appointGetTime);
			} else {
				appointRebackTime = refreshDate();
				time_picker_reback_time_tv.setText(appointRebackTime);
			}
		}

	};

	/**
	 * 初始化月
	 */
	private void initMonth() {
		// [1-12]
		int sYear = (year.getCurrentItem() + curYear - 5);
		// Passes the chosen year as the highlighted value while keeping the wheel's range centered
		// on curYear.
		year.setViewAdapter(new DayArrayAdapter(mContext, (curYear - 5), 11,
				sYear, "年"));
		month.setViewAdapter(new DayArrayAdapter(mContext, 1, 12, (month
				.getCurrentItem() + 1), "月"));

		initDay(sYear, (month.getCurrentItem() + 1), (day.getCurrentItem() + 1));
	}

	/**
	 * 初始化日
	 * 
	 * @param yearValue
	 * @param monthValue
	 * @param dayValue
	 */
	private void initDay(int yearValue, int monthValue, int dayValue) {
		// [1-31]
		day.setViewAdapter(new DayArrayAdapter(mContext, 1, getDay(yearValue,
				monthValue), dayValue > getDay(yearValue, monthValue) ? getDay(
				yearValue, monthValue) : dayValue, "日"));

		// Clamps a day past the month's end to the last day: day 31 in a 30-day month selects 30,
		// index 29.
		day.setCurrentItem(dayValue > getDay(yearValue, monthValue) ? getDay(
				yearValue, monthValue) - 1 : dayValue - 1);

		// Must follow setCurrentItem, since initWeek reads the day from the wheel.
		initWeek(yearValue);
	}

	/**
	 * 初始化周
	 * 
	 * @param yearValue
	 */
	private void initWeek(int yearValue) {
		// Builds an unpadded "y-m-d" from the wheels, which "yyyy-MM-dd" still parses, and shows
		// "周" plus the weekday name.
		weekDay = getWeek(yearValue + "-" + (month.getCurrentItem() + 1) + "-"
				+ (day.getCurrentItem() + 1));
		week.setText("周" + weekDay);
	}

	/**
	 * 获取月天数
	 * 
	 * @param year
	 * @param month
	 * @return
	 */
	private int getDay(int year, int month) {
		// Any year divisible by 4 counts as leap here; February gets 29 or 28, the listed months
		// 31, the rest 30.
		int day = 30;
		boolean leapYear = false;
		switch (year % 4) {
		case 0:
			leapYear = true;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = leapYear ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}

	/**
	 * Maps the parsed date's weekday to one Chinese numeral character, "日" for Sunday; exactly one
	 * branch matches. Parsing uses the default locale.
	 */
	private String getWeek(String pTime) {
		String dayName = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();

		try {
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// If the parse fails, c keeps the current date, so today's weekday is shown.
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			dayName += "日";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
			dayName += "一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
			dayName += "二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
			dayName += "三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
			dayName += "四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
			dayName += "五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
			dayName += "六";
		}
		return dayName;
	}

	/**
	 * Reads the wheels back as "yyyy/MM/dd HH:mm", the same pattern TimeHelper compares and
	 * computyTime parses. Month and day indices get 1 added, and every part below 10 is
	 * zero-padded, so month index 8, day index 4, hour 7 and minute 30 give "/09/05 07:30" after
	 * the year.
	 */
	private String refreshDate() {
		String mm, d, h, min;
		if (month.getCurrentItem() + 1 < 10) {
			mm = ("0" + (month.getCurrentItem() + 1));
		} else {
			mm = ("" + (month.getCurrentItem() + 1));
		}
		if (day.getCurrentItem() + 1 < 10) {
			d = ("0" + (day.getCurrentItem() + 1));
		} else {
			d = ("" + (day.getCurrentItem() + 1));
		}
		if (hours.getCurrentItem() < 10) {
			h = ("0" + (hours.getCurrentItem()));
		} else {
			h = ("" + (hours.getCurrentItem()));
		}
		if (mins.getCurrentItem() < 10) {
			min = ("0" + (mins.getCurrentItem()));
		} else {
			min = ("" + (mins.getCurrentItem()));
		}
		return (year.getCurrentItem() + curYear - 5) + "/" + mm + "/" + d
				+ " " + h + ":" + min;
	}

	/**
	 * Picker views bound anew by each picker builder; the listeners read them only when clicked.
	 */
	private TextView time_picker_get_tv;
	private TextView time_picker_reback_tv;
	private LinearLayout time_picker_show_layout;
	private TextView time_picker_get_time_tv;
	private TextView time_picker_reback_time_tv;

	// picker
	private int curYear = -1;

	// 菜单
	public PopWindowHelper menu(final Context mContext,
			List<PopDataModel> data, boolean isShowIcon,
			final PopWindowListener listener) {
		// Item menu: PopMenuAdapter lists data, with icons if isShowIcon is true. Tapping row n
		// passes n to onItemListener, and the cancel view calls cancel; both then dismiss.
		// Listener exceptions are logged and skip the dismiss. Focus is not set here.
		popupWindow = null;
		contentView = LayoutInflater.from(mContext).inflate(
				R.layout.popwindow_menu, null);

		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		popupWindow = new PopupWindow(contentView, wm.getDefaultDisplay()
				.getWidth(), wm.getDefaultDisplay().getHeight());
		popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.pop_black_bg));

		// 设置好参数之后再show
		popupWindow.setContentView(contentView);
		MyListView myListView = (MyListView) contentView
				.findViewById(R.id.pop_menu_lists_lv);
		TextView cancelTv = (TextView) contentView
				.findViewById(R.id.pop_cancel);

		PopMenuAdapter adapter = new PopMenuAdapter(mContext, data);
		adapter.setShowIcon(isShowIcon);
		myListView.setAdapter(adapter);
		ViewHeightCalculator.setListViewHeightBasedOnChildren(myListView);
		adapter.setOnItemClickListener(new PopMenuAdapter.OnItemClickListener() {
			@Override
			public void onClick(int position) {
				try {
					listener.onItemListener(position);
					popupWindow.dismiss();
					popupWindow = null;
				} catch (Exception ex) {
					LogHelper.e("", ex);
				}
			}
		});

		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					listener.cancel();
					popupWindow.dismiss();
					popupWindow = null;
				} catch (Exception ex) {
					LogHelper.e("", ex);
				}
			}
		});
		return instance;
	}

}
