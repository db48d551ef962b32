/*
 * Parcelable record of a media item: creation time, path, a section-first flag, Uri and display
 * name. writeToParcel and the Parcel constructor must handle the five fields in the same order and
 * types, since a Parcel is read back in sequence.
 */
package com.prinero.auvilink.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class MediaBean implements Parcelable {
    public long ctime;//创建时间
    public String path;
    public boolean sectionFisrtPosition;
    public Uri uri;
    public String displayName;

    public MediaBean(Parcel in) {
        ctime = in.readLong();
        path = in.readString();
        // The boolean travels as an int written as 1 or 0; any nonzero value reads back true.
        sectionFisrtPosition = in.readInt() != 0;
        uri = Uri.parse(in.readString());
        displayName = in.readString();

    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<MediaBean> CREATOR = new Creator<MediaBean>() {
        @Override
        public MediaBean createFromParcel(Parcel in) {
            return new MediaBean(in);
        }

        @Override
        public MediaBean[] newArray(int size) {
            return new MediaBean[size];
        }
    };

    public boolean isSectionFisrtPosition() {
        return sectionFisrtPosition;
    }

    public void setSectionFisrtPosition(boolean sectionFisrtPosition) {
        this.sectionFisrtPosition = sectionFisrtPosition;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(ctime);
        dest.writeString(path);
        dest.writeInt(sectionFisrtPosition ? 1 : 0);
        // uri must be non-null here, since toString is called on it.
        dest.writeString(uri.toString());
        dest.writeString(displayName);

    }
}
