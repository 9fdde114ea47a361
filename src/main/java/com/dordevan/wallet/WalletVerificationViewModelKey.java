/*
 * Returns the WalletVerificationViewModel class name as a string key; Dagger's provides check
 * throws NullPointerException if it were null.
 */
package com.dordevan.wallet;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Class key holder for {@link com.dordevan.wallet.WalletVerificationViewModel}.
 */
public abstract class WalletVerificationViewModelKey implements Factory<String> {

  public static String getViewModelKey(){
    return Preconditions.checkNotNullFromProvides(WalletVerificationViewModelClassName.getClassName());
  }
}
