/*
 * Holds a subscription's level and its valid-until and paid-until values as plain strings. All
 * three pass through Android Parcels in one fixed order.
 */
package cz.pelvalin.cra.core.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import cz.pelvalin.cra.core.models.IEntity;

/**
 * User subscription data model representing
 * the subscription section in user account
 */
@SuppressWarnings("unused")
public class SubData
    implements IEntity
{
  public static final Parcelable.Creator<SubData> CREATOR = new Parcelable.Creator<SubData>() {
    @Override
    public SubData
    createFromParcel( final Parcel source )
    {
      return new SubData( source );
    }

    @Override
    public SubData[]
    newArray( final int size )
    {
      return new SubData[size];
    }
  };

  /**
   * All three stay unparsed strings and may be null. Nothing here checks a date format or compares
   * the two dates.
   */
  private String level, validUntil, paidUntil;


  public SubData()
  {
    /* empty */
  }

  protected SubData( final Parcel in )
  {
    // Reads level, validUntil, then paidUntil. Because all three are strings, an order that
    // differs from writeToParcel would not fail but would silently swap values.
    this.level = in.readString();
    this.validUntil = in.readString();
    this.paidUntil = in.readString();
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
  getLevel()
  {
    return this.level;
  }

  public
  String
  getPaidUntil()
  {
    return this.paidUntil;
  }

  public
  String
  getValidUntil()
  {
    return this.validUntil;
  }

  public
  void
  setLevel( final String level )
  {
    this.level = level;
  }

  public
  void
  setPaidUntil( final String paidUntil )
  {
    this.paidUntil = paidUntil;
  }

  public
  void
  setValidUntil( final String validUntil )
  {
    this.validUntil = validUntil;
  }

  @Override
  public
  void
  writeToParcel( final Parcel dest, final int flags )
  {
    dest.writeString( this.level );
    dest.writeString( this.validUntil );
    dest.writeString( this.paidUntil );
  }
}
