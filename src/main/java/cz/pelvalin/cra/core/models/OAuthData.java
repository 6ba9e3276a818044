/*
 * Holds OAuth sign-in settings: the authorize URI, the name of the URL parameter that selects the
 * auth method, the client id, the social providers on offer and a map of redirect URIs. It is
 * passed through a Parcel, and no public constructor is declared here.
 */
package cz.pelvalin.cra.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class OAuthData implements IEntity {

    public static final Creator<OAuthData> CREATOR = new Creator<OAuthData>() {
        @Override
        public OAuthData createFromParcel(Parcel in) {
            return new OAuthData(in);
        }

        @Override
        public OAuthData[] newArray(int size) {
            return new OAuthData[size];
        }
    };
    private String authMethodUrlParamName;
    private String authorizeUri;
    private SocialProvider[] providers;
    private HashMap<String, String> clientRedirectUris;
    private String clientId;

    /**
     * Order must match writeToParcel.
     */
    protected OAuthData(Parcel in) {

        authMethodUrlParamName = in.readString();
        authorizeUri = in.readString();

        int count = in.readInt();
        // A count of -1 marks a null array, and each element travels as its enum ordinal, with -1
        // for a null entry; providers {A, null} are written as 2, ordinal(A), -1. Ordinals tie the
        // parcel to the enum's declaration order.
        providers = count == -1 ? null : new SocialProvider[count];
        for (int i = 0; i < count; i++) {
            int ordinal = in.readInt();
            providers[i] = ordinal == -1 ? null : SocialProvider.values()[ordinal];
        }

        // The map is read back through Java serialization and cast to HashMap without a type
        // check.
        clientRedirectUris = (HashMap<String, String>) in.readSerializable();

        clientId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAuthMethodUrlParamName() {
        return authMethodUrlParamName;
    }

    public String getAuthorizeUri() {
        return authorizeUri;
    }

    public String getClientId() {
        return clientId;
    }

    public HashMap<String, String> getClientRedirectUris() {
        // Never returns null: a missing map is replaced by a new empty one each call, so writes to
        // that map are not kept.
        HashMap<String, String> defRedirectUris = new HashMap<>();
        return clientRedirectUris != null ? clientRedirectUris : defRedirectUris;
    }

    public SocialProvider[] getProviders() {
        return providers;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authMethodUrlParamName);
        dest.writeString(authorizeUri);

        dest.writeInt(providers == null ? -1 : providers.length);
        if (providers != null) {
            for (SocialProvider i : providers) {
                dest.writeInt(i == null ? -1 : i.ordinal());
            }
        }

        dest.writeSerializable(clientRedirectUris);

        dest.writeString(clientId);
    }
}
