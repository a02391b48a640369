/*
 * Shows a how-to screen before a camera reading of a vital-sign device. It reads the peripheral
 * from the launching intent and picks the instruction text and an asset picture from that
 * peripheral's ID and type. When the user taps ready, it passes the same peripheral and
 * guided-dashboard flag on to VitalSnapActivity. getInstructionsText and getInstructionsImageName
 * choose on their own; getInstructionsImagePath turns the chosen name into an asset file name,
 * which getInstructionalImage loads. Both choosers dereference mPeripheral, so onCreate must set
 * it before calling either.
 */
package com.selbevan.vitals.belnovel.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.selbevan.patientapp.R;
import com.belnovel.mobile.Peripheral;
import com.belnovel.mobile.ocr.OCRPeripheral;

import java.io.IOException;
import java.io.InputStream;

public class VitalSnapInstructionsActivity extends BaseFrameworkActivity {

    private static final String LOG_TAG = "InstructionalActivity";
    protected static final String PNG_FILE_SUFFIX = ".png";
    OCRPeripheral mPeripheral = null;
    boolean isFromGuidedDashboard;
    private TextView mInstructionsTextView;
    private static final String instructionsTextPulseOx = "Place the pulse oximeter on your finger.\n\nMake sure the pulse oximeter is displaying the reading you'd like to add.";
    private static final String instructionsTextWristBPM = "Make sure the blood pressure monitor is displaying the reading you'd like to add.";
    private static final String instructionsTextGeneric = "Place the TYPENAME on a flat surface.\n\nMake sure the TYPENAME is displaying the reading you'd like to add.";
    private static final String replaceMeToken = "TYPENAME";
    private ImageView mInstructionsImageView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launching intent must carry an OCRPeripheral under "peripheral"; the text and image
        // choosers below call methods on it without a null check.
        mPeripheral = (OCRPeripheral)getIntent().getSerializableExtra("peripheral");

        // When the key is absent the flag is false; it is only carried through to the capture
        // screen, so that screen knows where the flow started.
        if (getIntent().getExtras().containsKey("fromGuidedDashboard")) {
            isFromGuidedDashboard = getIntent().getExtras().getBoolean("fromGuidedDashboard");
        } else {
            isFromGuidedDashboard = false;
        }

        setContentView(R.layout.belnovel_activity_vitalsnap_instructions);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mInstructionsTextView = (TextView)findViewById(R.id.vitalsnap_instructions_text);
        // The layout must be set before the view lookup, and mPeripheral must already be read,
        // since the chosen text depends on it.
        mInstructionsTextView.setText(getInstructionsText());

        mInstructionsImageView = (ImageView)findViewById(R.id.vitalsnap_instructions_image);

        // The application context is enough here because the picture is read from the app's
        // assets; a null result means the asset could not be opened or decoded.
        Bitmap bitmap = getInstructionalImage(getApplication());

        if( null != bitmap ){
            mInstructionsImageView.setImageBitmap(bitmap);
        }else if( null != getInstructionsImageName() ){
            // A picture the type has but that is missing is treated as a setup error rather than
            // a soft failure; a type without one shows its text alone.
            throw new IllegalStateException("expected instructions bitmap asset not found");
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.vitalsnap_instructions_title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The ready button is optional in the layout; when it is present, a tap replaces this
        // screen with the capture screen.
        View readyButton = findViewById(R.id.vitalsnap_instructions_ready_button);
        if( null != readyButton ){
            readyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(VitalSnapInstructionsActivity.this, VitalSnapActivity.class);
                    intent.putExtra("peripheral", mPeripheral);
                    intent.putExtra("fromGuidedDashboard", isFromGuidedDashboard);
                    startActivity(intent);

                    // Finishing takes this screen off the back stack, so pressing back on the
                    // capture screen skips the instructions.
                    finish();
                }
            });
        }

    }

    protected String getInstructionsText(){

        // The ID check runs before the type check, so peripheral ID 17 gets the blood pressure
        // text whatever its type reports.
        if(17 == mPeripheral.getPeripheralID()){
            return instructionsTextWristBPM;    //special instruction set for BPM
        }else if(Peripheral.PeripheralType.PulseOximeter == mPeripheral.getType() ){
            return instructionsTextPulseOx; //special instruction set for PO
        }

        // Both TYPENAME placeholders are replaced with the lowercased type string; for example, a
        // type string of "Scale" gives "Place the scale on a flat surface." followed by the same
        // word in the second sentence.
        return instructionsTextGeneric.replaceAll(replaceMeToken,
                                                    mPeripheral.getPeripheralType().toLowerCase());
    }

    protected String getInstructionsImagePath(){
        // The name and suffix are joined directly; for example, "instructionsPulseOximeter"
        // becomes "instructionsPulseOximeter.png". A null name becomes "null.png", whose lookup
        // fails and leaves the bitmap null.
        return getInstructionsImageName() + PNG_FILE_SUFFIX;
    }

    /**
     * Order matters: ID 3 is tested before the general glucose meter type, and ID 17 before the
     * blood pressure type, so those IDs get their own pictures.
     */
    protected String getInstructionsImageName(){

        //glucometer
        if( 3 == mPeripheral.getPeripheralID() ){
            return "instructionsGlucoseMeterOnetouchUltramini";
        }else if(Peripheral.PeripheralType.GlucoseMeter == mPeripheral.getType() ){
            return "instructionsGlucoseMeterNiproTrueresult";

            //bpm
        }else if(17 == mPeripheral.getPeripheralID()){
            return "instructionsWristBpm";
        }else if(Peripheral.PeripheralType.BloodPressure == mPeripheral.getType() ){
            return "instructionsBloodPressureMonitorOmron7Series";

            //po
        }else if(Peripheral.PeripheralType.PulseOximeter == mPeripheral.getType() ){
            return "instructionsPulseOximeter";
        }

        // Types without a dedicated picture (thermometer, scale, heart rate monitor) end here and
        // are shown with their generic text only.
        return null;
    }

    /**
     * Opens the named asset through the given context and decodes it. An IOException is logged and
     * yields null, and BitmapFactory also returns null for data it cannot decode.
     */
    public Bitmap getInstructionalImage (Context ctx){

        String strImageName = getInstructionsImagePath();

        Bitmap bitmap = null;

        try {
            InputStream open = ctx.getAssets().open(strImageName);
            bitmap = BitmapFactory.decodeStream(open);
        } catch (IOException e) {
            Log.e(LOG_TAG, "expected overlay asset not found");
        }

        return bitmap;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow enabled in onCreate; it simply closes this screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
