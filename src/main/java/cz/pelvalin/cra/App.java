package cz.pelvalin.cra;

public class App extends ABaseApp {

    /**
     * Adds nothing beyond the base setup, which sets the shared instance first.
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
