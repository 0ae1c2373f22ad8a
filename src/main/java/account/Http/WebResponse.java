/*
 * Plain holder for an HTTP call's outcome: success flag, status code and body.
 */
package account.Http;

public class WebResponse {
    public boolean success;
    public int responseCode;
    public String body;
}
