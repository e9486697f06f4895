/*
 * Tests the QR capture screen end to end without a camera. It checks the title and that the view
 * finder is tied to the BarcodeView preview. It then encodes a QR code with ZXing, decodes it back
 * and feeds the result straight into the preview's private callback. It expects the screen to
 * finish with RESULT_OK and the decoded text under content.
 */
package com.branedor.sgdriver.ui.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.branedor.sgdriver.R;
import com.branedor.sgdriver.ui.customview.TitleView;
import com.branedor.ylmanager.AppTestBase;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ZCaptureActivityTest extends AppTestBase {

    @Test
    public void firstDecodedTextIsReturnedAsContent() throws Exception {
        ZCaptureActivity activity = Robolectric.buildActivity(ZCaptureActivity.class).setup().get();
        assertEquals("二维码", ((TitleView) activity.findViewById(R.id.titleView)).getText().toString());
        BarcodeView preview = (BarcodeView) activity.findViewById(R.id.bv);
        // cameraPreview is private to the view finder's class, so reflection reads it to prove the
        // finder is attached to this preview.
        Field cameraPreview = activity.findViewById(R.id.vfv).getClass().getDeclaredField("cameraPreview");
        cameraPreview.setAccessible(true);
        assertSame(preview, cameraPreview.get(activity.findViewById(R.id.vfv)));

        // the camera is the device: the frame is a QR code made here and decoded by ZXing
        BitMatrix matrix = new QRCodeWriter().encode("waybill-42", BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        for (int i = 0; i < pixels.length; i++) {
            // Row-major order: index i is column i % 200 and row i / 200, e.g. 201 is (1, 1); set
            // modules become opaque black and the rest opaque white.
            pixels[i] = matrix.get(i % 200, i / 200) ? 0xFF000000 : 0xFFFFFFFF;
        }
        BinaryBitmap frame = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, pixels)));
        // The callback the screen installed on the preview is private, so it is read by reflection
        // and called with a result that has no source frame.
        Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(preview)).barcodeResult(new BarcodeResult(new MultiFormatReader().decode(frame), null));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("waybill-42", shadowOf(activity).getResultIntent().getStringExtra("content"));
    }
}
