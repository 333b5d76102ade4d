package com.ralrobex.boost.apps.security.battery.cool.best.pro.base.bean;

/**
 * Referral data handed from the home screen to the result page; it carries no fields.
 */
public class SelfReferBean {
}
