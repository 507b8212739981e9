/*
 * Covers push registration and push handling, with a shadow that makes Play services report as
 * available. Host.push broadcasts a GCM receive intent and runs each intent service it starts.
 * threeMessages signs in both accounts and pushes two messages to the second account's GUID and
 * one to the first's. The tests then check the notifications, the drawer titles, the per-account
 * counts in the account list, and that the notification opens the right account and clears only
 * its news count.
 */
package com.lanmedex.followapp_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.material.navigation.NavigationView;
import com.lanmedex.followapp_core.activity.StartActivity;
import com.lanmedex.followapp_core.adapter.AppDatabase;
import com.lanmedex.followapp_core.adapter.UserNotificationDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushTest.PlayServicesAvailable.class)
public class PushTest extends ServerTest {

    /** Play services present, as on a phone that has them. */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServicesAvailable {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            // Returning SUCCESS makes each availability check in these tests report Play services
            // as present.
            return ConnectionResult.SUCCESS;
        }
    }

    @Test
    public void registrationReachesTheServerWithTheAccount() throws Exception {
        Activity start = Host.signIn("ahmad", "ahmad123");
        // The returned registration id must reach the server stored under the signed-in account's
        // GUID.
        String regId = GoogleCloudMessaging.getInstance(start).register("YOUR_GCM_SENDER_ID");
        assertTrue(Host.idleUntil(() -> regId.equals(server.regIds.get("G-AHMAD-01"))));
    }

    /** Lina and Ahmad signed in, Ahmad's a new note and a new late, then Lina's a new news. */
    private static Activity threeMessages() {
        Activity ahmad = Host.signInMore(Host.signIn("lina", "lina123"), "ahmad", "ahmad123");
        Host.push("6", "G-AHMAD-01", "A note about Ahmad");
        Host.push("2", "G-AHMAD-01", "Ahmad came late");
        Host.push("0", "G-LINA-02", "News for Lina");
        return ahmad;
    }

    private static String title(Activity start, int item) {
        MenuItem menuItem = ((NavigationView) start.findViewById(R.id.nav_view)).getMenu().findItem(item);
        return menuItem.getTitle().toString();
    }

    @Test
    public void messagesAreStoredCountedAndShown() {
        Activity before = threeMessages();
        List<Notification> shown = shadowOf((NotificationManager) before.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Three pushes give three notifications in push order, so index 2 is the first account's
        // news.
        assertEquals(3, shown.size());
        assertEquals("News for Lina", shadowOf(shown.get(2)).getContentText());

        ((StartActivity) before).setFromList();
        assertEquals(before.getString(R.string.nav_item_note) + " ( 1 )", title(before, R.id.nav_item_note));
        assertEquals(before.getString(R.string.nav_item_attendee) + " ( 1 )", title(before, R.id.nav_item_attendee));
        assertEquals(before.getString(R.string.nav_item_home), title(before, R.id.navigation_item_home));
        Host.accounts(before);
        // The account list shows a count of 2 for the second account (note and late) and 1 for the
        // first account (news).
        assertTrue(Host.idleUntil(() -> Host.shows(before, before.getString(R.string.new_notification_count, "2"))
                && Host.shows(before, before.getString(R.string.new_notification_count, "1"))));
    }

    @Test
    public void theNotificationOpensThatAccountAndSection() {
        Activity before = threeMessages();
        List<Notification> shown = shadowOf((NotificationManager) before.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Starts the intent saved in the news notification's PendingIntent, as a tap on it would.
        Activity start = Host.start(shadowOf(shown.get(2).contentIntent).getSavedIntent());
        assertEquals(StartActivity.class, start.getClass());
        assertEquals(start.getString(R.string.file_girl) + " Lina Omar",
                ((TextView) ((NavigationView) start.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.username_nav)).getText().toString());
        assertTrue(Host.idleUntil(() -> Host.shows(start, "Science fair for Lina's class")));
        UserNotificationDao notifications = AppDatabase.Companion.getAppDatabase(start).userNotificationDao();
        // Opening the news through the notification resets the first account's news count to 0,
        // while the second account's late count stays at 1.
        assertEquals(0, notifications.selectCountNotifyNews("G-LINA-02"));
        assertEquals(1, notifications.selectCountNotifyLate("G-AHMAD-01"));
    }
}
