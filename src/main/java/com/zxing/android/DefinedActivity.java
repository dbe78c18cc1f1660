/*
 * Builds its layout in code: a bordered square, a tip and an album button, stacked in a centered
 * column. The button opens an image picker. onActivityResult decodes the chosen picture with
 * ZXing. On success it passes the text to the ScanManager singleton and closes the screen; when
 * nothing is read, it shows the tip again as a toast.
 */
package com.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.pelnotec.boom.digibird.R;

import java.io.InputStream;

import tools.scan.ScanManager;

/**
 * The QR scanner screen: a frame to aim at, and the album button to read a code from a picture.
 * A code read goes to ScanManager's waiting JS callback and closes the screen.
 */
public class DefinedActivity extends Activity {
    /**
     * Request code that ties the picker's result to onActivityResult.
     */
    static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.app_scan_title);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setGravity(Gravity.CENTER);
        screen.setBackgroundColor(getResources().getColor(R.color.app_scan_background));
        View frame = new View(this);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(6, getResources().getColor(R.color.app_scan_frame));
        frame.setBackground(border);
        // The frame is 320 by 320 raw pixels with a 6-pixel stroke, so its size on screen depends
        // on density.
        screen.addView(frame, new LinearLayout.LayoutParams(320, 320));
        TextView tip = new TextView(this);
        tip.setText(R.string.app_scan_tip);
        tip.setTextColor(Color.WHITE);
        tip.setPadding(0, 36, 0, 36);
        screen.addView(tip);
        Button album = new Button(this);
        album.setText(R.string.app_scan_album);
        album.setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE));
        screen.addView(album);
        setContentView(screen, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or an intent without a URI ends here with no
        // feedback.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String code = decode(data.getData());
        if (code == null) {
            // The scan tip doubles as the failure message.
            Toast.makeText(this, R.string.app_scan_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        ScanManager.getInstance().onResult(code);
        finish();
    }

    /** The text of the QR code in the picture, or null when there is none. */
    private String decode(Uri picture) {
        // Any failure lands in the catch and yields null. That covers an unreadable stream, a null
        // bitmap from a non-image causing a NullPointerException, or no code found.
        try (InputStream in = getContentResolver().openInputStream(picture)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // ZXing needs the ARGB pixels in one row-major array of width times height ints; for
            // example, 1000 by 800 gives 800,000.
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
            // HybridBinarizer turns luminance into black and white, and MultiFormatReader tries
            // its supported formats, QR included.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
