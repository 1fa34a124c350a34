/*
 * Receives the position of a clicked tab and returns a boolean.
 */
package com.melritra.name.springindicator;

public interface TabClickListener {

    boolean onTabClick(int position);

}
