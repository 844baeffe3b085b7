/*
 * Shows a dialog along the bottom of the screen with five NumberPicker wheels for year, month,
 * day, hour and minute, and keeps the chosen moment inside an inclusive range fixed in the
 * constructor. The constructor parses and orders the two bounds and starts the selection at the
 * lower one. show() builds the dialog once and refreshes the wheels on every call. Each wheel
 * change writes its field into selectedCalendar through onPickerChanged; updatePickers then clamps
 * that calendar to the range and rebuilds every wheel's min, max and value from it. Confirm
 * formats selectedCalendar with FORMAT_STR and passes the text to the handler.
 */
package com.dalrarel.samecitycard.timeselector;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.dalrarel.samecitycard.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间选择对话框：底部弹出“年 月 日 时 分”五个滚轮，只能选 startDate 到 endDate 之间的时间，
 * 点“确定”后把选中的时间按 "yyyy-MM-dd HH:mm" 交给 ResultHandler.handle。
 */
public class TimeSelector {

    /**
     * The same pattern parses both bounds and formats the confirmed result, so the callback text
     * always has minute precision.
     */
    private static final String FORMAT_STR = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final ResultHandler handler;
    /**
     * The bounds are compared with before/after in updatePickers. Seconds and milliseconds are
     * zeroed in the constructor, so a selection equal to a bound to the minute counts as inside
     * the range.
     */
    private final Calendar startCalendar = Calendar.getInstance();
    private final Calendar endCalendar = Calendar.getInstance();
    /** 当前选中的时间 */
    private final Calendar selectedCalendar = Calendar.getInstance();

    /**
     * Null until the first show(). The five picker fields are filled in the same initDialog call,
     * and onPickerChanged relies on dayPv being set.
     */
    private Dialog seletorDialog;
    private NumberPicker yearPv;
    private NumberPicker monthPv;
    private NumberPicker dayPv;
    private NumberPicker hourPv;
    private NumberPicker minutePv;

