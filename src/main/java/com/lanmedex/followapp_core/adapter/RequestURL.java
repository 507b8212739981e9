package com.lanmedex.followapp_core.adapter;

import com.lanmedex.followapp_core.BuildConfig;

/**
 * The school server's addresses. They stand on BuildConfig.Section; the system property
 * "school.server" points them at another base, such as the stand-in on this machine.
 */
public class RequestURL {

    private static final String BASE = System.getProperty("school.server", BuildConfig.Section);

    public static final String LOG_IN = BASE + "login";
    public static final String GET_REQ = BASE + "get_req";
    public static final String SEEN = BASE + "seen";
    public static final String VOTING = BASE + "voting";
    public static final String CHAT = BASE + "chat";
    public static final String SET_REG_ID = BASE + "set_reg_id";
    public static final String PHOTO_IMG_NEWS = BASE + "img/news/";
    public static final String PHOTO_IMG_ADVICE = BASE + "img/advice/";
    public static final String PHOTO_IMG_NOTE = BASE + "img/note/";
    public static final String PHOTO_IMG_MASSAGE = BASE + "img/massage/";
    public static final String COM_LINK = "https://example.com/";
}
