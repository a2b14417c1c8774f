/*
 * Registers one CORS rule for the web MVC layer, built from the comma-separated origins in the
 * application properties, allowing GET, POST and OPTIONS requests with credentials.
 */
package obvatia.security;

import obvatia.ApplicationProperties;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.CorsRegistration;
import org.springframework.web.servlet.config.annotation.CorsRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class CORSSecurity {
  @Bean
  public WebMvcConfigurer corsConfigurer(ApplicationProperties property) {
    return new WebMvcConfigurer() {
      @Override
      public void addCorsMappings(CorsRegistry registry) {
        // Splitting on commas together with any surrounding whitespace turns "a , b" into the two
        // entries "a" and "b".
        String[] allowedOrigins = property.allowedOrigins.split("\\s*,\\s*");
        CorsRegistration registration =
            registry.addMapping("/*").allowedMethods("GET", "POST", "OPTIONS").allowCredentials(true);
        // A lone "*" goes through origin patterns, because Spring rejects a literal "*" origin
        // when credentials are allowed.
        if (allowedOrigins.length == 1 && "*".equals(allowedOrigins[0]))
          registration.allowedOriginPatterns(allowedOrigins[0]);
        else
          registration.allowedOrigins(allowedOrigins);
      }
    };
  }

}
