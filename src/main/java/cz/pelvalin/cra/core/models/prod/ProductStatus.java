package cz.pelvalin.cra.core.models.prod;

/**
 * Product status enum defines a publishing status of the product.
 */
public enum
ProductStatus
{
  /**
   * Publishing status of a product.
   */
  SHOWN,

  SHOWN_AVOD,

  SHOWN_EXT,
}
