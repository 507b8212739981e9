/*
 * Robolectric tests of three app helpers, judged by what Android stores or shows: SQLNews
 * statements run on a SQLite file opened on the application context, UserAdapter rebinding one row
 * holder to a second account, and ErrorUtils picking a toast text by the Volley error class.
 */
package com.lanmedex.followapp_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.lanmedex.followapp_core.adapter.CardAdapter.CardViewHolder;
import com.lanmedex.followapp_core.adapter.CardAdapter.UserAdapter;
import com.lanmedex.followapp_core.adapter.ErrorUtils;
import com.lanmedex.followapp_core.adapter.SQLQuery.SQLNews;
import com.lanmedex.followapp_core.model.UserNotifyCount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void storedTextKeepsItsQuotesAndPhotoRowsSkipTheTextNull() {
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase database = app.openOrCreateDatabase("std_mng.db", Context.MODE_PRIVATE, null);
        // The apostrophes in title and text must survive the INSERT string that onTableInsert
        // builds, since the title is read back unchanged from column 2.
        database.execSQL(SQLNews.onTableInsert("1", "Parents' day", "2026-12-01", "It's on Monday", "day.png"));
        // Null text and photo: the read of column 3 expects the four-letter string "null", so the
        // null is stored as that text and not as SQL NULL, for which getString would give null.
        database.execSQL(SQLNews.onTableInsert("2", "No picture", "2026-12-02", null, null));
        Cursor all = database.rawQuery(SQLNews.onTableSelect(), null);
        assertEquals(2, all.getCount());
        all.moveToFirst();
        assertEquals("Parents' day", all.getString(2));
        all.moveToNext();
        assertEquals("null", all.getString(3));
        all.close();
        // Only one of the two rows comes back, so the photo query leaves out the row inserted with
        // a null photo.
        Cursor photos = database.rawQuery(SQLNews.onTableSelectPhoto(), null);
        assertEquals(1, photos.getCount());
        photos.close();
        database.close();
    }

    @Test
    public void reusedAccountRowLosesTheSignedInLook() {
        Context app = RuntimeEnvironment.getApplication();
        // The first account is built with the last flag true, the signed-in one by the test's
        // name, and the second with it false.
        UserAdapter adapter = new UserAdapter(List.of(
                new UserNotifyCount(0, 1, "Lina Omar", "G-LINA-02", "0", null, true),
                new UserNotifyCount(0, 2, "Ahmad Khaled", "G-AHMAD-01", "1", null, false)), user -> { });
        CardViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        // Binding position 0 and then 1 into one holder imitates RecyclerView reusing a row, so
        // the second bind has to undo the background and colour the first one set.
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        TextView name = row.itemView.findViewById(R.id.textViewFeed);
        assertNull(name.getBackground());
        assertEquals(Color.BLACK, name.getCurrentTextColor());
    }

    @Test
    public void networkFailuresSayNoNetOthersSayError() {
        Context app = RuntimeEnvironment.getApplication();
        // Timeouts and lost connections both map to no_net, while a ServerError, here with an
        // empty response body, maps to the general error text.
        ErrorUtils.showErrorToast(app, new TimeoutError());
        assertEquals(app.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
        ErrorUtils.showErrorToast(app, new ServerError(new NetworkResponse(new byte[0])));
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        ErrorUtils.showErrorToast(app, new NoConnectionError());
        assertEquals(app.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
    }
}
