/*
 * One record in Mypage.result, matched by field name when fastjson parses Body.page.
 */
package com.melritra.name.springindicator.bean;

public class MyListResult {
    public String phone;
    public String amount;
    public String statusName;
    public String files1;
    public String policyNo;
    public String createTime;
    public String policyAmount;

}
