/*
 * Parcelable holder for two DES-encrypted strings. The Str getters decrypt each one on demand with
 * a fixed key and return an empty string when decryption throws. The parcel constructor and
 * writeToParcel must keep the same order, productId then sysXp2pInfo, or the fields swap on
 * unpacking.
 */
package com.fennovel.app.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennovel.app.common.Des;

public class PTPInfo implements Parcelable {
    public String productId;
    public String sysXp2pInfo;

    public String getProductIdStr() {
        // A new Des is built on each call. Any exception is printed and swallowed, so callers
        // cannot tell a failure from an empty result.
        try {
            return new Des("YOUR_DES_KEY").decrypt(productId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getSysXp2pInfoStr() {
        try {
            return new Des("YOUR_DES_KEY").decrypt(sysXp2pInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * This is the only constructor, so instances come from CREATOR or subclasses.
     */
    protected PTPInfo(Parcel in) {
        productId = in.readString();
        sysXp2pInfo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(sysXp2pInfo);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    public static final Creator<PTPInfo> CREATOR = new Creator<PTPInfo>() {
        @Override
        public PTPInfo createFromParcel(Parcel in) {
            return new PTPInfo(in);
        }

        @Override
        public PTPInfo[] newArray(int size) {
            return new PTPInfo[size];
        }
    };
}
