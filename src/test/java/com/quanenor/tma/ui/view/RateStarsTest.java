/*
 * Checks that the rate starts at 3 and that tapping a star sets the rate, lighting every star up
 * to it and leaving the ones above disabled.
 */
package com.quanenor.tma.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.quanenor.tma.katowicelider.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateStarsTest {

    /**
     * Returns the drawable resource id that the star's ImageView was filled from, read through
     * Robolectric's drawable shadow.
     */
    private static int star(RateStars stars, int id) {
        return shadowOf(((ImageView) stars.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tappingAStarSetsTheRate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RateStars stars = new RateStars(activity, null);
        assertEquals(3, stars.getRate());
        assertEquals(R.drawable.ic_rate_disabled, star(stars, R.id.rate_stars_star_4));

        stars.findViewById(R.id.rate_stars_star_5).performClick();
        assertEquals(5, stars.getRate());
        assertEquals(R.drawable.ic_rate, star(stars, R.id.rate_stars_star_5));

        // Lowering the rate from 5 to 2 turns star 3 back to the disabled icon.
        stars.findViewById(R.id.rate_stars_star_2).performClick();
        assertEquals(2, stars.getRate());
        assertEquals(R.drawable.ic_rate, star(stars, R.id.rate_stars_star_2));
        assertEquals(R.drawable.ic_rate_disabled, star(stars, R.id.rate_stars_star_3));
    }
}
