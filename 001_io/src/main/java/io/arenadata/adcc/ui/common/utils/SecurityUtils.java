/*
 * Reads the current authentication from the thread-bound Spring Security context and rejects
 * callers whose custom token has a forbidden auth type.
 */
package io.arenadata.adcc.ui.common.utils;

import io.arenadata.adcc.ui.security.AuthType;
import io.arenadata.adcc.ui.security.authtoken.CustomAuthenticationToken;

import java.util.Collection;

import lombok.experimental.UtilityClass;

import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

@UtilityClass
public class SecurityUtils {

    public static void restrictForUserTypes(Collection<AuthType> forbiddenAuthTypes) {
        Authentication authentication = getAuthentication();
        // A missing authentication or any other token type passes unchecked.
        if (authentication instanceof CustomAuthenticationToken) {
            CustomAuthenticationToken authenticationToken = (CustomAuthenticationToken) authentication;
            if (forbiddenAuthTypes.contains(authenticationToken.getAuthType())) {
                // Thrown as bad credentials rather than access denied.
                throw new BadCredentialsException("Unauthorized");
            }
        }
    }

    public static Authentication getAuthentication() {
        // May return null when nothing is authenticated on this thread.
        return SecurityContextHolder.getContext().getAuthentication();
    }
}
