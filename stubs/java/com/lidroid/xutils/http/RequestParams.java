// Stand-in for xUtils 2's RequestParams: the form fields of a request, sent url-encoded in the body.
package com.lidroid.xutils.http;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String[]> body = new ArrayList<String[]>();

    public void addBodyParameter(String name, String value) {
        body.add(new String[]{name, value});
    }

    public String toForm() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String[] p : body) {
            if (p[1] == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
        }
        return sb.toString();
    }
}
