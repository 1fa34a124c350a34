/*
 * Page wrapper whose result list holds MyListResult records.
 */
package com.melritra.name.springindicator.bean;

import java.util.List;

public class Mypage {
    public List<MyListResult>result;
}
