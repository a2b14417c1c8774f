/*
 * Chains two X.509 trust managers. A check first asks the first manager, and asks the second only
 * if the first rejects the chain with a CertificateException. The second manager's exception then
 * reaches the caller, so a chain fails only when both reject it.
 */
package obvatia.security;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.stream.Stream;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts a chain when either of its two trust managers does.
 */
public class CompositeX509TrustManager implements X509TrustManager {

  private final X509TrustManager first;
  private final X509TrustManager second;

  public CompositeX509TrustManager(X509TrustManager first, X509TrustManager second) {
    this.first = first;
    this.second = second;
  }

  @Override
  public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    try {
      first.checkClientTrusted(chain, authType);
    } catch (CertificateException ex) {
      second.checkClientTrusted(chain, authType);
    }
  }

  @Override
  public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    try {
      first.checkServerTrusted(chain, authType);
    } catch (CertificateException ex) {
      second.checkServerTrusted(chain, authType);
    }
  }

  @Override
  public X509Certificate[] getAcceptedIssuers() {
    // Issuers of both managers, the first manager's first, in a single array; duplicates are kept.
    return Stream.of(first.getAcceptedIssuers(), second.getAcceptedIssuers())
        .flatMap(Stream::of).toArray(X509Certificate[]::new);
  }
}
