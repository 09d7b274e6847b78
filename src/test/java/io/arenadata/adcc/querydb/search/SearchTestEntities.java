/*
 * Two entities used only by the search and user type tests: Item refers to Group through a
 * many-to-one association, and three of Item's fields are mapped with the project's user types, a
 * string over the search_test_status column type, a tag map over jsonb and an Integer array over
 * integer[]. Lombok supplies the no-argument constructor JPA needs and the all-argument
 * constructors the tests call.
 */
package io.arenadata.adcc.querydb.search;

import io.arenadata.adcc.querydb.type.EnumToStringType;
import io.arenadata.adcc.querydb.type.IntegerArrayType;
import io.arenadata.adcc.querydb.type.TagType;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.sql.Timestamp;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

import org.hibernate.annotations.Type;

/**
 * Throwaway tables for the search and user type tests, created by Hibernate in the test database.
 */
final class SearchTestEntities {
    private SearchTestEntities() {
    }

    @Getter
    @NoArgsConstructor
    @AllArgsConstructor
    @Entity
    @Table(name = "search_test_group")
    static class Group {
        @Id
        private Long id;
        private String name;
    }

    /**
     * The all-argument constructor takes id, name, status, created, group, tags and children in
     * field order, which every new Item call in the tests follows.
     */
    @Getter
    @NoArgsConstructor
    @AllArgsConstructor
    @Entity
    @Table(name = "search_test_item")
    static class Item {
        @Id
        private Long id;
        private String name;
        /**
         * search_test_status is not derived from the entity; it must already exist, which the
         * tests' script-then-metadata schema setup provides by running search-test-types.sql
         * first.
         */
        @Type(EnumToStringType.class)
        @Column(columnDefinition = "search_test_status")
        private String status;
        private Timestamp created;
        @ManyToOne
        private Group group;
        @Type(TagType.class)
        @Column(columnDefinition = "jsonb")
        private Map<String, String> tags;
        @Type(IntegerArrayType.class)
        @Column(columnDefinition = "integer[]")
        private Integer[] children;
    }
}
