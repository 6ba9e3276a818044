/*
 * Holds a user's profile: the nested user data, device slots, parental control, settings and
 * subscription. Lombok generates a no-argument constructor plus getters and setters for every
 * field except packageType. The Parcel constructor reads the fields in the order writeToParcel
 * writes them, and each nested object is read through its own class loader or CREATOR.
 */
package cz.pelvalin.cra.core.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import cz.pelvalin.cra.core.models.IEntity;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Class to hold profile
 */

@Getter
@Setter
@NoArgsConstructor
public class UserProfileData implements IEntity {
    private String userId;
    private UserData user;
    /**
     * Sent as a typed array, so each element is written and read by DeviceSlot's own parcel code.
     */
    private DeviceSlot[] slots;
    private String admittance;
    private String level;
    private ParentalControlData parentalControl;
    private ProfileSettings settings;
    private String claimedBy;
    /**
     * Lombok generates no getter or setter here, so apart from the Parcel round trip, packageType
     * is not reachable through this class.
     */
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private String packageType;
    private SubData subscription;

    protected UserProfileData(Parcel in) {
        userId = in.readString();
        user = in.readParcelable(UserData.class.getClassLoader());
        // Pairs with writeTypedArray below; a null array written there reads back here as null.
        slots = in.createTypedArray(DeviceSlot.CREATOR);
        admittance = in.readString();
        level = in.readString();
        parentalControl = in.readParcelable(ParentalControlData.class.getClassLoader());
        settings = in.readParcelable(ProfileSettings.class.getClassLoader());
        claimedBy = in.readString();
        packageType = in.readString();
        subscription = in.readParcelable(SubData.class.getClassLoader());
    }

    /**
     * Android uses this static CREATOR to rebuild profiles and profile arrays from a Parcel.
     */
    public static final Parcelable.Creator<UserProfileData> CREATOR = new Parcelable.Creator<UserProfileData>() {
        @Override
        public UserProfileData createFromParcel(Parcel in) {
            return new UserProfileData(in);
        }

        @Override
        public UserProfileData[] newArray(int size) {
            return new UserProfileData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeParcelable(user, flags);
        dest.writeTypedArray(slots, flags);
        dest.writeString(admittance);
        dest.writeString(level);
        dest.writeParcelable(parentalControl, flags);
        dest.writeParcelable(settings, flags);
        dest.writeString(claimedBy);
        dest.writeString(packageType);
        dest.writeParcelable(subscription, flags);
    }
}
