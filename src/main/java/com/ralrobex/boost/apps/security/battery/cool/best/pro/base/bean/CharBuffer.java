/*
 * Mutable holder pairing a char array with an int count.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.base.bean;

public final class CharBuffer extends SourceBean {

    public int count = 0;
    public char[] chars = null;

}
