/*
 * Subclasses the barcode scanner library's CaptureActivity, adding no behaviour of its own.
 */
package com.i3t.ecardfid;

import com.journeyapps.barcodescanner.CaptureActivity;

public class CaptureActivityAnyOrientation extends CaptureActivity {
}
