/*
 * An empty abstract class: it declares no members and cannot be instantiated.
 */
package com.dordevan.healthplan;

public abstract class HealthPlanModule {
}
