// Stand-in for the AWS Android SDK (not served by Maven Central): the regions the app names.
package com.amazonaws.regions;

public enum Regions {
    US_EAST_1
}
