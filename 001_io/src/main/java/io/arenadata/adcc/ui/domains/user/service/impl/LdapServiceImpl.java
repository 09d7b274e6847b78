/*
 * Looks users and groups up in a directory through Spring LDAP. The constructor builds the lists
 * of user and group search bases once, from configured OU lists or from a single base DN. findUser
 * authenticates the user under each user base in parallel on the shared executor, keeps the
 * memberOf values of the first base that succeeds, then resolves those group DNs to objectGUID
 * UUIDs across every group base. getGroups builds an AND filter from optional name and id criteria
 * and reads matching groups page by page under each group base.
 */
package io.arenadata.adcc.ui.domains.user.service.impl;

import io.arenadata.adcc.common.exception.AdccException;
import io.arenadata.adcc.common.util.UUIDTransformerUtils;
import io.arenadata.adcc.ui.common.exception.LdapServiceException;
import io.arenadata.adcc.ui.domains.user.rest.dto.ldap.LdapCriteriaDto;
import io.arenadata.adcc.ui.domains.user.service.LdapService;
import io.arenadata.adcc.ui.domains.user.service.dto.LdapGroupDto;
import io.arenadata.adcc.ui.domains.user.service.dto.LdapUserDto;
import io.arenadata.adcc.ui.security.ldap.LdapProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;

import lombok.extern.slf4j.Slf4j;

import org.springframework.ldap.control.PagedResultsDirContextProcessor;
import org.springframework.ldap.core.LdapTemplate;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.EqualsFilter;
import org.springframework.ldap.filter.Filter;
import org.springframework.ldap.filter.HardcodedFilter;
import org.springframework.ldap.filter.LikeFilter;
import org.springframework.ldap.filter.OrFilter;
import org.springframework.ldap.query.LdapQueryBuilder;

@Slf4j
public class LdapServiceImpl implements LdapService {
    private static final String DELIMITER = ",";
    /**
     * Every group query is ANDed with this class filter, so entries of other classes never match.
     */
    private static final Filter DEFAULT_GROUP_FILTER = new EqualsFilter("objectClass", "group");
    private static final String OBJECT_GUID_ATTR = "objectGUID";
    private static final String MEMBER_OF_ATTR = "memberOf";
    private static final String GROUP_NAME_ATTR = "cn";

    private final LdapTemplate ldapTemplate;
    private final LdapProperties ldapProperties;
    private final ExecutorService executorService;
    /**
     * Search bases for user authentication, derived in the constructor and never empty: either one
     * entry per configured OU or just the base DN itself.
     */
    private final Collection<String> userBaseDns;
    private final Collection<String> groupBaseDns;

    public LdapServiceImpl(final LdapTemplate ldapTemplate,
                           final LdapProperties ldapProperties,
                           final ExecutorService executorService) {
        this.ldapTemplate = ldapTemplate;
        this.ldapProperties = ldapProperties;
        this.executorService = executorService;

        // Each OU is prefixed to the base DN with a comma, so OU "OU=Users" and base
        // "DC=corp,DC=local" give "OU=Users,DC=corp,DC=local"; a null or empty OU list falls back
        // to the base DN alone.
        this.userBaseDns = Optional.ofNullable(ldapProperties.getUserOUList())
                .filter(ouList -> !ouList.isEmpty())
                .map(userOUList -> userOUList.stream()
                        .map(ou -> ou + DELIMITER + ldapProperties.getUserBaseDns())
                        .collect(Collectors.toList()))
                .orElseGet(() -> List.of(ldapProperties.getUserBaseDns()));
        // Same derivation for group bases, using the group OU list and the group base DN.
        this.groupBaseDns = Optional.ofNullable(ldapProperties.getGroupOUList())
                .filter(ouList -> !ouList.isEmpty())
                .map(groupOUList -> groupOUList.stream()
                        .map(ou -> ou + DELIMITER + ldapProperties.getGroupBaseDns())
                        .collect(Collectors.toList()))
                .orElseGet(() -> List.of(ldapProperties.getGroupBaseDns()));
    }