    /**
     * @param startDate 可选的最早时间，"yyyy-MM-dd HH:mm"
     * @param endDate   可选的最晚时间，"yyyy-MM-dd HH:mm"
     */
    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.handler = resultHandler;
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_STR, Locale.CHINA);
        // A null or unparsable start falls back to the current time. An unusable end falls back to
        // ten years after the start.
        Date start = parse(sdf, startDate);
        if (start == null) {
            start = new Date();
        }
        Date end = parse(sdf, endDate);
        if (end == null) {
            Calendar c = Calendar.getInstance();
            c.setTime(start);
            c.add(Calendar.YEAR, 10);
            end = c.getTime();
        }
        // Reversed bounds are swapped rather than rejected, so passing the later time first still
        // gives a valid range.
        if (end.before(start)) {
            Date t = start;
            start = end;
            end = t;
        }
        startCalendar.setTime(start);
        endCalendar.setTime(end);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        endCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.MILLISECOND, 0);
        // The selection starts at the lower bound, and updatePickers clamps it again on every
        // show.
        selectedCalendar.setTime(startCalendar.getTime());
    }

    /**
     * Trims the text and returns null both for null input and for text that throws ParseException,
     * so the constructor can apply its defaults.
     */
    private static Date parse(SimpleDateFormat sdf, String text) {
        if (text == null) {
            return null;
        }
        try {
            return sdf.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public void show() {
        // The dialog and its listeners are created only once. Later calls reuse them and keep the
        // user's last selection.
        if (seletorDialog == null) {
            initDialog();
        }
        // Refreshing before showing reapplies the range clamp and the wheel limits to
        // selectedCalendar.
        updatePickers();
        seletorDialog.show();
    }

    private void initDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.timeselector, null);
        yearPv = (NumberPicker) view.findViewById(R.id.timeselector_year);
        monthPv = (NumberPicker) view.findViewById(R.id.timeselector_month);
        dayPv = (NumberPicker) view.findViewById(R.id.timeselector_day);
        hourPv = (NumberPicker) view.findViewById(R.id.timeselector_hour);
        minutePv = (NumberPicker) view.findViewById(R.id.timeselector_minute);

        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.CHINA, "%02d", value);
            }
        };
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onPickerChanged(picker, newVal);
            }
        };
        for (NumberPicker picker : new NumberPicker[]{yearPv, monthPv, dayPv, hourPv, minutePv}) {
            // Without wrapping, scrolling past the max does not jump to the min, so the wheel
            // limits act as hard edges of the range.
            picker.setWrapSelectorWheel(false);
            // Blocking descendants keeps the picker's inner text field from taking focus and
            // opening the keyboard.
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            picker.setOnValueChangedListener(listener);
            // The year is shown as is. The other four wheels get a leading zero, e.g. 5 shows as
            // "05".
            if (picker != yearPv) {
                picker.setFormatter(twoDigits);
            }
        }

        view.findViewById(R.id.timeselector_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seletorDialog.dismiss();
            }
        });
        view.findViewById(R.id.timeselector_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is formatted before dismiss. The handler is optional: with null the
                // dialog just closes.
                String time = new SimpleDateFormat(FORMAT_STR, Locale.CHINA).format(selectedCalendar.getTime());
                seletorDialog.dismiss();
                if (handler != null) {
                    handler.handle(time);
                }
            }
        });

        seletorDialog = new Dialog(context);
        seletorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        seletorDialog.setContentView(view);
        seletorDialog.setCanceledOnTouchOutside(true);
        Window window = seletorDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The transparent window background, bottom gravity and full width make the layout sit
            // as a sheet along the bottom edge.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    /**
     * Each change sets only the field of the wheel that moved. updatePickers then recalculates all
     * five wheels, since one wheel's value can change the allowed range of the wheels below it.
     */
    private void onPickerChanged(NumberPicker picker, int value) {
        if (picker == yearPv) {
            // If day 31 were still set, switching to a 30-day month would make the lenient
            // Calendar roll into the next month. Setting day 1 first avoids that.
            selectedCalendar.set(Calendar.DAY_OF_MONTH, 1);
            selectedCalendar.set(Calendar.YEAR, value);
        } else if (picker == monthPv) {
            selectedCalendar.set(Calendar.DAY_OF_MONTH, 1);
            selectedCalendar.set(Calendar.MONTH, value - 1);
        } else if (picker == dayPv) {
            selectedCalendar.set(Calendar.DAY_OF_MONTH, value);
        } else if (picker == hourPv) {
            selectedCalendar.set(Calendar.HOUR_OF_DAY, value);
        } else if (picker == minutePv) {
            selectedCalendar.set(Calendar.MINUTE, value);
        }
        // 换年/月时日子先置 1，再按原来的日子和该月天数取回
        if (picker == yearPv || picker == monthPv) {
            // Example: the day wheel showed 31 and the month moves to one with 30 days, so min(31,
            // 30) restores day 30. Moving to a 31-day month restores 31.
            int day = Math.min(dayPv.getValue(), selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            selectedCalendar.set(Calendar.DAY_OF_MONTH, day);
        }
        updatePickers();
    }

    /**
     * 把选中时间限制在起止范围内，再按它设置每个滚轮的范围和值
     */
    private void updatePickers() {
        // Clamping first means every range below is computed for a selection that lies between the
        // bounds.
        if (selectedCalendar.before(startCalendar)) {
            selectedCalendar.setTime(startCalendar.getTime());
        }
        if (selectedCalendar.after(endCalendar)) {
            selectedCalendar.setTime(endCalendar.getTime());
        }
        int year = selectedCalendar.get(Calendar.YEAR);
        int month = selectedCalendar.get(Calendar.MONTH) + 1;
        int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
        int hour = selectedCalendar.get(Calendar.HOUR_OF_DAY);

        int sYear = startCalendar.get(Calendar.YEAR);
        int sMonth = startCalendar.get(Calendar.MONTH) + 1;
        int sDay = startCalendar.get(Calendar.DAY_OF_MONTH);
        int sHour = startCalendar.get(Calendar.HOUR_OF_DAY);
        int eYear = endCalendar.get(Calendar.YEAR);
        int eMonth = endCalendar.get(Calendar.MONTH) + 1;
        int eDay = endCalendar.get(Calendar.DAY_OF_MONTH);
        int eHour = endCalendar.get(Calendar.HOUR_OF_DAY);

        // Each flag holds only when all larger fields match the bound too. startDay is true only
        // when year, month and day all equal the start's, and only then is the hour wheel's
        // minimum raised to sHour.
        boolean startYear = year == sYear;
        boolean endYear = year == eYear;
        boolean startMonth = startYear && month == sMonth;
        boolean endMonth = endYear && month == eMonth;
        boolean startDay = startMonth && day == sDay;
        boolean endDay = endMonth && day == eDay;
        boolean startHour = startDay && hour == sHour;
        boolean endHour = endDay && hour == eHour;

        setRange(yearPv, sYear, eYear, year);
        // Example: start in month 3 and end in month 8 of the same year. With that year selected
        // the month wheel runs 3..8; in a year strictly between the bounds it runs 1..12.
        setRange(monthPv, startYear ? sMonth : 1, endYear ? eMonth : 12, month);
        setRange(dayPv, startMonth ? sDay : 1,
                endMonth ? eDay : selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH), day);
        setRange(hourPv, startDay ? sHour : 0, endDay ? eHour : 23, hour);
        setRange(minutePv, startHour ? startCalendar.get(Calendar.MINUTE) : 0,
                endHour ? endCalendar.get(Calendar.MINUTE) : 59, selectedCalendar.get(Calendar.MINUTE));
    }

    private static void setRange(NumberPicker picker, int min, int max, int value) {
        // 先放宽再收紧，避免中途出现 min > max
        picker.setMinValue(Math.min(min, picker.getMinValue()));
        // Example: the current range is 20..31 and the new one is 1..10. The minimum first drops
        // to 1, then the max becomes 10, then the min is set to 1, so the range never passes
        // through 20..10.
        picker.setMaxValue(max);
        picker.setMinValue(min);
        // The value is clamped into [min, max] so setValue never receives a value outside the new
        // range.
        picker.setValue(Math.max(min, Math.min(max, value)));
    }

    /**
     * 选好时间后的回调，time 为 "yyyy-MM-dd HH:mm"
     */
    public interface ResultHandler {
        /**
         * Called once per confirm, after the dialog has been dismissed.
         */
        void handle(String time);
    }
}
