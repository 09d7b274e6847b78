/*
 * Authenticates a system user scoped to a cluster. The cluster name is read through SessionUtils
 * from the URL-encoded ADCC_CLUSTER_NAME header, the user is looked up by name and cluster, and
 * the password is checked with the PasswordEncoder. On success it returns a
 * SystemUserAuthenticationToken with the upper-cased authorities as roles and the cluster name.
 * Otherwise it returns null, which under Spring Security's AuthenticationProvider contract means
 * this provider cannot decide, so the next provider is asked.
 */
package io.arenadata.adcc.ui.security.provider;

import io.arenadata.adcc.ui.common.utils.SessionUtils;
import io.arenadata.adcc.ui.domains.user.dao.SystemUserDao;
import io.arenadata.adcc.ui.domains.user.dao.entity.SystemUserEntity;
import io.arenadata.adcc.ui.security.AuthType;
import io.arenadata.adcc.ui.security.authtoken.SystemUserAuthenticationToken;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;

import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class SystemUserAuthenticationProvider implements AuthenticationProvider {
    private static final String CLUSTER_NAME_HEADER = "ADCC_CLUSTER_NAME";
    private final SystemUserDao systemUserDao;
    private final PasswordEncoder passwordEncoder;

    @Override
    public Authentication authenticate(Authentication authentication) throws AuthenticationException {
        String username = authentication.getName();
        // The cast requires String credentials, and any other type throws ClassCastException.
        String password = (String)authentication.getCredentials();
        // UTF-8 decoding turns "my%20cluster" or "my+cluster" into "my cluster" before the lookup.
        Optional<String> clusterName = SessionUtils.getHeaderByName(CLUSTER_NAME_HEADER)
                .map(val -> URLDecoder.decode(val, StandardCharsets.UTF_8));
        return clusterName.flatMap(cluster -> systemUserDao.get(username, cluster)
                .filter(user -> this.passwordEncoder.matches(password, user.getPassword()))
                .map(user -> {
                    // The principal holds the submitted raw password, not the stored encoded
                    // value.
                    UserDetails userDetails = User.builder()
                            .username(username)
                            .password(password)
                            .roles(getRoles(user))
                            .build();
                    return new SystemUserAuthenticationToken(userDetails, userDetails.getPassword(),
                            userDetails.getAuthorities(), AuthType.SYSTEM, cluster);
                }))
                .orElse(null);//nothing to return if header or user is absent or password does not match
    }

    @Override
    public boolean supports(final Class<?> aClass) {
        return aClass.equals(UsernamePasswordAuthenticationToken.class);
    }

    /**
     * Upper-cases each stored authority, and roles() then adds the ROLE_ prefix, so "viewer"
     * becomes ROLE_VIEWER.
     */
    private String[] getRoles(SystemUserEntity systemUserEntity) {
        return Stream.of(systemUserEntity.getAuthorities())
                .map(String::toUpperCase)
                .toArray(String[]::new);
    }

}