    @Override
    public Optional<LdapUserDto> findUser(final String username,
                                          final String password) {
        try {
            // invokeAny returns the result of whichever per-base task finishes successfully first
            // and cancels the rest. A task that returns an empty list still counts as a success,
            // and this can stop a later base from being used. If no task succeeds,
            // ExecutionException is thrown; passing the two-minute limit raises a
            // TimeoutException, which the generic catch below rethrows.
            var userGroups = executorService.invokeAny(
                            userBaseDns.stream()
                                    .map(userBaseDn -> (Callable<List<String>>) () ->
                                            getUserGroups(
                                                    userBaseDn,
                                                    username,
                                                    password
                                            ).orElse(List.of())
                                    )
                                    .collect(Collectors.toUnmodifiableList()),
                            2L,
                            TimeUnit.MINUTES
                    );

            // No memberOf values means findUser returns empty, so such a user is treated as not
            // found.
            if (!userGroups.isEmpty()) {
                // The filter takes the form
                // (&(objectClass=group)(|(distinguishedName=g1)(distinguishedName=g2)...)). The OR
                // node is attached to the AND before any terms are added, and the forEach below
                // fills it in place.
                var groupsFilter = new OrFilter();
                var groupFilter = new AndFilter();
                groupFilter.and(DEFAULT_GROUP_FILTER)
                        .and(groupsFilter);
                userGroups.stream()
                        .map(group -> new EqualsFilter("distinguishedName", group))
                        .forEach(groupsFilter::or);
                // Every group base is searched with the same filter, and the results go into a
                // set, so a group found under two bases yields one UUID.
                var groupIds = groupBaseDns.stream().map(
                        groupBaseDn -> getGroupUUIDs(groupBaseDn, groupFilter))
                        .flatMap(Collection::stream)
                        .collect(Collectors.toUnmodifiableSet());
                return Optional.of(
                        LdapUserDto.builder()
                                .username(username)
                                .groupIds(groupIds)
                                .build()
                );
            } else {
                return Optional.empty();
            }
        } catch (IllegalArgumentException | ExecutionException e) {
            log.info("LDAP: user with username {} doesn't exist", username);
            return Optional.empty();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * A null criterion adds no filter term, so a criteria object with both fields null lists every
     * group under the group bases, sorted by name.
     */
    @Override
    public Collection<LdapGroupDto> getGroups(LdapCriteriaDto dto) {
        try {
            Collection<Filter> filters = new ArrayList<>();
            if (dto.getGroupName() != null) {
                // The name is wrapped in wildcards, so "adm" matches any cn that contains it.
                filters.add(new LikeFilter(GROUP_NAME_ATTR, "*" + dto.getGroupName() + "*"));
            }
            if (dto.getGroupId() != null) {
                // The UUID is converted to the directory's objectGUID encoding and inserted
                // verbatim as a raw filter term.
                filters.add(new HardcodedFilter("(" + OBJECT_GUID_ATTR + "=" + UUIDTransformerUtils.uuidToLdapGuid(dto.getGroupId()) + ")"));
            }
            return getGroupsByFilter(filters).stream()
                .sorted(Comparator.comparing(LdapGroupDto::getGroupName))
                .toList();
        } catch (Exception e) {
            // Any failure, including a missing cn or objectGUID on an entry, surfaces as
            // LdapServiceException.
            throw new LdapServiceException(e);
        }
    }

    private Collection<LdapGroupDto> getGroupsByFilter(final Collection<Filter> ldapFilters) {
        var groupFilter = new AndFilter();
        groupFilter.and(DEFAULT_GROUP_FILTER);
        ldapFilters.forEach(groupFilter::and);
        SearchControls searchControls = new SearchControls();
        searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        // Each base gets its own paged-results processor. The processor holds the paging cookie
        // between calls, so the loop repeats the same search until the server reports no more
        // pages. Collecting into a set removes entries that two bases both return.
        return groupBaseDns.stream().
                map(groupBaseDn -> {
                    Collection<LdapGroupDto> ldapGroups = new ArrayList<>();
                    PagedResultsDirContextProcessor processor =
                        new PagedResultsDirContextProcessor(ldapProperties.getPageSize());
                    do {
                        ldapGroups.addAll(ldapTemplate.search(
                            groupBaseDn, groupFilter.encode(), searchControls,
                            this::attributesToLdapGroupDto, processor));
                    } while (processor.hasMore());
                    return ldapGroups;
                })
            .flatMap(Collection::stream)
            .collect(Collectors.toUnmodifiableSet());
    }

    @SuppressWarnings({"checkstyle:LineLength", "unchecked"})
    private Optional<List<String>> getUserGroups(final String base, final String username, final String password) {
        try {
            // The account is matched by samaccountname. When a non-blank required group is
            // configured, the entry must also list that group in memberOf, so users outside it
            // fail to authenticate.
            var usernameFilter = new EqualsFilter("samaccountname", username);
            Filter filter = Optional.ofNullable(ldapProperties.getRequiredUserGroup())
                    .filter(reqGroup -> !reqGroup.isBlank())
                    .<Filter>map(reqGroup ->
                            new AndFilter().and(usernameFilter).and(new EqualsFilter(MEMBER_OF_ATTR, reqGroup))
                    )
                    .orElse(usernameFilter);

            // authenticate binds as the matched entry with the given password and, on success,
            // runs the mapper in that context. The mapper reads memberOf and returns every value
            // as a string. An entry without memberOf is logged and gives an empty list, not an
            // empty Optional. The unchecked cast assumes the mapper's return type.
            return (Optional<List<String>>) ldapTemplate.authenticate(
                    LdapQueryBuilder.query()
                            .base(base).filter(filter),
                    password,
                    (context, entry) -> {
                        try {
                            return Optional.ofNullable(context.getAttributes(entry.getRelativeName()).get(MEMBER_OF_ATTR))
                                    .map(attr -> {
                                                List<String> result = new ArrayList<>();

                                                try {
                                                    attr.getAll().asIterator().forEachRemaining(group -> result.add(group.toString()));
                                                } catch (NamingException namingException) {
                                                    throw new AdccException(namingException.getMessage());
                                                }

                                                return Optional.of(result);
                                            }
                                    ).orElseGet(() -> {
                                        log.warn("Ldap: {} has no groups to map roles", username);
                                        return Optional.of(Collections.emptyList());
                                    });
                        } catch (NamingException namingException) {
                            throw new AdccException(namingException.getMessage());
                        }
                    }
            );
        } catch (ClassCastException e) {
            log.error(e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Reads only objectGUID for the matching groups. Any failure under this base is swallowed into
     * an empty list, so other bases can still contribute.
     */
    private Collection<UUID> getGroupUUIDs(final String base, final Filter groupFilter) {
        try {
            return ldapTemplate.search(
                    LdapQueryBuilder.query()
                            .attributes(OBJECT_GUID_ATTR)
                            .base(base)
                            .filter(groupFilter),
                    (Attributes attrs) ->
                            UUIDTransformerUtils.bytesToUUID(
                                    (byte[]) attrs.get(OBJECT_GUID_ATTR).get()
                            )
            );
        } catch (Exception e) {
            return List.of();
        }
    }

    /**
     * Maps a directory entry to a group DTO. cn becomes the name, and the objectGUID bytes become
     * the UUID.
     */
    private LdapGroupDto attributesToLdapGroupDto(final Attributes attributes) throws NamingException {
        return LdapGroupDto.builder()
            .groupName(attributes.get(GROUP_NAME_ATTR).get().toString())
            .groupId(UUIDTransformerUtils.bytesToUUID((byte[]) (attributes.get(OBJECT_GUID_ATTR).get())))
            .build();
    }

}
