package cz.pelvalin.cra.core.models.prod;

import android.graphics.drawable.Drawable;

/**
 * Internal model representing product search result
 */
public class
ProductSearchResult
{
  /**
   * The row text and icon that the search box shows for this result.
   */
  public final String title;
  public final Drawable icon;

  /**
   * Starts null; the constructor does not set it, so callers must call setProductInfo.
   */
  private ProductInfo productInfo;


  public
  ProductSearchResult( final String id, final Drawable dr )
  {
    this.title = id;
    this.icon = dr;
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
