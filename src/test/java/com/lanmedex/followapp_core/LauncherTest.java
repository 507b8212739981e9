/*
 * Launching the app's launcher intent with no stored account must land on SignInActivity with the
 * username, password and sign-in button shown. setUp runs Host.reset, so sessions, the database
 * instance and account statics left by earlier tests in the same run don't lead the launcher past
 * sign-in.
 */
package com.lanmedex.followapp_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanmedex.followapp_core.activity.SignInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    @Test
    public void launcherWithNoAccountLandsOnSignIn() {
        Activity activity = Host.launch();
        assertEquals(SignInActivity.class, activity.getClass());
        assertTrue(activity.findViewById(R.id.username).isShown());
        assertTrue(activity.findViewById(R.id.password).isShown());
        assertTrue(activity.findViewById(R.id.sign_in_button).isShown());
    }
}
