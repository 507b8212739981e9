/*
 * Checks that lists keep showing stored rows once the school server is stopped, and that stored
 * rows stay with their own account. The first test visits every section online so rows are stored,
 * then again with the server gone. It then taps each list's first row, checks the picture the next
 * screen gets, and looks for a question's answers. The second test stores the second account's
 * rows, then switches offline to the first account and checks none of them show.
 */
package com.lanmedex.followapp_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfflineListsTest extends ServerTest {

    @Test
    public void listsShowWhatWasStoredOnceTheServerIsGone() {
        Activity start = Host.signIn("ahmad", "ahmad123");
        SchoolServerJobsTest.showsEachSection(start);
        // Gives the last answers time to be written locally before the server goes away.
        Host.idle(500);
        Host.stopServer();
        SchoolServerJobsTest.showsEachSection(start);

        // Sections and picture names pair up by index: the first row of each section must start a
        // screen whose img_name extra is that file.
        int[] sections = {R.id.navigation_item_home, R.id.nav_item_family, R.id.nav_item_note, R.id.nav_item_massage};
        String[] pictures = {"news.png", "advice.png", "note.png", "massage.png"};
        for (int i = 0; i < sections.length; i++) {
            SchoolServerJobsTest.open(start, sections[i]);
            RecyclerView list = start.findViewById(R.id.rv);
            assertTrue(Host.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null));
            Host.tap(list, 0);
            assertEquals(pictures[i], Host.next().getStringExtra("img_name"));
        }

        // The question's three answers must still appear with the server stopped, so they come
        // from local storage.
        Activity answers = VotingAndMarksTest.openQuestion(start);
        for (String answer : new String[]{"Sunday", "Monday", "Thursday"}) {
            assertTrue(answer, Host.idleUntil(() -> Host.shows(answers, answer)));
        }
    }

    @Test
    public void anotherAccountsRowsStayHidden() {
        Activity lina = Host.signIn("lina", "lina123");
        Activity ahmad = Host.signInMore(lina, "ahmad", "ahmad123");
        // Each SECTIONS entry holds a drawer item id as a string at index 0 and a text expected on
        // screen at index 1; only the attendance, quiz and message sections are opened here.
        for (String[] section : SchoolServerJobsTest.SECTIONS) {
            if (section[0].equals("" + R.id.nav_item_attendee) || section[0].equals("" + R.id.nav_item_quiz)
                    || section[0].equals("" + R.id.nav_item_massage)) {
                SchoolServerJobsTest.open(ahmad, Integer.parseInt(section[0]));
                assertTrue(Host.idleUntil(() -> Host.shows(ahmad, section[1])));
            }
        }
        Host.idle(500);
        Host.stopServer();
        // With the server stopped, the first account can show only rows stored locally.
        Activity back = Host.switchTo(ahmad, "Lina Omar");
        for (int section : new int[]{R.id.nav_item_attendee, R.id.nav_item_quiz, R.id.nav_item_massage}) {
            SchoolServerJobsTest.open(back, section);
            // A fixed wait is used because the check is for absence, so there is no condition to
            // poll for.
            Host.idle(1000);
            for (String hidden : new String[]{"Ahmad was absent on Tuesday", "Ahmad came 5 minutes late",
                    "Science quiz for Ahmad on Monday", "Parents meeting about Ahmad"}) {
                assertFalse(hidden, Host.shows(back, hidden));
            }
        }
    }
}
