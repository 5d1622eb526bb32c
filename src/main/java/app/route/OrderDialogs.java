/*
 * Walks the user through a chain of confirmation dialogs before an order is sent from
 * MainAdvancedActivity. onOrderClicked starts with the pending-order check, then the price
 * warning, then the final confirmation, whose Yes button calls activity.submitOrder. Each step
 * runs only from a button press in the previous dialog, so any No or OK answer ends the chain
 * without submitting.
 */
package app.route;

import android.content.DialogInterface;
import android.content.Intent;

import app.dialog.MessageDialog;
import com.quanenor.tma.application.App;
import com.quanenor.tma.katowicelider.R;
import com.quanenor.tma.ui.activity.CurrentOrdersActivity;
import com.quanenor.tma.ui.activity.MainAdvancedActivity;

public class OrderDialogs {
    private MainAdvancedActivity activity;

    /**
     * Keeps the activity reference for building dialogs, reading order state and submitting.
     */
    public OrderDialogs(MainAdvancedActivity mainAdvancedActivity){
        this.activity = mainAdvancedActivity;
    }

    /**
     * With no pending orders the prompt is skipped. Otherwise Yes continues to the price warning,
     * and No asks whether to open the current orders screen. That screen is started with
     * FLAG_ACTIVITY_CLEAR_TOP, so an existing instance is brought forward and the activities above
     * it are closed.
     */
    private void showActiveOrdersPrompt(){
        if (App.getInstance().countPendingOrders() <= 0){
            showPriceWarning();
        } else {
            MessageDialog dialog = new MessageDialog(this.activity, this.activity.getString(R.string.active_orders_info), null);
            dialog.setRightButton(R.string.YES, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    showPriceWarning();
                }
            });
            dialog.setLeftButton(R.string.NO, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    MessageDialog dialog = new MessageDialog(activity, activity.getString(R.string.active_orders_show_question), null);
                    dialog.setRightButton(R.string.YES, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            activity.startActivity(new Intent(activity, CurrentOrdersActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }
                    });
                    dialog.setLeftButton(R.string.NO, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    dialog.show();
                }
            });
            dialog.show();
        }
    }

    private void showPriceWarning() {
        // A set tariff flag with an address missing blocks the order: the dialog only informs, and
        // its OK does not continue.
        if (App.getInstance().isTariffFlagSet() && !this.activity.hasBothAddresses()){
            MessageDialog dialog = new MessageDialog(this.activity, this.activity.getString(R.string.check_force_only_price_guaranted_orders), null);
            dialog.setRightButton(R.string.OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            dialog.show();
        } else if (!App.getInstance().isDiscountEnabled() && !App.getInstance().isTariffFlagSet() && App.getInstance().isTaxiAvailable() && !this.activity.hasBothAddresses()) {
            MessageDialog dialog = new MessageDialog(this.activity, this.activity.getString(R.string.check_price_guaranteed_when_addresses_are_accurate), null);
            dialog.setRightButton(R.string.YES, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    showOrderConfirm();
                }
            });
            dialog.setLeftButton(R.string.NO, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // stay here
                }
            });
            dialog.show();
        } else {
            // Every other combination goes straight to confirmation.
            showOrderConfirm();
        }
    }

    /**
     * The dialog text depends on order mode. Mode 3 always uses the guaranteed text, and mode 2
     * uses the estimated text only in SMS-only mode. Every other case, including mode 2 without
     * SMS-only, uses the default acceptance text.
     */
    private void showOrderConfirm(){
        String info = activity.getString(R.string.new_order_acceptance);

        if (this.activity.getOrderMode() == 2 && App.getInstance().isSmsOnly()) {
            info = this.activity.getString(R.string.new_order_acceptance_estimated);
        } else if (this.activity.getOrderMode() == 3) {
            info = this.activity.getString(R.string.new_order_acceptance_guaranted);
        }

        MessageDialog dialog = new MessageDialog(this.activity, activity.getString(R.string.order), info);
        dialog.setRightButton(R.string.YES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                activity.submitOrder();
            }
        });
        dialog.setLeftButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // stay here
            }
        });
        dialog.show();
    }

    /**
     * Does nothing when the activity is null.
     */
    public void onOrderClicked(){
        if (this.activity != null){
            showActiveOrdersPrompt();
        }
    }
}
