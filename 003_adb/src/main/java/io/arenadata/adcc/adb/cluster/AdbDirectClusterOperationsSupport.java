/*
 * Runs one-off operations against a cluster given only its connection details, with no registered
 * cluster id. Each call builds a JdbcTemplate and wraps it in an operations object. That object
 * reads the cluster version and, on first use, picks a v6 or v7 DAO, then sends later calls to it.
 * execute applies a caller's function and then closes the operations through try-with-resources.
 * validateAndExecute first checks that every function named in the properties exists on the
 * cluster, and only then runs the caller's consumer.
 */
package io.arenadata.adcc.adb.cluster;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

import io.arenadata.adcc.adb.core.AdbDaoSupport;
import io.arenadata.adcc.adb.core.AdbProperties;
import io.arenadata.adcc.adb.jdbc.ExternalJdbcTemplateFactory;
import io.arenadata.adcc.adb.v6.AdbDaoV6Impl;
import io.arenadata.adcc.adb.v7.AdbDaoV7Impl;
import io.arenadata.adcc.common.enums.AdbVersion;

import java.util.Collection;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import lombok.RequiredArgsConstructor;
import lombok.val;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class AdbDirectClusterOperationsSupport {

    private final AdbProperties adbProperties;
    private final ExternalJdbcTemplateFactory jdbcTemplateFactory;

    /**
     * Every call builds a fresh template, so the returned object belongs to the caller, who must
     * close it; execute does this.
     */
    public AdbDirectClusterOperations getOperations(DatabaseConnectionDto connectionDto) {
        val jdbcTemplate = jdbcTemplateFactory.create(connectionDto);
        return new AdbDirectClusterOperationsImpl(jdbcTemplate);
    }

    /**
     * Runtime exceptions pass through unchanged, while checked ones, which can only come from
     * close, are wrapped in RuntimeException so callers need no throws clause.
     */
    public <T> T execute(DatabaseConnectionDto connectionDto,
                         Function<AdbDirectClusterOperations, T> func) {
        try (val operations = getOperations(connectionDto)) {
            return func.apply(operations);
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void validateAndExecute(DatabaseConnectionDto connectionDto,
                                   Consumer<AdbDirectClusterOperations> func) {
        // The check runs on the same operations object as the consumer. For example, with checked
        // functions [a, b] and b missing, it throws IllegalStateException("Required functions
        // don't exist: b") and the consumer never runs.
        execute(connectionDto, operations -> {
            isValid(operations).ifPresent(errors -> {
                throw new IllegalStateException(errors);
            });
            func.accept(operations);
            return null;
        });
    }

    public String getClusterVersion(DatabaseConnectionDto connectionDto) {
        return execute(connectionDto, AdbDirectClusterOperations::getClusterVersion);
    }

    public Collection<SegmentEntity> getClusterTopology(DatabaseConnectionDto connectionDto) {
        return execute(connectionDto, AdbDirectClusterOperations::getClusterTopology);
    }

    public Collection<String> fetchClusterDatabases(DatabaseConnectionDto connectionDto) {
        return execute(connectionDto, AdbDirectClusterOperations::fetchClusterDatabases);
    }

    /**
     * Keeps the configured names in their list order and returns empty when every one exists,
     * including when none are configured.
     */
    private Optional<String> isValid(AdbDirectClusterOperations operations) {
        val notExistFunctions = adbProperties.getCheckedAdbFunctions().stream()
            .filter(name -> !operations.isClusterFunctionExisted(name))
            .toList();
        return notExistFunctions.isEmpty() ?
            Optional.empty() :
            Optional.of("Required functions don't exist: " + String.join(", ", notExistFunctions));
    }

    @RequiredArgsConstructor
    private static class AdbDirectClusterOperationsImpl implements AdbDirectClusterOperations {
        private final JdbcTemplate jdbcTemplate;
        /**
         * Memoized, so the version lookup and DAO construction happen at most once per instance,
         * on the first delegated call.
         */
        private final Supplier<AdbDirectClusterOperations> operations = Suppliers.memoize(this::create);

        @Override
        public String getClusterVersion() {
            // Queries the template directly instead of the delegate, so reading the version does
            // not build a DAO.
            return jdbcTemplate.queryForObject("select version()", String.class);
        }

        @Override
        public Collection<SegmentEntity> getClusterTopology() {
            return operations.get().getClusterTopology();
        }

        @Override
        public Collection<String> fetchClusterDatabases() {
            return operations.get().fetchClusterDatabases();
        }

        @Override
        public boolean isClusterFunctionExisted(String name) {
            return operations.get().isClusterFunctionExisted(name);
        }

        @Override
        public void close() throws Exception {
            // Goes through the memoized delegate, so it builds the DAO first if no other method
            // has yet.
            operations.get().close();
        }

        // Picks the version-specific DAO; falls back to v6 when the version is unknown
        private AdbDirectClusterOperations create() {
            return getAdbVersion()
                .map(AdbVersion::getValue)
                .<AdbDaoSupport>map(version -> switch (version) {
                    case 6 -> new AdbDaoV6Impl(jdbcTemplate);
                    case 7 -> new AdbDaoV7Impl(jdbcTemplate);
                    // Version values other than 6 or 7 throw from inside the memoized supplier, so
                    // the error reaches whichever delegated call came first.
                    default -> throw new IllegalArgumentException("Unsupported cluster version");
                })
                .orElseGet(() -> new AdbDaoV6Impl(jdbcTemplate));
        }
    }
}
