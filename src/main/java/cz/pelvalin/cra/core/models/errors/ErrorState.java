package cz.pelvalin.cra.core.models.errors;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Trida reprezentujici objekt "ErrorState" ziskany v API.
 */
public class ErrorState implements android.os.Parcelable {

    /**
     * Typ chyby pro neznamy stav.
     */
    public static final String UNKNOWN = "UNKNOWN";
    /**
     * Typ chyby pro neplatny stav pri spusteni prehravani materialu.
     */
    public static final String PLAY_SLOT_NOT_FOUND = "PLAY_SLOT_NOT_FOUND";

    /**
     * Typ chyby pro neplatny stav pri spusteni prehravani materialu.
     */
    public static final String PLAY_STREAM_NOT_FOUND = "PLAY_STREAM_NOT_FOUND";
    /**
     * Typ chyby, kdy je nutne nejdrive otevrit slot (play stream)
     */
    public static final String PLAY_SLOT_REQUIRED = "PLAY_SLOT_REQUIRED";
    /**
     * Typ chyby pro situaci, kdy je neplatny videoAdmit kod.
     */
    public static final String PLAY_ADMIT_INVALID = "PLAY_ADMIT_INVALID";
    /**
     * Typ chyby, kdy nelze povolit otevrit stream.
     */
    public static final String NOT_ALLOWED = "NOT_ALLOWED";
    //USER_SLOT_ADD_FAILED a USER_SLOT_ID_MISSING jsou nyni jedno a to samo.
    /**
     * Typ chyby pri neuspesnem pridani slotu.
     */
    public static final String USER_SLOT_ADD_FAILED = "USER_SLOT_TITLE_MISSING";
    /**
     * Typ chyby pri chybejicim kodu.
     */
    public static final String USER_SLOT_TITLE_MISSING = "USER_SLOT_TITLE_MISSING";
    /**
     * Typ chyby pri chybejicim kodu.
     */
    public static final String USER_SLOT_ID_MISSING = "USER_SLOT_TITLE_MISSING";
    /**
     * Typ chyby pri chybejicim kodu a jGroup.
     */
    public static final String USER_SLOT_TYPE_MISSING = "USER_SLOT_TYPE_MISSING";
    /**
     * Typ chyby pri neplatnem kodu a jGroup.
     */
    public static final String USER_SLOT_NOT_FOUND = "USER_SLOT_TITLE_MISSING";
    /**
     * Typ chyby pri neplatnem maximalnimlimitu zarizeni u uzivatele.
     */
    public static final String USER_SLOT_MAX_LIMIT = "USER_SLOT_TITLE_MISSING";
    /**
     * Typ chyby pri nepovolenemaximalnimlimitu zarizeni u uzivatele.
     */
    public static final String USER_SLOT_MAX_LIMIT_CHANGES = "USER_SLOT_MAX_LIMIT_CHANGES";
    /**
     * Typ chyby pri existenci vice otevrenych slotu po sobe.
     */
    public static final String USER_SLOT_LIM_COUNT = "USER_SLOT_LIM_COUNT";
    /**
     * Typ chyby pri nezadanem typu profilu.
     */
    public static final String USER_PROFILE_NOT_FOUND = "USER_PROFILE_NOT_FOUND";
    /**
     * Typ chyby pri neopravnenem pristupu k profilu.
     */
    public static final String USER_PROFILE_AUTH_MISSING = "USER_PROFILE_AUTH_MISSING";
    /**
     * Sdileny typ chyby pro aplikace - umoznuje predat tyto chyby do okna s detaily.
     */
    public static final String PROD_PLAY_SLOT_NOT_EXIST = "PROD_PLAY_SLOT_NOT_EXIST";
    /**
     * Sdileny typ chyby pro aplikace - umoznuje predat tyto chyby do okna s detaily.
     */
    public static final String PROD_PLAY_STREAM_DATA_NOT_EXIST = "PROD_PLAY_STREAM_DATA_NOT_EXIST";
    /**
     * Sdileny typ chyby pro aplikace - umoznuje predat tyto chyby do okna s detaily.
     */
    public static final String PROD_PLAY_USER_NOT_SET = "PROD_PLAY_USER_NOT_SET";
    /**
     * Sdileny typ chyby pro aplikace - umoznuje predat tyto chyby do okna s detaily.
     */
    public static final String PROD_PLAY_PROFILE_NOT_EXIST = "PROD_PLAY_PROFILE_NOT_EXIST";
    /**
     * Sdileny typ chyby pro aplikace - umoznuje predat tyto chyby do okna s detaily.
     */
    public static final String PROD_PLAY_DEVICE_NOT_SET = "PROD_PLAY_DEVICE_NOT_SET";
    /**
     * Podtyp chyby pro TVOD.
     */
    public static final String SUBCODE_TVOD = "TVOD";
    /**
     * Typ chyby pro situace, kdy neni zadna dostupna verze aplikace pro podporovany OS.
     */
    public static final String APP_VERSION_MISMATCH = "APP_VERSION_MISMATCH";
    /**
     * Stav vytvoreny pri chybejicim pristupu k internetu.
     */
    public static final String NO_INTERNET_CONNECTION = "NO_INTERNET_CONNECTION";

    /**
     * Field order in writeToParcel must match the private Parcel constructor exactly: details,
     * userBlame, userMessage, message, subcode, errorCode, actions. Any reordering shifts every
     * later read.
     */
    public static final Parcelable.Creator<ErrorState> CREATOR =
            new Parcelable.Creator<ErrorState>() {

                @Override
                public ErrorState createFromParcel(Parcel in) {
                    return new ErrorState(in);
                }

                @Override
                public ErrorState[] newArray(int size) {
                    return new ErrorState[size];
                }
            };
    /**
     * Reprezentuje hodnotu pro klic "details".
     */
    public Object details;
    /**
     * Reprezentuje hodnotu pro klic "userBlame".
     */
    public Boolean userBlame;
    /**
     * Reprezentuje hodnotu pro klic "userMessage".
     */
    public String userMessage;
    /**
     * Reprezentuje hodnotu pro klic "message".
     */
    public String message;
    /**
     * Reprezentuje hodnotu pro klic "subcode".
     */
    public String subcode;
    /**
     * Reprezentuje hodnotu pro klic "errorCode".
     */
    public String errorCode;
    /**
     * Reprezentuje hodnotu pro klic "actions".
     */
    public ErrorActions actions;

    public ErrorState() {
    }

    private ErrorState(Parcel in) {
        // Reading as a parcelable means details survives only if it was written as a Parcelable;
        // the writer casts it, so a non-Parcelable details object fails with ClassCastException on
        // write rather than here.
        details = in.readParcelable(Object.class.getClassLoader());
        // readValue pairs with writeValue so a null Boolean is preserved, which a plain boolean
        // field could not express.
        userBlame = (Boolean) in.readValue(Boolean.class.getClassLoader());
        userMessage = in.readString();
        message = in.readString();
        subcode = in.readString();
        errorCode = in.readString();
        actions = in.readParcelable(ErrorActions.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This cast throws ClassCastException when details holds a value that is not Parcelable,
        // for example a map or string from the API; null passes the cast and is written as a null
        // parcelable.
        dest.writeParcelable((android.os.Parcelable) details, flags);
        // writeValue keeps userBlame tri-state: true, false or null.
        dest.writeValue(userBlame);
        dest.writeString(userMessage);
        dest.writeString(message);
        dest.writeString(subcode);
        dest.writeString(errorCode);
        // A null actions object is written as null and read back as null by the constructor.
        dest.writeParcelable(actions, flags);
    }
}
