/*
 * An empty abstract class with no members, so it cannot be instantiated and adds no behaviour.
 */
package com.britezo.ovia.helpshift;

public abstract class HelpshiftComponentBase {
}
