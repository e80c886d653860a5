package com.lorlaria;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.utilities.TouchImageView;
import com.app.utilities.Utility;
import com.norvinex.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * Shows one image full screen with pinch zoom. Extra "IMAGE": a URL (http, file:, content:) or
 * an absolute file path.
 */
public class FullScreenImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_screen_image);

        TouchImageView imageView = (TouchImageView) findViewById(R.id.full_screen_image);
        final ProgressBar progress = (ProgressBar) findViewById(R.id.full_screen_progress);
        ImageButton close = (ImageButton) findViewById(R.id.full_screen_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        String image = getIntent().getStringExtra("IMAGE");
        Utility.printLog("FullScreenImageActivity", "IMAGE=" + image);
        if (image == null || image.trim().length() == 0) {
            Toast.makeText(this, R.string.shared_image_not_available, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        image = image.trim();

        RequestCreator request = image.startsWith("/")
                ? Picasso.with(this).load(new File(image))
                : Picasso.with(this).load(image);
        // Twice the screen size keeps detail for zooming without decoding a huge photo in full.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        request.resize(dm.widthPixels * 2, dm.heightPixels * 2)
                .centerInside()
                .onlyScaleDown()
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        progress.setVisibility(View.GONE);
                        Toast.makeText(FullScreenImageActivity.this, R.string.shared_image_not_available,
                                Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }
}
