/*
 * Fields that fastjson fills by name from a reply body. More reads headUrl, name, lawName, online
 * and lawyerBusiness.lawyerId from it.
 */
package com.melritra.name.springindicator.bean;

import java.util.List;

public class Body {
    public String online;
    public String amount;
    public String phone;
    public List<String[]> policyData;
    public User user;
    public String version;
    public String fileName;
    public String path;
    public LawyerBusiness lawyerBusiness;
    public String name;
    public String lawName;
    public List<MyList> list;
    public String isMust;
    public String isShow;
    public String headUrl;
    public Mypage page;

}
