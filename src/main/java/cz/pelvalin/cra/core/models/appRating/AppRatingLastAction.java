/*
 * Records the latest rating action: when it happened as a string, how many times it occurred, and
 * which ActionType it was. All three pass through a Parcel in a fixed field order.
 */
package cz.pelvalin.cra.core.models.appRating;

import android.os.Parcel;
import android.os.Parcelable;

import cz.pelvalin.cra.core.models.IEntity;

public class AppRatingLastAction implements IEntity {
    public String performedAt;
    public int numOfOccurrences;
    public ActionType performedAction;

    public AppRatingLastAction(String performedAt, int numOfOccurrences, ActionType performedAction) {
        this.performedAt = performedAt;
        this.numOfOccurrences = numOfOccurrences;
        this.performedAction = performedAction;
    }

    protected AppRatingLastAction(Parcel in) {
        performedAt = in.readString();
        numOfOccurrences = in.readInt();
        int tmpPerformedAction = in.readInt();
        // The action travels as its ordinal, with -1 standing for null. This relies on ActionType
        // keeping the same constant order on both ends, and an out-of-range number throws
        // ArrayIndexOutOfBoundsException.
        performedAction = tmpPerformedAction == -1 ? null : ActionType.values()[tmpPerformedAction];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(performedAt);
        dest.writeInt(numOfOccurrences);
        dest.writeInt(performedAction == null ? -1 : performedAction.ordinal());
    }

    public static final Parcelable.Creator<AppRatingLastAction> CREATOR = new Parcelable.Creator<AppRatingLastAction>() {
        @Override
        public AppRatingLastAction createFromParcel(Parcel in) {
            return new AppRatingLastAction(in);
        }

        @Override
        public AppRatingLastAction[] newArray(int size) {
            return new AppRatingLastAction[size];
        }
    };


    public enum ActionType {
        SHOWN, SNOOZED, SENT_FEEDBACK, RATED;

        /**
         * Returns the constant's name, such as "SENT_FEEDBACK".
         */
        @Override
        public String toString() {
            return name();
        }
    }
}
