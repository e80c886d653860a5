// Stand-in for the AWS SDK's TransferState (library not available here): only the members this app calls.
package com.amazonaws.mobileconnectors.s3.transferutility;

/** The states a transfer goes through. */
public enum TransferState {
    WAITING,
    IN_PROGRESS,
    COMPLETED,
    CANCELED,
    FAILED
}
