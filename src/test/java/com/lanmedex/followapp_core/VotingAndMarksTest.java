/*
 * Robolectric tests of the Vote section's answer screen and of the exam marks screen, run against
 * the server ServerTest starts. openQuestion opens the Vote section, taps its first question and
 * returns the AnswerActivity once its answers are listed; answer then finds an answer's
 * RadioButton by its text. The vote tests read the server's votes set and check which answers are
 * checked and enabled, and whether the vote button is, for a fresh vote, a refused one, an earlier
 * vote, offline use and a second account.
 */
package com.lanmedex.followapp_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmedex.followapp_core.activity.AnswerActivity;
import com.lanmedex.followapp_core.activity.ExamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VotingAndMarksTest extends ServerTest {

    /** Opens the Vote section's question in AnswerActivity and waits for its three answers. */
    static Activity openQuestion(Activity start) {
        SchoolServerJobsTest.open(start, R.id.nav_item_vote);
        RecyclerView questions = start.findViewById(R.id.rv);
        assertTrue(Host.idleUntil(() -> questions.findViewHolderForAdapterPosition(0) != null));
        Host.tap(questions, 0);
        Activity answers = Host.start(Host.next());
        assertEquals(AnswerActivity.class, answers.getClass());
        assertTrue(Host.shows(answers, "Which day suits the parents meeting?"));
        // Thursday is the sign that the answer rows have been added, while the question text is
        // asserted without waiting.
        assertTrue(Host.idleUntil(() -> answer(answers, "Thursday") != null));
        return answers;
    }

    private static RadioButton answer(Activity answers, String text) {
        // Every child of rvAns is cast to RadioButton, so any other child view would throw
        // ClassCastException; null comes back when no row has the text, which callers wait on.
        ViewGroup list = answers.findViewById(R.id.rvAns);
        for (int i = 0; i < list.getChildCount(); i++) {
            RadioButton row = (RadioButton) list.getChildAt(i);
            if (row.getText().toString().equals(text)) return row;
        }
        return null;
    }

    @Test
    public void notVotedYetVotesOnceAndAnotherAccountStillMay() {
        Activity start = Host.signIn("ahmad", "ahmad123");
        Activity answers = openQuestion(start);
        assertTrue(answer(answers, "Monday").isEnabled());
        assertTrue(answers.findViewById(R.id.btn_vote).isEnabled());
        answer(answers, "Monday").performClick();
        Host.idle(100);
        answers.findViewById(R.id.btn_vote).performClick();
        // A vote must reach the server as two requests: Req_ID 1 adds GUID/312 for the chosen
        // answer and Req_ID 2 adds GUID/Q301 for the question.
        assertTrue(Host.idleUntil(() -> server.votes.contains("G-AHMAD-01/312") && server.votes.contains("G-AHMAD-01/Q301")));
        // After a vote the chosen answer stays checked but disabled and the button is disabled, so
        // one account votes once.
        assertTrue(Host.idleUntil(() -> answer(answers, "Monday").isChecked() && !answer(answers, "Monday").isEnabled()));
        assertFalse(answers.findViewById(R.id.btn_vote).isEnabled());

        // Reopening asks with Req_ID 3, which returns the answers of that question found in votes
        // for this GUID, so Monday is checked again.
        Activity again = openQuestion(start);
        assertTrue(Host.idleUntil(() -> answer(again, "Monday").isChecked()));
        assertFalse(answer(again, "Sunday").isChecked());
        assertFalse(again.findViewById(R.id.btn_vote).isEnabled());

        // Votes are keyed by GUID, so the second account's answers stay enabled and unchecked.
        Activity lina = Host.signInMore(start, "lina", "lina123");
        Activity linaAnswers = openQuestion(lina);
        assertTrue(Host.idleUntil(() -> answer(linaAnswers, "Monday").isEnabled() && !answer(linaAnswers, "Monday").isChecked()));
        assertTrue(linaAnswers.findViewById(R.id.btn_vote).isEnabled());
    }

    @Test
    public void refusedVoteLeavesTheQuestionOpen() throws Exception {
        Activity answers = openQuestion(Host.signIn("ahmad", "ahmad123"));
        // A server that knows no account refuses the vote.
        server = Host.startServer(Files.createTempFile("school", ".txt"));
        // The vote now meets a server built from an empty file, whose voting returns status false
        // because known finds no account row.
        answer(answers, "Monday").performClick();
        Host.idle(100);
        answers.findViewById(R.id.btn_vote).performClick();
        // Once the latest dialog has closed and the reply has had time to be handled, the button
        // and the answer must still be enabled for another try.
        assertTrue(Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        Host.idle(300);
        assertTrue(answers.findViewById(R.id.btn_vote).isEnabled());
        assertTrue(answer(answers, "Monday").isEnabled());
    }

    @Test
    public void votedBeforeShowsTheChoiceReadOnly() {
        // A vote recorded before sign-in as GUID/313 must come back through Req_ID 3 as the
        // checked, read-only Thursday answer.
        server.votes.add("G-AHMAD-01/313");
        Activity answers = openQuestion(Host.signIn("ahmad", "ahmad123"));
        assertTrue(Host.idleUntil(() -> answer(answers, "Thursday").isChecked()));
        assertFalse(answer(answers, "Thursday").isEnabled());
        assertFalse(answer(answers, "Sunday").isChecked());
        assertFalse(answers.findViewById(R.id.btn_vote).isEnabled());
    }

    @Test
    public void offlineShowsStoredAnswersReadOnly() {
        Activity start = Host.signIn("ahmad", "ahmad123");
        SchoolServerJobsTest.open(start, R.id.nav_item_vote);
        // The first visit happens online; after going offline the question still opens with its
        // answers, which must then come from what the app kept, shown with the no_net toast and
        // all read-only.
        Host.idle(500);
        Host.offline();
        Activity answers = openQuestion(start);
        assertEquals(answers.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
        assertFalse(answer(answers, "Sunday").isEnabled());
        assertFalse(answers.findViewById(R.id.btn_vote).isEnabled());
    }

    @Test
    public void examOpensItsMarks() {
        Activity start = Host.signIn("ahmad", "ahmad123");
        SchoolServerJobsTest.open(start, R.id.nav_item_quiz);
        assertTrue(Host.idleUntil(() -> start.findViewById(R.id.ExamFragment) != null));
        // The list is looked up inside ExamFragment so the exam list is found and not another view
        // with the same rv id.
        RecyclerView exams = start.findViewById(R.id.ExamFragment).findViewById(R.id.rv);
        assertTrue(Host.idleUntil(() -> exams.findViewHolderForAdapterPosition(0) != null));
        Host.idle(300);
        Host.tap(exams, 0);
        Activity marks = Host.start(Host.next());
        assertEquals(ExamActivity.class, marks.getClass());
        assertTrue(Host.shows(marks, "First term exam of Ahmad"));
        // Subject names and mark numbers are each checked only for being on the screen, not for
        // their order or pairing.
        for (String mark : new String[]{"Math", "100", "85", "Science", "73", "Arabic", "50", "42"}) {
            assertTrue(mark, Host.shows(marks, mark));
        }
    }
}
