package com.ralrobex.boost.apps.security.battery.cool.best.pro.base.bean;

/**
 * Source carried by the SourceHolder, SourcedItem and PatternUnlocked events; CharBuffer (the
 * attempt count of an unlock) is the one kind of source that is posted.
 */
public class SourceBean {
}
