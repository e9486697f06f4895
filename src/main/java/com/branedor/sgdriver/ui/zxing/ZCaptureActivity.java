/*
 * Scans one barcode with the camera and returns its text to the calling activity. onCreate links
 * the preview to its viewfinder overlay and arms a single decode. onResume and onPause start and
 * stop the camera, and the first decoded result ends the screen with RESULT_OK.
 */
package com.branedor.sgdriver.ui.zxing;

import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;
import com.branedor.sgdriver.R;
import com.branedor.sgdriver.ui.customview.TitleView;
import com.branedor.zxrlibrary.BaseLibActivity;

import java.util.List;

public class ZCaptureActivity extends BaseLibActivity {


    private BarcodeView barcodeView;
    private ViewfinderView viewFinder;
    private TitleView titleView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScaleContentView(R.layout.activity_zcapture);
        barcodeView =(BarcodeView)findViewById(R.id.bv);
        viewFinder = (ViewfinderView)  findViewById(R.id.vfv);
        // Links the overlay to the preview so it draws over the camera area.
        viewFinder.setCameraPreview(barcodeView);
        titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setTitle("二维码");

        // decodeSingle delivers at most one result and then stops decoding, so a second scan needs
        // another call.
        barcodeView.decodeSingle(new BarcodeCallback() {

            @Override
            public void barcodeResult(BarcodeResult result) {
                // Stops the camera before finishing. Leaving without a scan sets no result, so the
                // caller sees RESULT_CANCELED.
                barcodeView.pause();
                Intent backIntent = new Intent();
                // The result's string form is passed back under the "content" key.
                backIntent.putExtra("content", result.toString());
                setResult(RESULT_OK, backIntent);
                finish();
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }
}
