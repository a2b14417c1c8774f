/*
 * Loads the "resources" message bundle for the language set in the application properties and
 * returns its strings by key.
 */
package obvatia.service;

import obvatia.ApplicationProperties;

import jakarta.annotation.PostConstruct;

import java.util.Locale;
import java.util.ResourceBundle;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TranslationService {

  @Autowired
  private ApplicationProperties props;
  private ResourceBundle resourceBundle;

  @PostConstruct
  public void init() {
    Locale locale = new Locale(props.language);
    // Changes the default locale for the whole JVM, so locale-sensitive calls elsewhere in the
    // process are affected too.
    Locale.setDefault(locale);

    this.resourceBundle = ResourceBundle.getBundle("resources", locale);
  }


  public ResourceBundle getBundle() {
    return resourceBundle;
  }

  public String getString(String translatableString) {
    // Throws MissingResourceException when neither the bundle nor its fallbacks contain the key.
    return this.getBundle().getString(translatableString);
  }

}
