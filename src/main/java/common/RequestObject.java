/*
 * Carries one GET request's URL and results as filled in by CNetwork.sendGetRequest.
 */
package common;

import java.io.InputStream;

public class RequestObject {

    public String url;
    public String method;
    public String request;
    public String response;
    public InputStream is;
    public int statusCode;
    public int requestStatus;
    public long contentLength;
}
