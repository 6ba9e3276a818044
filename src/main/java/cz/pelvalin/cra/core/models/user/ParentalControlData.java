/*
 * Holds a parental control age rating and whether a PIN is available. Both move through Android
 * Parcels as an int followed by one byte.
 */
package cz.pelvalin.cra.core.models.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Simple model representing parental control data
 */
@SuppressWarnings( "unused" )
public class
ParentalControlData
    implements Parcelable
{
  public static final Creator<ParentalControlData> CREATOR = new Creator<ParentalControlData>() {
    @Override
    public ParentalControlData
    createFromParcel( final Parcel source )
    {
      return new ParentalControlData( source );
    }

    @Override
    public ParentalControlData[]
    newArray( final int size )
    {
      return new ParentalControlData[size];
    }
  };

  /**
   * No range is enforced, and an unset rating stays 0.
   */
  private int     ageRating;
  private boolean pinAvailable;


  public ParentalControlData()
  {
    /* empty */
  }

  protected ParentalControlData( final Parcel in )
  {
    this.ageRating = in.readInt();
    // Reads the byte that writeToParcel writes as 1 or 0, and any non-zero value counts as true.
    this.pinAvailable = in.readByte() != 0;
  }

  @Override
  public
  int
  describeContents()
  {
    return 0;
  }

  public
  int
  getAgeRating()
  {
    return ageRating;
  }

  public
  boolean
  isPinAvailable()
  {
    return pinAvailable;
  }

  public
  void
  setAgeRating(
      final int ageRating
  )
  {
    this.ageRating = ageRating;
  }

  public
  void
  setPinAvailable(
      final boolean pinAvailable
  )
  {
    this.pinAvailable = pinAvailable;
  }

  @Override
  public
  void
  writeToParcel(
      final Parcel dest,
      final int    flags
  )
  {
    // The order must match the Parcel constructor: ageRating first, then the pin flag.
    dest.writeInt( this.ageRating );
    dest.writeByte( ( byte ) ( this.pinAvailable ? 1 : 0 ) );
  }
}
