/*
 * Holds the boolean outcome of a parental control PIN verification and parcels it as a single
 * byte, 1 for true and 0 for false.
 */
package cz.pelvalin.cra.core.models.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Simple model representing result of parental control PIN verification
 */
@SuppressWarnings( "unused" )
public class
PinVerification
    implements Parcelable
{
  public static final Creator<PinVerification> CREATOR = new Creator<PinVerification>() {
    @Override
    public PinVerification
    createFromParcel( final Parcel source )
    {
      return new PinVerification( source );
    }

    @Override
    public PinVerification[]
    newArray( final int size )
    {
      return new PinVerification[size];
    }
  };

  /**
   * Stays false when the object is created empty and the value is never set.
   */
  private boolean status;


  public PinVerification()
  {
    /* empty */
  }

  protected PinVerification( final Parcel in )
  {
    // Any non-zero byte reads as true, so only 0 restores false.
    this.status = in.readByte() != 0;
  }

  @Override
  public
  int
  describeContents()
  {
    return 0;
  }

  public
  boolean
  getStatus()
  {
    return status;
  }

  public
  void
  setStatus(
      final boolean status
  )
  {
    this.status = status;
  }

  @Override
  public
  void
  writeToParcel(
      final Parcel dest,
      final int    flags
  )
  {
    dest.writeByte( ( byte ) ( this.status ? 1 : 0 ) );
  }
}
