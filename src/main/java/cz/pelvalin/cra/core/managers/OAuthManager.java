package cz.pelvalin.cra.core.managers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import cz.pelvalin.cra.core.models.SocialProvider;
import cz.pelvalin.cra.core.ui.activities.OAuthResultHandlerActivity;

import java.util.HashMap;
import java.util.Map;

import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;

/**
 * Manager for OAauth.
 */
public class OAuthManager implements IOAuthManager {
    private final AuthorizationServiceConfiguration serviceConfig;
    private final String clientId;
    private final String providerParam;

    /**
     * @param clientId      application client id
     * @param authorizeUrl  authorization endpoint url
     * @param providerParam name of the request parameter that carries the social provider
     */
    public OAuthManager(@NonNull String clientId, @NonNull Uri authorizeUrl, @NonNull String providerParam) {
        // Only the authorization endpoint is real. The token endpoint is left empty, so this
        // config can only start the authorization step.
        serviceConfig = new AuthorizationServiceConfiguration(authorizeUrl, Uri.EMPTY, null);
        this.clientId = clientId;
        this.providerParam = providerParam;
    }

    /**
     * Starts an authorization-code request. The result comes back through
     * OAuthResultHandlerActivity.
     */
    private void performAuthorization(@NonNull Context context, @NonNull Uri redirectUrl,
                                      Map<String, String> additionalParameters, String... scopes) {
        AuthorizationRequest.Builder builder = new AuthorizationRequest.Builder(
            serviceConfig,
            clientId,
            "code",
            redirectUrl)
            .setScopes(scopes)
            .setAdditionalParameters(additionalParameters);

        AuthorizationRequest authRequest = builder.build();

        AuthorizationService authorizationService = new AuthorizationService(context);
        Intent authIntent = new Intent(context, OAuthResultHandlerActivity.class);
        authIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request's hash code is used as the request code, so separate requests get separate
        // pending intents.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, authRequest.hashCode(), authIntent, 0);
        authorizationService.performAuthorizationRequest(authRequest, pendingIntent);
    }

    /**
     * Signs in with Google social provider.
     *
     * @param context          application context
     * @param redirectUrl      OAuth redirect url (where to return the result)
     * @param additionalParams any additional parameter that might get required for the specific type of OAuth flow
     * @param scopes           social provider scopes to use
     * @throws OAuthException when the provider parameter is not defined
     */
    public void signInWithGoogle(@NonNull Context context, @NonNull Uri redirectUrl,
                                 Map<String, String> additionalParams, String... scopes) throws OAuthException {
        if (additionalParams == null) {
            additionalParams = new HashMap<>();
        }

        // Checked after additionalParams may have been created, but before any request is built.
        if (providerParam == null || providerParam.isEmpty()) {
            throw new OAuthException("AuthMethodParam is not defined");
        }
        // Adds the provider entry to the caller's map in place, replacing any earlier value under
        // this key.
        additionalParams.put(providerParam, SocialProvider.Google.toString());

        performAuthorization(context, redirectUrl, additionalParams, scopes);
    }

    /**
     * Signs in with Facebook social provider.
     *
     * @param context       application context
     * @param redirectUrl   OAuth redirect url (where to return the result)
     * @param additionalParams any additional parameter that might get required for the specific type of OAuth flow
     * @param scopes           social provider scopes to use
     *
     * @throws OAuthException when the provider parameter is not defined
     */
    public void signInWithFacebook(@NonNull Context context, @NonNull Uri redirectUrl,
                                   Map<String, String> additionalParams, String... scopes) throws OAuthException {
        if (additionalParams == null) {
            additionalParams = new HashMap<>();
        }

        if (providerParam == null || providerParam.isEmpty()) {
            throw new OAuthException("AuthMethodParam is not defined");
        }
        // Same flow as Google, with the Facebook provider value.
        additionalParams.put(providerParam, SocialProvider.Facebook.toString());

        performAuthorization(context, redirectUrl, additionalParams, scopes);
    }

    /**
     * Signs in with Twitter social provider.
     *
     * @param context       application context
     * @param redirectUrl   OAuth redirect url (where to return the result)
     * @param additionalParams any additional parameter that might get required for the specific type of OAuth flow
     * @param scopes           social provider scopes to use
     *
     * @throws OAuthException when the provider parameter is not defined
     */
    public void signInWithTwitter(@NonNull Context context, @NonNull Uri redirectUrl,
                                  Map<String, String> additionalParams, String... scopes) throws OAuthException {
        if (additionalParams == null) {
            additionalParams = new HashMap<>();
        }
        if (providerParam == null || providerParam.isEmpty()) {
            throw new OAuthException("AuthMethodParam is not defined");
        }
        // Same flow as Google, with the Twitter provider value.
        additionalParams.put(providerParam, SocialProvider.Twitter.toString());

        performAuthorization(context, redirectUrl, additionalParams, scopes);
    }

    /**
     * Exception describing OAuth issues.
     */
    public class OAuthException extends Exception {
        public OAuthException(String message) {
            super(message);
        }
    }

}
