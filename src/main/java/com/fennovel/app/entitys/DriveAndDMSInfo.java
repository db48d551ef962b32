/*
 * Carries adas, dms and drive values plus one uploadXxxVideo string for each kind of event clip,
 * such as lane departure, yawning or SOS. Every field is a plain String with no parsing here.
 */
package com.fennovel.app.entitys;

public class DriveAndDMSInfo {
    public String adas;

    public String dms;

    public String drive;

    public String uploadColseEyesVideo;
    public String uploadDistractVideo;
    public String uploadYawnVideo;
    public String uploadDrinkingVideo;
    public String uploadSmokingVideo;
    public String uploadTiredVideo;
    public String uploadPedestrianCollisionVideo;
    public String uploadVehicleTooCloseVideo;
    public String uploadLaneDepartureVideo;
    public String uploadFrontCollisionVideo;
    public String uploadSosVideo;
    public String uploadNoFaceVideo;
    public String uploadPhoneVideo;
    public String uploadHeadLoweredVideo;
    public String uploadAccelerationVideo;
    public String uploadDecelerationVideo;
    public String uploadSharpTurnVideo;

}
