/*
 * Carries, besides the principal and credentials of a username-password login, which kind of login
 * produced it and the numeric role ids granted, both exposed through Lombok-generated getters.
 */
package io.arenadata.adcc.ui.security.authtoken;

import io.arenadata.adcc.ui.security.AuthType;

import java.util.Collection;

import lombok.Getter;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;

@Getter
public class CustomAuthenticationToken extends UsernamePasswordAuthenticationToken {
    private final AuthType authType;
    private final Collection<Integer> roleIds;
    /**
     * The two-argument superclass constructor leaves the token unauthenticated, so this form suits
     * a login attempt that has not yet been checked.
     */
    public CustomAuthenticationToken(final Object principal, final Object credentials, AuthType authType, final Collection<Integer> roleIds) {
        super(principal, credentials);
        this.authType = authType;
        this.roleIds = roleIds;
    }
    /**
     * Passing authorities marks the token authenticated, which is why the providers build it this
     * way after a successful check.
     */
    public CustomAuthenticationToken(Object principal, Object credentials, Collection<? extends GrantedAuthority> authorities, AuthType authType, final Collection<Integer> roleIds) {
        super(principal, credentials, authorities);
        this.authType = authType;
        this.roleIds = roleIds;
    }

}
