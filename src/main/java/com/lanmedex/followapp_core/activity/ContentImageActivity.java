/*
 * Shows one news item passed in the Intent extras, with its date, title, text and an image loaded
 * from img_url. Tapping the image opens a dialog with a larger view and a save icon that writes
 * the picture to the device gallery through MediaStore. Leaving the screen, by the back key or the
 * toolbar arrow, goes through onBackPressed, which also brings StartActivity forward. getExtras()
 * must be non-null, since every field is read from it without a check.
 */
package com.lanmedex.followapp_core.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lanmedex.followapp_core.R;
import com.lanmedex.followapp_core.adapter.ConnectionDetector;
import com.lanmedex.followapp_core.adapter.Cookies.SessionManagement;
import com.lanmedex.followapp_core.ui.ProgressDialogLayout.DotsProgressDialog;
import com.lanmedex.followapp_core.ui.ServerImage;
import com.lanmedex.followapp_core.ui.ServerImageView;

import java.util.Date;

public class ContentImageActivity extends BasicActivity {
    private String img_url;
    private Context context;
    private SessionManagement session;
    private ConnectionDetector connectionDetector;
    private TextView textViewDate;
    private TextView textViewFeed;
    private TextView textViewContent;
    private ServerImageView img_view;
    private String xId;
    private String xTitle;
    private String xDate;
    private String imgType ;
    private Toolbar mToolbar;
    private int type;
    private DotsProgressDialog pDialog;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        context = getApplicationContext();
        session = SessionManagement.getSession(context);
        connectionDetector = ConnectionDetector.getInstance(this); //init network detector class
        pDialog = new DotsProgressDialog(this, getString(R.string.please_wait));
        pDialog.setCancelable(false);
        // Each extra is read separately. A missing key gives null, which setText shows as empty
        // text.
        xId = getIntent().getExtras().getString("id");
        textViewDate = findViewById(R.id.textViewDate);
        textViewDate.setText(getIntent().getExtras().getString("date"));
        textViewFeed = findViewById(R.id.textViewFeed);
        xTitle = getIntent().getExtras().getString("title");
        xDate = getIntent().getExtras().getString("date");
        textViewFeed.setText(getIntent().getExtras().getString("title"));
        textViewContent = findViewById(R.id.textViewContent);
        textViewContent.setText(getIntent().getExtras().getString("news"));
        img_view = findViewById(R.id.img_view);
        // The lambda reads img_url only when tapped, so the assignment below is already done by
        // then.
        img_view.setOnClickListener(v -> openImage());
        img_url =getIntent().getExtras().getString("img_url");
        //-----------------Toolbar ----------------------------------------------------
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(10);
        // Runs onBackPressed, which already finishes this screen and starts StartActivity; the
        // finish call that follows ensures the screen also closes.
        mToolbar.setNavigationOnClickListener(v -> {
            onBackPressed();
            ContentImageActivity.this.finish();
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mToolbar.setElevation(8);
        }
        setTitle(getIntent().getExtras().getString("title"));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(v -> {
            onBackPressed();
            ContentImageActivity.this.finish();
        });

        // CENTER_INSIDE scales the picture to fit inside the view without cropping; the dialog
        // uses FIT_CENTER instead.
        img_view.buildGlide(img_url, ServerImage.CENTER_INSIDE);
        img_view.setImageViewDrawable(ContextCompat.getDrawable(this, R.drawable.common_google_signin_btn_icon_light));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // FLAG_ACTIVITY_SINGLE_TOP reuses a StartActivity already on top of the task instead of
        // stacking a second copy.
        Intent i = new Intent(ContentImageActivity.this, StartActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }

    /**
     * Inflates the dialog layout with no parent, then loads the same URL into the dialog image
     * after the dialog is shown.
     */
    public void openImage() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.image_view, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.myDialog));
        dialog.setView(dialogView);
        ServerImageView disImg = dialogView.findViewById(R.id.disImg);
        ImageView saveImg = dialogView.findViewById(R.id.saveImg);
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
        disImg.buildGlide(img_url, ServerImage.FIT_CENTER);

        saveImg.setOnClickListener(v -> {
            Date date = new Date();
            // The cast requires the image view to hold a BitmapDrawable; any other drawable type
            // throws ClassCastException.
            Bitmap btm = ((BitmapDrawable) disImg.getImageView().getDrawable()).getBitmap();
            // The title is hour, app name, colon, then minute without zero padding. For example,
            // at 14:05 it becomes "14" + app name + ":5". Two saves within the same minute get the
            // same title.
            MediaStore.Images.Media.insertImage(getContentResolver(), btm, date.getHours() + getString(R.string.app_name) + ":" + date.getMinutes(), getString(R.string.app_name));
            Toast.makeText(context, R.string.save_img, Toast.LENGTH_SHORT).show();
        });
    }

    private void showDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }

    private void hideDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

}
