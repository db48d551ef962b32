// Stands in for CZXing's ScanListener (me.devilsen.czxing, not served: native ZXing/OpenCV): what a scan view reports.
package me.devilsen.czxing.view;

import me.devilsen.czxing.code.BarcodeFormat;

public interface ScanListener {

    void onScanSuccess(String result, BarcodeFormat format);

    void onOpenCameraError();
}
