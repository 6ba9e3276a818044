/*
 * Holds the access token, refresh token and expiry value read from a JSON response with
 * OAuth-style keys. All three move through Android Parcels.
 */
package cz.pelvalin.cra.core.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import cz.pelvalin.cra.core.models.IEntity;

/**
 * User account model represents user authentication data -
 * access token, refresh token and expiration time.
 */
@SuppressWarnings("unused")
public class
UserAccount
    implements IEntity
{
  public static final Parcelable.Creator<UserAccount> CREATOR = new Parcelable.Creator<UserAccount>() {
    @Override
    public UserAccount
    createFromParcel( final Parcel source )
    {
      return new UserAccount( source );
    }

    @Override
    public UserAccount[]
    newArray( final int size )
    {
      return new UserAccount[size];
    }
  };

  @SerializedName( "access_token" )
  private String accessToken;
  @SerializedName( "refresh_token" )
  private String refreshToken;
  /**
   * Kept as Integer rather than int, so an absent expires_in stays null. The code applies no unit
   * or conversion to it.
   */
  @SerializedName( "expires_in" )
  private Integer expireTime;


  public UserAccount()
  {
    /* empty */
  }

  protected UserAccount( final Parcel in )
  {
    this.accessToken = in.readString();
    this.refreshToken = in.readString();
    // readValue pairs with writeValue, which records a type tag before the value, so a null
    // expireTime comes back as null.
    this.expireTime = ( Integer ) in.readValue( Integer.class.getClassLoader() );
  }

  @Override
  public
  int
  describeContents()
  {
    return 0;
  }

  public
  String
  getAccessToken()
  {
    return this.accessToken;
  }

  public
  Integer
  getExpireTime()
  {
    return this.expireTime;
  }

  public
  String
  getRefreshToken()
  {
    return this.refreshToken;
  }

  public
  void
  setAccessToken( final String accessToken )
  {
    this.accessToken = accessToken;
  }

  public
  void
  setExpireTime( final Integer expireTime )
  {
    this.expireTime = expireTime;
  }

  public
  void
  setRefreshToken( final String refreshToken )
  {
    this.refreshToken = refreshToken;
  }

  @Override
  public
  void
  writeToParcel( final Parcel dest, final int flags )
  {
    // The order accessToken, refreshToken, expireTime must match the Parcel constructor. Both
    // tokens are strings, so swapping them would not fail but would silently exchange them.
    dest.writeString( this.accessToken );
    dest.writeString( this.refreshToken );
    dest.writeValue( this.expireTime );
  }
}
