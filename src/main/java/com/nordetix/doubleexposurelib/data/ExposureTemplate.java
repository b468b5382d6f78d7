/*
 * Holds the file paths and drawable resource ids of a double exposure's underlay and overlay. It
 * is Parcelable so it can travel in an Intent or Bundle. The parcel constructor reads the four
 * fields in the same order that writeToParcel writes them.
 */
package com.nordetix.doubleexposurelib.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The two images of a double exposure: each is a file path, or else a drawable resource (0 for
 * none).
 */
public class ExposureTemplate implements Parcelable {
    private String mUnderlayPath;
    private String mOverlayPath;
    private int mUnderlayRes;
    /**
     * The resource ids have getters but no setters, so they are 0 unless read from a parcel.
     */
    private int mOverlayRes;

    public ExposureTemplate() {
    }

    /**
     * The order must match writeToParcel exactly: two strings, then two ints. Reading a pair the
     * other way round would swap the underlay and overlay values.
     */
    protected ExposureTemplate(Parcel in) {
        mUnderlayPath = in.readString();
        mOverlayPath = in.readString();
        mUnderlayRes = in.readInt();
        mOverlayRes = in.readInt();
    }

    public String getUnderlayPath() {
        return mUnderlayPath;
    }

    public void setUnderlayPath(String underlayPath) {
        mUnderlayPath = underlayPath;
    }

    public String getOverlayPath() {
        return mOverlayPath;
    }

    public void setOverlayPath(String overlayPath) {
        mOverlayPath = overlayPath;
    }

    public int getUnderlayRes() {
        return mUnderlayRes;
    }

    public int getOverlayRes() {
        return mOverlayRes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUnderlayPath);
        dest.writeString(mOverlayPath);
        dest.writeInt(mUnderlayRes);
        dest.writeInt(mOverlayRes);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public static final Creator<ExposureTemplate> CREATOR = new Creator<ExposureTemplate>() {
        @Override
        public ExposureTemplate createFromParcel(Parcel in) {
            return new ExposureTemplate(in);
        }

        @Override
        public ExposureTemplate[] newArray(int size) {
            return new ExposureTemplate[size];
        }
    };
}
