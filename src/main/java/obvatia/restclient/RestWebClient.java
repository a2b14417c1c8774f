/*
 * Sends JSON requests to the application server through the shared RestTemplate and keeps the
 * login session for them. testConnectionAndDetails posts the credentials to the authenticate path
 * and stores the response cookies. It also saves the returned system user and language ids and
 * rebuilds the shared headers, so later calls carry an X-Abs-Session header. invoke sends each
 * request with those headers; when a failure message contains 401, it logs in again with the
 * credentials held by AuthenticationService and retries once. refreshToken and logout skip that
 * retry, and their errors, like login errors, are logged through handleException rather than
 * thrown.
 */
package obvatia.restclient;

import obvatia.ApplicationProperties;
import obvatia.authentication.AuthenticationService;
import obvatia.authentication.entities.AuthenticationRequest;
import obvatia.authentication.entities.LanguageResource;
import obvatia.authentication.entities.LoginResponseDTO;
import obvatia.authentication.entities.SystemUserResource;
import obvatia.cookie.CookieManager;
import obvatia.service.TranslationService;

import com.google.gson.JsonObject;

import java.net.SocketTimeoutException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

@Service
public class RestWebClient {
    private static final Logger logger = LogManager.getLogger();

    @Autowired
    private ApplicationProperties applicationProperties;

    @Autowired
    private AuthenticationService authenticationService;

    @Autowired
    private TranslationService translationService;

    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private CookieManager cookieManager;

    //system user id and language id that are used in the session header sent to the application server
    private long systemUserID;

    private long languageID;

    /**
     * Null until the first login attempt configures it; invoke reads it at call time, so requests
     * sent before then carry no headers from this class.
     */
    private HttpHeaders httpHeaders;

    public String getBaseURL() {
        return getCommunicationProtocol() + "://" + applicationProperties.applicationServerURI;
    }

    private String getCommunicationProtocol() {
        return applicationProperties.uriSslEnabled ? "https" : "http";
    }

    /**
     * Public entry point that allows one re-login and retry after a 401; other failures are
     * rethrown to the caller.
     */
    public <T> ResponseEntity<T> invoke(String url,
                                        HttpMethod method,
                                        Object requestBody,
                                        Class<T> responseClass) throws Exception {
        return invoke(url, method, requestBody, responseClass, true);
    }

    private <T> ResponseEntity<T> invoke(String url,
                                         HttpMethod method,
                                         Object requestBody,
                                         Class<T> responseClass,
                                         boolean shouldRetryToConnect) throws Exception {

        HttpEntity<Object> request = new HttpEntity<>(requestBody, this.httpHeaders);
        ResponseEntity<T> response;
        logger.debug("Invoking application server REST endpoint with url = {} and object = {}", url, requestBody);
        try {
            response = restTemplate.exchange(url, method, request, responseClass);
        } catch (Exception exception) {
            // The 401 check matches the exception message text; the retry flag is false on the
            // second attempt, so a repeated 401 is rethrown instead of looping.
            if ((exception.getMessage().indexOf("401") >= 0) && shouldRetryToConnect) {
                response = retryToConnectToServer(url, method, requestBody, responseClass, exception);
            } else {
                throw exception;
            }
        }

        return response;
    }

    /**
     * Logs in again with throwException false, so login problems only yield false; in that case
     * the original 401 exception is rethrown, not the login error.
     */
    private <T> ResponseEntity<T> retryToConnectToServer(String url,
                                                         HttpMethod method,
                                                         Object requestBody,
                                                         Class<T> responseClass,
                                                         Exception exception) throws Exception {
        logger.info("Request to server was unauthorized, trying to reconnect");
        if (!testConnectionAndDetails(authenticationService.getUsername(),
                authenticationService.getPassword(), false)) {
            logger.info("Reconnection to server failed");
            throw exception;
        }
        logger.info("Reconnection to server was successful");
        return invoke(url, method, requestBody, responseClass, false);
    }

    /**
     * Replaces the header object rather than editing it, so a fresh login never keeps an old
     * session header. Both ids start at 0, so the first login request goes out without
     * X-Abs-Session.
     */
    private void configureHttpHeaders() {
        this.httpHeaders = new HttpHeaders();

        if (systemUserID > 0 && languageID > 0) {
            createXAbsSessionHeader(this.httpHeaders, systemUserID, languageID);
        }

        this.httpHeaders.add("Content-Type", "application/json");
        this.httpHeaders.add("Accept", "*/*");
    }

    /**
     * Example: sysUser 7 and language 2 give
     * {"businessUnitID":-1,"languageID":2,"workstationID":-1,"sysUserID":7}; business unit and
     * workstation are always sent as -1.
     */
    private void createXAbsSessionHeader(HttpHeaders httpHeaders, long systemUserID, long languageID) {
        JsonObject xAbsSessionHeader = new JsonObject();
        xAbsSessionHeader.addProperty("businessUnitID", -1);
        xAbsSessionHeader.addProperty("languageID", languageID);
        xAbsSessionHeader.addProperty("workstationID", -1);
        xAbsSessionHeader.addProperty("sysUserID", systemUserID);
        httpHeaders.add("X-Abs-Session", xAbsSessionHeader.toString());
    }

