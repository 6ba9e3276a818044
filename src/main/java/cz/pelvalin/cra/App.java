package cz.pelvalin.cra;

public class App extends ABaseApp {

    /**
     * Session flags for restricted content: the parental PIN and the adult-content warning are
     * asked for until passed once in this process.
     */
    private static boolean pinRequired = true;
    private static boolean warningRequired = true;

    public static boolean isPinRequired() {
        return pinRequired;
    }

    public static void setPinRequired(boolean required) {
        pinRequired = required;
    }

    public static boolean isWarningRequired() {
        return warningRequired;
    }

    public static void setWarningRequired(boolean required) {
        warningRequired = required;
    }

    /**
     * Adds nothing beyond the base setup, which sets the shared instance first.
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
