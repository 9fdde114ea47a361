package com.dordevan.wallet;

/**
 * Class name holder for {@link com.dordevan.wallet.WalletVerificationViewModel}.
 */
public abstract class WalletVerificationViewModelClassName {

  public static String getClassName() {
    // Must equal the view model's fully qualified name; renaming or moving that class without
    // updating this string breaks the match.
    return "com.dordevan.wallet.WalletVerificationViewModel";
  }
}
