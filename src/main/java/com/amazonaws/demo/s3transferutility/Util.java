package com.amazonaws.demo.s3transferutility;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;

/**
 * Shared S3 objects for the app: one credentials provider for the Cognito pool in Constants,
 * one S3 client signed with it, and one TransferUtility over that client. Each is made on first
 * use from the application context and reused afterwards.
 */
public class Util {

    private static CognitoCachingCredentialsProvider sCredProvider;
    private static AmazonS3Client sS3Client;
    private static TransferUtility sTransferUtility;

    private Util() {
    }

    private static synchronized CognitoCachingCredentialsProvider getCredProvider(Context context) {
        if (sCredProvider == null) {
            sCredProvider = new CognitoCachingCredentialsProvider(context.getApplicationContext(),
                    Constants.COGNITO_POOL_ID, Regions.US_EAST_1);
        }
        return sCredProvider;
    }

    public static synchronized AmazonS3Client getS3Client(Context context) {
        if (sS3Client == null) {
            sS3Client = new AmazonS3Client(getCredProvider(context));
        }
        return sS3Client;
    }

    public static synchronized TransferUtility getTransferUtility(Context context) {
        if (sTransferUtility == null) {
            sTransferUtility = new TransferUtility(getS3Client(context), context.getApplicationContext());
        }
        return sTransferUtility;
    }
}
