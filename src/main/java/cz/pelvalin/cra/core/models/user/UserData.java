/*
 * Holds a user's basic details and carries them across Android Parcels. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, so a field added or moved on
 * one side must be matched on the other. Gender travels as its ordinal with -1 for null, the
 * address as a nested Parcelable, and the avatar map as a Serializable.
 */
package cz.pelvalin.cra.core.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import cz.pelvalin.cra.core.models.IEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Basic user data - name e-mail, date of birth etc.
 */
public class UserData implements IEntity {
    private String sub;
    private String firstname;
    private String surname;
    private String email;
    private Gender gender;
    private String birthday;
    private Address address;
    private String registrationCountry;
    private String registrationCatalogue;
    private HashMap<String, String> avatarVariants;

    protected UserData(Parcel in) {
        sub = in.readString();
        firstname = in.readString();
        surname = in.readString();
        email = in.readString();
        int tmpGender = in.readInt();
        // Rebuilds the enum by index into Gender.values(), so both sides depend on the same
        // constant order; the -1 sentinel from writeToParcel comes back as null.
        gender = tmpGender == -1 ? null : Gender.values()[tmpGender];
        birthday = in.readString();
        address = in.readParcelable(Address.class.getClassLoader());
        registrationCountry = in.readString();
        registrationCatalogue = in.readString();
        // readSerializable returns a plain Serializable, so the cast is unchecked; a null map
        // written by writeToParcel reads back as null.
        avatarVariants = (HashMap<String, String>) in.readSerializable();
    }

    /**
     * Android uses this static CREATOR to rebuild UserData objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<UserData> CREATOR = new Parcelable.Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel in) {
            return new UserData(in);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Hands out the stored map itself, so changes made by the caller show up in this object.
     */
    public Map<String, String> getAvatarVariants() {
        return avatarVariants;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getRegistrationCatalogue() {
        return registrationCatalogue;
    }

    public String getSurname() {
        return surname;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sub);
        dest.writeString(firstname);
        dest.writeString(surname);
        dest.writeString(email);
        // Stores the enum as its position, for example 0 for the first Gender constant, or -1 when
        // no gender is set.
        dest.writeInt(this.gender == null ? -1 : this.gender.ordinal());
        dest.writeString(birthday);
        dest.writeParcelable(this.address, flags);
        dest.writeString(registrationCountry);
        dest.writeString(registrationCatalogue);
        dest.writeSerializable(avatarVariants);
    }
}
