/*
 * Builds the RestTemplate bean used for application server calls, on a pooled Apache HttpClient.
 * When SSL is enabled, restTemplate first reads X.509 certificates from the trustedCAs folder. If
 * any load, it builds a TLS context that trusts them alongside the JVM default trust store. That
 * step must come before the request factory is built, because the factory reads the shared
 * sslContext field and falls back to the JVM default context while it is null.
 */
package obvatia.restclient;

import obvatia.ApplicationProperties;
import obvatia.security.CompositeX509TrustManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.hc.client5.http.classic.HttpClient;
import org.apache.hc.client5.http.config.RequestConfig;
import org.apache.hc.client5.http.cookie.StandardCookieSpec;
import org.apache.hc.client5.http.impl.classic.HttpClientBuilder;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManager;
import org.apache.hc.client5.http.socket.ConnectionSocketFactory;
import org.apache.hc.client5.http.socket.PlainConnectionSocketFactory;
import org.apache.hc.client5.http.ssl.DefaultHostnameVerifier;
import org.apache.hc.client5.http.ssl.SSLConnectionSocketFactory;
import org.apache.hc.core5.http.config.Registry;
import org.apache.hc.core5.http.config.RegistryBuilder;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

@Configuration
public class RestClientConfig {
    /**
     * Used as both the pool total and the per-route limit, so a single server route may take all
     * 20 connections.
     */
    private static final int MAX_NUMBER_OF_CONCURRENT_HTTP_CONNECTIONS = 20;

    @Autowired
    private ApplicationProperties applicationProperties;

    private static final Logger logger = LogManager.getLogger();

    private SSLContext sslContext;

    @Bean
    public RestTemplate restTemplate() throws NoSuchAlgorithmException {
        // Must run first, because it may set sslContext, which the https socket factory below is
        // built from.
        loadCertificatesFromDisk();
        return new RestTemplate(getClientHttpRequestFactory());
    }

    private ClientHttpRequestFactory getClientHttpRequestFactory() throws NoSuchAlgorithmException {
        var socketFactoryRegistryBuilder = RegistryBuilder.<ConnectionSocketFactory>create();

        if (sslContext == null) {
            sslContext = SSLContext.getDefault();
        }
        socketFactoryRegistryBuilder = socketFactoryRegistryBuilder.register("https", new SSLConnectionSocketFactory(
                sslContext, new DefaultHostnameVerifier()));
        socketFactoryRegistryBuilder = socketFactoryRegistryBuilder.register("http", new PlainConnectionSocketFactory());

        Registry<ConnectionSocketFactory> socketFactoryRegistry = socketFactoryRegistryBuilder.build();

        PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(
                socketFactoryRegistry);
        connectionManager.setMaxTotal(MAX_NUMBER_OF_CONCURRENT_HTTP_CONNECTIONS);
        connectionManager.setDefaultMaxPerRoute(MAX_NUMBER_OF_CONCURRENT_HTTP_CONNECTIONS);

        HttpClient httpClient = HttpClientBuilder.create()
                .setConnectionManager(connectionManager)
                .setDefaultRequestConfig(RequestConfig.custom()
                        .setCookieSpec(StandardCookieSpec.STRICT).build())
                .build();

        HttpComponentsClientHttpRequestFactory clientHttpRequestFactory = new HttpComponentsClientHttpRequestFactory(
                httpClient);

        // The property is in seconds and the factory takes milliseconds, e.g. 30 becomes 30000 ms,
        // applied both to waiting for a pooled connection and to opening a socket.
        int timeoutClientHttpRequestFactory = applicationProperties.timeout * 1000;
        clientHttpRequestFactory.setConnectionRequestTimeout(timeoutClientHttpRequestFactory);
        clientHttpRequestFactory.setConnectTimeout(timeoutClientHttpRequestFactory);

        return clientHttpRequestFactory;
    }

