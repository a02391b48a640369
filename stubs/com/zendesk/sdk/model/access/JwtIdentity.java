package com.zendesk.sdk.model.access;

/**
 * Stand-in for the Zendesk Support SDK's JwtIdentity (the SDK is served by no registry).
 * Purpose: the JWT user identifier that ZendeskConfig is given.
 */
public class JwtIdentity {
    private final String jwtUserIdentifier;

    public JwtIdentity(String jwtUserIdentifier) {
        this.jwtUserIdentifier = jwtUserIdentifier;
    }
}
