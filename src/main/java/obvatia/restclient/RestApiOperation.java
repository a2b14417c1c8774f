/*
 * Maps each authentication REST operation to its path, which callers append to the application
 * server base URL.
 */
package obvatia.restclient;

public enum RestApiOperation {
    AUTHENTICATE("/authentication/authenticate"),
    REFRESH("/authentication/refresh"),
    LOGOUT("/authentication/logout");

    private final String url;

    RestApiOperation(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }
}
