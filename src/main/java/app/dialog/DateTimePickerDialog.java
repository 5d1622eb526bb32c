/*
 * Lets the user choose either now or a future day and time within the order expiry window, and
 * reports the choice as a Date, or null for the now tab. initPickers labels one day-wheel entry
 * per day of the window, starting today, and leaves calendar on the current moment.
 * validateSelection adds the chosen day offset to a copy of calendar, sets hour and minute, and
 * rejects a time the calendar cannot hold as set, one before now plus the reservation time, or one
 * past that point plus the expiry window. The two tabs show or hide the picker frame, and that
 * visibility is how validateSelection tells now from future.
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
import com.quanenor.tma.application.App;
import com.quanenor.tma.katowicelider.R;
import com.quanenor.tma.ui.view.NumberPicker;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimePickerDialog extends Dialog {
    private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("dd.MM.yyyy, HH:mm");
    /**
     * Built when the class is first loaded, so App.getInstance() must already be available then;
     * day labels use the app's configured locale.
     */
    private static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("EEE dd MMM", App.getInstance().getResources().getConfiguration().locale);

    private long initialMillis;
    /**
     * Holds the moment initPickers ran; validateSelection clones it as the base for day offsets,
     * so the seconds and milliseconds of that moment carry into the result.
     */
    private Calendar calendar;
    /**
     * Set only by validateSelection: the chosen moment, or null on the now tab.
     */
    private Date selectedDate;
    private Context context;

    public interface OnDateTimeSetListener {
        void onDateSet(Date date);
    }

    private OnDateTimeSetListener listener;

    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    private TextView nowTextView;
    private TextView futureTextView;

    private View datePickFrame;

    public DateTimePickerDialog(Context context, long initialMillis) {
        super(context);

        this.context = context;
        this.initialMillis = initialMillis;
    }

    private void initPickers() {
        // Whole days in the expiry window, truncated: 259200 seconds gives 3, so the wheel spans
        // indices 0 to 2 and three labels are made.
        int total_days = App.getInstance().getOrderExpirySeconds() / 60 / 60 / 24;
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(total_days - 1);

        String[] days = new String[total_days];
        calendar = Calendar.getInstance();
        Calendar initCal = Calendar.getInstance();
        initCal.setTimeInMillis(initialMillis);
        calendar.setTimeInMillis(DateHelper.now().getTime());

        int dayIndex = 0;
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int initialDayIndex = -1;
        // Index 0 gets the today string, later ones the lowercased date; the initial moment's
        // index is noted when its year, month and day match the day being labeled.
        for (int i = 0; i < total_days; i++) {
            if (i != 0) {
                days[i] = DAY_FORMAT.format(calendar.getTime()).toLowerCase();
            } else {
                days[i] = getContext().getString(R.string.today);
            }
            if (calendar.get(Calendar.YEAR) == initCal.get(Calendar.YEAR) &&
                    calendar.get(Calendar.MONTH) == initCal.get(Calendar.MONTH) &&
                    calendar.get(Calendar.DAY_OF_MONTH) == initCal.get(Calendar.DAY_OF_MONTH)) {
                initialDayIndex = i;
            }

            calendar.add(Calendar.DATE, 1);
        }

        // Undoes the total_days steps taken in the loop, so calendar is back on today at the
        // current time.
        calendar.add(Calendar.DATE, -total_days);

        dayPicker.setDisplayedValues(days);

        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);

        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);


        // A positive initial value opens on the future tab. If its day lies in the window, that
        // day and its hour and minute are preselected; otherwise day 0 at 00:00. With no initial
        // value the now tab is selected and the hidden wheels hold today at the current hour and
        // minute.
        if (initialMillis > 0) {
            if (initialDayIndex >= 0) {
                dayIndex = initialDayIndex;
                hour = initCal.get(Calendar.HOUR_OF_DAY);
                minute = initCal.get(Calendar.MINUTE);
            } else {
                hour = 0;
                minute = 0;
            }

            selectTab(futureTextView);
            deselectTab(nowTextView);
            datePickFrame.setVisibility(View.VISIBLE);
        } else {
            selectTab(nowTextView);
            deselectTab(futureTextView);
        }

        tintPicker(dayPicker, context.getResources().getColor(R.color.text_main));
        tintPicker(hourPicker, context.getResources().getColor(R.color.text_main));
        tintPicker(minutePicker, context.getResources().getColor(R.color.text_main));

        dayPicker.setValue(dayIndex);
        hourPicker.setValue(hour);
        minutePicker.setValue(minute);
    }

    private boolean validateSelection() {
        if (datePickFrame.getVisibility() == View.VISIBLE) {
            Calendar cal = (Calendar) calendar.clone();
            cal.add(Calendar.DATE, dayPicker.getValue());
            cal.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
            cal.set(Calendar.MINUTE, minutePicker.getValue());

            // A lenient Calendar moves an hour skipped by a clock change to another hour, so a
            // mismatch means that local time does not exist on that day.
            if (cal.get(Calendar.HOUR_OF_DAY) != hourPicker.getValue()) {
                new MessageDialog(getContext(), getContext().getString(R.string.future_date_nonexistent),  null).show();
                return false;
            }

            long selectedTimeMillis = cal.getTimeInMillis();
            // earliest is now plus the reservation time and latest is that plus the expiry window;
            // with a reservation of 1800 seconds the earliest is 30 minutes ahead and the
            // too-early message shows 30.
            int delta = App.getInstance().getReservationSeconds();
            long earliest = DateHelper.now().getTime() + delta * 1000;
            long latest = earliest + App.getInstance().getOrderExpirySeconds() * 1000L;

            if (selectedTimeMillis < earliest) {
                new MessageDialog(getContext(), String.format(getContext().getString(R.string.future_date_too_early), String.valueOf(delta / 60)), null).show();
                return false;
            }

            if (selectedTimeMillis > latest) {
                new MessageDialog(getContext(), getContext().getString(R.string.future_date_too_late), null).show();
                return false;
            }

            selectedDate = new Date(selectedTimeMillis);
        } else {
            selectedDate = null;
        }

        return true;
    }

    /**
     * selectTab and deselectTab mark a tab by background and text color; every tab switch in this
     * dialog calls one of each.
     */
    protected void selectTab(TextView tab) {
        tab.setBackgroundColor(getContext().getResources().getColor(R.color.main));
        tab.setTextColor(getContext().getResources().getColor(R.color.text_main));
    }

    protected void deselectTab(TextView tab) {
        tab.setTextColor(getContext().getResources().getColor(R.color.text_main_secondary));
        tab.setBackgroundDrawable(null);
    }

    public void setListener(OnDateTimeSetListener listener) {
        this.listener = listener;
    }

    // Colors the picker's selector wheel paint (read by reflection) and its input text
    public boolean tintPicker(NumberPicker np, int color){
        // Same loop as the date dialog's tinter, but the field is looked up on the NumberPicker
        // class itself rather than on np's runtime class. True after the first EditText child is
        // tinted, false if no child succeeds.
        final int count = np.getChildCount();
        for (int i = 0; i < count; i++){
            final View child = np.getChildAt(i);
            if(child instanceof EditText){
                try{
                    Field selectorWheelPaintField = NumberPicker.class
                            .getDeclaredField("w");
                    selectorWheelPaintField.setAccessible(true);

                    final Paint paint = (Paint)selectorWheelPaintField.get(np);
                    paint.setColor(color);
                    ((EditText)child).setTextColor(color);
                    np.invalidate();
                    return true;
                }
                catch(NoSuchFieldException e){
                    e.printStackTrace();
                }
                catch(IllegalAccessException e){
                    e.printStackTrace();
                }
                catch(IllegalArgumentException e){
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
        setContentView(R.layout.dialog_date_picker);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(lp);

        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.dialog_background));

        nowTextView = (TextView) findViewById(R.id.now_tv);
        futureTextView = (TextView) findViewById(R.id.future_tv);

        datePickFrame = findViewById(R.id.date_pick_frame);

        dayPicker = (NumberPicker) findViewById(R.id.day_picker);
        hourPicker = (NumberPicker) findViewById(R.id.hour_picker);
        minutePicker = (NumberPicker) findViewById(R.id.min_picker);

        ((Button) findViewById(R.id.right_bottom_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a failed check the dialog stays open behind the error message, so the user
                // can adjust the wheels and confirm again.
                if (validateSelection()) {
                    if (listener != null) {
                        listener.onDateSet(selectedDate);
                    }

                    dismiss();
                }
            }
        });

        ((Button) findViewById(R.id.left_bottom_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        nowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to now hides the wheels and calls reset on each of them;
                // validateSelection then yields null since the frame is gone.
                selectTab(nowTextView);
                deselectTab(futureTextView);
                datePickFrame.setVisibility(View.GONE);

                dayPicker.reset();
                hourPicker.reset();
                minutePicker.reset();
            }
        });

        futureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(futureTextView);
                deselectTab(nowTextView);
                datePickFrame.setVisibility(View.VISIBLE);
            }
        });

        initPickers();

        // Runs after initPickers so it overrides the tab state chosen there: when App reports
        // isCorporateAllowed as false, the now tab is hidden and the future wheels are forced on.
        if (!App.getInstance().isCorporateAllowed()) {
            nowTextView.setVisibility(View.GONE);

            selectTab(futureTextView);
            deselectTab(nowTextView);
            datePickFrame.setVisibility(View.VISIBLE);
        }
    }
}
