package cz.pelvalin.cra.core.helpers;

import cz.pelvalin.cra.AppHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cz.pelvalin.cra.Configuration;
import cz.pelvalin.cra.core.models.Language;
import cz.pelvalin.cra.core.net.RequesterExtraData;
import cz.pelvalin.cra.core.utils.LanguageUtils;
import cz.pelvalin.cra.core.utils.PrefUtils;

import static org.junit.Assert.assertEquals;

/** The UI language: applied from the profile's uiLanguage when this build supports it, stored where the requests read it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BuildHelperTest {

    @Before
    public void setUp() throws Exception {
        AppHost.freshProcess();
    }

    @After
    public void tearDown() {
        // the language stays with the process: later tests start with the build's own
        LanguageUtils.getInstance().setLanguage(Configuration.defaultLanguage);
    }

    private static String requestLanguage() {
        return RequesterExtraData.getExtraHeaders().get("X-OTT-Language");
    }

    @Test
    public void appliedLanguageIsTheOneRequestsSend() {
        new BuildHelper().applyLanguage("CS");
        assertEquals("cs", PrefUtils.getSelectedLanguage().getLocale().getLanguage());
        assertEquals("cs", requestLanguage());

        // a language this build doesn't carry leaves the current one
        new BuildHelper().applyLanguage("lt");
        new BuildHelper().applyLanguage(null);
        assertEquals("cs", requestLanguage());

        // the English locale is sent to the server as "ru"
        LanguageUtils.getInstance().setLanguage(Language.fromString(Language.EN));
        assertEquals("ru", requestLanguage());
    }
}
