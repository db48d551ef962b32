// Stand-in for ImageInfo of the camera maker's native P2P SDK (p2ptran.sdk, not served): the fields
// app.fisheye.render.ViewEffect fills before p2ptransdk.updateimage.
package p2ptran.sdk;

public class ImageInfo {
    public int type;
    public int xEye;
    public int yEye;
    public int rEye;
    public int nWidth;
    public int nHeight;
    public int nWidthStep;
}
