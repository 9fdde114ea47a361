/*
 * Empty abstract class with no members and no supertype besides Object.
 */
package com.britezo.pregnancy.application;

public abstract class ApplicationBase {
}
