package cz.pelvalin.cra.core.models.user;

@SuppressWarnings("unused")
public class
AInitData
{
  /**
   * Base URI of API requests
   */
  protected String baseUri;


  /**
   * Subclasses such as SetupData fill baseUri themselves; it is null until they do.
   */
  public
  String
  getBaseUri()
  {
    return this.baseUri;
  }
}
