/*
 * Shows the progress of an order in a dialog that cannot be cancelled. setState reconfigures the
 * title, icon, progress bar and buttons for each status code. Callers may call setState or
 * startCountdown before or after show, but the view fields stay null until onCreate, which is why
 * every view helper checks for null. A Handler runs tickRunnable every 100 ms to advance the bar
 * and count down the cancel delay. When time runs out it restarts for code 3 or fires
 * OnExpiredListener for code 2. The button handlers call the listeners, reset the stored status
 * and stop the timer.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quanenor.tma.application.App;
import com.quanenor.tma.katowicelider.R;

import model.OrderStatus;

public class OrderDialog extends Dialog {

    /**
     * Both listeners receive this dialog and 0, and the dialog dismisses itself right after
     * calling them.
     */
    private DialogInterface.OnClickListener mapListener, ordersListListener;
    private OnCancelRequestListener cancelListener;
    /**
     * Starts as a fresh OrderStatus. setState compares each incoming code against it, and the
     * button handlers put a fresh one back.
     */
    private OrderStatus state = new OrderStatus();
    private Button mapButton, ordersListButton, okButton, cancelButton, callButton;
    private View separator1, separator2, separator3, separator4;
    /**
     * remaining and total count 100 ms ticks, and -1 means no countdown. cancelDelay also counts
     * ticks. titleResId keeps the last title so that onCreate can show a title set before the view
     * existed.
     */
    private int remaining = -1, total = -1, titleResId = R.string.please_wait, cancelDelay = -1;
    private ProgressBar progressBar;
    private ImageView iconView;
    private TextView titleView;
    /**
     * True while tickRunnable is scheduled. startCountdown checks it so that a second call does
     * not post a second runnable.
     */
    private boolean ticking = false;
    private OnExpiredListener expiredListener;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * the dialog.
     */
    private Handler handler = new Handler();
    private Dialog self = this;

    public OrderDialog(Context context) {
        super(context);
    }

    /**
     * Runs every 100 ms on the handler. Progress is set before the decrement: with total 350 and
     * remaining 350, the first tick shows 0, and the tick that sees remaining 0 shows 350.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            ticking = true;
            progressBar.setProgress(total - remaining);
            // While cancelDelay is positive, the cancel button stays disabled. Once the delay
            // reaches zero, the button is enabled again on every tick. For example,
            // setCancelDelay(3) keeps it off for 30 ticks, about three seconds.
            if (cancelDelay > 0) {
                cancelDelay--;
                cancelButton.setEnabled(false);
            } else {
                cancelButton.setEnabled(true);
            }
            if (remaining > 0) {
                remaining--;
                handler.postDelayed(this, 100);
            } else {
                // For code 3 the countdown restarts at 35 s with tick false, because this runnable
                // reposts itself and a second post would double the rate. Code 11 shares the same
                // layout but stops here instead.
                if (state.code == 3) {
                    startCountdown(35, false);
                    handler.postDelayed(this, 100);
                } else {
                    handler.removeCallbacks(this);
                    ticking = false;
                    // Only code 2 reports expiry. For any other code the loop simply ends with the
                    // bar full.
                    if (state.code == 2 && expiredListener != null) {
                        expiredListener.onExpired();
                    }
                }
            }
        }
    };

    /**
     * Only schedules when time remains; otherwise it resets to the stopped state. Ticking is set
     * as soon as the runnable is posted, so a second status before the first tick posts no twin.
     */
    private void startTicking() {
        if (remaining > 0) {
            handler.postDelayed(tickRunnable, 100);
            ticking = true;
        } else {
            stopTicking();
        }
    }

    /**
     * Setting remaining to -1 marks that no countdown is running, and removeCallbacks drops the
     * pending post so the tick loop ends.
     */
    private void stopTicking() {
        if (tickRunnable != null) {
            remaining = -1;
            handler.removeCallbacks(tickRunnable);
            ticking = false;
        }
    }

    /**
     * The view helpers ignore null so that setState can run before onCreate has looked up the
     * views. Changes made in that window are not applied later.
     */
    private void setViewEnabled(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
    }

    /**
     * Uses the Resources.getDrawable overload that takes no theme. Before onCreate the method does
     * nothing.
     */
    private void setIconState(int type) {
        if (iconView == null) {
            return;
        }
        switch (type) {
            case 1: // search
                iconView.setImageDrawable(self.getContext().getResources().getDrawable(R.drawable.ic_search_big));
                iconView.setVisibility(View.VISIBLE);
                break;
            case 2: // clock
                iconView.setImageDrawable(self.getContext().getResources().getDrawable(R.drawable.ic_clock_big));
                iconView.setVisibility(View.VISIBLE);
                break;
            case 3: // done
                iconView.setImageDrawable(self.getContext().getResources().getDrawable(R.drawable.ic_done_big));
                iconView.setVisibility(View.VISIBLE);
                break;
            case 4: // failed
                iconView.setImageDrawable(self.getContext().getResources().getDrawable(R.drawable.ic_failed_big));
                iconView.setVisibility(View.VISIBLE);
                break;
            default: // none
                iconView.setVisibility(View.GONE);
                break;
        }
    }

    private void setViewVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
    }

    /**
     * Reconfigures the controls for the new code. An equal code returns early, so repeated polling
     * with the same status leaves a running countdown alone. An unrecognised code is still stored,
     * and only the cancel button and its separator are hidden.
     */
    public void setState(OrderStatus state) {
        if (this.state.code == state.code) {
            return; // no change to actual state
        }
        this.state = state;
        // The cancel button is hidden for every code, and only code 2 with an idle timeout shows
        // it again further down.
        setViewVisibility(cancelButton, View.GONE);
        setViewVisibility(separator4, View.GONE);
        switch (this.state.code) {
            // Code 0 and the guest branch of code 2 share this title and the done icon. Code 0
            // shows both OK and the orders list, while the guest branch shows only the orders
            // list.
            case 0:
                setTitle(R.string.add_order_dialog_title_order_in_new_state);
                setIconState(3);
                setViewVisibility(progressBar, View.GONE);
                setViewEnabled(mapButton, false);
                setViewEnabled(ordersListButton, true);
                setViewEnabled(okButton, true);
                setViewVisibility(ordersListButton, View.VISIBLE);
                setViewVisibility(mapButton, View.GONE);
                setViewVisibility(okButton, View.VISIBLE);
                setViewVisibility(separator1, View.VISIBLE);
                setViewVisibility(separator2, View.GONE);
                stopTicking();
                break;
            // Codes 1 and 16 leave only the orders list button visible and stop the countdown.
            case 1:
            case 16:
                setTitle(R.string.add_order_dialog_title_order_term_state);
                setIconState(3);
                setViewVisibility(progressBar, View.GONE);
                setViewEnabled(mapButton, false);
                setViewEnabled(ordersListButton, true);
                setViewEnabled(okButton, false);
                setViewVisibility(mapButton, View.GONE);
                setViewVisibility(ordersListButton, View.VISIBLE);
                setViewVisibility(okButton, View.GONE);
                setViewVisibility(separator1, View.GONE);
                setViewVisibility(separator2, View.GONE);
                setViewVisibility(callButton, View.GONE);
                setViewVisibility(separator3, View.GONE);
                stopTicking();
                break;
            case 2:
                // When guests are allowed, code 2 is shown with no countdown, and the break inside
                // the if skips the waiting layout below.
                if (App.getInstance().isGuestAllowed()) {
                    setTitle(R.string.add_order_dialog_title_order_in_new_state);
                    setIconState(3);
                    setViewVisibility(progressBar, View.GONE);
                    setViewEnabled(mapButton, false);
                    setViewEnabled(ordersListButton, true);
                    setViewEnabled(okButton, true);
                    setViewVisibility(ordersListButton, View.VISIBLE);
                    setViewVisibility(mapButton, View.GONE);
                    setViewVisibility(okButton, View.GONE);
                    setViewVisibility(separator1, View.GONE);
                    setViewVisibility(separator2, View.GONE);
                    setViewVisibility(separator3, View.GONE);
                    stopTicking();
                    break;
                }
                setTitle(R.string.add_order_dialog_title_order_in_onstock_state);
                // The refresh interval is passed as seconds with tick true. A dialog that is
                // already ticking keeps its single runnable but restarts from the new total.
                startCountdown(App.getInstance().getRefreshInterval(), true);
                setIconState(1);
                setViewVisibility(progressBar, View.VISIBLE);
                setViewEnabled(mapButton, false);
                setViewEnabled(ordersListButton, false);
                setViewEnabled(okButton, false);
                setViewVisibility(ordersListButton, View.VISIBLE);
                // Hotel mode hides the map button and its separator. Otherwise both are shown,
                // though the button stays disabled for this code.
                if (App.getInstance().isHotelModeEnabled()) {
                    setViewVisibility(mapButton, View.GONE);
                    setViewVisibility(separator1, View.GONE);
                } else {
                    setViewVisibility(mapButton, View.VISIBLE);
                    setViewVisibility(separator1, View.VISIBLE);
                }
                setViewVisibility(okButton, View.GONE);
                setViewVisibility(separator2, View.GONE);
                setViewVisibility(callButton, View.GONE);
                setViewVisibility(separator3, View.GONE);
                // With an idle timeout the cancel button appears but starts disabled.
                // setCancelDelay converts the seconds to ticks, and tickRunnable enables the
                // button when they run out; for example, 10 s gives 100 ticks.
                if (App.getInstance().getIdleTimeoutSeconds() > 0 ) {
                    setViewVisibility(cancelButton, View.VISIBLE);
                    setViewVisibility(separator4, View.VISIBLE);
                    setViewEnabled(cancelButton, false);
                    setCancelDelay(App.getInstance().getIdleTimeoutSeconds());
                }
                break;
            // Codes 3 and 11 show a 35 s countdown with the clock icon. Only code 3 restarts the
            // countdown when it runs out.
            case 3:
            case 11:
                setTitle(R.string.add_order_dialog_title_order_in_pengind_state);
                startCountdown(35, true);
                setIconState(2);
                setViewVisibility(progressBar, View.VISIBLE);
                setViewEnabled(mapButton, false);
                setViewEnabled(ordersListButton, false);
                setViewEnabled(okButton, false);
                setViewVisibility(ordersListButton, View.VISIBLE);
                if (App.getInstance().isHotelModeEnabled()) {
                    setViewVisibility(mapButton, View.GONE);
                    setViewVisibility(separator1, View.GONE);
                } else {
                    setViewVisibility(mapButton, View.VISIBLE);
                    setViewVisibility(separator1, View.VISIBLE);
                }
                setViewVisibility(okButton, View.GONE);
                setViewVisibility(separator2, View.GONE);
                setViewVisibility(callButton, View.GONE);
                setViewVisibility(separator3, View.GONE);
                break;
            // Codes 4 and 12 enable the map and orders list buttons, hide the bar and stop the
            // countdown.
            case 4:
            case 12:
                setTitle(R.string.add_order_dialog_title_order_in_ongoing_state);
                setIconState(3);
                setViewVisibility(progressBar, View.GONE);
                setViewEnabled(mapButton, true);
                setViewEnabled(ordersListButton, true);
                setViewVisibility(ordersListButton, View.VISIBLE);
                if (App.getInstance().isHotelModeEnabled()) {
                    setViewVisibility(mapButton, View.GONE);
                    setViewVisibility(separator1, View.GONE);
                } else {
                    setViewVisibility(mapButton, View.VISIBLE);
                    setViewVisibility(separator1, View.VISIBLE);
                }
                setViewVisibility(okButton, View.GONE);
                setViewVisibility(separator2, View.GONE);
                setViewVisibility(callButton, View.GONE);
                setViewVisibility(separator3, View.GONE);
                stopTicking();
                break;
            // Code 6 leaves only the OK button, with the done icon.
            case 6:
                setTitle(R.string.add_order_dialog_title_order_closed_ok_state);
                setIconState(3);
                setViewVisibility(progressBar, View.GONE);
                setViewEnabled(mapButton, false);
                setViewEnabled(ordersListButton, false);
                setViewEnabled(okButton, true);
                setViewVisibility(ordersListButton, View.GONE);
                setViewVisibility(mapButton, View.GONE);
                setViewVisibility(okButton, View.VISIBLE);
                setViewVisibility(separator1, View.GONE);
                setViewVisibility(separator2, View.GONE);
                setViewVisibility(callButton, View.GONE);
                setViewVisibility(separator3, View.GONE);
                stopTicking();
                break;
            // Codes 7, 8, 9, 10 and 13 show the failed icon and the OK button. The call button is
            // added unless hotel mode and charging are both enabled. These codes differ only in
            // their title.
            case 7:
            case 8:
                setTitle(R.string.add_order_dialog_title_order_canceled);
                setIconState(4);
                setViewVisibility(progressBar, View.GONE);
                setViewEnabled(mapButton, false);
                setViewEnabled(ordersListButton, false);
                setViewEnabled(okButton, true);
                setViewVisibility(ordersListButton, View.GONE);
                setViewVisibility(mapButton, View.GONE);
                setViewVisibility(okButton, View.VISIBLE);
                setViewVisibility(separator1, View.GONE);
                setViewVisibility(separator2, View.GONE);
                // the call button stays hidden in hotel mode with charge enabled
                if (!App.getInstance().isHotelModeEnabled() || !App.getInstance().isChargeEnabled()) {
                    setViewVisibility(callButton, View.VISIBLE);
                    setViewVisibility(separator3, View.VISIBLE);
                }
                stopTicking();
                break;
            case 9:
                setTitle(R.string.add_order_dialog_title_order_closed_by_resignation_state);
                setIconState(4);
                setViewVisibility(progressBar, View.GONE);
                setViewEnabled(mapButton, false);
                setViewEnabled(ordersListButton, false);
                setViewEnabled(okButton, true);
                setViewVisibility(ordersListButton, View.GONE);
                setViewVisibility(mapButton, View.GONE);
                setViewVisibility(okButton, View.VISIBLE);
                setViewVisibility(separator1, View.GONE);
                setViewVisibility(separator2, View.GONE);
                if (!App.getInstance().isHotelModeEnabled() || !App.getInstance().isChargeEnabled()) {
                    setViewVisibility(callButton, View.VISIBLE);
                    setViewVisibility(separator3, View.VISIBLE);
                }
                stopTicking();
                break;
            case 10:
                setTitle(R.string.add_order_dialog_title_order_on_delete);
                setIconState(4);
                setViewVisibility(progressBar, View.GONE);
                setViewEnabled(mapButton, false);
                setViewEnabled(ordersListButton, false);
                setViewEnabled(okButton, true);
                setViewVisibility(ordersListButton, View.GONE);
                setViewVisibility(mapButton, View.GONE);
                setViewVisibility(okButton, View.VISIBLE);
                setViewVisibility(separator1, View.GONE);
                setViewVisibility(separator2, View.GONE);
                if (!App.getInstance().isHotelModeEnabled() || !App.getInstance().isChargeEnabled()) {
                    setViewVisibility(callButton, View.VISIBLE);
                    setViewVisibility(separator3, View.VISIBLE);
                }
                stopTicking();
                break;
            case 13:
                setTitle(R.string.add_order_dialog_title_order_to_long_on_stock);
                setIconState(4);
                setViewVisibility(progressBar, View.GONE);
                setViewEnabled(mapButton, false);
                setViewEnabled(ordersListButton, false);
                setViewEnabled(okButton, true);
                setViewVisibility(ordersListButton, View.GONE);
                setViewVisibility(mapButton, View.GONE);
                setViewVisibility(okButton, View.VISIBLE);
                setViewVisibility(separator1, View.GONE);
                setViewVisibility(separator2, View.GONE);
                if (!App.getInstance().isHotelModeEnabled() || !App.getInstance().isChargeEnabled()) {
                    setViewVisibility(callButton, View.VISIBLE);
                    setViewVisibility(separator3, View.VISIBLE);
                }
                stopTicking();
                break;
            // An unrecognised code changes nothing beyond the hidden cancel button. Because the
            // code is still stored, the next setState with that same code returns early.
            default:
                break;
        }
    }

    /**
     * Builds the window and binds the controls. setCancelable(false) means back presses and
     * outside touches do not close the dialog, so the buttons and the caller are the only ways to
     * close it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_order);
        setCancelable(false);

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(wmlp);
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.dialog_background));

        ordersListButton = (Button) findViewById(R.id.orders_list_btn);
        ordersListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ordersListListener != null) {
                    ordersListListener.onClick(self, 0);
                }
                // Resets the stored status before dismissing, so the next setState compares
                // against a fresh status rather than the code last shown.
                state = new OrderStatus();
                stopTicking();
                dismiss();
            }
        });
        // The buttons start disabled, and setState enables them for the codes that need them.
        setViewEnabled(ordersListButton, false);

        okButton = (Button) findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = new OrderStatus();
                stopTicking();
                dismiss();
            }
        });
        setViewEnabled(okButton, false);

        cancelButton = (Button) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button neither stops the countdown nor dismisses. Closing is left to
                // the OnCancelRequestListener.
                state = new OrderStatus();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        setViewEnabled(cancelButton, false);

        separator1 = findViewById(R.id.separator_1);
        separator2 = findViewById(R.id.separator_2);
        separator3 = findViewById(R.id.separator_3);
        separator4 = findViewById(R.id.separator_4);

        mapButton = (Button) findViewById(R.id.map_btn);
        // Only user type 2 gets a click handler on the map button. For other user types the button
        // is hidden here and has no handler.
        if (App.getInstance().getUserType() == 2) {
            separator1.setVisibility(View.VISIBLE);
            mapButton.setVisibility(View.VISIBLE);
            mapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mapListener != null) {
                        mapListener.onClick(self, 0);
                    }
                    state = new OrderStatus();
                    stopTicking();
                    dismiss();
                }
            });
            setViewEnabled(mapButton, false);
        } else {
            separator1.setVisibility(View.GONE);
            mapButton.setVisibility(View.GONE);
        }

        callButton = (Button)findViewById(R.id.call_btn);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With more than one corporate the user chooses in a dialog; otherwise the
                // corporate's number, which getCorporatePhone returns, is dialled directly.
                if (App.getInstance().getCorporates().size() > 1) {
                    new CallDialog(getContext()).show();
                } else {
                    String number = App.getInstance().getCorporatePhone();
                    if (number != null && !number.isEmpty()) {
                        App.getInstance().dialPhone(number);
                    } else {
                        App.getInstance().showToast(R.string.corporate_phone_number_not_set);
                    }
                }
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        titleView = (TextView) findViewById(R.id.title_tv);
        // Shows a title chosen through setTitle before onCreate, or the default wait text if none
        // was chosen.
        titleView.setText(getContext().getString(titleResId));
        iconView = (ImageView) findViewById(R.id.icon_iv);
    }

    /**
     * For example, 5 s gives 50 ticks. tickRunnable consumes one per tick, so the cancel button
     * enables after about five seconds of countdown.
     */
    public void setCancelDelay(int secs) {
        cancelDelay = secs * 10; // ticking time is 100ms, so multiply by 10
    }

    /**
     * Overrides Dialog.setTitle because the window title feature is removed. The id is kept so
     * that onCreate can apply it when the view does not exist yet.
     */
    @Override
    public void setTitle(int resId) {
        titleResId = resId;
        if (titleView != null) {
            titleView.setText(getContext().getString(resId));
        }
    }

    /**
     * The listeners are read only at click or expiry time, so they can be set before or after
     * show.
     */
    public void setCancelListener(OnCancelRequestListener listener) {
        cancelListener = listener;
    }

    public void setMapListener(DialogInterface.OnClickListener listener) {
        mapListener = listener;
    }

    public void setOrdersListListener(DialogInterface.OnClickListener listener) {
        ordersListListener = listener;
    }

    public void setOnExpiredListener(OnExpiredListener listener) {
        expiredListener = listener;
    }

    /**
     * Starts countdown. Valid only if progressBar is initialized in onCreate
     * @param secs seconds
     * @param tick if true start ticking unless it is already running
     */
    public void startCountdown(int secs, boolean tick) {
        // Both counters reset even when the countdown is already ticking, so a running countdown
        // restarts. For example, 35 s gives 350 ticks and a bar maximum of 350.
        remaining = total = secs * 10;  // ticking time is 100ms, so multiply by 10
        if (progressBar != null) {
            progressBar.setMax(remaining);
        }
        // Without progressBar, which is the case before onCreate, only the counters are stored and
        // no tick is scheduled.
        if (progressBar != null && tick && !ticking) {
            startTicking();
        }
    }

    /**
     * Called when the cancel button is pressed, after the stored status has been reset.
     */
    public interface OnCancelRequestListener {
        void onCancel();
    }

    /**
     * Called once the code 2 countdown runs out.
     */
    public interface OnExpiredListener {
        void onExpired();
    }
}
