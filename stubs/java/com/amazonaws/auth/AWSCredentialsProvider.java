// Stand-in for the AWS Android SDK (not served by Maven Central): the credentials source handed to the S3 client.
package com.amazonaws.auth;

public interface AWSCredentialsProvider {
}
