package cz.pelvalin.cra.core.models.prod;

import android.graphics.drawable.Drawable;

import com.quinny898.library.persistentsearch.SearchResult;

/**
 * Internal model representing product search result
 */
public class
ProductSearchResult
    extends SearchResult
{
  /**
   * Starts null; the constructor does not set it, so callers must call setProductInfo.
   */
  private ProductInfo productInfo;


  public
  ProductSearchResult( final String id, final Drawable dr )
  {
    // The id and drawable are passed to the library search result as they are.
    super( id, dr );
  }

  public
  ProductInfo
  getProductInfo()
  {
    return productInfo;
  }

  public
  void
  setProductInfo( final ProductInfo productInfo )
  {
    this.productInfo = productInfo;
  }
}
