/*
 * Builds a RateView under Robolectric and taps its star views directly to check which stars are
 * selected, the rate reported to the listener, and that tapping the only selected first star a
 * second time clears the rating.
 */
package com.taltelin.orderahead.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;

import app.ViewIds;
import com.taltelin.orderahead.owen.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RateViewTest {

    private static RateView rateView() {
        // Applies the app's theme to the application context before the view is inflated.
        return new RateView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
    }

    @Test
    public void tappingAStarSelectsItAndTheStarsBeforeItAndReportsTheRate() {
        RateView view = rateView();
        List<Integer> reported = new ArrayList<>();
        // Collects every rate the view reports, so the test can check how many reports there were
        // and their values.
        view.setRateViewListener(reported::add);

        view.findViewById(ViewIds.v_rate_iv_three_star).performClick();

        assertEquals(List.of(3), reported);
        assertTrue(view.findViewById(ViewIds.v_rate_iv_one_star).isSelected());
        assertTrue(view.findViewById(ViewIds.v_rate_iv_three_star).isSelected());
        // Stars after the tapped one stay unselected.
        assertFalse(view.findViewById(ViewIds.v_rate_iv_four_star).isSelected());
    }

    @Test
    public void tappingTheOnlySelectedFirstStarClearsTheRating() {
        RateView view = rateView();
        view.findViewById(ViewIds.v_rate_iv_one_star).performClick();
        assertEquals(1, view.getRate());

        // A second tap on the first star, while it is the only one selected, clears the rating
        // instead of keeping it at 1.
        view.findViewById(ViewIds.v_rate_iv_one_star).performClick();

        assertEquals(0, view.getRate());
        assertFalse(view.findViewById(ViewIds.v_rate_iv_one_star).isSelected());
    }
}
