/*
 * Request-level checks for controllers: that a host belongs to a cluster, that a user holds a
 * required authority, and that a system-user token may call system endpoints for the cluster named
 * in the request. Depending on the method, a failed check either throws a Spring Security or
 * argument exception or returns false.
 */
package io.arenadata.adcc.ui.common.utils;

import io.arenadata.adcc.ui.domains.cluster.service.ClusterService;
import io.arenadata.adcc.ui.domains.user.dao.SystemUserDao;
import io.arenadata.adcc.ui.security.authtoken.SystemUserAuthenticationToken;

import java.util.Collection;
import java.util.Objects;

import lombok.RequiredArgsConstructor;

import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class ControllerValidationUtils {

    private final ClusterService clusterService;
    private final SystemUserDao systemUserDao;

    public void validateHostName(int clusterId, String hostName) {
        //check passed hostName exists in target cluster
        Collection<String> clusterHosts = clusterService.getClusterHosts(clusterId);
        // Lookup is by exact string match against the cluster's host list.
        if (!clusterHosts.contains(hostName)) {
            throw new IllegalArgumentException(
                String.format("Host name %s does not exist in ADB cluster with clusterId = %d", hostName, clusterId));
        }
    }

    public static void checkRights(final UserDetails loggedUser, final String authority) {
        // Passes when at least one of the user's authorities equals the given one.
        if (Utils.getAuthoritiesFromUserDetails(loggedUser).stream()
            .noneMatch(authority::equals)) {
            throw new AccessDeniedException("Access Denied");
        }
    }

    public static void checkRights(final UserDetails loggedUser, final Collection<String> authority) {
        // Passes when any of the user's authorities is in the collection, so an empty collection
        // always denies.
        if (Utils.getAuthoritiesFromUserDetails(loggedUser).stream()
            .noneMatch(authority::contains)) {
            throw new AccessDeniedException("Access Denied");
        }
    }

    public boolean verifyAuthenticationForSystemEndpoints(String clusterNameFromRequest) throws AuthenticationException {
        final Authentication authentication = SecurityUtils.getAuthentication();
        if (authentication instanceof SystemUserAuthenticationToken systemUserAuthenticationToken) {
            // Only a system-user token qualifies. It needs a non-null cluster name equal to the
            // token's cluster, and a stored system user with that name for that cluster. Any other
            // authentication, including none, yields false.
            return Objects.nonNull(clusterNameFromRequest) &&
                clusterNameFromRequest.equals(systemUserAuthenticationToken.getClusterName()) &&
                systemUserDao.get(authentication.getName(), clusterNameFromRequest).isPresent();
        }
        return false;
    }
}
