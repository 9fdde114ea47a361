/*
 * Contract the component implements to inject BabyNicknameFragment instances.
 */
package com.dordevan.babynickname;

public interface BabyNicknameFragmentInjector {
  void injectBabyNicknameFragment(BabyNicknameFragment babyNicknameFragment);
}