    /**
     * Returns true only when the server answers with a body holding a system user that has a
     * language; a null username or password returns false without a request. A timeout is logged
     * with a translated message and returns false even when throwException is true; other
     * connection errors are rethrown only when it is true.
     */
    public boolean testConnectionAndDetails(String username, String password, boolean throwException) {
        if (username != null && password != null) {
            String url = getBaseURL() + RestApiOperation.AUTHENTICATE.getUrl();
            AuthenticationRequest authenticationRequest =
                    new AuthenticationRequest(username, password, "LPS");

            try {
                // Configure headers only if not already configured
                if (this.httpHeaders == null) {
                    this.configureHttpHeaders();
                }
                // Sent without the 401 retry, since that retry logs in again through this method.
                ResponseEntity<LoginResponseDTO> response =
                        this.invoke(url, HttpMethod.POST, authenticationRequest, LoginResponseDTO.class, false);
                // Cookies are stored before the body is checked, so they are kept even when the
                // login is then reported as failed.
                cookieManager.updateCookies(response.getHeaders());

                LoginResponseDTO responseBody = response.getBody();

                if (responseBody == null) {
                    return false;
                }

                SystemUserResource systemUser = responseBody.getSystemUser();
                if (systemUser == null) {
                    logger.info("Connection to application server failed because no system user was found");
                    return false;
                }
                LanguageResource language = systemUser.getLanguage();
                if (language == null) {
                    logger.info("Connection to application server failed because no language was found");
                    return false;
                }

                //assign the corresponding ids for the system user and language to the fields of this class
                systemUserID = systemUser.getId();
                // Ids from an earlier successful login stay in place when a later attempt fails
                // before reaching here.
                languageID = language.getId();

                //since we assigned value to fields of this class we need to reconfigure the HTTP headers
                this.configureHttpHeaders();

                return true;
            } catch (ResourceAccessException ex) {
                if (ex.getCause() instanceof SocketTimeoutException) {
                    logger.error("{}",
                            translationService.getString("lblErrTimeoutApplicationServerValidateCredentials"));
                } else {
                    logger.error(ex.getMessage());
                    if (throwException) {
                        throw ex;
                    }
                }
            } catch (Exception ex) {
                // Other errors, such as 401, 403 or 404, are logged and false is returned.
                handleException(url, ex);
            }
        }
        return false;
    }

    /**
     * Asks the server to refresh the token and stores the returned cookies; it is sent without the
     * 401 retry and never throws, logging timeouts, connection errors and other failures instead.
     */
    public void refreshToken() {
        String url = this.getBaseURL() + RestApiOperation.REFRESH.getUrl();
        try {
            ResponseEntity<Object> response =
                    this.invoke(url, HttpMethod.GET, null, Object.class, false);
            cookieManager.updateCookies(response.getHeaders());
            logger.info("Authentication token successfully refreshed");
        } catch (ResourceAccessException ex) {
            if (ex.getCause() instanceof SocketTimeoutException) {
                logger.error("Timeout occurred while waiting for response from application server to validate system user and password combination!");
            } else {
                logger.error(ex.getMessage());
            }
        } catch (Exception ex) {
            logger.info("An exception has occurred while trying to refresh the authentication token");
            handleException(url, ex);
        }
    }

    /**
     * Ends the session with a DELETE to the logout path and stores cookies from the response; like
     * refreshToken, it skips the 401 retry and only logs failures. The stored ids and headers are
     * left as they are.
     */
    public void logout() {
        String url = this.getBaseURL() + RestApiOperation.LOGOUT.getUrl();
        try {
            ResponseEntity<Object> response =
                    this.invoke(url, HttpMethod.DELETE, null, Object.class, false);
            cookieManager.updateCookies(response.getHeaders());
            logger.info("Logout successfully completed");
        } catch (ResourceAccessException ex) {
            if (ex.getCause() instanceof SocketTimeoutException) {
                logger.error("Timeout occurred while waiting for response from application server to log out!");
            } else {
                logger.error(ex.getMessage());
            }
        } catch (Exception ex) {
            logger.info("An exception has occurred while trying to log out");
            handleException(url, ex);
        }
    }

    /**
     * Chooses the log text by looking for status codes in the exception message; a message without
     * 403 or 404, such as a 401 from a login call, falls to the generic load-config text. A null
     * message logs nothing.
     */
    public void handleException(String url, Exception ex) {
        String errorMessage = ex.getMessage();
        if (errorMessage == null) {
            return;
        }
        // 403 is checked first, so a message containing both 403 and 404 is reported as a 403.
        if (errorMessage.indexOf("403") >= 0) {
            logger.error("{} : {} !",
                    translationService.getString("lblCannotConnectToApplicationServer"), url);
            logger.error("{}",
                    translationService.getString("lblChangeSettingsAndRestartApp"));
        } else if (errorMessage.indexOf("404") >= 0) {
            // Logs the configured local print server code between two translated fragments.
            logger.error("{} {} {}",
                    translationService.getString("lblLPSCode1"),
                    applicationProperties.localPrintServerCode,
                    translationService.getString("lblLPSCode2"));
        } else {
            logger.error("{} {}",
                    translationService.getString("lblErrLoadConfig"), ex.getMessage());
        }
    }
}
