/*
 * Six strip placements, three per screen side; the trigger view maps each to a size, position and
 * direction.
 */
package com.fw.si.swipe;

public enum TriggerSide {
    EnumTriggerSideLeft,
    EnumTriggerSideLeftBottom,
    EnumTriggerSideLeftAdd,
    EnumTriggerSideRight,
    EnumTriggerSideRightBottom,
    EnumTriggerSideRightAdd
}
