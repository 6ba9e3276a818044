/*
 * Keeps the app's UI language as a process-wide singleton. initInstance must run once with a
 * Context before getInstance is used, or getInstance throws IllegalStateException. On construction
 * it picks the language saved in preferences, else the device language if it is supported, else
 * Configuration.defaultLanguage. setLanguage both saves the choice and pushes its locale into the
 * context's resource configuration.
 */
package cz.pelvalin.cra.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

import cz.pelvalin.cra.Configuration;
import cz.pelvalin.cra.core.models.Language;

import java.util.HashSet;
import java.util.Set;

/**
 * Class handling supported languages.
 * There should be only one instance of this class per whole running application.
 * It uses given {@link Context} to apply the selected language to app resources.
 *
 */
public class LanguageUtils {

  /** Singleton instance */
  private static LanguageUtils instance = null;

  /**
   * Holds lowercase language codes, and isSupportedLanguage lowercases its input before the
   * lookup.
   */
  private static final Set<String> supportedLanguages = new HashSet<String>();

  private final Context context;

  static {
    // Both conditions compare string literals, so the outcome is fixed: the first is false and the
    // else-if is true, which leaves "cs" as the only supported language.
    if ("_PrimaPlay".equals("_ViaPlay")) {
      supportedLanguages.add("ru");
      supportedLanguages.add("lt");
      supportedLanguages.add("lv");
      supportedLanguages.add("et");
      if("release".equals("forTest")) {
        supportedLanguages.add("en");
      }
    } else if("_PrimaPlay".equals("_PrimaPlay")){
      supportedLanguages.add("cs");
    }
  }

  public LanguageUtils(Context context){
    // Throws NullPointerException on a null context. It then runs initLanguage, which writes the
    // chosen language back to preferences.
    if (context == null){
      throw new NullPointerException("Context is NULL");
    }
    this.context = context;
    //init language from device settings or to app default
    initLanguage();
  }

  public static LanguageUtils getInstance(){
    if (instance == null)
      throw new IllegalStateException("LanguageUtils instance has not been initialized");
    return instance;
  }

  public static LanguageUtils initInstance(@NonNull Context context){
    // Later calls ignore their context and return the first instance, which keeps the context it
    // was created with.
    if (instance == null)
      instance = new LanguageUtils(context);
    return instance;
  }

  /**
   *
   * @return true if given language is supported, false otherwise
   */
  public static boolean isSupportedLanguage(String lang){
    if (lang == null){
      return false;
    }
    lang = lang.toLowerCase();
    return supportedLanguages.contains(lang);
  }

  /**
   * Initiates language.
   * Country is not used as parameter.
   * Checks {@link PrefUtils} for selected language made by user and uses {@link #setLanguage(Language)} to set it.
   * Then it checks phone's default language and if it is supported, it sets the language
   * using {@link #setLanguage(Language)}.
   * If incoming language is not supported by local app build or default language is not set,
   * it performs fallback to APP {@link Configuration#defaultLanguage}
   */
  private void initLanguage(){
    Language language = PrefUtils.getSelectedLanguage();
    // Only the language code of the device locale is used, so "cs_CZ" gives "cs".
    String defaultLang = context.getResources().getConfiguration().locale.getLanguage();

    if (language != null){
      setLanguage(language);
    } else {
      if (isSupportedLanguage(defaultLang)) {
        setLanguage(Language.fromString(defaultLang));
      } else {
        setLanguage(Configuration.defaultLanguage);
      }
    }
  }

  /**
   * Set new language
   * @param language new language
   */
  public void setLanguage(Language language){
    PrefUtils.setSelectedLanguage(language);

    Resources resources = context.getResources();
    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
    android.content.res.Configuration config = resources.getConfiguration();
    config.locale = language.getLocale();
    // updateConfiguration applies the locale to this context's Resources. Views that are already
    // inflated keep their old text until they are recreated.
    resources.updateConfiguration(config, displayMetrics);
  }

  /**
   *
   * @return current {@link Language} object
   */
  public Language getLanguage(){
    // Reads from preferences rather than the resources, so it returns the last saved choice.
    return PrefUtils.getSelectedLanguage();
  }
}
