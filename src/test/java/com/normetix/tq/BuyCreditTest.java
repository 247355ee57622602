/*
 * Walks a credit purchase from the buy screen, through the checkout form, to the intent for the
 * payment page. The test first logs in through Userlogin and registers the number with TQApi,
 * because the payment address carries both the login name and the registered number. It then picks
 * an amount on ActivityBuyCredit and rebuilds TQMoneyBookersActivity from the started intent. It
 * submits the form with one field missing at a time, checking the toast, the focus and that
 * nothing opened, before the complete submit yields the page address.
 */
package com.normetix.tq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.tama.MusullucellDialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuyCreditTest {

    /**
     * Sets an edit field's text by id. It neither clicks nor submits.
     */
    private static void type(TQMoneyBookersActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void checkoutFormChecksEachFieldThenOpensThePaymentPage() {
        Userlogin login = Robolectric.buildActivity(Userlogin.class).setup().get();
        ((EditText) login.findViewById(R.id.editText1)).setText("966500000001");
        login.findViewById(R.id.but_sub).performClick();
        // Pops the SipHome intent that the login started, so it cannot be mistaken for a later
        // one.
        shadowOf(login).getNextStartedActivity();
        TQApi.registerNumber(RuntimeEnvironment.getApplication(), "500000001");

        ActivityBuyCredit buy = Robolectric.buildActivity(ActivityBuyCredit.class).setup().get();
        Screens.select((Spinner) buy.findViewById(R.id.tq_spinner_moneybookers_amount), "10");
        buy.findViewById(R.id.tq_btn_moneybookers_checkout).performClick();
        Intent checkout = shadowOf(buy).getNextStartedActivity();
        assertEquals(TQMoneyBookersActivity.class.getName(), checkout.getComponent().getClassName());
        // The chosen spinner text "10" arrives as the int extra AMOUNT.
        assertEquals(10, checkout.getIntExtra("AMOUNT", 0));

        TQMoneyBookersActivity form = Robolectric.buildActivity(TQMoneyBookersActivity.class, checkout).setup().get();
        // Day 5, month 3 and year 1950 appear in the address as date_of_birth=05031950, with day
        // and month padded to two digits.
        Screens.select((Spinner) form.findViewById(R.id.daySpinnerID), "5");
        Screens.select((Spinner) form.findViewById(R.id.monthSpinnerID), "3");
        Screens.select((Spinner) form.findViewById(R.id.yearSpinnerID), "1950");
        Screens.select((Spinner) form.findViewById(R.id.countrySpinnerId), "Saudi Arabia");
        type(form, R.id.lNameEditTextId, "Khan");
        type(form, R.id.addressEditText1, "1 King Road");
        type(form, R.id.cityEditText2, "Riyadh");
        type(form, R.id.postalEditText3, "11564");
        type(form, R.id.emailEditText4, "sara@example.com");
        form.findViewById(R.id.submitButtonId).performClick();
        // The first name is left empty, so submit stops there, moves focus to that field and
        // starts no activity.
        assertEquals("Please enter the first name", ShadowToast.getTextOfLatestToast());
        assertTrue(form.findViewById(R.id.fNameEditTextId).hasFocus());
        assertNull(shadowOf(form).getNextStartedActivity());

        type(form, R.id.fNameEditTextId, "Sara");
        // With the first name filled, clearing the postal code makes that the next field reported.
        type(form, R.id.postalEditText3, "");
        form.findViewById(R.id.submitButtonId).performClick();
        assertEquals("Please enter the postal code", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        type(form, R.id.postalEditText3, "11564");
        form.findViewById(R.id.submitButtonId).performClick();
        Intent page = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        String address = page.getDataString();
        // Each expected part ends in & so that a whole parameter is matched, not just a prefix.
        // Saudi Arabia becomes country=SAU, and title=Mr appears although the test picks no title.
        for (String part : new String[] { "amount=10&", "detail1_description=500000001&", "title=Mr&",
                "firstname=Sara&", "lastname=Khan&", "date_of_birth=05031950&", "country=SAU&",
                "postal_code=11564&", "SIPid: 966500000001&" }) {
            assertTrue(part + " in " + address, address.contains(part));
        }
    }
}
