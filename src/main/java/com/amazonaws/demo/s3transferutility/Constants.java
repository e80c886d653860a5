package com.amazonaws.demo.s3transferutility;

/**
 * PREFIX_URL ends with a slash, so an object key appended to it forms the image address.
 */
public class Constants {
    /**
     * Your AWS Cognito Pool ID
     */
    public static final String COGNITO_POOL_ID = "YOUR_COGNITO_POOL_ID";

    /**
     * Bucket name needs to be configured. eg. "testbucket"
     */
    public static final String BUCKET_NAME = "sample-bucket";

    /**
     * This url to be used to access uploaded images. eg. "http://s3.amazonaws.com/Bucket_name/"
     */
    public static final String PREFIX_URL = "https://sample-bucket.example/";
}
