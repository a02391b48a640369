/*
 * Callbacks that hand back Twitter session details or a Facebook access token.
 */
package com.prinevio.ichframework.login;

public interface SocialNetworkListener
{
    public void twitterSessionCallBack(String token, String secret, String id, String displayName);

    public void fbSessionCallBack(String accessToken);
}
