/*
 * Shared by ApiTask and UpdateChecker, which read an empty error code as success. The result stays
 * an untyped Object until a caller converts it.
 */
package com.zaltanix.shiptracker.task.request;

import com.google.gson.annotations.SerializedName;

//用来接收result、errorcode和errormsg
public class ApiResponse {
    /**
     * Each field also accepts a one-letter key, so "result" and "r" both fill this field. Being an
     * Object, a JSON object here arrives as Gson's generic map form.
     */
    @SerializedName(alternate = {"r"}, value = "result")
    private Object result;
    @SerializedName(alternate = {"c"}, value = "errorcode")
    private String errorCode;
    @SerializedName(alternate = {"m"}, value = "errormsg")
    private String errorMsg;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Object getResult() {
        return result;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
