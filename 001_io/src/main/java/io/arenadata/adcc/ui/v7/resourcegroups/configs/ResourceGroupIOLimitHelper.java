/*
 * Converts the IO limits of a version 7 resource group between the request list form and the
 * stored string form, and compares, validates and rewrites them. A stored value is a ';'-separated
 * list of 'tablespace:wbps=..,rbps=..,wiops=..,riops=..' entries, with "-1" meaning no limits;
 * fromDatabaseValue and toDatabaseValue are its reader and writer. Comparison and duplicate
 * detection both go through a per-tablespace map, so entry order does not affect equality. The
 * only dependency is the cluster DAO, used to substitute tablespace identifiers in update
 * requests.
 */
package io.arenadata.adcc.ui.v7.resourcegroups.configs;

import io.arenadata.adcc.adb.cluster.AdbClusterDao;
import io.arenadata.adcc.ui.v7.resourcegroups.dto.ResourceGroupIOLimit;
import io.arenadata.adcc.ui.v7.resourcegroups.dto.UpdateRequestResourceGroupV7Dto;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.tuple.Pair;
import org.mapstruct.Named;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class ResourceGroupIOLimitHelper {

    /**
     * Separates tablespace entries; the constants below split a tablespace from its parameters,
     * the parameters from one another, and a name from its value.
     */
    private static final String TABLESPACES_GROUP_DELIMITER = ";";

    private static final String TABLESPACE_DELIMITER = ":";
    private static final String PROPERTIES_DELIMITER = ",";
    private static final String PROPERTY_VALUE_DELIMITER = "=";
    /**
     * Written for a null or empty list and read back as an empty list.
     */
    private static final String NO_LIMITS_SET = "-1";

    /**
     * Inclusive bounds for a numeric parameter; 'max' and absent values skip the range check.
     */
    private static final long MIN_PARAMETER_VALUE = 2L;
    private static final long MAX_PARAMETER_VALUE = 4294967295L;

    private final AdbClusterDao adbClusterDao;

    @Named("ioLimitsFromDatabaseValue")
    public Collection<ResourceGroupIOLimit> fromDatabaseValue(String value) {
        if (value == null || value.isBlank() || NO_LIMITS_SET.equals(value.trim())) {
            return List.of();
        }
        return Arrays.stream(value.split(TABLESPACES_GROUP_DELIMITER))
            .map(String::trim)
            .filter(s -> !s.isEmpty())
            .map(this::parseIoLimit)
            .toList();
    }

    /**
     * Splits on ':' and uses the first two parts; a segment without ':' makes the array access
     * throw. Parameters missing from the string come back as null fields.
     */
    private ResourceGroupIOLimit parseIoLimit(String str) {
        String[] tablespaceAndLimits = str.split(TABLESPACE_DELIMITER);
        String tablespace = tablespaceAndLimits[0].trim();
        Map<String, String> ioLimits = parseParameters(tablespaceAndLimits[1]);
        return new ResourceGroupIOLimit(
            tablespace,
            ioLimits.get(IOLimitParameters.WBPS.getName()),
            ioLimits.get(IOLimitParameters.RBPS.getName()),
            ioLimits.get(IOLimitParameters.WIOPS.getName()),
            ioLimits.get(IOLimitParameters.RIOPS.getName()));
    }

    /**
     * Each 'name=value' pair is trimmed on both sides; a repeated name makes Collectors.toMap
     * throw IllegalStateException, and a pair without '=' makes the index access throw.
     */
    private Map<String, String> parseParameters(String param) {
        return Arrays.stream(param.split(PROPERTIES_DELIMITER))
            .map(s -> s.trim().split(PROPERTY_VALUE_DELIMITER))
            .collect(Collectors.toMap(s -> s[0].trim(), s -> s[1].trim()));
    }

    /**
     * Example: a limit for t1 with wbps "100", rbps "max", wiops "5", riops "max", followed by one
     * for t2, gives "t1:wbps=100,rbps=max,wiops=5,riops=max;t2:..." in list order.
     */
    public String toDatabaseValue(Collection<ResourceGroupIOLimit> ioLimits) {
        if (ioLimits == null || ioLimits.isEmpty()) {
            return NO_LIMITS_SET;
        } else {
            return ioLimits.stream()
                .map(this::convertToString)
                .collect(Collectors.joining(TABLESPACES_GROUP_DELIMITER));
        }
    }

    private String convertToString(ResourceGroupIOLimit ioLimit) {
        // All four parameters are written every time, in enum declaration order, regardless of how
        // the input listed them.
        String parameters = Arrays.stream(IOLimitParameters.values())
            .map(parameter -> {
                String value = parameter.getValueSource().apply(ioLimit);
                return parameter.getName() + PROPERTY_VALUE_DELIMITER + value;
            })
            .collect(Collectors.joining(PROPERTIES_DELIMITER));
        return ioLimit.tablespace() + TABLESPACE_DELIMITER + parameters;
    }

    // Returns a collection of pairs where left is old value, right is new value
    public Collection<Pair<String, String>> compareIOLimits(Collection<ResourceGroupIOLimit> oldValue, Collection<ResourceGroupIOLimit> newValue) {
        Map<String, ResourceGroupIOLimit> oldValueByTablespace = getLimitByTablespace(oldValue);
        Map<String, ResourceGroupIOLimit> newValueByTablespace = getLimitByTablespace(newValue);

        // Old tablespaces come first, then those present only in the new value, each once; this
        // fixes the order of the returned pairs.
        Set<String> tablespaces = new LinkedHashSet<>();
        tablespaces.addAll(oldValueByTablespace.keySet());
        tablespaces.addAll(newValueByTablespace.keySet());

        // Example: old {t1, t2} and new {t1 changed, t3} give three pairs: t1 (old string, new
        // string), t2 (old string, null), t3 (null, new string).
        return tablespaces.stream()
            .map(tablespace -> getDiff(oldValueByTablespace.get(tablespace), newValueByTablespace.get(tablespace)))
            .filter(Objects::nonNull)
            .toList();
    }

    private Pair<String, String> getDiff(ResourceGroupIOLimit oldValue, ResourceGroupIOLimit newValue) {
        // Relies on ResourceGroupIOLimit equality; each side is serialized on its own, so a pair
        // holds single-entry strings, and null marks a tablespace absent on that side.
        if (Objects.equals(oldValue, newValue)) {
            return null;
        } else {
            return Pair.of(
                oldValue == null ? null : toDatabaseValue(List.of(oldValue)),
                newValue == null ? null : toDatabaseValue(List.of(newValue)));
        }
    }

    private Map<String, ResourceGroupIOLimit> getLimitByTablespace(Collection<ResourceGroupIOLimit> oldValue) {
        if (oldValue == null || oldValue.isEmpty()) {
            return Map.of();
        } else {
            // LinkedHashMap keeps the input order that compareIOLimits depends on; a second entry
            // for the same tablespace throws IllegalArgumentException instead of being merged.
            return oldValue.stream().collect(Collectors.toMap(
                ResourceGroupIOLimit::tablespace,
                Function.identity(),
                (a, b) -> {
                    throw new IllegalArgumentException("Duplicate tablespace: " + a.tablespace());
                },
                LinkedHashMap::new));
        }
    }

    // For comparison value from update request with value in ADCC DB
    public boolean isIOLimitsEqual(Collection<ResourceGroupIOLimit> newValue, String oldValueStr) {
        Collection<ResourceGroupIOLimit> oldValue = fromDatabaseValue(oldValueStr);
        // Map equality ignores entry order, so the same limits listed in a different order compare
        // equal; duplicate tablespaces on either side throw.
        return getLimitByTablespace(oldValue).equals(getLimitByTablespace(newValue));
    }

    // For comparison two values from ADCC DB in audit event
    public boolean isIOLimitsEqual(String oldValueStr, String newValueStr) {
        // Parses the new string and reuses the list overload, whose string argument is the old
        // side.
        return isIOLimitsEqual(fromDatabaseValue(newValueStr), oldValueStr);
    }

    public void validateIOLimits(Collection<ResourceGroupIOLimit> ioLimits) {
        if (ioLimits == null || ioLimits.isEmpty()) {
            return;
        }

        // Called only for its duplicate-tablespace check; the resulting map is discarded.
        getLimitByTablespace(ioLimits);
        ioLimits.forEach(this::validateIOLimit);
    }

    private void validateIOLimit(ResourceGroupIOLimit ioLimit) {
        if (ioLimit.tablespace() == null || ioLimit.tablespace().isBlank()) {
            throw new IllegalArgumentException("Tablespace must not be blank");
        }
        Arrays.stream(IOLimitParameters.values())
            .forEach(p -> validateParameter(ioLimit, p));
    }

    private void validateParameter(ResourceGroupIOLimit ioLimit, IOLimitParameters parameter) {
        String value = parameter.getValueSource().apply(ioLimit);
        // Only null and the exact literal 'max' skip the checks; 'MAX' or ' 5 ' fail, since there
        // is no trimming or case folding.
        if (value == null || "max".equals(value)) {
            return;
        }
        long longValue;
        try {
            longValue = Long.parseLong(value);
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException(("Invalid value '%s' for parameter %s of tablespace '%s'" +
                ": might be a number, 'max' or absent").formatted(value, parameter.getName(), ioLimit.tablespace()));
        }

        // Example: "1" is rejected, "2" and "4294967295" pass, and a number beyond long range
        // already fails in parseLong as not a number.
        if (longValue < MIN_PARAMETER_VALUE || longValue > MAX_PARAMETER_VALUE) {
            throw new IllegalArgumentException(("Value %d for parameter %s of tablespace '%s'" +
                " is out of range [%d, %d]")
                .formatted(longValue, parameter.getName(), ioLimit.tablespace(), MIN_PARAMETER_VALUE, MAX_PARAMETER_VALUE));
        }
    }

    public UpdateRequestResourceGroupV7Dto updateRequestWithTablespaceOid(int clusterId,
                                                                          UpdateRequestResourceGroupV7Dto updateRequestResourceGroupV7Dto) {
        Collection<ResourceGroupIOLimit> ioLimitsFromRequest = updateRequestResourceGroupV7Dto.getIoLimits();
        // Returns the same instance when there is nothing to rewrite, so the DAO is not queried.
        if (ioLimitsFromRequest == null || ioLimitsFromRequest.isEmpty()) {
            return updateRequestResourceGroupV7Dto;
        }
        // Tablespace values found as keys in this map are replaced by the mapped value; others are
        // kept as given.
        Map<String, String> tablespaceIdentities = adbClusterDao.getTablespaceIdentity(clusterId);

        Collection<ResourceGroupIOLimit> ioLimits = ioLimitsFromRequest.stream()
            .map(ioLimit -> new ResourceGroupIOLimit(
                tablespaceIdentities.getOrDefault(ioLimit.tablespace(), ioLimit.tablespace()),
                ioLimit.wbps(),
                ioLimit.rbps(),
                ioLimit.wiops(),
                ioLimit.riops()))
            .toList();

        // Builds a new request instead of changing the given one, copying every non-IO field
        // unchanged.
        return new UpdateRequestResourceGroupV7Dto(
            updateRequestResourceGroupV7Dto.getGroupId(),
            updateRequestResourceGroupV7Dto.getConcurrency(),
            updateRequestResourceGroupV7Dto.getCpuSet(),
            updateRequestResourceGroupV7Dto.getMemLimit(),
            updateRequestResourceGroupV7Dto.getCpuMaxPercent(),
            updateRequestResourceGroupV7Dto.getCpuWeight(),
            updateRequestResourceGroupV7Dto.getMinCost(),
            ioLimits
        );
    }

    @RequiredArgsConstructor
    public enum IOLimitParameters {
        /**
         * Declaration order sets the parameter order in the stored string; the name is the key
         * written and parsed, and valueSource reads the matching field.
         */
        WBPS("wbps", ResourceGroupIOLimit::wbps),
        RBPS("rbps", ResourceGroupIOLimit::rbps),
        WIOPS("wiops", ResourceGroupIOLimit::wiops),
        RIOPS("riops", ResourceGroupIOLimit::riops);

        @Getter
        private final String name;
        @Getter
        private final Function<ResourceGroupIOLimit, String> valueSource;
    }
}
