/*
 * Nested reply object; More uses its lawyerId to build the personal-space link.
 */
package com.melritra.name.springindicator.bean;

public class LawyerBusiness {
    public String lawyerId;
}
