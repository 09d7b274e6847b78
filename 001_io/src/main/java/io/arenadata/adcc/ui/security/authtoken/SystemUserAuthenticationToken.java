/*
 * An authenticated token for a system user that also records the cluster named at login, with the
 * role id list always fixed to the single value 0.
 */
package io.arenadata.adcc.ui.security.authtoken;

import io.arenadata.adcc.ui.security.AuthType;

import java.util.Collection;
import java.util.List;

import lombok.Getter;

import org.springframework.security.core.GrantedAuthority;

@Getter
public class SystemUserAuthenticationToken extends CustomAuthenticationToken {
    private final String clusterName;
    public SystemUserAuthenticationToken(Object principal, Object credentials, Collection<? extends GrantedAuthority> authorities,
                                         AuthType authType, String clusterName) {
        // System users carry no stored role ids, so the list is set to 0 here.
        super(principal, credentials, authorities, authType, List.of(0));
        this.clusterName = clusterName;
    }
}
