/*
 * Runs the transfer, refill, change-of-number and sign-up flows against a PortalStub HTTP server
 * holding credit balances seeded from stubs/portal-seed.txt. Before each test the server starts,
 * and the http.proxyHost and http.proxyPort properties route HTTP requests to it. After each test
 * both properties are cleared and the server stops. Helpers click and then poll with
 * Screens.waitFor until a new toast or broadcast appears, rather than asserting right after the
 * click. Balances are read back with getCredit and compared as BigDecimal, whose equals also
 * compares scale, so 15.00 and 15.0 differ.
 */
package com.normetix.tq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.normetix.stubs.PortalStub;
import com.normetix.ui.SipHome;
import com.tama.MusullucellDialer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.nio.file.Paths;

/** Transfer, refill, change of number and sign-up, against the portal stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class PortalTest {

    /**
     * Application context shared by the TQApi calls and the preference reads. Activities built in
     * a test see the same preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private PortalStub portal;
    private ActivityTransferCredit transferScreen;
    private ActivityTqRefillCredit refillScreen;

    @Before
    public void startPortal() throws Exception {
        // Port 0 is passed to the constructor, and the port actually used is read back from
        // getPort for the proxy setting.
        portal = new PortalStub(0, Paths.get("stubs/portal-seed.txt"));
        // Routes HTTP requests made by clients that read these properties to the local server.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(portal.getPort()));
    }

    @After
    public void stopPortal() {
        portal.stop();
        // Clearing the properties keeps later tests from sending requests to a closed port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Logging in stores the number in Login_pref, and the screens act for that account. Popping
     * the started SipHome intent keeps it out of later checks.
     */
    private void logIn(String user) {
        Userlogin login = Robolectric.buildActivity(Userlogin.class).setup().get();
        ((EditText) login.findViewById(R.id.editText1)).setText(user);
        ((EditText) login.findViewById(R.id.editText2)).setText("secret");
        login.findViewById(R.id.but_sub).performClick();
        shadowOf(login).getNextStartedActivity();
    }

    /** Clicks, then waits for the toast that the click brings and returns its text. */
    private static String clickAndWaitForToast(View button) throws InterruptedException {
        // Counting toasts before the click makes the wait succeed only on a new toast, even when
        // its text repeats an earlier one.
        int before = ShadowToast.shownToastCount();
        button.performClick();
        Screens.waitFor(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Builds a fresh transfer screen on each call and keeps it in transferScreen, so a test can
     * inspect the code field and the next started activity afterwards.
     */
    private String transfer(String country, String number, String amount) throws InterruptedException {
        transferScreen = Robolectric.buildActivity(ActivityTransferCredit.class).setup().get();
        Screens.select((Spinner) transferScreen.findViewById(R.id.tq_spinner_select_transfer_country), country);
        ((EditText) transferScreen.findViewById(R.id.tq_edittext_transfer_to_number)).setText(number);
        Screens.select((Spinner) transferScreen.findViewById(R.id.tq_spinner_select_amount), amount);
        return clickAndWaitForToast(transferScreen.findViewById(R.id.tq_button_submit_transfer));
    }

    @Test
    public void transferMovesCreditAndReturnsToTheLaunchScreen() throws Exception {
        logIn("966500000001");
        // Choosing Saudi Arabia fills the code field with +966. Sending 5 takes the sender from
        // 20.00 to 15.00 and the recipient 966500000002 from 5.00 to 10.00.
        assertEquals("Transfer is successful", transfer("Saudi Arabia", "500000002", "5"));
        assertEquals("+966", ((EditText) transferScreen.findViewById(R.id.tq_edittext_transfer_to_code)).getText().toString());
        assertEquals(new BigDecimal("15.00"), portal.getCredit("966500000001"));
        assertEquals(new BigDecimal("10.00"), portal.getCredit("966500000002"));
        assertEquals(TQLaunchActivity.class.getName(),
                shadowOf(transferScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedTransfersSayWhyAndMoveNothing() throws Exception {
        logIn("966500000001");
        // Sending to one's own number, sending to an unknown number, and sending 5 from an account
        // holding 0.50 are each refused with their own message.
        assertEquals("You can't transfer credit to yourself", transfer("Saudi Arabia", "500000001", "5"));
        assertEquals("This recipient is not a TQ user", transfer("Saudi Arabia", "500000009", "5"));
        logIn("447700900123");
        assertEquals("You do no have enough credit to make the transfer", transfer("Saudi Arabia", "500000001", "5"));
        // No refusal opens the launch screen, and both balances keep their seeded values.
        assertNull(shadowOf(transferScreen).getNextStartedActivity());
        assertEquals(new BigDecimal("20.00"), portal.getCredit("966500000001"));
        assertEquals(new BigDecimal("0.50"), portal.getCredit("447700900123"));

        // With the server stopped the request fails, and the screen reports it with the generic
        // error toast.
        portal.stop();
        assertEquals("An error has occured, please try again later", transfer("Saudi Arabia", "500000002", "5"));
    }

    private String refill(String voucher) throws InterruptedException {
        refillScreen = Robolectric.buildActivity(ActivityTqRefillCredit.class).setup().get();
        ((EditText) refillScreen.findViewById(R.id.editTextVoucher)).setText(voucher);
        return clickAndWaitForToast(refillScreen.findViewById(R.id.buttonSubmitVoucher));
    }

    @Test
    public void voucherRefillsOnceAndWrongVouchersAreRefused() throws Exception {
        logIn("966500000001");
        // Thirteen digits are rejected on the device before any request, so the toast is read at
        // once without waiting, and the submit button stays shown.
        refillScreen = Robolectric.buildActivity(ActivityTqRefillCredit.class).setup().get();
        ((EditText) refillScreen.findViewById(R.id.editTextVoucher)).setText("1000000000000");
        refillScreen.findViewById(R.id.buttonSubmitVoucher).performClick();
        assertEquals("Please enter 14 digit voucher", ShadowToast.getTextOfLatestToast());
        assertTrue(refillScreen.findViewById(R.id.buttonSubmitVoucher).isShown());

        // A valid fourteen-digit voucher adds 10.00, taking 20.00 to 30.00, and opens the launch
        // screen.
        assertEquals("Refill successful!", refill("10000000000001"));
        assertEquals(new BigDecimal("30.00"), portal.getCredit("966500000001"));
        assertEquals(TQLaunchActivity.class.getName(),
                shadowOf(refillScreen).getNextStartedActivity().getComponent().getClassName());

        // Reusing the same voucher is refused as invalid, and an unrecognised voucher gives the
        // unknown-problem text. Neither changes the balance.
        assertEquals("This voucher is invalid", refill("10000000000001"));
        assertEquals("Unknown problem", refill("19999999999999"));
        assertEquals(new BigDecimal("30.00"), portal.getCredit("966500000001"));

        portal.stop();
        // With the server down, the refill toast is the connection error text, which differs from
        // the transfer screen's wording.
        assertEquals("An error has occured", refill("10000000000002"));
    }

    @Test
    public void changeNumberMovesTheAccountUnlessTheNumberIsTaken() throws Exception {
        logIn("966500000002");
        // changeNumber reports FAIL_ALREADY_LOGGED_IN when the target number already holds an
        // account, as 966500000001 does here.
        assertEquals(TQApi.FAIL_ALREADY_LOGGED_IN, TQApi.changeNumber(context, "966", "966500000001"));
        // Moving to a free number removes the old account and carries its 5.00 over to the new
        // one.
        assertEquals(TQApi.SUCCESS, TQApi.changeNumber(context, "966", "966500000003"));
        assertNull(portal.getCredit("966500000002"));
        assertEquals(new BigDecimal("5.00"), portal.getCredit("966500000003"));
    }

    @Test
    public void signupAccountCreatesTheAccountOrFindsItTaken() throws Exception {
        SipHome screen = Robolectric.buildActivity(SipHome.class).setup().get();
        SharedPreferences prefs = context.getSharedPreferences("taqniyat_preferences", Context.MODE_PRIVATE);

        // signupAccount reports its outcome with a broadcast, so the test waits for the first
        // broadcast intent rather than for a toast.
        TQApi.signupAccount(screen, "44", "7700900999");
        Screens.waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        Intent done = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.tq.account.REGISTRATION_SUCCESS", done.getAction());
        assertEquals("7700900999", done.getStringExtra("PHONE_NUMBER"));
        assertEquals("Account created successfully!", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean("FIRST_LAUNCH", false));
        // A new account starts at BigDecimal.ZERO, so getCredit must return scale 0 here for
        // equals to pass.
        assertEquals(BigDecimal.ZERO, portal.getCredit("447700900999"));

        // Clearing the preferences shows that the second sign-up sets FIRST_LAUNCH again by
        // itself.
        prefs.edit().clear().commit();
        // Signing up a number that already has an account still broadcasts and sets FIRST_LAUNCH,
        // but it shows no second toast and leaves the 20.00 balance untouched.
        TQApi.signupAccount(screen, "966", "500000001");
        Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() == 2);
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(prefs.getBoolean("FIRST_LAUNCH", false));
        assertEquals(new BigDecimal("20.00"), portal.getCredit("966500000001"));
    }

    @Test
    public void signUpWithTheTextedPinCreatesTheAccount() throws Exception {
        ActivitySignup signup = Robolectric.buildActivity(ActivitySignup.class).setup().get();
        // Picking the country fills the code field with +44, which is joined to the mobile number
        // to form the SMS destination.
        Screens.select((Spinner) signup.findViewById(R.id.tq_spinner_signup), "United Kingdom");
        assertEquals("+44", ((EditText) signup.findViewById(R.id.tq_cont_code_signup)).getText().toString());
        ((EditText) signup.findViewById(R.id.tq_mobile_no_signup)).setText("7700900999");
        Screens.find(signup.getWindow().getDecorView(), Button.class, "Sign Up").performClick();

        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+447700900999", sms.getDestinationAddress());
        // Non-digits are stripped from the SMS body to get the PIN, which must be four digits
        // long.
        String pin = sms.getText().replaceAll("\\D", "");
        assertEquals(4, pin.length());
        // No logged message may contain the PIN.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse("the PIN is in the log", item.msg.contains(pin));
        }

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = Screens.find(dialog.getWindow().getDecorView(), EditText.class, null);
        // A wrong PIN keeps the dialog open and starts no activity.
        input.setText("0000");
        assertEquals("This PIN is invalid, please try again",
                clickAndWaitForToast(dialog.getButton(DialogInterface.BUTTON_POSITIVE)));
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(signup).getNextStartedActivity());

        // The texted PIN creates the account and opens SipHome. It also stores the number without
        // its country code as registered_number.
        input.setText(pin);
        assertEquals("Account created successfully!",
                clickAndWaitForToast(dialog.getButton(DialogInterface.BUTTON_POSITIVE)));
        assertEquals(SipHome.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
        assertEquals(BigDecimal.ZERO, portal.getCredit("447700900999"));
        SharedPreferences prefs = context.getSharedPreferences("taqniyat_preferences", Context.MODE_PRIVATE);
        assertEquals("7700900999", prefs.getString("registered_number", null));
        assertTrue(prefs.getBoolean("FIRST_LAUNCH", false));
    }

    @Test
    public void olderPinDialogRegistersTheNumberOnlyWithTheTextedPin() {
        ActivitySignup screen = Robolectric.buildActivity(ActivitySignup.class).setup().get();
        // The older DialogPIN sends its PIN as soon as it is constructed, so the PIN is read from
        // the last SMS.
        com.normetix.css.DialogPIN dialog = new com.normetix.css.DialogPIN(screen, "44", "7700900999",
                com.normetix.css.DialogPIN.PURPOSE_SIGNUP);
        String pin = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().replaceAll("\\D", "");
        // The check at the top of each pass runs before that pass's entry is submitted. The number
        // therefore stays unauthenticated after the wrong PIN, and it authenticates only once the
        // texted PIN has gone through.
        for (String entered : new String[] { "0000", pin }) {
            assertFalse(TQApi.authenticateNumber(context, "7700900999"));
            dialog.show();
            Screens.find(dialog.getWindow().getDecorView(), EditText.class, null).setText(entered);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(TQApi.authenticateNumber(context, "7700900999"));
    }
}
