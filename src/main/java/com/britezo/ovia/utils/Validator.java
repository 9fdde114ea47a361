/*
 * validate(T) decides whether a value is accepted, and getErrorMessage returns the protected
 * message id, which subclasses may change.
 */
package com.britezo.ovia.utils;

public abstract class Validator<T> {

    protected int errorMessage;

    public Validator(int errorMessage) {
        this.errorMessage = errorMessage;
    }


    public int getErrorMessage() {
        return errorMessage;
    }

    public abstract boolean validate(T t);
}
