// Stand-in for the AWS Android SDK (not served by Maven Central).
package com.amazonaws.services.s3.model;

public enum CannedAccessControlList {
    Private,
    PublicRead
}
