/*
 * Stands in for the Active Directory the UI program authenticates against (ldap.* settings): an
 * in-memory LDAP server on 127.0.0.1:3389, base dc=example,dc=org, bind cn=admin,dc=example,dc=org
 * / admin, with the Active Directory attributes the program reads (objectClass=group, binary
 * objectGUID, sAMAccountName, memberOf, distinguishedName). Two groups, adcc-users (the required
 * group) and adcc-analysts, and one user, ldapuser / ldapuser-password, member of both.
 */
package standins;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.schema.Schema;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

final class LdapStandIn {
    static final String BASE = "dc=example,dc=org";
    static final String GROUPS = "ou=groups," + BASE;
    static final String USERS = "ou=users," + BASE;

    private LdapStandIn() {
    }

    static InMemoryDirectoryServer start(int port) throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE);
        config.addAdditionalBindCredentials("cn=admin," + BASE, "admin");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName(StandIns.HOST),
                port, null));
        config.setSchema(Schema.mergeSchemas(Schema.getDefaultStandardSchema(), new Schema(new Entry(
                "dn: cn=schema",
                "objectClass: top",
                "objectClass: subschema",
                "attributeTypes: ( 1.2.840.113556.1.4.2 NAME 'objectGUID' EQUALITY octetStringMatch"
                        + " SYNTAX 1.3.6.1.4.1.1466.115.121.1.40 SINGLE-VALUE )",
                "attributeTypes: ( 1.2.840.113556.1.4.221 NAME 'sAMAccountName' EQUALITY caseIgnoreMatch"
                        + " SYNTAX 1.3.6.1.4.1.1466.115.121.1.15 SINGLE-VALUE )",
                "attributeTypes: ( 1.2.840.113556.1.2.102 NAME 'memberOf' EQUALITY distinguishedNameMatch"
                        + " SYNTAX 1.3.6.1.4.1.1466.115.121.1.12 )",
                "objectClasses: ( 1.2.840.113556.1.5.8 NAME 'group' SUP top STRUCTURAL MUST cn"
                        + " MAY ( member $ objectGUID $ distinguishedName $ sAMAccountName ) )",
                "objectClasses: ( 1.2.840.113556.1.5.9 NAME 'user' SUP inetOrgPerson STRUCTURAL"
                        + " MAY ( objectGUID $ distinguishedName $ sAMAccountName $ memberOf ) )"))));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        server.add("dn: " + BASE, "objectClass: top", "objectClass: domain", "dc: example");
        server.add("dn: " + USERS, "objectClass: top", "objectClass: organizationalUnit", "ou: users");
        server.add("dn: " + GROUPS, "objectClass: top", "objectClass: organizationalUnit", "ou: groups");
        String user = "cn=ldapuser," + USERS;
        group(server, "adcc-users", user);
        group(server, "adcc-analysts", user);
        Entry entry = new Entry(user);
        entry.addAttribute("objectClass", "top", "person", "organizationalPerson", "inetOrgPerson", "user");
        entry.addAttribute("cn", "ldapuser");
        entry.addAttribute("sn", "ldapuser");
        entry.addAttribute("sAMAccountName", "ldapuser");
        entry.addAttribute("userPassword", "ldapuser-password");
        // distinguishedName is an ordinary attribute here, set once from the entry's DN, unlike
        // Active Directory, which maintains it itself.
        entry.addAttribute("distinguishedName", user);
        entry.addAttribute("objectGUID", guid(user));
        // memberOf is written onto the user by hand and keeps these values even if a group's
        // member attribute later changes, unlike Active Directory, which derives memberOf from the
        // member attribute of the groups.
        entry.addAttribute("memberOf", "cn=adcc-users," + GROUPS, "cn=adcc-analysts," + GROUPS);
        server.add(entry);
        server.startListening();
        return server;
    }

    private static void group(InMemoryDirectoryServer server, String name, String member) throws LDAPException {
        String dn = "cn=" + name + "," + GROUPS;
        Entry entry = new Entry(dn);
        entry.addAttribute("objectClass", "top", "group");
        entry.addAttribute("cn", name);
        entry.addAttribute("sAMAccountName", name);
        entry.addAttribute("distinguishedName", dn);
        entry.addAttribute("objectGUID", guid(dn));
        entry.addAttribute("member", member);
        server.add(entry);
    }

    /**
     * The binary objectGUID of an entry, the same at every start: a name-based UUID of its DN, its
     * first three fields little-endian as Active Directory stores them.
     */
    private static byte[] guid(String dn) {
        UUID uuid = UUID.nameUUIDFromBytes(dn.getBytes(StandardCharsets.UTF_8));
        long most = uuid.getMostSignificantBits();
        return ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                .putInt((int) (most >>> 32)).putShort((short) (most >>> 16)).putShort((short) most)
                .order(ByteOrder.BIG_ENDIAN).putLong(uuid.getLeastSignificantBits())
                .array();
    }
}
