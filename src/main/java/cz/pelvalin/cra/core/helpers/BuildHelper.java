package cz.pelvalin.cra.core.helpers;

/**
 * Class containing build options.
 */
public class BuildHelper extends ABaseBuildHelper {

}
