// Stand-in for the AWS SDK's Regions (library not available here): only the members this app calls.
package com.amazonaws.regions;

/** AWS regions by name. */
public enum Regions {
    US_EAST_1("us-east-1");

    private final String name;

    Regions(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
