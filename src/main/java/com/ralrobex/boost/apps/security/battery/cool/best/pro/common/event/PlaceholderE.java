/*
 * An empty final class with no fields or methods; instances differ only by type.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event;

public final class PlaceholderE {
}
