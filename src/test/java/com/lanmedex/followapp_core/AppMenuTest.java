/*
 * Drives the main screen's toolbar menu, navigation drawer and back key under Robolectric against
 * the test school server. Host helpers sign in, start each app activity that follows, and poll the
 * main looper until a screen condition holds. Each test then checks one of three things: the shown
 * texts, the next intent the app asked to start, or private fields and methods reached by
 * reflection. The inherited server's regIds map is seeded in one test and watched to see a
 * sign-out reach the server.
 */
package com.lanmedex.followapp_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;
import com.lanmedex.followapp_core.activity.AboutActivity;
import com.lanmedex.followapp_core.activity.SignInActivity;
import com.lanmedex.followapp_core.activity.StartActivity;
import com.lanmedex.followapp_core.adapter.AppController;
import com.lanmedex.followapp_core.adapter.RequestURL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppMenuTest extends ServerTest {

    /**
     * Takes the first header view of the drawer's NavigationView and returns the text of its
     * username view, which is the account label with its prefix string.
     */
    private static String header(Activity start) {
        return ((TextView) ((NavigationView) start.findViewById(R.id.nav_view)).getHeaderView(0)
                .findViewById(R.id.username_nav)).getText().toString();
    }

    @Test
    public void accountListSwitchesAndTakesMoreAccounts() {
        Activity lina = Host.signIn("lina", "lina123");
        // The prefix string differs per account: file_girl for the first account and file_name for
        // the second, so both header checks pin it.
        assertEquals(lina.getString(R.string.file_girl) + " Lina Omar", header(lina));
        // signInMore fills the form in the account list opened on the current screen and returns
        // the last activity that the sign-in leads to.
        Activity ahmad = Host.signInMore(lina, "ahmad", "ahmad123");
        assertEquals(ahmad.getString(R.string.file_name) + " Ahmad Khaled", header(ahmad));
        Host.accounts(ahmad);
        // The list fills asynchronously, so idleUntil polls for up to 5 s until both full names
        // are on screen.
        assertTrue(Host.idleUntil(() -> Host.shows(ahmad, "Lina Omar") && Host.shows(ahmad, "Ahmad Khaled")));
        // Tapping the first account's row restarts the main screen as that account; the header and
        // that account's own news item confirm the switch.
        Activity back = Host.switchTo(ahmad, "Lina Omar");
        assertEquals(back.getString(R.string.file_girl) + " Lina Omar", header(back));
        assertTrue(Host.idleUntil(() -> Host.shows(back, "Science fair for Lina's class")));
    }

    @Test
    public void removingAccountsLeavesTheListThenTheSignInScreen() {
        Activity ahmad = Host.signInMore(Host.signIn("lina", "lina123"), "ahmad", "ahmad123");
        // Registers a device id under the second account's GUID so the removal below can be seen
        // to delete it on the server.
        server.regIds.put("G-AHMAD-01", "ahmad's phone");
        // With another account still signed in, action_signup should drop the current one and
        // reopen the account list without it.
        shadowOf(ahmad).clickMenuItem(R.id.action_signup);
        assertTrue(Host.idleUntil(() -> !server.regIds.containsKey("G-AHMAD-01") && Host.shows(ahmad, "Lina Omar")));
        // Gives late list updates time to land, so the absence check below cannot pass just
        // because the list had not redrawn.
        Host.idle(300);
        assertFalse(Host.shows(ahmad, "Ahmad Khaled"));
        // Host.next returns null unless a started intent names an app component, so this proves no
        // app screen was opened.
        assertNull(Host.next());

        Activity lina = Host.switchTo(ahmad, "Lina Omar");
        shadowOf(lina).clickMenuItem(R.id.action_signup);
        // Removing the last account starts an activity; wait until any intent is queued before
        // checking that it is SignInActivity.
        Host.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(SignInActivity.class.getName(), Host.next().getComponent().getClassName());
    }

    @Test
    public void removingWithoutConnectionOpensTheSettings() {
        Activity start = Host.signIn("ahmad", "ahmad123");
        // Clears the shadow ConnectivityManager's active network, so the app sees no connection
        // before it tries to sign out.
        Host.offline();
        shadowOf(start).clickMenuItem(R.id.action_signup);
        Host.idle(300);
        assertTrue(Host.shows(start, start.getString(R.string.no_net)));
        // The settings intent has no app component, so it is read straight from the shadow
        // application rather than through Host.next.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void languageSheetSwitchesTheAppAndTheChoiceHolds() {
        Activity start = Host.signIn("ahmad", "ahmad123");
        // The app starts in Arabic, so the window lays out right to left; the test later expects
        // left to right after switching to English.
        assertEquals(View.LAYOUT_DIRECTION_RTL, start.getWindow().getDecorView().getLayoutDirection());
        shadowOf(start).clickMenuItem(R.id.action_settings);
        Host.idle(300);
        FragmentActivity activity = (FragmentActivity) start;
        // The language sheet is a fragment tagged LanguageFragment; its view holds both radio
        // buttons and the confirm button.
        View sheet = activity.getSupportFragmentManager().findFragmentByTag("LanguageFragment").getView();
        assertTrue(((android.widget.RadioButton) sheet.findViewById(R.id.radioButtonAr)).isChecked());
        sheet.findViewById(R.id.radioButtonEn).performClick();
        // Lets the radio click be handled before confirming, so the confirm reads English as the
        // choice.
        Host.idle(100);
        sheet.findViewById(R.id.btnSelectLang).performClick();
        // Confirming restarts the app; Host.start follows the chain of started activities and must
        // end on StartActivity in English.
        Activity english = Host.start(Host.next());
        assertEquals(StartActivity.class, english.getClass());
        assertTrue(Host.shows(english, "News"));
        assertTrue(Host.idleUntil(() -> Host.shows(english, "Science fair for Ahmad's class")));
        assertEquals(View.LAYOUT_DIRECTION_LTR, english.getWindow().getDecorView().getLayoutDirection());

        // The next launch starts the application again.
        RuntimeEnvironment.getApplication().getResources().getConfiguration().setLocale(new java.util.Locale("ar"));
        // Forcing the system locale back to Arabic and rerunning Application.onCreate acts as a
        // cold start, so the stored choice "en" must win over the system setting.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("en", AppController.getInstance().getLang());
        assertTrue(Host.shows(Host.launch(), "News"));
    }

    @Test
    public void aboutDeveloperShowsVersionMailAndSite() {
        Activity start = Host.signIn("ahmad", "ahmad123");
        shadowOf(start).clickMenuItem(R.id.action_developer);
        Activity about = Host.start(Host.next());
        assertEquals(AboutActivity.class, about.getClass());
        assertTrue(Host.shows(about, BuildConfig.VERSION_NAME));
        // Without Play services the map shows Google's own notice, naming the app.
        assertTrue(Host.texts(about.findViewById(R.id.map)).get(0).contains(about.getString(R.string.app_name)));
        about.findViewById(R.id.email).performClick();
        // Tapping the email starts a chooser; the mail intent sits inside it under EXTRA_INTENT,
        // and its first recipient must be the email string resource.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(about.getString(R.string.email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Runs pending main-looper work between the two clicks, so the website tap is handled on
        // its own.
        Host.idle(100);
        about.findViewById(R.id.website).performClick();
        Intent site = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(RequestURL.COM_LINK, site.getDataString());
    }

    @Test
    public void aboutSchoolShowsTheSchoolWithBack() {
        Activity start = Host.signIn("ahmad", "ahmad123");
        shadowOf(start).clickMenuItem(R.id.action_about);
        Activity school = Host.start(Host.next());
        // The started class is the resalaty subclass, so the about item opens this package's own
        // about-school screen.
        assertEquals(com.lanmedex.resalaty.activity.SchoolActivity.class, school.getClass());
        assertTrue(Host.shows(school, school.getString(R.string.school_name)));
        assertTrue(Host.shows(school, school.getString(R.string.school_about)));
        View back = null;
        // The toolbar's up button is an ImageButton child, and the loop keeps the last one found;
        // if there is none, back stays null and the click fails the test.
        for (int i = 0; i < ((Toolbar) school.findViewById(R.id.toolbar)).getChildCount(); i++) {
            View child = ((Toolbar) school.findViewById(R.id.toolbar)).getChildAt(i);
            if (child instanceof android.widget.ImageButton) back = child;
        }
        back.performClick();
        assertTrue(school.isFinishing());
    }

    @Test
    public void drawerShowsChatAndVoteAsTheBuildSays() throws Exception {
        Activity start = Host.signIn("ahmad", "ahmad123");
        Menu menu = ((NavigationView) start.findViewById(R.id.nav_view)).getMenu();
        // Sets each item to the opposite of its build flag first, so the checks below pass only if
        // buildMenuApp really sets visibility from BuildConfig.
        menu.findItem(R.id.nav_item_chat).setVisible(!BuildConfig.HasChat);
        menu.findItem(R.id.nav_item_vote).setVisible(!BuildConfig.HasVoting);
        // buildMenuApp is private, so it is looked up and called by reflection on the signed-in
        // activity.
        Method buildMenuApp = StartActivity.class.getDeclaredMethod("buildMenuApp");
        buildMenuApp.setAccessible(true);
        buildMenuApp.invoke(start);
        assertEquals(BuildConfig.HasChat, menu.findItem(R.id.nav_item_chat).isVisible());
        assertEquals(BuildConfig.HasVoting, menu.findItem(R.id.nav_item_vote).isVisible());
    }

    @Test
    public void drawerOpenedOftenKeepsItsListeners() throws Exception {
        Activity start = Host.signIn("ahmad", "ahmad123");
        DrawerLayout drawer = start.findViewById(R.id.nav_drawer);
        // Counts DrawerLayout's private mListeners list before and after three open-and-close
        // cycles, so a listener added on every open would change the size.
        Field listeners = DrawerLayout.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        int before = ((List<?>) listeners.get(drawer)).size();
        for (int i = 0; i < 3; i++) {
            // Passing false opens and closes the drawer at once, without animations that would
            // need the looper to run.
            drawer.openDrawer(GravityCompat.START, false);
            drawer.closeDrawer(GravityCompat.START, false);
        }
        assertEquals(before, ((List<?>) listeners.get(drawer)).size());
    }

    @Test
    public void backBringsTheHomeScreen() {
        Activity start = Host.signIn("ahmad", "ahmad123");
        // Back on the main screen must start the launcher home intent and leave the activity
        // running rather than finishing it.
        start.onBackPressed();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(start.isFinishing());
    }
}
