/*
 * Opens the chat section as the second account and checks history loading, sending, and failed,
 * blank and offline sends. openChat waits for the last history message to show, then idles a
 * little longer so a late second load would also be visible. messages flattens the chat list into
 * text and date entries, two per message, so 4 means the two history messages and 6 means one more
 * was added.
 */
package com.lanmedex.followapp_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmedex.followapp_core.adapter.AppDatabase;
import com.lanmedex.followapp_core.adapter.Cookies.SessionManagement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ServerTest {

    /**
     * The two history messages the test server returns for this account, in the order they are
     * expected on screen.
     */
    private static final String TEACHER = "Hello, this is Ahmad's class teacher.", PARENT = "Thank you, nice to meet you.";

    private static Activity openChat() {
        Activity start = Host.signIn("ahmad", "ahmad123");
        SchoolServerJobsTest.open(start, R.id.nav_item_chat);
        assertTrue(Host.idleUntil(() -> Host.shows(start, PARENT)));
        // Extra idle after the history appears, so a repeated load can still add rows before the
        // checks run.
        Host.idle(300);
        return start;
    }

    /** The chat's texts: each message's text and date, in order. */
    private static List<String> messages(Activity start) {
        return Host.texts(start.findViewById(R.id.recyclerView));
    }

    @Test
    public void firstOpenShowsTheHistoryOnce() {
        Activity start = openChat();
        List<String> messages = messages(start);
        // Exactly four entries in order; a history loaded twice would give eight.
        assertEquals(List.of(TEACHER, "2026-12-01 09:00:00", PARENT, "2026-12-01 09:05:00"), messages);
    }

    @Test
    public void sendingStoresShowsAndPostsTheMessage() {
        Activity start = openChat();
        EditText text = start.findViewById(R.id.editTextMsg);
        // Surrounding spaces are trimmed before sending, so the stored text at index 4 has none.
        text.setText("  When does the trip start?  ");
        start.findViewById(R.id.send).performClick();
        // Right after the click the field is cleared and both the input and send are disabled;
        // they re-enable only once the post has finished.
        assertEquals("", text.getText().toString());
        assertFalse(text.isEnabled());
        assertFalse(start.findViewById(R.id.send).isEnabled());
        assertTrue(Host.idleUntil(() -> text.isEnabled() && start.findViewById(R.id.send).isEnabled()));
        // Two history messages plus the new one, each a text and a date, make 6; the new text is
        // at index 4.
        assertTrue(Host.idleUntil(() -> messages(start).size() == 6));
        assertEquals("When does the trip start?", messages(start).get(4));

        // The app's data cleared: the history comes back from the stand-in with the message.
        AppDatabase.Companion.getAppDatabase(start).msgChatDao().delete("G-AHMAD-01");
        SessionManagement.getSession(start).setPrefFirstLogin(false);
        SchoolServerJobsTest.open(start, R.id.navigation_item_home);
        SchoolServerJobsTest.open(start, R.id.nav_item_chat);
        assertTrue(Host.idleUntil(() -> messages(start).size() == 6));
        // The reloaded history must hold the sent text exactly once, showing it was posted and not
        // added twice.
        assertEquals(1, Collections.frequency(messages(start), "When does the trip start?"));
    }

    @Test
    public void failedSendSaysSoAndUnlocksTheChat() {
        Activity start = openChat();
        // Stopping the server while the device stays online makes the request itself fail, not the
        // connectivity check.
        Host.stopServer();
        EditText text = start.findViewById(R.id.editTextMsg);
        text.setText("Are you there?");
        start.findViewById(R.id.send).performClick();
        assertTrue(Host.idleUntil(() -> text.isEnabled() && start.findViewById(R.id.send).isEnabled()));
        assertEquals(start.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blankTextDoesNothingAndNoConnectionSaysSo() {
        Activity start = openChat();
        EditText text = start.findViewById(R.id.editTextMsg);
        // Whitespace-only input is ignored: the text stays, send stays enabled and no entry is
        // added.
        text.setText("   ");
        start.findViewById(R.id.send).performClick();
        Host.idle(500);
        assertEquals("   ", text.getText().toString());
        assertTrue(start.findViewById(R.id.send).isEnabled());
        assertEquals(4, messages(start).size());

        Host.offline();
        text.setText("Are you there?");
        start.findViewById(R.id.send).performClick();
        // Offline, the no_net toast is shown at the click itself without idling, and the list
        // still has four entries.
        assertEquals(start.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
        assertEquals(4, messages(start).size());
    }
}
