/*
 * Lets the user choose a calendar date with three wheels for day, month and year, and reports it
 * as a Date. initPickers sets the wheel ranges and starts them at the initial date or at
 * DateHelper.now(). Every change on any wheel calls updateDayRange, which keeps the day wheel
 * within the length of the chosen month. buildCalendar turns the three wheel values into a
 * Calendar, both for that range check and for the confirmed result. onCreate must find the pickers
 * before initPickers runs, which is why that call comes last.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.route.DateHelper;
import com.quanenor.tma.katowicelider.R;
import com.quanenor.tma.ui.view.NumberPicker;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

public class DatePickerNewDialog extends Dialog {
    private Date initialDate;
    private String title;
    /**
     * Kept to reach resources for the wheel text color in initPickers.
     */
    private Context context;

    private TextView titleView;

    private NumberPicker dayPicker;
    private NumberPicker monthPicker;
    private NumberPicker yearPicker;

    public interface OnDateSetListener {
        void onDateSet(Date date);
    }

    private OnDateSetListener listener;

    public DatePickerNewDialog(Context context, Date initialDate, String title) {
        super(context);

        this.context = context;
        this.initialDate = initialDate;
        this.title = title;
    }

    /**
     * Starts from the current moment, so the result keeps the present time of day and only day,
     * month and year come from the wheels. The month wheel is 1-based while Calendar months are
     * 0-based, hence the minus one: March on the wheel (3) becomes Calendar month 2.
     */
    private Calendar buildCalendar() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DATE, dayPicker.getValue());
        cal.set(Calendar.MONTH, monthPicker.getValue() - 1);
        cal.set(Calendar.YEAR, yearPicker.getValue());

        return cal;
    }

    private Date selectedDate() {
        return new Date(buildCalendar().getTimeInMillis());
    }

    private void initPickers() {
        // The day wheel opens at 31 so any initial day fits; updateDayRange narrows it once month
        // and year are set.
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(31);

        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);

        // Only years 2010 through 2030 can be picked.
        yearPicker.setMinValue(2010);
        yearPicker.setMaxValue(2030);

        Calendar cal = Calendar.getInstance();
        if (initialDate != null) {
            cal.setTimeInMillis(initialDate.getTime());
        } else {
            cal.setTimeInMillis(DateHelper.now().getTime());
        }

        tintPicker(dayPicker, context.getResources().getColor(R.color.text_main));
        tintPicker(monthPicker, context.getResources().getColor(R.color.text_main));
        tintPicker(yearPicker, context.getResources().getColor(R.color.text_main));

        // Calendar.MONTH is 0-based, so one is added to match the 1-based month wheel.
        dayPicker.setValue(cal.get(Calendar.DATE));
        monthPicker.setValue(cal.get(Calendar.MONTH) + 1);
        yearPicker.setValue(cal.get(Calendar.YEAR));

        updateDayRange();
    }

    /**
     * Fits the day wheel to the selected month and year: for February 2024 the maximum is 29, so a
     * day of 31 is lowered to 29 and the wheel then ends at 29. Switching back to a 31-day month
     * raises the maximum again and leaves the current day as it is.
     */
    private void updateDayRange() {
        Calendar cal = buildCalendar();
        // Day 1, so a day past the new month's end does not roll the calendar into the next month.
        cal.set(Calendar.DATE, 1);

        int max = cal.getActualMaximum(Calendar.DATE);

        // The day is lowered before the maximum shrinks, so it already fits the new range when
        // setMaxValue runs.
        if (dayPicker.getValue() > max) {
            dayPicker.setValue(max);
        }

        dayPicker.setMaxValue(max);
    }

    public void setListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    // Colors the picker's selector wheel paint (read by reflection) and its input text
    public boolean tintPicker(NumberPicker np, int color){
        // Returns true after tinting at the first EditText child. A missing or inaccessible field
        // is printed and the loop moves on to later children; false means no child was tinted.
        final int count = np.getChildCount();
        for (int i = 0; i < count; i++){
            final View child = np.getChildAt(i);
            if(child instanceof EditText){
                try{
                    Field selectorWheelPaintField = np.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);

                    final Paint paint = (Paint)selectorWheelPaintField.get(np);
                    paint.setColor(color);
                    ((EditText)child).setTextColor(color);
                    np.invalidate();
                    return true;
                } catch(NoSuchFieldException e) {
                    e.printStackTrace();
                } catch(IllegalAccessException e) {
                    e.printStackTrace();
                } catch(IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_picker_new);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(lp);

        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.dialog_background));

        titleView = (TextView) findViewById(R.id.title_tv);
        titleView.setText(title);

        dayPicker = (NumberPicker) findViewById(R.id.day_picker);
        dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        });
        monthPicker = (NumberPicker) findViewById(R.id.month_picker);
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        });
        yearPicker = (NumberPicker) findViewById(R.id.year_picker);
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        });

        ((Button) findViewById(R.id.right_bottom_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date is built from the wheels at click time, with the time of day of the
                // click; with no listener the dialog just closes.
                if (listener != null) {
                    listener.onDateSet(selectedDate());
                }
                dismiss();
            }
        });

        ((Button) findViewById(R.id.left_bottom_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        initPickers();
    }
}
