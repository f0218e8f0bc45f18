package com.mivorio.dev759040.app1005009;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable audio item that carries no data.
 */
public final class AudioItem implements Parcelable
{
    /**
     * Instances are created only through CREATOR.
     */
    private AudioItem()
    {
    }

    // Required by the Parcelable interface.
    public static final Creator<AudioItem> CREATOR =
            new Creator<AudioItem>()
            {
                @Override
                public final AudioItem createFromParcel(Parcel in)
                {
                    return new AudioItem();
                }

                @Override
                public final AudioItem[] newArray(int size)
                {
                    return new AudioItem[size];
                }
            };

    // Required by the Parcelable interface.
    @Override
    public final int describeContents() {
        // No file descriptors are written, so no flags.
        return 0;
    }

    // Required by the Parcelable interface.
    @Override
    public final void writeToParcel(Parcel dest, int flags)
    {
        // Nothing to write.
    }
}
