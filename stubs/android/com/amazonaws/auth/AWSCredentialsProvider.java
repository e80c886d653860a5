// Stand-in for the AWS SDK's AWSCredentialsProvider (library not available here): only the members this app calls.
package com.amazonaws.auth;

/** Supplies the credentials an AWS client signs its requests with. */
public interface AWSCredentialsProvider {
}
