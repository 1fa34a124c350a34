/*
 * User details inside Body.user, filled by field name from JSON.
 */
package com.melritra.name.springindicator.bean;

public class User {
    public String id;
    public String userType;
    public String userName;
}
