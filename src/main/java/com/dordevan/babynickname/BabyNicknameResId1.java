package com.dordevan.babynickname;

/**
 * Holds one integer resource identifier as a compile-time constant.
 */
public abstract class BabyNicknameResId1 {
  public static final int resourceId = 2131100482;
}
