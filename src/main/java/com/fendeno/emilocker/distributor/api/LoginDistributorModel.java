/*
 * Sign-in answer. WettingActivity checks code, shows message on failure, and stores id,
 * login_token, name and license; id is text that the list screens later parse to an int.
 */
package com.fendeno.emilocker.distributor.api;

public class LoginDistributorModel {
    private Integer code;
    private String message, id, login_token, name, license;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getId() {
        return id;
    }

    public String getLoginToken() {
        return login_token;
    }

    public String getName() {
        return name;
    }

    public String getLicense() {
        return license;
    }
}
