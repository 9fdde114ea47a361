// TEMPORARY scratch for a local compile check (core-app); not listed anywhere, removed right after.
package com.dordevan.branding.theme
class ThemeColors
