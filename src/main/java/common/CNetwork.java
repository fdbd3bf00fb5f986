/*
 * Provides network helpers: picking a local address to display, fetching a URL with GET into a
 * RequestObject, and making random short codes. sendGetRequest fills in the object it is given and
 * returns that same object.
 */
package common;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Random;
import java.util.Scanner;

public class CNetwork {

    /**
     * Prefers the first non-loopback site-local address, then the first other non-loopback
     * address, then whatever InetAddress.getLocalHost reports. Any exception gives "Unknown".
     */
    public static String getIPAddress() {
        try {
            InetAddress candidateAddress = null;
            Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();
            while (ifaces.hasMoreElements()) {
                NetworkInterface iface = ifaces.nextElement();
                Enumeration<InetAddress> inetAddrs = iface.getInetAddresses();
                while (inetAddrs.hasMoreElements()) {
                    InetAddress inetAddr = inetAddrs.nextElement();
                    if (!inetAddr.isLoopbackAddress()) {
                        if (inetAddr.isSiteLocalAddress()) {
                            return inetAddr.getHostAddress();
                        } else if (candidateAddress == null) {
                            candidateAddress = inetAddr;
                        }
                    }
                }
            }
            if (candidateAddress != null) {
                return candidateAddress.getHostAddress();
            }

            InetAddress jdkSuppliedAddress = InetAddress.getLocalHost();
            if (jdkSuppliedAddress != null) {
                return jdkSuppliedAddress.getHostAddress();
            }
            return "Unknown";
        } catch (Exception e) {
            CLog.logStackTrace(e);
            return "Unknown";
        }
    }

    public static RequestObject sendGetRequest(RequestObject ro, boolean getIS) {
        HttpURLConnection httpConnection = null;

        try {
            // 1 = busy, 2 = ready
            ro.requestStatus = 1;
            URL request_url = new URL(ro.url);
            URLConnection connection = request_url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            httpConnection = (HttpURLConnection) connection;
            // The status code is stored before getInputStream, which throws for error statuses, so
            // the catch block still holds the code and can read the error body.
            ro.statusCode = httpConnection.getResponseCode();
            InputStream in = httpConnection.getInputStream();
            ro.contentLength = httpConnection.getContentLength();
            // With getIS the open stream is handed over, and the caller must read and close it;
            // otherwise the body is read into response.
            if (getIS) {
                ro.is = in;
            } else {
                // The delimiter is the regex "eof", so the text is read up to the first occurrence
                // of those letters or to the end.
                ro.response = new Scanner(in, "UTF-8").useDelimiter("eof").next();
            }
            ro.requestStatus = 2;

        } catch (Exception e) {
            InputStream error = httpConnection != null ? httpConnection.getErrorStream() : null;
            if (error != null) {
                ro.response = new Scanner(error, "UTF-8").useDelimiter("eof").next();
            }
            CLog.log("Status Code: " + ro.statusCode);
            CLog.log("Response: " + ro.response);
            // A failure also ends with requestStatus 2, so callers must check statusCode and
            // response to tell success from failure. A non-HTTP URL fails the cast and lands here
            // with no connection.
            ro.requestStatus = 2;
            ro.contentLength = 0;
        }
        return ro;
    }

    public static RequestObject sendGetRequest(RequestObject ro) {
        return CNetwork.sendGetRequest(ro, false);
    }

    /**
     * Each character comes from nextInt(35), giving 0 to 34. Values 0 to 9 become digits, with 0
     * moved to 1, so '1' is twice as likely. Values 10 to 34 become 'A' to 'Y', with 'O' moved to
     * 'P'. A length of zero or less gives an empty string.
     */
    public static String generateCode(int length) {
        String code = "";
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            int randnum = random.nextInt(35);
            if (randnum < 10) {
                // digits, skipping '0'
                if (randnum == 0) {
                    randnum++;
                }
                code += (char) (randnum + 48);
            } else {
                // upper-case letters, skipping 'O'
                if (randnum == 24) {
                    randnum++;
                }
                code += (char) (randnum + 55);
            }
        }
        return code;
    }
}
