/*
 * Holds a map from an id to a list of related product ids and carries it across Android Parcels.
 * writeToParcel writes a count followed by key and list pairs. The Parcel constructor reads them
 * back in the same sequence, and a count of -1 marks a null map.
 */
package cz.pelvalin.cra.core.models.prod;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a relatedProducts resource, which is essentially a map object.
 * It associates ids with lists of related product ids.
 */
@SuppressWarnings("unused")
public class
RelatedProducts
    implements Parcelable
{
  public static final Creator<RelatedProducts> CREATOR = new Creator<RelatedProducts>() {
    @Override
    public RelatedProducts
    createFromParcel( final Parcel source )
    {
      return new RelatedProducts( source );
    }

    @Override
    public RelatedProducts[]
    newArray( final int size )
    {
      return new RelatedProducts[size];
    }
  };

  private Map<String, List<String>> relations;


  public
  RelatedProducts()
  {
    /* empty */
  }

  protected
  RelatedProducts( final Parcel in )
  {
    // A count of -1 leaves relations null, while a count of 0 yields an empty map rather than
    // null.
    final int size = in.readInt();

    if ( size != -1 ) {
      // The map is always rebuilt as a HashMap, whatever map type was written, so entry order is
      // not kept.
      this.relations = new HashMap<>( size );
      for ( int i = 0; i < size; i++ ) {
        final String key = in.readString();
        final ArrayList<String> list = new ArrayList<>();
        in.readStringList( list );
        this.relations.put( key, list );
      }
    }
  }

  @Override
  public
  int
  describeContents()
  {
    return 0;
  }

  public
  Map<String, List<String>>
  getRelations()
  {
    return this.relations;
  }

  public
  void
  setRelations( final Map<String, List<String>> relations )
  {
    this.relations = relations;
  }

  @Override
  public
  String
  toString()
  {
    return "RelatedProducts{" +
        "relations=" + this.relations +
        '}';
  }

  @Override
  public
  void
  writeToParcel( final Parcel out, final int flags )
  {
    if ( this.relations != null ) {
      // For example, {"a": ["b","c"]} is written as 1, then "a", then the list ["b","c"].
      out.writeInt( this.relations.size() );

      for ( Map.Entry<String, List<String>> entry : this.relations.entrySet() ) {
        out.writeString( entry.getKey() );
        out.writeStringList( entry.getValue() );
      }
    }
    else {
      out.writeInt( -1 );
    }
  }
}
