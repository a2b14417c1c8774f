/*
 * Decides on each run whether the session needs attention and acts on it. If CookieManager reports
 * the auth token within its refresh window, it logs in again with the stored username and password
 * when the refresh token has also expired, and otherwise asks RestWebClient to refresh the token.
 * Nothing happens when no auth-expiry cookie has been stored yet.
 */
package obvatia.cookie;

import obvatia.authentication.AuthenticationService;
import obvatia.restclient.RestWebClient;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CookieHandlerRunnable implements Runnable {

	@Autowired
	private CookieManager cookieManager;
	
	@Autowired
	private RestWebClient restWebClient;
	
	@Autowired
	private AuthenticationService authenticationService;
	
	private static final Logger logger = LogManager.getLogger();

	@Override
	public void run() {

		if (cookieManager.isAuthTokenAboutToExpireOrExpired()) {
			// A missing refresh-expiry cookie counts as not expired, so that case takes the
			// refresh branch below rather than a new login.
			if (cookieManager.isRefreshTokenExpired()) {
				logger.info("Refresh token has expired, authenticating...");
				restWebClient.testConnectionAndDetails(authenticationService.getUsername(), authenticationService.getPassword(), false);
			}
			else {
				logger.info("Authentication token has expired, refreshing token...");
				restWebClient.refreshToken();
			}
		}
	}
}
