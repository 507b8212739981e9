/*
 * Turns a Volley error into a short toast for the user.
 */
package com.lanmedex.followapp_core.adapter;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lanmedex.followapp_core.R;

public class ErrorUtils {

    /**
     * no_net for a timeout or a missing connection, error for anything else.
     */
    public static void showErrorToast(Context context, VolleyError error) {
        // NetworkError also covers failures after a connection was made; a ServerError, an
        // AuthFailureError or a ParseError, for example, shows error.
        if (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof NetworkError) {
            Toast.makeText(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }
}
