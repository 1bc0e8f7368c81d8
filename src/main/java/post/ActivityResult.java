/*
 * A Parcelable holding an activity result code and an optional Intent, with a readable toString.
 */
package post;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ActivityResult implements Parcelable {
    private final int resultCode;
    private final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    /**
     * Maps Activity.RESULT_CANCELED (0) and RESULT_OK (-1) to their names; any other code, such as
     * 5, becomes "5".
     */
    public static String resultCodeToString(int resultCode) {
        switch (resultCode) {
            case Activity.RESULT_CANCELED:
                return "RESULT_CANCELED";
            case Activity.RESULT_OK:
                return "RESULT_OK";
            default:
                return String.valueOf(resultCode);
        }
    }

    /**
     * Reads in the order writeToParcel writes: the code, then a presence flag, then the Intent
     * only when the flag is non-zero.
     */
    ActivityResult(Parcel parcel) {
        resultCode = parcel.readInt();
        data = parcel.readInt() == 0 ? null : Intent.CREATOR.createFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ActivityResult{"
                + "resultCode=" + resultCodeToString(resultCode)
                + ", data=" + data
        + "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(resultCode);
        // The presence marker lets a null Intent survive the round trip, since nothing follows it
        // when it is 0.
        parcel.writeInt(data == null ? 0 : 1);
        if (data != null) {
            data.writeToParcel(parcel, flags);
        }
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
        @Override
        public ActivityResult createFromParcel(Parcel in) {
            return new ActivityResult(in);
        }

        @Override
        public ActivityResult[] newArray(int size) {
            return new ActivityResult[size];
        }
    };
}
