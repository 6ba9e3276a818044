package cz.pelvalin.cra.core.helpers;

/**
 * Class containing build options.
 */
public abstract class ABaseBuildHelper {


    /**
     * Hook for build-specific handling of an event. Does nothing by default.
     *
     * @param event event code
     */
    public void onBuildEvent(String event) {
    }
}
