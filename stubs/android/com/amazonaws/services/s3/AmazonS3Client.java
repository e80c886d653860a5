// Stand-in for the AWS SDK's AmazonS3Client (library not available here): only the members this app calls.
package com.amazonaws.services.s3;

import com.amazonaws.auth.AWSCredentialsProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** A client for Amazon S3; here it only builds object addresses. */
public class AmazonS3Client {

    /** No request is ever signed here, so the credentials are not kept. */
    public AmazonS3Client(AWSCredentialsProvider credentialsProvider) {
    }

    /** The address of an object: https://BUCKET.s3.amazonaws.com/KEY, with the key URL-encoded. */
    public String getResourceUrl(String bucketName, String key) {
        return "https://" + bucketName + ".s3.amazonaws.com/" + encodeKey(key);
    }

    private static String encodeKey(String key) {
        StringBuilder sb = new StringBuilder();
        String[] parts = key.split("/", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append('/');
            }
            try {
                sb.append(URLEncoder.encode(parts[i], "UTF-8").replace("+", "%20"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }
}
