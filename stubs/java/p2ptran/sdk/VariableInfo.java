// Stand-in for VariableInfo of the camera maker's native P2P SDK (p2ptran.sdk, not served): the view
// limits that p2ptransdk.getvariables fills for app.fisheye.render.
package p2ptran.sdk;

public class VariableInfo {
    public float fRxMin;
    public float fRxMax;
    public float fRyMin;
    public float fRyMax;
}
