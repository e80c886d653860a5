// Stand-in for the AWS SDK's CognitoCachingCredentialsProvider (library not available here): only the members this app calls.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

/** Credentials from an Amazon Cognito identity pool. Only the pool and region are kept. */
public class CognitoCachingCredentialsProvider implements AWSCredentialsProvider {

    private final String identityPoolId;
    private final Regions region;

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        if (identityPoolId == null || region == null) {
            throw new IllegalArgumentException("identityPoolId and region are required");
        }
        this.identityPoolId = identityPoolId;
        this.region = region;
    }

    public String getIdentityPoolId() {
        return identityPoolId;
    }

    public Regions getRegion() {
        return region;
    }
}
