/*
 * Reply envelope like GeneralBean, but its body is a plain string.
 */
package com.melritra.name.springindicator.bean;

public class LoginBean {
    public String status;
    public String body;
    public String timestamp;
    public String exception;
    public String message;
}
