/*
 * Declares shared infrastructure beans. These are four cache2k caches whose expiry and capacity
 * come from CacheProperties, and the primary Jackson ObjectMapper. It also declares a BCrypt
 * password encoder, a migration client, a session registry, a security-config holder loaded once
 * at startup and a single-thread executor. @EnableScheduling turns on processing of @Scheduled
 * methods across the context.
 */
package io.arenadata.adcc.ui.configuration;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.netflix.discovery.EurekaClient;
import com.netflix.discovery.converters.EurekaJacksonCodec;

import io.arenadata.adcc.common.service.Decompressor;
import io.arenadata.adcc.common.service.impl.StringDecompressor;
import io.arenadata.adcc.ui.common.service.dto.CacheWrapper;
import io.arenadata.adcc.ui.common.service.dto.SecurityConfigHolder;
import io.arenadata.adcc.ui.configuration.properties.CacheProperties;
import io.arenadata.adcc.ui.domains.migration.service.MigrationClient;
import io.arenadata.adcc.ui.domains.migration.service.impl.HttpMigrationClient;
import io.arenadata.adcc.ui.domains.query.service.dto.QueryDetailsDto;
import io.arenadata.adcc.ui.domains.query.service.dto.QuerySegmentSpillDto;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionDetailsUIDto;
import io.arenadata.adcc.ui.domains.user.dao.SecurityConfigDao;
import io.arenadata.adcc.ui.domains.user.mapper.SecurityConfigMapper;
import io.arenadata.ssl.SslObjectsProvider;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import lombok.val;

import org.cache2k.Cache;
import org.cache2k.Cache2kBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.security.core.session.SessionRegistryImpl;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.web.client.RestTemplate;

@Slf4j
@Configuration
@EnableScheduling
@AllArgsConstructor
public class Configurations {

    /**
     * The empty anonymous subclass captures the generic key and value types, so cache2k can read
     * them at runtime. Entries expire a fixed time after their last write, whatever the reads. For
     * example, an expire of 60000 drops an entry one minute after it was put. entryCapacity caps
     * the entry count, and going past it evicts entries.
     */
    @Bean(name = "queryCache")
    public Cache<Long, CacheWrapper<QueryDetailsDto>> queryCache(CacheProperties properties) {
        return new Cache2kBuilder<Long, CacheWrapper<QueryDetailsDto>>() {
        }
                .expireAfterWrite(properties.getQuery().getExpire(), TimeUnit.MILLISECONDS)
                .entryCapacity(properties.getQuery().getCapacity())
                .name("queryCache").build();
    }

    /**
     * Same pattern as queryCache, keyed by a Long id and configured from the transaction section
     * of CacheProperties.
     */
    @Bean(name = "transactionCache")
    public Cache<Long, CacheWrapper<TransactionDetailsUIDto>> transactionCache(CacheProperties properties) {
        return new Cache2kBuilder<Long, CacheWrapper<TransactionDetailsUIDto>>() {
        }
                .expireAfterWrite(properties.getTransaction().getExpire(), TimeUnit.MILLISECONDS)
                .entryCapacity(properties.getTransaction().getCapacity())
                .name("transactionCache")
                .build();
    }

    /**
     * Keyed by String, each value is a map from an Integer to a collection of database names.
     * Expiry and capacity come from the allowedDbNames section.
     */
    @Bean(name = "allowedDbNamesCache")
    public Cache<String, Map<Integer, Collection<String>>> allowedDbNamesCache(CacheProperties properties) {
        return new Cache2kBuilder<String, Map<Integer, Collection<String>>>() {
        }
                .expireAfterWrite(properties.getAllowedDbNames().getExpire(), TimeUnit.MILLISECONDS)
                .entryCapacity(properties.getAllowedDbNames().getCapacity())
                .name("allowedDbNamesCache")
                .build();
    }

    /**
     * Keyed by String, each value maps an Integer to a spill DTO. Expiry and capacity come from
     * the querySegmentSpill section.
     */
    @Bean(name = "querySegmentSpillsCache")
    public Cache<String, Map<Integer, QuerySegmentSpillDto>> querySegmentSpillsCache(CacheProperties properties) {
        return new Cache2kBuilder<String, Map<Integer, QuerySegmentSpillDto>>() {
        }
                .expireAfterWrite(properties.getQuerySegmentSpill().getExpire(), TimeUnit.MILLISECONDS)
                .entryCapacity(properties.getQuerySegmentSpill().getCapacity())
                .name("querySegmentSpillsCache")
                .build();
    }

    @Bean
    public EurekaJacksonCodec eurekaJacksonCodec() {
        return new EurekaJacksonCodec();
    }

    @Primary
    @Bean
    public ObjectMapper objectMapper() {
        val objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.registerModule(new JavaTimeModule());
        objectMapper.configure(SerializationFeature.WRITE_DATE_TIMESTAMPS_AS_NANOSECONDS, false);
        return objectMapper;
    }

    @Bean("stringDecompressor")
    public Decompressor<String> stringDecompressor() {
        return new StringDecompressor();
    }

    /**
     * BCryptPasswordEncoder with its default strength; stored hashes must be BCrypt for matching
     * to succeed.
     */
    @Bean("passwordEncoder")
    public PasswordEncoder encoder() {
        return new BCryptPasswordEncoder();
    }

    @Bean("migrationClient")
    public MigrationClient migrationClient(final EurekaClient eurekaClient, final ObjectMapper objectMapper, Optional<SslObjectsProvider> sslObjectsProvider) {
        // Same SSL-or-default choice as the adbm template, except the fallback here is a bare
        // RestTemplate with no custom pool or timeout.
        val restTemplate = sslObjectsProvider
                .map(SslObjectsProvider::getSslRestTemplate)
                .orElseGet(RestTemplate::new);
        return new HttpMigrationClient(restTemplate, eurekaClient, objectMapper);
    }

    @Bean
    public SessionRegistry sessionRegistry() {
        return new SessionRegistryImpl();
    }

    /**
     * dao.get() runs once, while the context is created. The stored security config must therefore
     * be readable at startup, and the holder starts from that snapshot.
     */
    @Bean("securityConfigHolder")
    public SecurityConfigHolder securityConfigHolder(
            final SecurityConfigDao dao,
            SecurityConfigMapper mapper) {
        return new SecurityConfigHolder(mapper.toSecurityConfigDto(dao.get()));
    }

    /**
     * A single worker runs submitted tasks one at a time, in submission order. Spring's inferred
     * destroy method shuts it down when the context closes.
     */
    @Bean
    public ExecutorService getExecutorService() {
        return Executors.newSingleThreadExecutor();
    }
}
