/*
 * Checks that the payment cards screen lists the cards the test backend holds for the session
 * user's e-mail, with the masked number and expiry on each row.
 */
package com.quanenor.tma.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.quanenor.tma.application.App;
import com.quanenor.tma.katowicelider.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.TestBackend;
import session.Session;

@RunWith(RobolectricTestRunner.class)
public class PaymentCardsActivityTest {

    @Test
    public void listsTheCardsOfTheProfilesEmail() throws Exception {
        BackendServer server = TestBackend.start();
        try {
            App.getInstance().getPreferences().edit().putString("phone", "+48600100200").commit();
            // The e-mail set here is the one whose cards are listed.
            Session.getInstance().setUser(new Session.User("Anna", "Nowak", "anna@example.com"));
            PaymentCardsActivity activity = Robolectric.buildActivity(PaymentCardsActivity.class).setup().get();
            ListView list = activity.findViewById(R.id.payment_cards_lv);
            // Reuses the profile test's 5 s wait until the list has rows.
            MyProfileActivityTest.await(() -> list.getCount() > 0);

            assertEquals(2, list.getCount());
            // Each row shows the last four digits behind masked groups, a line break, then the
            // expiry month and year.
            assertEquals("**** **** **** 4242\nValid until 09/28", list.getItemAtPosition(0));
            assertEquals(View.GONE, activity.findViewById(R.id.empty_payment_cards_tv).getVisibility());
        } finally {
            server.stop();
        }
    }
}
