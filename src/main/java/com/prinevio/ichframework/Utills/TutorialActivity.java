/*
 * Displays an image whose path arrives in the EXTRA_IMAGE_PATH intent extra, loading it into the
 * layout's image view through the ImageLoader singleton, and closes the activity when the close
 * button is tapped.
 */
package com.prinevio.ichframework.Utills;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.prinevio.ichframework.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TutorialActivity extends FragmentActivity {

    public static final String EXTRA_IMAGE_PATH = "image_path";
    public static ImageLoader imageLoader;
    ImageView tutorialIMageView;
    private ImageView closeBtn;
    private String imagePath = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_layout);
        // Set before LoadImage runs, because LoadImage hands this static field to
        // Utils.urlLoadImage.
        imageLoader = ImageLoader.getInstance();
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            // Bundle.getString returns null when the extra is absent, which replaces the empty
            // default path.
            imagePath = extras.getString(EXTRA_IMAGE_PATH);
            LoadImage();
        }

        closeBtn = findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void LoadImage() {
        tutorialIMageView = findViewById(R.id.tutorialImageView);
        Utils.urlLoadImage(imageLoader, tutorialIMageView, imagePath);
    }
}
