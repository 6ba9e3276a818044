package cz.pelvalin.cra.core.models.prod;

import android.os.Parcel;
import android.os.Parcelable;

import cz.pelvalin.cra.core.models.IEntity;

import java.util.Arrays;

/**
 * Result list model represents response data of various query requests.
 * The response data contain the query filter object on which the
 * result list is filtered, and additional information about paging,
 * like the total size and the offset of the paged result list.
 */
@SuppressWarnings("unused")
public class ResultList
    implements IEntity
{
  /**
   * Rebuilds instances through the protected Parcel constructor; the read order there must match
   * the write order in writeToParcel.
   */
  public static final Creator<ResultList> CREATOR = new Creator<ResultList>() {
    @Override
    public ResultList
    createFromParcel( final Parcel source )
    {
      return new ResultList( source );
    }

    @Override
    public ResultList[]
    newArray( final int size )
    {
      return new ResultList[size];
    }
  };

  /**
   * The paging values are boxed Integers, so "not sent" (null) stays separate from 0.
   */
  private ProductInfo[]  result;
  private Integer        offset, totalSize;
  private MainProductFilter filter;


  public ResultList()
  {
    /* empty */
  }

  protected ResultList( final Parcel in )
  {
    // readParcelableArray returns a Parcelable[], so copy it into a typed array
    final Parcelable[] parcelables = in.readParcelableArray( ProductInfo.class.getClassLoader() );
    // A null array written by writeParcelableArray comes back as null and is kept null.
    this.result = parcelables == null ? null : Arrays.copyOf( parcelables, parcelables.length, ProductInfo[].class );
    // readValue returns null where a null Integer was written, so the cast keeps the missing
    // value.
    this.offset = ( Integer ) in.readValue( Integer.class.getClassLoader() );
    this.totalSize = ( Integer ) in.readValue( Integer.class.getClassLoader() );
    this.filter = in.readParcelable( MainProductFilter.class.getClassLoader() );
  }

  @Override
  public
  int
  describeContents()
  {
    return 0;
  }

  public
  MainProductFilter
  getFilter()
  {
    return this.filter;
  }

  public
  Integer
  getOffset()
  {
    return this.offset;
  }

  public
  ProductInfo[]
  getResult()
  {
    return this.result;
  }

  public
  Integer
  getTotalSize()
  {
    return this.totalSize;
  }

  public
  void
  setFilter( final MainProductFilter filter )
  {
    this.filter = filter;
  }

  public
  void
  setOffset( final Integer offset )
  {
    this.offset = offset;
  }

  public
  void
  setResult( final ProductInfo[] result )
  {
    this.result = result;
  }

  public
  void
  setTotalSize( final Integer totalSize )
  {
    this.totalSize = totalSize;
  }

  @Override
  public
  String
  toString()
  {
    return "ResultList{" +
        "result=" + Arrays.toString( this.result ) +
        ", offset=" + this.offset +
        ", totalSize=" + this.totalSize +
        ", filter=" + this.filter +
        '}';
  }

  @Override
  public
  void
  writeToParcel( final Parcel dest, final int flags )
  {
    // The order here is result, offset, totalSize, filter, and the Parcel constructor reads them
    // in that order.
    dest.writeParcelableArray( this.result, 0 );
    dest.writeValue( this.offset );
    dest.writeValue( this.totalSize );
    dest.writeParcelable( this.filter, 0 );
  }
}
