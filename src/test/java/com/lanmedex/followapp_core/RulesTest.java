package com.lanmedex.followapp_core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.lanmedex.followapp_core.adapter.ErrorUtils;
import com.lanmedex.followapp_core.adapter.SQLQuery.SQLNews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void storedTextKeepsItsQuotesAndPhotoRowsSkipTheTextNull() {
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase database = app.openOrCreateDatabase("std_mng.db", Context.MODE_PRIVATE, null);
        database.execSQL(SQLNews.onTableInsert("1", "Parents' day", "2026-12-01", "It's on Monday", "day.png"));
        database.execSQL(SQLNews.onTableInsert("2", "No picture", "2026-12-02", null, null));
        Cursor all = database.rawQuery(SQLNews.onTableSelect(), null);
        assertEquals(2, all.getCount());
        all.moveToFirst();
        assertEquals("Parents' day", all.getString(2));
        all.moveToNext();
        assertEquals("null", all.getString(3));
        all.close();
        Cursor photos = database.rawQuery(SQLNews.onTableSelectPhoto(), null);
        assertEquals(1, photos.getCount());
        photos.close();
        database.close();
    }

    @Test
    public void networkFailuresSayNoNetOthersSayError() {
        Context app = RuntimeEnvironment.getApplication();
        ErrorUtils.showErrorToast(app, new TimeoutError());
        assertEquals(app.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
        ErrorUtils.showErrorToast(app, new ServerError(new NetworkResponse(new byte[0])));
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        ErrorUtils.showErrorToast(app, new NoConnectionError());
        assertEquals(app.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
    }
}
