// Stand-in for the AWS SDK's AmazonS3Client (library not available here): only the members this app calls.
package com.amazonaws.services.s3;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;

import java.io.File;

/** A client for Amazon S3; here it only builds object addresses. */
public class AmazonS3Client {

    /** No request is ever signed here, so the credentials are not kept. */
    public AmazonS3Client(AWSCredentialsProvider credentialsProvider) {
    }

    /** The address of an object: the file URI of its copy in TransferUtility's local stand-in for S3, which loads it. */
    public String getResourceUrl(String bucketName, String key) {
        return new File(new File(TransferUtility.storageRoot(), bucketName), key).toURI().toString();
    }
}
