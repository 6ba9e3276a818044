package cz.pelvalin.cra.core.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Info message from the init configuration, shown once as a dialog. A confirm message counts as
 * shown only after the user confirms it.
 */
public class InfoMessage implements IEntity {

    private String id;
    private String message;
    private boolean confirm;

    public InfoMessage() {}

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public boolean isConfirm() {
        return confirm;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(message);
        dest.writeByte((byte) (confirm ? 1 : 0));
    }

    /**
     * Reads in the order writeToParcel writes: id, message, confirm.
     */
    protected InfoMessage(Parcel in) {
        id = in.readString();
        message = in.readString();
        confirm = in.readByte() != 0;
    }

    public static final Parcelable.Creator<InfoMessage> CREATOR = new Parcelable.Creator<InfoMessage>() {
        @Override
        public InfoMessage createFromParcel(Parcel in) {
            return new InfoMessage(in);
        }

        @Override
        public InfoMessage[] newArray(int size) {
            return new InfoMessage[size];
        }
    };
}
