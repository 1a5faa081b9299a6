/*
 * Working replacement for xUtils 2 (not served by any registry): headers, query parameters and
 * body of one HttpUtils request. Multipart bodies are built with httpmime.
 */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The body is the entity set by setBodyEntity; else, when a file was added, a multipart/form-data
 * body of all body parameters; else, when body parameters exist, a url-encoded form.
 */
public class RequestParams {

    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final List<NameValuePair> queryParams = new ArrayList<NameValuePair>();
    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();
    private HttpEntity bodyEntity;

    /**
     * Sets a header, replacing an earlier value of the same name.
     */
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, File file) {
        fileParams.put(name, file);
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    /**
     * The request body, or null when there is none.
     */
    public HttpEntity getEntity() {
        try {
            if (bodyEntity != null) {
                return bodyEntity;
            }
            if (!fileParams.isEmpty()) {
                MultipartEntity multipart = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
                        null, Charset.forName("UTF-8"));
                for (NameValuePair param : bodyParams) {
                    multipart.addPart(param.getName(), new StringBody(param.getValue(), Charset.forName("UTF-8")));
                }
                for (Map.Entry<String, File> file : fileParams.entrySet()) {
                    multipart.addPart(file.getKey(), new FileBody(file.getValue()));
                }
                return multipart;
            }
            if (!bodyParams.isEmpty()) {
                StringBuilder form = new StringBuilder();
                for (NameValuePair param : bodyParams) {
                    form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getName(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
                StringEntity entity = new StringEntity(form.toString(), "UTF-8");
                entity.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
                return entity;
            }
            return null;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public List<NameValuePair> getQueryStringParams() {
        return queryParams;
    }
}
