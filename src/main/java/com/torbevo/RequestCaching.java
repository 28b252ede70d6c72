/*
 * Plain holder for one request's URL, type, API name, parameters and cookies.
 */
package com.torbevo;

import java.util.Map;

public class RequestCaching {

    public String url;
    public String requestType;
    public String apiName;
    public String param;
    public Map<String, String> cookies;
}
