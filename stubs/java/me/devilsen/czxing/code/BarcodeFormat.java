// Stands in for CZXing's BarcodeFormat (me.devilsen.czxing, not served: native ZXing/OpenCV): the format of a decoded code.
package me.devilsen.czxing.code;

public enum BarcodeFormat {
    QR_CODE,
    CODE_128
}
