package io.arenadata.adcc.querydb.type;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps a PostgreSQL jsonb column holding a flat object of tags, e.g. {"team": "bi"}, to a
 * Map of tag name to value (jsonb does not keep the key order; reads give the stored order).
 */
public class TagType extends AbstractUserType<Map<String, String>> {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final TypeReference<LinkedHashMap<String, String>> TAGS_TYPE = new TypeReference<>() {
    };

    @SuppressWarnings({"unchecked", "rawtypes"})
    public TagType() {
        super(Types.OTHER, (Class) Map.class, LinkedHashMap::new);
    }

    @Override
    protected Map<String, String> read(final ResultSet rs, final int position) throws SQLException {
        final String json = rs.getString(position);
        if (json == null) {
            return null;
        }
        try {
            return MAPPER.readValue(json, TAGS_TYPE);
        } catch (JsonProcessingException e) {
            throw new SQLException("Tags column does not hold a JSON object of strings: " + json, e);
        }
    }

    @Override
    protected void write(final PreparedStatement st, final Map<String, String> value, final int position)
            throws SQLException {
        try {
            st.setObject(position, MAPPER.writeValueAsString(value), Types.OTHER);
        } catch (JsonProcessingException e) {
            throw new SQLException("Tags can't be written as JSON", e);
        }
    }
}
