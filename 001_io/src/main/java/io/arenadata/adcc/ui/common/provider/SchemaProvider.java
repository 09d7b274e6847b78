/*
 * Loads, at construction, the JSON column schema of each SchemaName constant that has a file on
 * the classpath and keeps the parsed groups in an EnumMap for later lookups. Each file is read as
 * a tree and turned recursively into nested SchemaColumnGroupUIDto objects, with columns bound by
 * Jackson to SchemaColumnDto. Names without a file stay absent from the map, and an unreadable or
 * malformed file fails the bean's construction.
 */
package io.arenadata.adcc.ui.common.provider;

import io.arenadata.adcc.common.enums.SchemaName;
import io.arenadata.adcc.ui.common.rest.dto.schema.SchemaColumnDto;
import io.arenadata.adcc.ui.common.rest.dto.schema.SchemaColumnGroupUIDto;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.StreamSupport;

import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Component;

/**
 * Column schemas of the UI tables, read once from the classpath: schema/{name}.json, the schema
 * name in lower case, holds a group { label, columns: [{ name, label, description }], groups }.
 */
@Component
public class SchemaProvider {
    /**
     * Filled with the lower-cased constant name, so a constant named FOO is read from
     * schema/foo.json.
     */
    private static final String LOCATION = "schema/%s.json";
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Written only in the constructor, then only read.
     */
    private final Map<SchemaName, SchemaColumnGroupUIDto> schemas = new EnumMap<>(SchemaName.class);

    public SchemaProvider() {
        for (SchemaName name : SchemaName.values()) {
            final ClassPathResource resource =
                    new ClassPathResource(String.format(LOCATION, name.name().toLowerCase(Locale.ROOT)));
            // A missing file is not an error; get then returns null for that name.
            if (resource.exists()) {
                try (InputStream input = resource.getInputStream()) {
                    schemas.put(name, toGroup(MAPPER.readTree(input)));
                } catch (IOException e) {
                    // Malformed JSON also lands here, since Jackson's parse errors are
                    // IOExceptions.
                    throw new UncheckedIOException("Can't read column schema " + resource.getPath(), e);
                }
            }
        }
    }

    /**
     * The schema of that name; null when none is defined.
     */
    public SchemaColumnGroupUIDto get(final SchemaName name) {
        return schemas.get(name);
    }

    /**
     * path() gives a missing node for an absent key, so a group without label gets a null label
     * and one without columns or groups gets empty lists; nested groups recurse to any depth.
     */
    private static SchemaColumnGroupUIDto toGroup(final JsonNode node) {
        return SchemaColumnGroupUIDto.builder()
                .label(node.path("label").asText(null))
                .columns(elements(node.path("columns")).stream()
                        .map(column -> MAPPER.convertValue(column, SchemaColumnDto.class))
                        .toList())
                .groups(elements(node.path("groups")).stream().map(SchemaProvider::toGroup).toList())
                .build();
    }

    private static List<JsonNode> elements(final JsonNode array) {
        // Lists the node's elements in order; a missing node yields none.
        return StreamSupport.stream(array.spliterator(), false).toList();
    }
}
