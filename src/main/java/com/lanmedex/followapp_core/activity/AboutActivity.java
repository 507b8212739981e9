/*
 * Shows an about screen with the app version, a map pinned at a fixed location, and clickable
 * website and email entries. onCreate inflates the layout, binds views through ButterKnife, sizes
 * the map fragment to a third of the display height and requests the map asynchronously.
 * onMapReady then sets a hybrid map type, adds a titled marker and moves the camera there. Clicks
 * on the website entry open a view intent for a link, and clicks on the email entry open a chooser
 * for a message addressed to the text shown in the email view.
 */
package com.lanmedex.followapp_core.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanmedex.followapp_core.BuildConfig;
import com.lanmedex.followapp_core.R;
import com.lanmedex.followapp_core.adapter.RequestURL;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class AboutActivity extends FragmentActivity implements OnMapReadyCallback {

    @BindView(R.id.ver)
    protected TextView ver;

    @BindView(R.id.email)
    protected TextView email;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping happens here, before any view is inflated, so later inflation in this activity
        // goes through the ViewPump-wrapped context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding must follow setContentView, because it looks up ver, email and the website entry
        // in the inflated layout.
        ButterKnife.bind(this);

        Display display = getWindowManager().getDefaultDisplay();
        int height = display.getHeight();

        LinearLayout.LayoutParams mapLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        ver.setText(BuildConfig.VERSION_NAME);


        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // For example, a 1920-pixel display height gives a 640-pixel map, with integer division
        // dropping any remainder.
        mapLayoutParam.height = height / 3;
        mapFragment.getView().setLayoutParams(mapLayoutParam);
        mapFragment.getMapAsync(this);

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng location = new LatLng(33.53603, 36.29911);
        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        googleMap.addMarker(new MarkerOptions().position(location).title(getString(R.string.com_name)));
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(location));
    }

    @OnClick(R.id.website)
    protected void visitWeb() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(RequestURL.COM_LINK)));
    }

    @OnClick(R.id.email)
    protected void senEmail() {
        Intent email_intent = new Intent(Intent.ACTION_SEND);
        // This MIME type narrows the chooser toward mail apps.
        email_intent.setType("message/rfc822");
        email_intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email.getText().toString()});
        startActivity(Intent.createChooser(email_intent, getString(R.string.send_email)));
    }

}
