/*
 * Full-screen tutorial screen that shows one image, given as a path in the launching intent's
 * image_path extra. It loads the image into its image view through the shared Universal Image
 * Loader instance. It closes when the close button or back is pressed.
 */
package com.selbevan.patientapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prinevio.ichframework.Utills.Utils;
import com.selbevan.patientapp.BaseActivity;
import com.selbevan.patientapp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TutorialActivity extends BaseActivity {
	public static final String EXTRA_IMAGE_PATH = "image_path";
	public static ImageLoader imageLoader;
	private ImageView closeBtn;
	private String imagePath = "";
	ImageView tutorialIMageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial_layout);
		// Stored in a static field, so anything reading TutorialActivity.imageLoader shares this
		// instance.
		imageLoader = ImageLoader.getInstance();

		if (getIntent() != null) {
			Intent intent = getIntent();
			Bundle extras = intent.getExtras();
			imagePath = extras.getString(EXTRA_IMAGE_PATH);
			// Runs after setContentView, which LoadImage needs because it looks up the image view
			// by id.
			LoadImage();
		}

		closeBtn = (ImageView) findViewById(R.id.closeBtn);

		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void LoadImage() {
		tutorialIMageView = (ImageView) findViewById(R.id.tutorialImageView);
		Utils.urlLoadImage(imageLoader, tutorialIMageView,imagePath);
	}

	@Override
	public void onBackPressed() {
		// Finishes directly rather than going through the default back handling.
		finish();
	}

}
