/*
 * Reads config groups and parameters through AppConfigDao and turns them into UI DTOs. Handlers
 * are indexed by group once, at construction. An update checks each submitted value against its
 * group's stored parameters, then runs the group's handler, if any, on the whole group, and only
 * then stores the submitted values. Any failed check throws IllegalArgumentException before the
 * handler or the DAO is called.
 */
package io.arenadata.adcc.ui.domains.appconfig.service.impl;

import io.arenadata.adcc.common.enums.appconfig.AppConfigGroupName;
import io.arenadata.adcc.common.enums.appconfig.AppConfigParamName;
import io.arenadata.adcc.common.enums.appconfig.AppConfigParamType;
import io.arenadata.adcc.ui.domains.appconfig.dao.AppConfigDao;
import io.arenadata.adcc.ui.domains.appconfig.dao.entity.AppConfigEntity;
import io.arenadata.adcc.ui.domains.appconfig.rest.dto.ApplicationConfigUIDto;
import io.arenadata.adcc.ui.domains.appconfig.rest.dto.ConfigGroupUIDto;
import io.arenadata.adcc.ui.domains.appconfig.service.AppConfigHandler;
import io.arenadata.adcc.ui.domains.appconfig.service.AppConfigService;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Config groups are rows of the application's database. A group with a handler takes effect
 * through it before the new values are stored.
 */
@Slf4j
@Service
public class AppConfigServiceImpl implements AppConfigService {

    private final AppConfigDao appConfigDao;
    private final Map<AppConfigGroupName, AppConfigHandler> handlers;

    public AppConfigServiceImpl(final AppConfigDao appConfigDao, final Collection<AppConfigHandler> handlers) {
        this.appConfigDao = appConfigDao;
        // Collectors.toMap throws IllegalStateException on a duplicate key, so two handlers
        // reporting the same group stop construction; a group with no handler is simply absent.
        this.handlers = handlers.stream().collect(Collectors.toMap(AppConfigHandler::getGroup, Function.identity()));
    }

    @Override
    public Collection<ConfigGroupUIDto> getConfigGroups() {
        return appConfigDao.getConfigGroups().stream()
                .map(group -> new ConfigGroupUIDto(group.getName().getValue(), group.getDescription(), group.getMainParamName()))
                .toList();
    }

    @Override
    public Map<AppConfigParamName, ApplicationConfigUIDto> get(final AppConfigGroupName group) {
        // Kept in the order the DAO returns the parameters.
        return appConfigDao.getByGroup(group).stream()
                .collect(Collectors.toMap(AppConfigEntity::getName,
                        entity -> new ApplicationConfigUIDto(entity.getType(), currentValue(entity),
                                Optional.ofNullable(entity.getDictionary()).map(Arrays::asList).orElse(null)),
                        (first, second) -> first,
                        LinkedHashMap::new));
    }

    @Override
    public void update(final AppConfigGroupName group, final Map<AppConfigParamName, String> configs) {
        // This toMap has no merge function, so a duplicate parameter name in the group throws
        // IllegalStateException.
        final Map<AppConfigParamName, AppConfigEntity> entities = appConfigDao.getByGroup(group).stream()
                .collect(Collectors.toMap(AppConfigEntity::getName, Function.identity()));

        // Checks run in this order per entry: the parameter must belong to the group, be non-null,
        // appear in the dictionary when one is set, and fit its type. toTypedValue's result is
        // discarded here; it is called only so a bad value throws.
        configs.forEach((name, value) -> {
            final AppConfigEntity entity = Optional.ofNullable(entities.get(name))
                    .orElseThrow(() -> new IllegalArgumentException(
                            "Parameter %s doesn't belong to the group %s".formatted(name, group.getValue())));
            if (value == null) {
                throw new IllegalArgumentException("Parameter %s must have a value".formatted(name));
            }
            if (entity.getDictionary() != null && !Arrays.asList(entity.getDictionary()).contains(value)) {
                throw new IllegalArgumentException("Parameter %s cannot have value '%s'".formatted(name, value));
            }
            toTypedValue(entity, value);
        });

        // The handler sees the whole group: the new values over the stored ones.
        Optional.ofNullable(handlers.get(group)).ifPresent(handler -> {
            final Map<AppConfigParamName, Object> parameters = new HashMap<>();
            // Every parameter of the group is passed, not just the submitted ones. Example: stored
            // enabled=false and interval=10, request {enabled: "true"} gives the handler {enabled:
            // TRUE, interval: 10}. A parameter with neither a value nor a default arrives as null.
            entities.forEach((name, entity) ->
                    parameters.put(name, toTypedValue(entity, configs.getOrDefault(name, currentValue(entity)))));
            handler.execute(parameters);
        });

        // Reached only after validation and the handler have returned, so a handler that throws
        // leaves nothing stored. The raw strings are stored, so "TRUE" is kept as written.
        appConfigDao.updateValues(configs);
        log.info("Config group {} updated: {}", group.getValue(), configs.keySet());
    }

    /**
     * The stored value, or the default while none is stored.
     */
    private static String currentValue(final AppConfigEntity entity) {
        return Optional.ofNullable(entity.getValue()).orElse(entity.getDefaultValue());
    }

    /**
     * Boolean and integer parameters become Boolean and Integer; every other type stays a String.
     * A value that does not fit its type throws IllegalArgumentException.
     */
    private static Object toTypedValue(final AppConfigEntity entity, final String value) {
        // Only a merged value can be null here, for a parameter with neither a stored value nor a
        // default; submitted values were already checked non-null.
        if (value == null) {
            return null;
        }
        if (entity.getType() == AppConfigParamType.BOOLEAN) {
            // Both checks ignore case, and so does Boolean.valueOf: "TRUE" gives Boolean.TRUE,
            // while "yes" or "1" throw.
            if (!"true".equalsIgnoreCase(value) && !"false".equalsIgnoreCase(value)) {
                throw new IllegalArgumentException("Parameter %s must be true or false".formatted(entity.getName()));
            }
            return Boolean.valueOf(value);
        }
        if (entity.getType() == AppConfigParamType.INTEGER) {
            try {
                // Integer.valueOf rejects "1.5", " 10" with a space, and values outside the int
                // range; each becomes an IllegalArgumentException naming the parameter.
                return Integer.valueOf(value);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Parameter %s must be an integer".formatted(entity.getName()));
            }
        }
        return value;
    }
}