    /**
     * Does nothing when SSL is disabled. The trustedCAs path is relative to the working directory;
     * when it is missing or not a directory, listFiles returns null, which is treated as an empty
     * folder and ends in the warning below.
     */
    public void loadCertificatesFromDisk() {
        if (applicationProperties.uriSslEnabled) {
            // Load all certificates from trustedCAs directory
            File[] certificateFiles = new File("trustedCAs").listFiles();
            if (certificateFiles == null) {
                certificateFiles = new File[0];
            }
            List<Certificate> certificates = new ArrayList<>();
            // Subdirectories are skipped, and a file that fails to open or parse is logged and
            // skipped without stopping the others.
            for (File file : certificateFiles) {
                if (!file.isDirectory() && isCertificateFile(file.getName())) {
                    try {
                        Certificate certificate = CertificateFactory.getInstance("X.509")
                                .generateCertificate(new FileInputStream(file));
                        certificates.add(certificate);
                    } catch (CertificateException | FileNotFoundException ce) {
                        logger.error(ce);
                    }
                }
            }
            if (certificates.isEmpty()) {
                logger.warn("No custom certificate loaded from trustedCAs folder!");
            } else {
                // Logging runs even when trust setup fails, because that method catches and logs
                // its own errors.
                storeCertificatesInTrustManager(certificates);
                printInformationAboutLoadedCertificates(certificates);
            }
        }
    }

    /**
     * Logs each certificate, numbered from 1, with its serial number in hexadecimal; the cast to
     * X509Certificate holds because every entry came from an X.509 CertificateFactory.
     */
    private static void printInformationAboutLoadedCertificates(List<Certificate> certificates) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("EEEE dd/MM/yyyy HH:mm:ss");
        int i = 0;
        logger.info("Successfully loaded {} certificate(s): ", certificates.size());
        for (Certificate cert : certificates) {
            X509Certificate xCert = (X509Certificate) cert;
            logger.info("Certificate #{} Version: V{}", ++i, xCert.getVersion());
            logger.info(xCert.getIssuerX500Principal());
            logger.info("Serial number: {}", xCert.getSerialNumber().toString(16));
            logger.info("Signature algorithm: {}", xCert.getSigAlgName());
            // Key size is the RSA modulus or DSA public value length in bits, e.g. a 2048-bit RSA
            // key logs as RSA [2048]; other key types leave 0 and skip that line.
            int keySize = 0;
            PublicKey publicKey = xCert.getPublicKey();
            if (publicKey instanceof RSAPublicKey rsaPublicKey) {
                keySize = rsaPublicKey.getModulus().bitLength();
            } else if (publicKey instanceof DSAPublicKey dsaPublicKey) {
                keySize = dsaPublicKey.getY().bitLength();
            }
            if (keySize > 0) {
                logger.info("Public key algorithm: {} [{}]", xCert.getPublicKey().getAlgorithm(), keySize);
            }
            logger.info("Valid from {} until {}", dateFormatter.format(xCert.getNotBefore()),
                    dateFormatter.format(xCert.getNotAfter()));
            logger.info("---");
        }
    }

    /**
     * Builds a TLS context whose single trust manager is a CompositeX509TrustManager over the JVM
     * default trust manager and one built from the loaded certificates. Any failure is caught and
     * logged, so bean creation goes on.
     */
    private void storeCertificatesInTrustManager(List<Certificate> certificates) {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the JVM default trust store; its first trust
            // manager is captured here before the factory is re-initialised below.
            tmf.init((KeyStore) null);
            X509TrustManager defaultTrustManager = (X509TrustManager) tmf.getTrustManagers()[0];

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty key store, which is required before entries can
            // be added.
            keyStore.load(null, null);

            int i = 1;
            for (Certificate certificate : certificates) {
                // Aliases run LocalPrintServer1, LocalPrintServer2 and so on, since an entry added
                // under an existing alias would replace the earlier one.
                keyStore.setCertificateEntry("LocalPrintServer" + i++, certificate);
            }

            // Re-initialised with only the loaded certificates, so its new trust manager trusts
            // just those.
            tmf.init(keyStore);

            TrustManager[] trustManagers = {
                    new CompositeX509TrustManager(defaultTrustManager, (X509TrustManager) tmf.getTrustManagers()[0])};
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, null);
        } catch (Exception e) {
            logger.error("Failed to store custom certificates in java trust store!", e);
        }
    }

    /**
     * Matches names ending in .cer or crt, compared case-sensitively.
     */
    private static boolean isCertificateFile(String fileName) {
        return fileName.endsWith(".cer") || fileName.endsWith("crt");
    }
}
