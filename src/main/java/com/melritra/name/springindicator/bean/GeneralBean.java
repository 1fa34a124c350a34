/*
 * Reply envelope parsed by fastjson; callers treat a status of "200" as success.
 */
package com.melritra.name.springindicator.bean;

public class GeneralBean {
    public Body body;//在后台定义的传值
    public String exception;
    public String message;
    public String status;
    public String timestamp;
}
