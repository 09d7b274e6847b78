/*
 * Decides whether a logged-in user may see a query-related item. checkRights first requires some
 * query-viewing authority and lets holders of the view-all authority through without loading
 * anything. Otherwise it loads the item's cluster, database and owner through the supplier, and
 * admits the item by the user's allowed databases or by self-ownership.
 */
package io.arenadata.adcc.ui.common.utils;

import io.arenadata.adcc.ui.common.service.dto.CheckRightsDto;
import io.arenadata.adcc.ui.security.Authorities;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.core.userdetails.UserDetails;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class QueryAuthorityUtils {

    public static boolean isAllowedByUserDbNames(final Collection<String> authorities,
                                                 final Map<Integer, Collection<String>> allowedDbNamesByUsername,
                                                 final Integer clusterId,
                                                 final String database) {
        // Needs both the some-queries authority and the database listed for that cluster; an
        // unknown cluster id falls back to an empty set and denies.
        return authorities.contains("ROLE_VIEW_SOME_QUERIES")
            && allowedDbNamesByUsername.getOrDefault(clusterId, Collections.emptySet()).contains(database);
    }

    public static boolean isAllowedOnlySelfQueries(final UserDetails loggedUser,
                                                   final Collection<String> authorities,
                                                   final String queryUsername) {
        // A null query username simply fails the comparison.
        return loggedUser.getUsername().equals(queryUsername)
            && authorities.contains("ROLE_VIEW_SELF_QUERIES");
    }

    public static boolean isAllowedAllQueries(Collection<String> authorities) {
        return authorities.contains("ROLE_VIEW_ALL_QUERIES");
    }

    public static <T> Optional<T> checkRights(final Map<Integer, Collection<String>> allowedDbNamesByUsername,
                                              final UserDetails loggedUser,
                                              final Supplier<CheckRightsDto<T>> supplier) {
        final List<String> authorities = Utils.getAuthoritiesFromUserDetails(loggedUser);
        if (authorities.stream().anyMatch(Authorities.VIEW_QUERY_AUTHORITIES::contains)) {
            if (isAllowedAllQueries(authorities)) {
                // Returned before the supplier runs, so no item is fetched for users with full
                // access.
                return Optional.empty();
            }
            // A null from the supplier is reported as missing data, not as denied access.
            final CheckRightsDto<T> dto = Optional.ofNullable(supplier.get())
                .orElseThrow(() -> new IllegalArgumentException("The requested data does not exist"));

            // Either rule is enough. Otherwise the user has some viewing authority but not for
            // this item, and gets a message asking for the view-all authority.
            if (isAllowedByUserDbNames(authorities, allowedDbNamesByUsername, dto.getClusterId(), dto.getDatabase())
                || isAllowedOnlySelfQueries(loggedUser, authorities, dto.getUsername())) {
                return Optional.ofNullable(dto.getItem());
            }
            throw new AccessDeniedException("VIEW_ALL_QUERIES authority required");
        } else {
            throw new AccessDeniedException("Access Denied");
        }
    }
}
