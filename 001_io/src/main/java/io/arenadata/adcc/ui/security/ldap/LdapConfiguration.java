package io.arenadata.adcc.ui.security.ldap;

import io.arenadata.adcc.ui.domains.user.service.LdapService;
import io.arenadata.adcc.ui.domains.user.service.impl.LdapServiceImpl;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.ldap.core.LdapTemplate;
import org.springframework.ldap.core.support.LdapContextSource;

/**
 * Directory access built from the "ldap" settings. Nothing connects at startup; the directory is
 * first contacted by a login or a group lookup.
 */
@Configuration
public class LdapConfiguration {
    /**
     * objectGUID holds raw bytes, so JNDI is told to return it as byte[] rather than a string.
     */
    private static final String BINARY_ATTRIBUTES = "java.naming.ldap.attributes.binary";
    private static final String READ_TIMEOUT = "com.sun.jndi.ldap.read.timeout";

    @Bean
    public LdapContextSource ldapContextSource(final LdapProperties ldapProperties) {
        LdapContextSource contextSource = new LdapContextSource();
        contextSource.setUrl(ldapProperties.getUrl());
        contextSource.setUserDn(ldapProperties.getUserDn());
        contextSource.setPassword(ldapProperties.getPassword());
        contextSource.setPooled(true);
        contextSource.setBaseEnvironmentProperties(Map.of(
                BINARY_ATTRIBUTES, "objectGUID",
                READ_TIMEOUT, String.valueOf(ldapProperties.getReadTimeout())));
        return contextSource;
    }

    @Bean
    public LdapTemplate ldapTemplate(final LdapContextSource ldapContextSource) {
        return new LdapTemplate(ldapContextSource);
    }

    @Bean
    public LdapService ldapService(final LdapTemplate ldapTemplate,
                                   final LdapProperties ldapProperties,
                                   final ExecutorService executorService) {
        return new LdapServiceImpl(ldapTemplate, ldapProperties, executorService);
    }
}
