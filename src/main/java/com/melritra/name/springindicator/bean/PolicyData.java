/*
 * Class with no fields; Body.policyData holds string arrays, not this type.
 */
package com.melritra.name.springindicator.bean;

public class PolicyData {
}
