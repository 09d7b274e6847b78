/*
 * Binds the properties under the ldap prefix into one Spring bean, turning the two
 * semicolon-separated organisational unit strings into sets while the other fields bind as given.
 */
package io.arenadata.adcc.ui.security.ldap;

import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.logging.log4j.util.Strings;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Data
@NoArgsConstructor
@Configuration
@ConfigurationProperties(prefix = "ldap")
public class LdapProperties {
    private Boolean enabled;
    private String url;
    private String userDn;
    private String password;
    private String requiredUserGroup;
    private String userBaseDns;
    private String groupBaseDns;
    private int poolSize;
    private Collection<String> userOUList;
    private Collection<String> groupOUList;
    /**
     * These defaults apply only when no value is bound for the property.
     */
    private int pageSize = 1000;
    private int readTimeout = 60000;

    /**
     * Splits on ";", trims each part and drops empty ones, so "a; b;;a" yields the set {a, b}:
     * duplicates collapse, order is not kept and the set cannot be modified. A null argument
     * throws NullPointerException.
     */
    public void setUserOUList(String userOUList) {
        this.userOUList = Arrays.stream(userOUList.split(";"))
                .map(String::trim)
                .filter(Strings::isNotEmpty)
                .collect(Collectors.toUnmodifiableSet());
    }

    /**
     * Parses the group list the same way as setUserOUList.
     */
    public void setGroupOUList(String groupOUList) {
        this.groupOUList = Arrays.stream(groupOUList.split(";"))
                .map(String::trim)
                .filter(Strings::isNotEmpty)
                .collect(Collectors.toUnmodifiableSet());
    }

}
