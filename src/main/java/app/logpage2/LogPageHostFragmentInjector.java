package app.logpage2;

/**
 * Implemented by the fragment component that LogPageHostFragmentBase casts to on attach (written
 * for the build, as Hilt would generate it).
 */
public interface LogPageHostFragmentInjector {
  void injectLogPageHostFragment(LogPageHostFragment fragment);
}
