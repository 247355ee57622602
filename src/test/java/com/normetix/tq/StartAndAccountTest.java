/*
 * Follows the app's start and account screens under Robolectric: the launcher's splash, the home
 * menu, the terms screen, the login chooser, the log-in form and the help pages. Navigation checks
 * go through assertOpens, which pops the next started intent from the activity's shadow and
 * compares its class name. Tests that depend on saved state write or read SharedPreferences
 * directly, using Login_pref for the login and taqniyat_preferences for the FIRST_LAUNCH flag.
 */
package com.normetix.tq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.normetix.chat.ChatListActivity;
import com.normetix.ui.SipHome;
import com.tama.MusullucellDialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StartAndAccountTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Consumes the intent it checks, so a second call on the same activity examines the next one
     * opened.
     */
    private static void assertOpens(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened, expected " + expected.getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launcherShowsSplashThenOpensHome() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(ActivitySplash.class.getName(), launch.getComponent().getClassName());

        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, launch).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        // The splash opens nothing at once. It opens SipHome only after a delay, which waitFor
        // lets pass by idling the main looper.
        assertNull(shadow.peekNextStartedActivity());
        // peekNextStartedActivity leaves the intent queued, so assertOpens can still pop it
        // afterwards.
        Screens.waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertOpens(splash, SipHome.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeRowsOpenTheirScreensInOrder() {
        SipHome home = Robolectric.buildActivity(SipHome.class).setup().get();
        ListView list = (ListView) home.findViewById(R.id.listViewHelp);
        Class<?>[] screens = { Login.class, ActivityBuyCredit.class, ActivityTransferCredit.class,
                ActivityTqRefillCredit.class, ChatListActivity.class, ActivityHelpMenu.class, ActivityHowLogin.class };
        // There are seven rows in the order of SipHome's labels, and each click's intent is popped
        // before the next click.
        assertEquals(screens.length, list.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            shadowOf(list).performItemClick(i);
            assertOpens(home, screens[i]);
        }
    }

    @Test
    public void termsLinksOpenTheirPdfsAndContinueOpensHome() {
        TQLaunchActivity terms = Robolectric.buildActivity(TQLaunchActivity.class).setup().get();
        terms.findViewById(R.id.termsTextViewId).performClick();
        Intent view = shadowOf(terms).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.provider.example/images/Terms_and_Conditions.pdf", view.getDataString());
        terms.findViewById(R.id.privacyTextViewId).performClick();
        assertEquals("http://www.provider.example/images/TQ_Privacy_Policy.pdf",
                shadowOf(terms).getNextStartedActivity().getDataString());
        // Opening either document leaves the terms screen open. Only Continue finishes it.
        assertFalse(terms.isFinishing());

        terms.findViewById(R.id.launchContinueButtonId).performClick();
        assertOpens(terms, SipHome.class);
        assertTrue(terms.isFinishing());
    }

    @Test
    public void firstLaunchSetGoesStraightToHome() {
        // With FIRST_LAUNCH already true, the terms screen opens SipHome during setup and finishes
        // without any click.
        context.getSharedPreferences("taqniyat_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("FIRST_LAUNCH", true).commit();
        TQLaunchActivity terms = Robolectric.buildActivity(TQLaunchActivity.class).setup().get();
        assertOpens(terms, SipHome.class);
        assertTrue(terms.isFinishing());
    }

    @Test
    public void loginChooserOpensSignUpOrLogIn() {
        Login chooser = Robolectric.buildActivity(Login.class).setup().get();
        chooser.findViewById(R.id.buton1).performClick();
        assertOpens(chooser, ActivitySignup.class);
        // Each button is pressed on its own freshly built chooser.
        chooser = Robolectric.buildActivity(Login.class).setup().get();
        chooser.findViewById(R.id.buton2).performClick();
        assertOpens(chooser, Userlogin.class);
    }

    @Test
    public void logInSavesTheProfileThatTheApiUses() throws Exception {
        // With no login saved in Login_pref, getSipProfile throws.
        assertThrows(Exception.class, () -> TQResourceParser.getSipProfile(context));

        Userlogin login = Robolectric.buildActivity(Userlogin.class).setup().get();
        ((EditText) login.findViewById(R.id.editText1)).setText("966500000001");
        ((EditText) login.findViewById(R.id.editText2)).setText("secret");
        ((Button) login.findViewById(R.id.but_sub)).performClick();

        // Mode 0 is MODE_PRIVATE, the same mode in which SipProfile opens Login_pref to read the
        // Username.
        SharedPreferences saved = context.getSharedPreferences("Login_pref", 0);
        assertEquals("966500000001", saved.getString("Username", null));
        assertEquals("secret", saved.getString("Password", null));
        assertOpens(login, SipHome.class);
        // The saved Username is what getSipProfile returns as the SIP user name.
        assertEquals("966500000001", TQResourceParser.getSipProfile(context).getSipUserName());
    }

    @Test
    public void helpRowsOpenScreensThatEachShowTheirOwnText() {
        ActivityHelpMenu help = Robolectric.buildActivity(ActivityHelpMenu.class).setup().get();
        ListView list = (ListView) help.findViewById(R.id.listViewHelp);
        Class<?>[] screens = { ActivityHowDial.class, ActivityHowSignUp.class, ActivitySupport.class };
        for (int i = 0; i < screens.length; i++) {
            // The first three help rows open the dial, sign-up and support screens in that order.
            shadowOf(list).performItemClick(i);
            assertOpens(help, screens[i]);
        }

        Set<String> texts = new HashSet<String>();
        for (Class<? extends Activity> screen : new Class[] { ActivityHowDial.class, ActivityHowSignUp.class,
                ActivitySupport.class, ActivityHowLogin.class }) {
            Activity shown = Robolectric.buildActivity(screen).setup().get();
            // Only the first TextView found in each screen's view tree is read, and its text must
            // be longer than 20 characters.
            String text = Screens.find(shown.getWindow().getDecorView(), TextView.class, null).getText().toString();
            assertTrue(screen.getSimpleName(), text.length() > 20);
            texts.add(text);
        }
        // Four distinct texts mean that no two of the four screens show the same wording.
        assertEquals(4, texts.size());
    }
}
