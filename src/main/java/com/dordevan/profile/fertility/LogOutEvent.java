/*
 * Represents a log-out event as a single stateless object that implements DialogsBase.
 */
package com.dordevan.profile.fertility;

import com.britezo.ovia.viewmodel.DialogsBase;

public final class LogOutEvent implements DialogsBase {
	/**
	 * The only instance, created in the static block; the private constructor keeps other code
	 * from making more.
	 */
	public static final LogOutEvent INSTANCE;

	private LogOutEvent() {
	}

	@Override
	public String toString() {
		return "LogOut";
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		// Every LogOutEvent counts as equal, since the type holds no state.
		return other instanceof LogOutEvent;
	}

	@Override
	public int hashCode() {
		// A fixed constant, consistent with equals because all instances are equal.
		return -831166766;
	}

	static {
		LogOutEvent instance = new LogOutEvent();
		INSTANCE = instance;
	}
}
