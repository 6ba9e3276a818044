/*
 * Holds a profile's UI language and catalogue string, plus two limits: the maximum number of sub
 * profiles and of device slots. All four move through Android Parcels. writeToParcel and the
 * Parcel constructor share one field order, with the strings and ints interleaved.
 */
package cz.pelvalin.cra.core.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import cz.pelvalin.cra.core.models.IEntity;

/**
 * Profile settings model with the profile UI language, catalogue
 * and sub profile and device slot limits
 */
@SuppressWarnings("unused")
public class
ProfileSettings
    implements IEntity
{
  public static final Parcelable.Creator<ProfileSettings> CREATOR = new Parcelable.Creator<ProfileSettings>() {
    @Override
    public ProfileSettings
    createFromParcel( final Parcel source )
    {
      return new ProfileSettings( source );
    }

    @Override
    public ProfileSettings[]
    newArray( final int size )
    {
      return new ProfileSettings[size];
    }
  };

  private String uiLanguage, regCatalogue;
  /**
   * Both limits are plain ints that default to 0. Nothing here rejects negative values or checks
   * them against actual counts.
   */
  private int    maxSubProfiles, maxSlotsCount;


  public ProfileSettings()
  {
    /* empty */
  }

  protected ProfileSettings( final Parcel in )
  {
    // The sequence is uiLanguage, maxSubProfiles, maxSlotsCount, regCatalogue. Swapping the two
    // ints would silently exchange the limits, because both are read with readInt and nothing tags
    // them.
    this.uiLanguage = in.readString();
    this.maxSubProfiles = in.readInt();
    this.maxSlotsCount = in.readInt();
    this.regCatalogue = in.readString();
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
  getMaxSlotsCount()
  {
    return this.maxSlotsCount;
  }

  public
  int
  getMaxSubProfiles()
  {
    return this.maxSubProfiles;
  }

  public
  String
  getRegCatalogue()
  {
    return this.regCatalogue;
  }

  public
  String
  getUiLanguage()
  {
    return this.uiLanguage;
  }

  public
  void
  setMaxSlotsCount( final int maxSlotsCount )
  {
    this.maxSlotsCount = maxSlotsCount;
  }

  public
  void
  setMaxSubProfiles( final int maxSubProfiles )
  {
    this.maxSubProfiles = maxSubProfiles;
  }

  public
  void
  setRegCatalogue( final String regCatalogue )
  {
    this.regCatalogue = regCatalogue;
  }

  public
  void
  setUiLanguage( final String uiLanguage )
  {
    this.uiLanguage = uiLanguage;
  }

  @Override
  public
  void
  writeToParcel( final Parcel dest, final int flags )
  {
    // Kept in step with the constructor, so a new field must go into both at the same position.
    dest.writeString( this.uiLanguage );
    dest.writeInt( this.maxSubProfiles );
    dest.writeInt( this.maxSlotsCount );
    dest.writeString( this.regCatalogue );
  }
}
