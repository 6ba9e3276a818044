/*
 * Wraps a string array of product ids and adds accessors, a length helper and a readable toString.
 */
package cz.pelvalin.cra.core.models.prod;

import java.util.Arrays;

/**
 * Wrapper for an array of product ids
 */
@SuppressWarnings("unused")
public class
ProductList
{
  private String[] ids;


  public
  String[]
  getIds()
  {
    return ids;
  }

  public
  int
  getLength()
  {
    // Throws NullPointerException while ids is still unset.
    return ids.length;
  }

  public
  void
  setIds( final String[] ids )
  {
    this.ids = ids;
  }

  @Override
  public
  String
  toString()
  {
    return "ProductList{" +
        "ids=" + Arrays.toString( ids ) +
        '}';
  }
}
