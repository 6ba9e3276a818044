/*
 * Describes one device slot and passes it through Android Parcels. A slot has an id, three
 * timestamps kept as strings, a title, a device UID, a DeviceSlotType and a deleted flag.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor reads them back in
 * that same order, so the two must change together.
 */
package cz.pelvalin.cra.core.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import cz.pelvalin.cra.core.models.IEntity;

/**
 * Model representing single slot for device in database.
 */
@SuppressWarnings("unused")
public class
DeviceSlot
    implements IEntity
{
  public static final Parcelable.Creator<DeviceSlot> CREATOR = new Parcelable.Creator<DeviceSlot>() {
    @Override
    public DeviceSlot
    createFromParcel( final Parcel source )
    {
      return new DeviceSlot( source );
    }

    @Override
    public DeviceSlot[]
    newArray( final int size )
    {
      return new DeviceSlot[size];
    }
  };

  /**
   * The timestamps stay raw strings, and nothing here parses them or checks their format.
   */
  private String        slotId, registered, lastChanged, lastUsed, title, deviceUID;
  private DeviceSlotType type;
  private boolean       deleted;


  public DeviceSlot()
  {
    /* empty */
  }

  protected DeviceSlot( final Parcel in )
  {
    this.slotId = in.readString();
    // The deleted flag is a single byte, and a non-zero value reads as true.
    this.deleted = in.readByte() != 0;
    this.registered = in.readString();
    this.lastChanged = in.readString();
    this.lastUsed = in.readString();
    // The type travels as its ordinal, with -1 standing for null. For example, SMART_TV is written
    // as 4 and read back through values()[4]. Reordering or inserting DeviceSlotType constants
    // therefore changes how already written slots decode.
    final int tmpType = in.readInt();
    this.type = tmpType == -1 ? null : DeviceSlotType.values()[tmpType];
    this.title = in.readString();
    this.deviceUID = in.readString();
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
  getDeviceUID()
  {
    return this.deviceUID;
  }

  public
  String
  getLastChanged()
  {
    return this.lastChanged;
  }

  public
  String
  getLastUsed()
  {
    return this.lastUsed;
  }

  public
  String
  getRegistered()
  {
    return this.registered;
  }

  public
  String
  getSlotId()
  {
    return this.slotId;
  }

  public
  String
  getTitle()
  {
    return this.title;
  }

  public
  DeviceSlotType
  getType()
  {
    return this.type;
  }

  public
  boolean
  isDeleted()
  {
    return this.deleted;
  }

  public
  void
  setDeleted( final boolean deleted )
  {
    this.deleted = deleted;
  }

  public
  void
  setDeviceUID( final String deviceUID )
  {
    this.deviceUID = deviceUID;
  }

  public
  void
  setLastChanged( final String lastChanged )
  {
    this.lastChanged = lastChanged;
  }

  public
  void
  setLastUsed( final String lastUsed )
  {
    this.lastUsed = lastUsed;
  }

  public
  void
  setRegistered( final String registered )
  {
    this.registered = registered;
  }

  public
  void
  setSlotId( final String slotId )
  {
    this.slotId = slotId;
  }

  public
  void
  setTitle( final String title )
  {
    this.title = title;
  }

  public
  void
  setType( final DeviceSlotType type )
  {
    this.type = type;
  }

  @Override
  public
  void
  writeToParcel( final Parcel dest, final int flags )
  {
    dest.writeString( this.slotId );
    dest.writeByte( ( byte ) ( this.deleted ? 1 : 0 ) );
    dest.writeString( this.registered );
    dest.writeString( this.lastChanged );
    dest.writeString( this.lastUsed );
    // This write must keep the same position as the matching read in the constructor. The sequence
    // is slotId, deleted, registered, lastChanged, lastUsed, type, title, deviceUID.
    dest.writeInt( this.type == null ? -1 : this.type.ordinal() );
    dest.writeString( this.title );
    dest.writeString( this.deviceUID );
  }
}
