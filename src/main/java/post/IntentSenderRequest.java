/*
 * An immutable, Parcelable request that bundles an IntentSender, an optional fill-in Intent, and a
 * flag mask with its flag values. The constructors are package-private, so outside code creates
 * instances through Builder or from a Parcel through CREATOR. The Parcel constructor must read
 * fields in the exact order writeToParcel writes them: sender, fill-in intent, flag values, flag
 * mask. Reordering either side would misread every field after the change.
 */
package post;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parameter for launching an {@link IntentSender} with the Activity Result APIs.
 */
public final class IntentSenderRequest implements Parcelable {
    private final Intent fillInIntent;
    private final int flagValues;
    private final int flagMask;
    private final IntentSender intentSender;

    IntentSenderRequest(IntentSender intentSender, Intent fillInIntent,
            int flagValues, int flagMask) {
        this.intentSender = intentSender;
        this.fillInIntent = fillInIntent;
        this.flagValues = flagValues;
        this.flagMask = flagMask;
    }

    /**
     * Must stay in step with writeToParcel: sender, fill-in intent, flag values, then flag mask.
     */
    IntentSenderRequest(Parcel in) {
        intentSender = in.readParcelable(IntentSender.class.getClassLoader());
        fillInIntent = in.readParcelable(Intent.class.getClassLoader());
        flagValues = in.readInt();
        flagMask = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getFlagValues() {
        return flagValues;
    }

    public IntentSender getIntentSender() {
        return intentSender;
    }

    public Intent getFillInIntent() {
        return fillInIntent;
    }

    public int getFlagMask() {
        return flagMask;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Both parcelables are written with writeParcelable, which also records their class so the
        // reads above can rebuild them.
        parcel.writeParcelable(intentSender, flags);
        parcel.writeParcelable(fillInIntent, flags);
        parcel.writeInt(flagValues);
        parcel.writeInt(flagMask);
    }

    /**
     * For constructing an {@link IntentSenderRequest}.
     */
    public static final class Builder {
        private Intent fillInIntent;
        /**
         * The flags stay 0 unless setFlags is called.
         */
        private int flagValues;
        private int flagMask;
        private IntentSender intentSender;

        public Builder(IntentSender intentSender) {
            this.intentSender = intentSender;
        }

        /**
         * Unwraps the PendingIntent to its IntentSender; a null PendingIntent throws a
         * NullPointerException here.
         */
        public Builder(PendingIntent intentSender) {
            this(intentSender.getIntentSender());
        }

        /**
         * Sets additional Intent information when sending the {@link IntentSender} to be executed.
         */
        public Builder setFillInIntent(Intent fillInIntent) {
            this.fillInIntent = fillInIntent;
            return this;
        }

        /**
         * Sets the flag mask and the flag values.
         */
        public Builder setFlags(int flagMask, int flagValues) {
            this.flagValues = flagValues;
            this.flagMask = flagMask;
            return this;
        }

        /**
         * Combines all of the options that have been set and returns a new
         * {@link IntentSenderRequest} object.
         */
        public IntentSenderRequest build() {
            // Each call builds a new request from the builder's current state, so the builder can
            // be changed and reused afterwards.
            return new IntentSenderRequest(intentSender, fillInIntent, flagValues, flagMask);
        }
    }

    /**
     * Parcelable requires this static CREATOR; it delegates to the Parcel constructor.
     */
    public static final Creator<IntentSenderRequest> CREATOR =
            new Creator<IntentSenderRequest>() {
                @Override
                public IntentSenderRequest createFromParcel(Parcel source) {
                    return new IntentSenderRequest(source);
                }

                @Override
                public IntentSenderRequest[] newArray(int size) {
                    return new IntentSenderRequest[size];
                }
            };
}
