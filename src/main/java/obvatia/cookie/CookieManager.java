/*
 * Keeps the cookies from response Set-Cookie headers in one map and answers two questions from
 * them: whether the auth token needs refreshing and whether the refresh token has expired.
 * updateCookies must have received headers carrying the two expiry cookies before the checks can
 * return true; until then both return false. Expiry values are read as epoch milliseconds and
 * compared with the current time in whole seconds.
 */
package obvatia.cookie;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.http.HttpCookie;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseCookie;
import org.springframework.stereotype.Service;

@Service
public class CookieManager {
	
	private static final String AUTH_TOKEN_EXPIRES = "authTokenExpires";
	private static final String REFRESH_TOKEN_EXPIRES = "refreshTokenExpires";
	/**
	 * A token expiring 59 seconds from now already counts as about to expire, while one 60 seconds
	 * away does not.
	 */
	private static final int SECONDS_TO_EXPIRATION_FOR_TOKEN = 60; 	// token will be refreshed 60 seconds before expiration
	
	/**
	 * Keyed by cookie name, so a later cookie with the same name replaces the earlier one;
	 * ConcurrentHashMap lets updates and checks run on different threads.
	 */
	private Map<String, HttpCookie> cookiesMap = new ConcurrentHashMap<>();
	
	private static final Logger logger = LogManager.getLogger();
	
	public void updateCookies(HttpHeaders httpHeaders) {
		
		List<String> cookies = httpHeaders.get("Set-Cookie");
		if (cookies == null) {
			return;
		}
		
		// A parse failure is logged and swallowed, and cookies earlier in the list than the
		// failing one stay stored.
		try {
			updateCookiesMap(cookies);
		} catch (Exception e) {
			logger.error(e);
		}
	}
	
	private void updateCookiesMap(List<String> cookies) {
        
        // Each header string is treated as one cookie, and only the first entry of the parsed list
        // is kept.
        for (String cookie : cookies) {
            String[] cookieParts = cookie.split("=");
    		//  Gets 'maxAge' and 'secure' attributes
            java.net.HttpCookie httpCookie = java.net.HttpCookie.parse(cookie).get(0);
	        
	        //	Builds response cookie that has ALL attributes
	        ResponseCookie responseCookieToBeStored = ResponseCookie.fromClientResponse(
	        	httpCookie.getName(), httpCookie.getValue())
	        	.domain(httpCookie.getDomain())
	        	.httpOnly(httpCookie.isHttpOnly())
	        	.maxAge(httpCookie.getMaxAge())
	        	.path(httpCookie.getPath())
	        	.secure(httpCookie.getSecure())
	        	.build();
	        
	        //	Stored under the name taken from the raw header text
	        cookiesMap.put(cookieParts[0], responseCookieToBeStored);
        }
        // Logs the whole map after all headers are stored, not just the cookies added by this
        // call.
        logCookiesMapContentForDebug();
	}
	
	private void logCookiesMapContentForDebug() {
		
		cookiesMap.entrySet().stream().forEach(
			cookie -> logger.debug("Cookie {}: {} / {}", cookie.getKey(), cookie.getValue().getName(), cookie.getValue().getValue())
		);
	}
	
	public boolean isAuthTokenAboutToExpireOrExpired() {
		HttpCookie authTokenExpiresCookie = cookiesMap.get(AUTH_TOKEN_EXPIRES);
		if (authTokenExpiresCookie == null) {
			return false;
		}
		// Long.parseLong throws NumberFormatException on a non-numeric value, and nothing here
		// catches it; with the clock at 1700000000000 ms, a value of 1700000060000 gives 60
		// seconds, so the result is false.
		return isTokenAboutToExpireOrExpired(Long.parseLong(authTokenExpiresCookie.getValue()));
	}

	public boolean isRefreshTokenExpired() {
		HttpCookie refreshTokenExpiresCookie = cookiesMap.get(REFRESH_TOKEN_EXPIRES);
		if (refreshTokenExpiresCookie == null) {
			return false;
		}
		return isTokenExpired(Long.parseLong(refreshTokenExpiresCookie.getValue()));
	}

	private boolean isTokenAboutToExpireOrExpired(long tokenExpirationTime) {
		return getSecondsBetweenNowAndTimeInUTC(tokenExpirationTime) < SECONDS_TO_EXPIRATION_FOR_TOKEN;
	}

	private boolean isTokenExpired(long tokenExpirationTime) {
		// SECONDS.between drops partial seconds, so 500 ms past expiry still gives 0 and counts as
		// not expired; only a full second late gives -1.
		return getSecondsBetweenNowAndTimeInUTC(tokenExpirationTime) < 0;
	}

	private long getSecondsBetweenNowAndTimeInUTC(long time) {
		
		ZonedDateTime now = ZonedDateTime.now(ZoneId.of("UTC"));
		// Both instants are in UTC, so the zone does not change the difference; the input must be
		// in milliseconds, not seconds.
		ZonedDateTime timeInUTC = ZonedDateTime.ofInstant(Instant.ofEpochMilli(time), ZoneId.of("UTC"));
		
		return ChronoUnit.SECONDS.between(now, timeInUTC);
	}
}
