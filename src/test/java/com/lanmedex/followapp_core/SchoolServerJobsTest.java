/*
 * End-to-end Robolectric tests that sign in through Host against the school server ServerTest
 * starts before each test, then drive the screens as a user would: drawer sections, item detail
 * screens, picture loading and saving, pull-to-refresh, late replies and refusals. Besides what
 * the screens show, some assertions read the server's seen set to check what the app posted back.
 * The open helper fires a drawer item's menu action and is also called by VotingAndMarksTest, so a
 * change to it affects both classes.
 */
package com.lanmedex.followapp_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanmedex.followapp_core.activity.ContentImageActivity;
import com.lanmedex.followapp_core.activity.ContentTextActivity;
import com.lanmedex.followapp_core.activity.StartActivity;
import com.lanmedex.followapp_core.adapter.AppDatabase;
import com.lanmedex.followapp_core.adapter.RequestURL;
import com.lanmedex.followapp_core.ui.ServerImageView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SchoolServerJobsTest extends ServerTest {

    @Test
    public void signInLandsOnStartWithNews() {
        Activity start = Host.signIn("ahmad", "ahmad123");
        assertEquals(StartActivity.class, start.getClass());
        assertTrue(Host.idleUntil(() -> Host.shows(start, "Science fair for Ahmad's class")));
        assertTrue(Host.shows(start, "2026-12-04"));
        // Sign-in must also store a user in the app database whose section equals
        // BuildConfig.Section.
        assertEquals(BuildConfig.Section, AppDatabase.Companion.getAppDatabase(start).userDao().selectUser().getSection());
    }

    /** Each drawer section with texts of Ahmad's that it shows. */
    static final String[][] SECTIONS = {
            {"" + R.id.nav_item_family, "Sleep well, Ahmad", "2026-12-02"},
            {"" + R.id.nav_item_attendee, "Ahmad was absent on Tuesday", "2026-12-08", "Ahmad came 5 minutes late", "2026-12-09"},
            {"" + R.id.nav_item_note, "Ahmad forgot the workbook", "2026-12-06"},
            {"" + R.id.nav_item_quiz, "Science quiz for Ahmad on Monday", "2026-12-14", "First term exam of Ahmad"},
            {"" + R.id.nav_item_massage, "Parents meeting about Ahmad", "2026-12-08"},
            {"" + R.id.nav_item_vote, "Which day suits the parents meeting?", "2026-12-10"},
            {"" + R.id.navigation_item_home, "Winter holiday dates for Ahmad", "2026-12-04"}};

    /** Opens each drawer section and waits for its texts. */
    static void showsEachSection(Activity start) {
        // Each row keeps the menu item id as a string in cell 0 so ids and expected texts fit one
        // array; every later cell is a text that must appear in that section.
        for (String[] section : SECTIONS) {
            open(start, Integer.parseInt(section[0]));
            for (int i = 1; i < section.length; i++) {
                String text = section[i];
                // text is copied out because the lambda may only capture effectively final locals,
                // which i is not.
                assertTrue(text, Host.idleUntil(() -> Host.shows(start, text)));
            }
        }
    }

    /** Opens a drawer section the way a tap on its item does. */
    static void open(Activity start, int item) {
        ((NavigationView) start.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        Host.idle(100);
    }

    @Test
    public void eachSectionShowsTheAccountsItemsAndSendsSeen() {
        Activity start = Host.signIn("ahmad", "ahmad123");
        showsEachSection(start);
        // Absence 1, Late 2, Quiz 3, Exam 4, Note 5
        for (String seen : new String[]{"101", "2/131", "3/141", "4/121", "5/171"}) {
            // An entry without a slash gets intent 1, so "101" becomes the first account's GUID
            // plus "/1/101" and "2/131" becomes GUID plus "/2/131", the UID/IntentID/RID form the
            // server adds to seen.
            String expected = "G-AHMAD-01/" + (seen.contains("/") ? seen : "1/" + seen);
            assertTrue(expected, Host.idleUntil(() -> server.seen.contains(expected)));
        }
    }

    @Test
    public void theOtherAccountSeesItsOwnItems() {
        Activity start = Host.signIn("lina", "lina123");
        assertTrue(Host.idleUntil(() -> Host.shows(start, "Science fair for Lina's class")));
        open(start, R.id.nav_item_attendee);
        assertTrue(Host.idleUntil(() -> Host.shows(start, "Lina was absent on Sunday")));
        // The server hands an account only rows carrying its own GUID or *, so the other account's
        // absence must not appear.
        assertFalse(Host.shows(start, "Ahmad was absent on Sunday"));
    }

    @Test
    public void itemsOpenWithTheirPictureOrAsText() {
        Activity start = Host.signIn("ahmad", "ahmad123");
        RecyclerView list = start.findViewById(R.id.rv);
        // Waiting for position 1 makes sure the picture item at 0 and the text-only item at 1 are
        // both bound before either is tapped.
        assertTrue(Host.idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null));

        Host.tap(list, 0);
        // The tap's intent is taken from Host.next and started, and the class of the started
        // activity shows which detail screen the item chose.
        Activity image = Host.start(Host.next());
        assertEquals(ContentImageActivity.class, image.getClass());
        for (String text : new String[]{"Science fair for Ahmad's class", "2026-12-03", "The science fair opens on Wednesday at ten."}) {
            assertTrue(text, Host.shows(image, text));
        }
        ServerImageView picture = image.findViewById(R.id.img_view);
        // loaded is true only once a bitmap of the right shape is in place, so a fallback icon
        // does not count.
        assertTrue(Host.idleUntil(() -> loaded(picture)));
        picture.performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        ServerImageView fullPicture = full.findViewById(R.id.disImg);
        assertTrue(Host.idleUntil(() -> loaded(fullPicture)));
        // Saving the full-size picture must show the save_img toast and insert a MediaStore row
        // whose display name contains app_name; only the first recorded insert is checked.
        full.findViewById(R.id.saveImg).performClick();
        assertEquals(image.getString(R.string.save_img), ShadowToast.getTextOfLatestToast());
        ContentValues saved = shadowOf(image.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertTrue(saved.getAsString(MediaStore.Images.Media.DISPLAY_NAME), saved.getAsString(MediaStore.Images.Media.DISPLAY_NAME).contains(image.getString(R.string.app_name)));

        Host.tap(list, 1);
        Activity text = Host.start(Host.next());
        assertEquals(ContentTextActivity.class, text.getClass());
        for (String shown : new String[]{"Winter holiday dates for Ahmad", "2026-12-04", "The winter holiday starts on December 25."}) {
            assertTrue(shown, Host.shows(text, shown));
        }
    }

    @Test
    public void picturesWithoutAnAddressOrAFileShowTheirIcon() {
        // Without img_url the picture falls back to the launcher icon; the same intent then gets
        // an address under PHOTO_IMG_NEWS for a file the server lacks, which its img branch
        // answers with 404, and the report-image icon must show.
        Intent item = new Intent(RuntimeEnvironment.getApplication(), ContentImageActivity.class).putExtra("title", "Trip");
        ServerImageView noAddress = Robolectric.buildActivity(ContentImageActivity.class, item).setup().get().findViewById(R.id.img_view);
        assertTrue(Host.idleUntil(() -> shows(noAddress, R.mipmap.ic_launcher)));

        item.putExtra("img_url", RequestURL.PHOTO_IMG_NEWS + "missing.png");
        ServerImageView noFile = Robolectric.buildActivity(ContentImageActivity.class, item).setup().get().findViewById(R.id.img_view);
        assertTrue(Host.idleUntil(() -> shows(noFile, android.R.drawable.ic_menu_report_image)));

        // A tap after the callback was taken away reaches nobody.
        int[] taps = {0};
        // taps is a one-element array so the lambda can change it.
        noAddress.buildGlide("", null, () -> taps[0]++);
        noAddress.buildGlide("", null, null);
        noAddress.getImageView().performClick();
        assertEquals(0, taps[0]);
    }

    private static boolean shows(ServerImageView view, int drawable) {
        // Compares the resource id Robolectric records for the drawable, so any other drawable, a
        // loaded bitmap included, gives false.
        return view.getImageView().getDrawable() != null
                && shadowOf(view.getImageView().getDrawable()).getCreatedFromResId() == drawable;
    }

    /** Whether the picture from the stand-in (64 x 48, maybe scaled) is shown. */
    private static boolean loaded(ServerImageView view) {
        if (!(view.getImageView().getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap bitmap = ((BitmapDrawable) view.getImageView().getDrawable()).getBitmap();
        // width*3 == height*4 holds for any 4:3 bitmap, e.g. 64 x 48 gives 192 == 192, so a copy
        // scaled at the same ratio passes while a square icon does not.
        return bitmap.getWidth() * 3 == bitmap.getHeight() * 4;
    }

    @Test
    public void pullToRefreshReloadsTheList() throws Exception {
        Activity start = Host.signIn("ahmad", "ahmad123");
        RecyclerView list = start.findViewById(R.id.rv);
        assertTrue(Host.idleUntil(() -> list.getAdapter() != null));
        // The old adapter is kept so the wait below can require that the refresh set a new adapter
        // rather than refill the old one.
        RecyclerView.Adapter<?> before = list.getAdapter();
        refresh(start.findViewById(R.id.swipe_refresh_layout));
        assertTrue(Host.idleUntil(() -> list.getAdapter() != before && list.findViewHolderForAdapterPosition(1) != null));
        assertTrue(Host.shows(start, "Winter holiday dates for Ahmad"));
        Host.tap(list, 1);
        assertEquals(ContentTextActivity.class.getName(), Host.next().getComponent().getClassName());
        // A second next() of null shows the single tap started only one activity.
        assertNull(Host.next());
    }

    /** Pulls the list down, as a finger does. */
    private static void refresh(SwipeRefreshLayout layout) throws Exception {
        // setRefreshing does not call the listener, so the private mListener field is read by
        // reflection and called directly; if the library renames that field this throws
        // NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void aSectionsAnswerAfterTheScreenIsGoneIsHarmless() throws Exception {
        Host.signIn("ahmad", "ahmad123");
        // Each row holds the menu item id, the id of the fragment holding that section's list, and
        // a text proving it loaded, all as strings.
        String[][] sections = {{"" + R.id.nav_item_note, "" + R.id.NoteFragment, "Ahmad forgot the workbook"},
                {"" + R.id.nav_item_quiz, "" + R.id.QuizFragment, "Science quiz for Ahmad on Monday"}};
        for (String[] section : sections) {
            // A separate StartActivity per section is built so it can be torn down without
            // touching the one signIn opened.
            ActivityController<StartActivity> screen = Robolectric.buildActivity(StartActivity.class).setup();
            open(screen.get(), Integer.parseInt(section[0]));
            assertTrue(Host.idleUntil(() -> Host.shows(screen.get(), section[2])));
            refresh(screen.get().findViewById(Integer.parseInt(section[1])).findViewById(R.id.swipe_refresh_layout));
            // The screen is destroyed right after the refresh request leaves, so its reply reaches
            // a destroyed screen; the test only needs nothing to throw during the idle that
            // follows.
            screen.pause().stop().destroy();
            Host.idle(500);
        }
    }

    @Test
    public void aFailedRequestSaysSo() {
        Activity start = Host.signIn("ahmad", "ahmad123");
        // The server stops after sign-in, so the family section's request fails and the section
        // must show the no_net text on screen.
        Host.stopServer();
        open(start, R.id.nav_item_family);
        assertTrue(Host.idleUntil(() -> Host.shows(start, start.getString(R.string.no_net))));
    }

    @Test
    public void wrongPasswordAndEmptyFieldAreRefused() {
        // A wrong password must give the err_name_pass toast, and an empty one the fill_data
        // toast.
        Activity signIn = Host.signIn("ahmad", "wrong");
        assertEquals(signIn.getString(R.string.err_name_pass), ShadowToast.getTextOfLatestToast());
        Activity again = Host.signIn("ahmad", "");
        assertEquals(again.getString(R.string.fill_data), ShadowToast.getTextOfLatestToast());
    }
}
