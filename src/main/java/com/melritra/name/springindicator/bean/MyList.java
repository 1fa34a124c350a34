/*
 * One entry of Body.list, mapped by field name from JSON.
 */
package com.melritra.name.springindicator.bean;

public class MyList {
    public String name;
    public String id;
    public String pid;
    public String url;
    public String title;
    public String imageUrl;
}
