/*
 * Authenticates a username and password first through LDAP and, if that yields no roles, through
 * the application's user store, throwing BadCredentialsException when neither succeeds. On the
 * LDAP path adminDao maps the user's groups to role ids and authority names. On the database path
 * userSecurityService supplies role names and the user record supplies one role id. Both paths
 * build a Spring Security User with upper-cased roles and wrap it in a CustomAuthenticationToken
 * recording the login type and the role ids.
 */
package io.arenadata.adcc.ui.security.provider;

import io.arenadata.adcc.ui.domains.user.dao.AdminDao;
import io.arenadata.adcc.ui.domains.user.dao.UserDao;
import io.arenadata.adcc.ui.domains.user.dao.entity.AbstractLdapGroupEntity;
import io.arenadata.adcc.ui.domains.user.dao.entity.LdapGroupWithRoleEntity;
import io.arenadata.adcc.ui.domains.user.dao.entity.UserEntity;
import io.arenadata.adcc.ui.domains.user.service.LdapService;
import io.arenadata.adcc.ui.domains.user.service.UserSecurityService;
import io.arenadata.adcc.ui.security.AuthType;
import io.arenadata.adcc.ui.security.authtoken.CustomAuthenticationToken;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;

import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class CustomAuthenticationProvider implements AuthenticationProvider {

    private final AdminDao adminDao;
    private final UserDao userDao;
    private final LdapService ldapService;
    private final UserSecurityService userSecurityService;

    @Override
    public Authentication authenticate(final Authentication authentication) {
        String username = authentication.getName();
        // The credentials must be non-null here, or toString throws.
        String password = authentication.getCredentials().toString();

        // An LDAP user whose groups map to no role counts as no LDAP match, so the same
        // credentials are then tried against the database.
        return getRolesByLdap(username, password)
                .map(rolesFromLDAP -> {
                    // Names from all role ids are merged into one list, so a name shared by two
                    // ids appears twice.
                    List<String> roleNames = rolesFromLDAP.values().stream().flatMap(Set::stream).collect(Collectors.toList());
                    // The map keys are the role ids reaching the token.
                    return getAuthentication(username, password, roleNames, AuthType.LDAP, rolesFromLDAP.keySet());
                })
                .orElseGet(() -> userSecurityService.getRoles(username, password)
                        .map(rolesFromDB -> {
                            Optional<UserEntity> userEntity = userDao.get(username);
                            // The database path takes the role id from the stored user record, so
                            // the token carries exactly one id.
                            Integer roleId = userEntity.get().getRoleId();
                            return getAuthentication(username, password, rolesFromDB, AuthType.DATABASE, List.of(roleId));
                        })
                        .orElseThrow(() -> new BadCredentialsException("Bad credentials"))
                );
    }

    /**
     * Returns empty when LDAP finds no user for these credentials or when none of the user's
     * groups has a role. Otherwise it maps each role id to the union of authorities of the groups
     * carrying it; for example, two groups with role 3 and authorities {read} and {read, write}
     * give {3: {read, write}}.
     */
    private Optional<Map<Integer, Set<String>>> getRolesByLdap(final String userName, final String password) {
        return ldapService.findUser(userName, password)
                .map(user -> {
                    Collection<LdapGroupWithRoleEntity> ldapGroupsWithRole = adminDao.getLdapGroupsWithRole(user.getGroupIds());
                    return ldapGroupsWithRole.stream()
                            .collect(Collectors.groupingBy(AbstractLdapGroupEntity::getRoleId,
                                            Collectors.collectingAndThen(
                                                    Collectors.toList(),
                                                    list -> list.stream()
                                                            .flatMap(entity -> Stream.of(entity.getRole().getAuthorities()))
                                                            .collect(Collectors.toUnmodifiableSet()))));
                })
                .filter(roles -> !roles.isEmpty());
    }

    /**
     * User.builder's roles() prefixes each upper-cased name with ROLE_, so "admin" becomes
     * ROLE_ADMIN, and it throws if a name already starts with ROLE_. The raw password serves as
     * both the principal's password and the token's credentials.
     */
    private Authentication getAuthentication(final String username, final String password, final Collection<String> roles, final AuthType authType, final Collection<Integer> roleIds) {
        UserDetails principal = User.builder()
                .username(username)
                .password(password)
                .roles(roles.stream().map(String::toUpperCase).toArray(String[]::new))
                .build();

        return new CustomAuthenticationToken(principal, password, principal.getAuthorities(), authType, roleIds);
    }

    @Override
    public boolean supports(final Class<?> aClass) {
        // Only the exact UsernamePasswordAuthenticationToken class matches, not subclasses such as
        // CustomAuthenticationToken.
        return aClass.equals(UsernamePasswordAuthenticationToken.class);
    }
}
