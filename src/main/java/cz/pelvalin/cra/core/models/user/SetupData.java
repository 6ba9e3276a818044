/*
 * Holds the base URI inherited from AInitData, a map of named web base URIs and the OAuth data.
 * Gson fills the map and the OAuth fields from the JSON keys baseWebUris and oauth, and all three
 * move through Android Parcels.
 */
package cz.pelvalin.cra.core.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import cz.pelvalin.cra.core.models.IEntity;
import cz.pelvalin.cra.core.models.OAuthData;

import java.util.HashMap;

/**
 * Setup init data model with the base URI, base web URIs
 * and OAuth data used while obtaining the user access token.
 */
@SuppressWarnings("unused")
public class
SetupData
    extends AInitData
    implements IEntity
{
  public static final Parcelable.Creator<SetupData> CREATOR = new Parcelable.Creator<SetupData>() {
    @Override
    public SetupData
    createFromParcel( final Parcel source )
    {
      return new SetupData( source );
    }

    @Override
    public SetupData[]
    newArray( final int size )
    {
      return new SetupData[size];
    }
  };

  @SerializedName( "oauth" )
  private OAuthData                 oauth;
  @SerializedName( "baseWebUris" )
  private HashMap<String, String>   mBaseWebUris;


  public SetupData()
  {
    /* empty */
  }

  protected SetupData( final Parcel in )
  {
    this.baseUri = in.readString();
    // The map goes through Java serialization, which brings a null map back as null.
    this.mBaseWebUris = ( HashMap<String, String> ) in.readSerializable();
    this.oauth = in.readParcelable( OAuthData.class.getClassLoader() );
  }

  @Override
  public
  int
  describeContents()
  {
    return 0;
  }

  public
  HashMap<String, String>
  getBaseWebUris()
  {
    // Never returns null. A missing map gives a new empty map on each call, so entries put into
    // that result are not kept.
    return mBaseWebUris != null ? mBaseWebUris : new HashMap<String, String>();
  }

  public
  OAuthData
  getOauth()
  {
    return this.oauth;
  }

  @Override
  public
  void
  writeToParcel( final Parcel dest, final int flags )
  {
    // The order baseUri, web URI map, oauth must match the Parcel constructor. baseUri is the
    // protected field inherited from AInitData.
    dest.writeString( this.baseUri );
    dest.writeSerializable( this.mBaseWebUris );
    dest.writeParcelable( this.oauth, flags );
  }
}
