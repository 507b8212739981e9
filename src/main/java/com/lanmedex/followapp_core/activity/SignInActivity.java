/*
 * Hosts AccountFragment as the whole content of the sign-in screen.
 */
package com.lanmedex.followapp_core.activity;

import android.os.Bundle;

import com.lanmedex.followapp_core.fragment.AccountFragment;

/**
 * The sign-in screen: AccountFragment's form and the stored accounts.
 */
public class SignInActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a first creation: after a recreation the fragment manager restores the fragment
        // by itself, and replacing here again would build a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new AccountFragment()).commit();
        }
    }
}
