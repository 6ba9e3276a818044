package cz.pelvalin.cra.core.models.prod;

/**
 * Product list settings model.
 * It has only one contained settings item - resultDataProfile.
 */
@SuppressWarnings("unused")
public class
ProductListSettings
{
  /**
   * - info: full product details
   * - id: only product ids
   */
  public static final String PROFILE_FULL = "info", PROFILE_ID = "id";


  private String resultDataProfile;


  /**
   * Static constructor for product list settings with single specified result data profile
   *
   * @param resultDataProfile result data profile (info or id)
   */
  public static
  ProductListSettings
  withProfile( final String resultDataProfile )
  {
    // The other settings fields are left at their defaults, so only the profile is set.
    final ProductListSettings settings = new ProductListSettings();
    settings.setResultDataProfile( resultDataProfile );
    return settings;
  }

  public
  String
  getResultDataProfile()
  {
    return resultDataProfile;
  }

  public
  void
  setResultDataProfile( final String resultDataProfile )
  {
    this.resultDataProfile = resultDataProfile;
  }
}
