/*
 * Carries a product's per-user state and moves it through Android Parcels: a continue position
 * string, an integer rating, and favorite and history flags. writeToParcel and the Parcel
 * constructor must handle the four fields in the same order: position, rating, favorite, history.
 */
package cz.pelvalin.cra.core.models.prod;

import android.os.Parcel;
import android.os.Parcelable;

import cz.pelvalin.cra.core.models.IEntity;

/**
 * User data model holds product specific user data like continue watching position
 * (place where the user left watching the product last time), rating and favorite status.
 */
@SuppressWarnings("unused")
public class
UserData
    implements IEntity
{
  public static final Parcelable.Creator<UserData> CREATOR = new Parcelable.Creator<UserData>() {
    @Override
    public UserData
    createFromParcel( final Parcel source )
    {
      return new UserData( source );
    }

    @Override
    public UserData[]
    newArray( final int size )
    {
      return new UserData[size];
    }
  };

  private String continuePosition;
  /**
   * Defaults to 0 when never set, and the code puts no range on it.
   */
  private int    rating;
  private boolean favorite, history;


  public UserData()
  {
    /* empty */
  }

  protected UserData( final Parcel in )
  {
    this.continuePosition = in.readString();
    this.rating = in.readInt();
    // Each boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
    // back as true.
    this.favorite = in.readByte() != 0;
    this.history = in.readByte() != 0;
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
  getContinuePosition()
  {
    return this.continuePosition;
  }

  public
  int
  getRating()
  {
    return this.rating;
  }

  public
  boolean
  isFavorite()
  {
    return this.favorite;
  }

  public
  boolean
  isHistory()
  {
    return this.history;
  }

  public
  void
  setContinuePosition( final String continuePosition )
  {
    this.continuePosition = continuePosition;
  }

  public
  void
  setFavorite( final boolean favorite )
  {
    this.favorite = favorite;
  }

  public
  void
  setHistory( final boolean history )
  {
    this.history = history;
  }

  public
  void
  setRating( final int rating )
  {
    this.rating = rating;
  }

  @Override
  public
  void
  writeToParcel( final Parcel dest, final int flags )
  {
    dest.writeString( this.continuePosition );
    dest.writeInt( this.rating );
    // A new field has to go into the same position here and in the Parcel constructor. Otherwise
    // every later field is read from the wrong bytes.
    dest.writeByte( ( byte ) ( this.favorite ? 1 : 0 ) );
    dest.writeByte( ( byte ) ( this.history ? 1 : 0 ) );
  }
}
