package com.quareto.orahi.models;

import com.quareto.orahi.enums.RequestMethod;

import java.util.Map;

/**
 * Describes one server request for AppVolley.processRequest: the task code handed back to the
 * listener, the relative url, the class the reply is parsed into (null keeps the raw string),
 * the method, the params and the tag used to cancel pending requests.
 */
public class ParamObject {

    /**
     * Handed back unchanged to the listener, so one listener can tell apart the replies of several
     * requests.
     */
    private int taskCode;
    private String url;
    private Class<?> classType;
    private RequestMethod requestMethod;
    private Map<String, String> params;
    private String tag;
    /**
     * No setter exists, so this stays false for every instance and isEncryptionEnabled always
     * returns false.
     */
    private boolean encryptionEnabled = false;

    public int getTaskCode() {
        return taskCode;
    }

    public void setTaskCode(int taskCode) {
        this.taskCode = taskCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Class<?> getClassType() {
        return classType;
    }

    public void setClassType(Class<?> classType) {
        this.classType = classType;
    }

    public RequestMethod getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(RequestMethod requestMethod) {
        this.requestMethod = requestMethod;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isEncryptionEnabled() {
        return encryptionEnabled;
    }
}
