/*
 * JPA entity for table ldap_group, with its fields inherited from AbstractLdapGroupEntity. Each of
 * its named JPQL updates changes one column, the role id or the group name, of the row with the
 * given groupId.
 */
package io.arenadata.adcc.ui.domains.user.dao.entity;

import jakarta.persistence.Entity;
import jakarta.persistence.NamedQueries;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.Table;

/**
 * Mapping of one LDAP group to a role, without the role row.
 */
@NamedQueries({
    // Bulk JPQL updates bypass the persistence context, so already loaded instances keep their old
    // values until refreshed.
    @NamedQuery(
        name = "LdapGroup.update",
        query = "UPDATE LdapGroupEntity g SET g.roleId = :roleId WHERE g.groupId = :groupId"
    ),
    @NamedQuery(
        name = "LdapGroup.updateName",
        query = "UPDATE LdapGroupEntity g SET g.groupName = :groupName WHERE g.groupId = :groupId"
    )
})
@Entity
@Table(name = "ldap_group")
public class LdapGroupEntity extends AbstractLdapGroupEntity {
}
