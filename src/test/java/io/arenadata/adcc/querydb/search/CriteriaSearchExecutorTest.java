/*
 * Runs CriteriaSearchExecutor against the configured database, whose schema Hibernate builds after
 * running search-test-types.sql, and reseeds two groups and five items before each test. Every
 * query goes through names(), which executes a CriteriaDto made of the entity class, a predicate
 * provider, a sort path and a direction, and returns the item names in result order, so assertions
 * compare ordered name lists. @DataJpaTest rolls back each test method's transaction, so rows a
 * test persists do not reach the next test and the fixed ids can be reused.
 */
package io.arenadata.adcc.querydb.search;

import static org.assertj.core.api.Assertions.assertThat;

import io.arenadata.adcc.querydb.search.SearchTestEntities.Group;
import io.arenadata.adcc.querydb.search.SearchTestEntities.Item;
import io.arenadata.adcc.ui.common.rest.dto.DateTimeRangeDto;
import io.arenadata.adcc.ui.common.utils.CriteriaPredicateFactoryUtils;

import jakarta.persistence.EntityManager;
import jakarta.persistence.criteria.JoinType;

import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigurationPackage;
import org.springframework.boot.test.autoconfigure.jdbc.AutoConfigureTestDatabase;
import org.springframework.boot.test.autoconfigure.orm.jpa.DataJpaTest;
import org.springframework.context.annotation.Import;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Sorting through the provider's join, the shared predicates of the criteria search, and the user
 * types' round trip, against the PostgreSQL test database.
 */
@DataJpaTest(properties = {
        "spring.jpa.hibernate.ddl-auto=create-drop",
        "spring.jpa.properties.jakarta.persistence.schema-generation.create-source=script-then-metadata",
        "spring.jpa.properties.jakarta.persistence.schema-generation.create-script-source=search-test-types.sql"
})
@AutoConfigureTestDatabase(replace = AutoConfigureTestDatabase.Replace.NONE)
@Import(CriteriaSearchExecutorImpl.class)
class CriteriaSearchExecutorTest {

    // Empty boot configuration whose @AutoConfigurationPackage makes this package the root for
    // entity scanning, so the JPA slice finds the entities nested in SearchTestEntities.
    @SpringBootConfiguration
    @AutoConfigurationPackage
    static class Config {
    }

    @Autowired
    private CriteriaSearchExecutor executor;
    @Autowired
    private EntityManager entityManager;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    // Every expected list below comes from this seed: ids 1 to 5 are named c, a, e, b, d and
    // created on 2024-01-01 to 2024-01-05; items 1 and 5 belong to beta, item 3 to alpha, and
    // items 2 and 4 have no group.
    @BeforeEach
    void fill() {
        Group alpha = new Group(1L, "alpha");
        Group beta = new Group(2L, "beta");
        entityManager.persist(alpha);
        entityManager.persist(beta);
        entityManager.persist(item(1, "c", "RUNNING", beta));
        entityManager.persist(item(2, "a", "QUEUED", null));
        entityManager.persist(item(3, "e", "DONE", alpha));
        entityManager.persist(item(4, "b", "RUNNING", null));
        entityManager.persist(item(5, "d", "DONE", beta));
        // Flushing writes the rows and clearing detaches them, so the executor's queries and later
        // finds read from the database rather than returning instances held in the persistence
        // context.
        entityManager.flush();
        entityManager.clear();
    }

    @Test
    void sortsANestedPathThroughTheProvidersJoin() {
        // The left join the provider made is reused, so items without a group stay (last, ascending).
        PredicateProvider<Item> leftJoin = (cb, root) -> {
            // The join is made only for its effect on the root; the provider returns no
            // predicates, so nothing is filtered.
            root.join("group", JoinType.LEFT);
            return List.of();
        };
        // Ascending by group name with the left join gives alpha (e), then beta's two items, then
        // the two items without a group; without the join, descending gives beta's two items and
        // then alpha (e), so e is last of three.
        assertThat(names(new CriteriaDto<>(Item.class, leftJoin, null, null, "group.name", "asc")))
                .startsWith("e").hasSize(5);
        // Without the join the path is an inner join and drops them.
        assertThat(names(new CriteriaDto<>(Item.class, null, null, null, "group.name", "desc")))
                .hasSize(3).endsWith("e");
    }

    @Test
    void sharedPredicatesFilterByTextTagsAndTime() {
        // Only these two items carry tags, and neither has a created time, so in the time checks
        // they appear only when no bound applies.
        entityManager.persist(new Item(6L, "Load 50%_X", "DONE", null, null, Map.of("team", "bi", "app", "etl"), null));
        entityManager.persist(new Item(7L, "load 50 x", "DONE", null, null, Map.of("team", "ops"), null));
        entityManager.flush();

        // The pattern matches "Load 50%_X" in the middle of the name and despite the case of D,
        // while "load 50 x" is not matched, so % and _ in the pattern are taken as plain
        // characters rather than wildcards.
        assertThat(names(filter((cb, root) -> List.of(CriteriaPredicateFactoryUtils.getILikePredicate(cb, root.get("name"), "D 50%_")))))
                .containsExactly("Load 50%_X");
        // A key=value entry needs that exact pair, so team=ops on item 7 does not match; a list of
        // bare keys needs every key, so item 7, lacking app, drops out, while the single key team
        // keeps both tagged items.
        assertThat(names(filter((cb, root) -> CriteriaPredicateFactoryUtils.getJsonbTagsPredicates(List.of("team=bi"), cb, root))))
                .containsExactly("Load 50%_X");
        assertThat(names(filter((cb, root) -> CriteriaPredicateFactoryUtils.getJsonbTagsPredicates(List.of("team", "app"), cb, root))))
                .containsExactly("Load 50%_X");
        assertThat(names(filter((cb, root) -> CriteriaPredicateFactoryUtils.getJsonbTagsPredicates(List.of("team"), cb, root))))
                .containsExactly("Load 50%_X", "load 50 x");

        // Timestamp.valueOf and toInstant both use the JVM default time zone, the same one item()
        // relies on, so these epoch seconds equal the stored created times of items 2 and 4.
        long second = Timestamp.valueOf("2024-01-02 00:00:00").toInstant().getEpochSecond();
        long fourth = Timestamp.valueOf("2024-01-04 00:00:00").toInstant().getEpochSecond();
        // Both bounds are inclusive: 2 to 4 keeps items 2 (a), 3 (e) and 4 (b), sorted by name;
        // from 4 keeps b and d; up to 2 keeps c and a; items 6 and 7, with no created time, fall
        // outside every bounded range. A range with no bounds adds no predicate, so all seven
        // items return.
        assertThat(names(filter(created(new DateTimeRangeDto(second, fourth))))).containsExactly("a", "b", "e");
        assertThat(names(filter(created(new DateTimeRangeDto(fourth, null))))).containsExactly("b", "d");
        assertThat(names(filter(created(new DateTimeRangeDto(null, second))))).containsExactly("a", "c");
        assertThat(names(filter(created(new DateTimeRangeDto())))).hasSize(7);
    }

    // Sorts by name with no direction; the expected lists above are ascending, which is what a
    // null direction yields here.
    private static CriteriaDto<Item> filter(PredicateProvider<Item> provider) {
        return new CriteriaDto<>(Item.class, provider, null, null, "name", null);
    }

    // When the range gives no predicate, the provider returns an empty list, which leaves the
    // query unfiltered.
    private static PredicateProvider<Item> created(DateTimeRangeDto range) {
        return (cb, root) -> CriteriaPredicateFactoryUtils.getTimePredicate(cb, root.get("created"), range)
                .map(List::of).orElse(List.of());
    }

    @Test
    void userTypesRoundTrip() {
        // The quoted value checks that the JSON written to the jsonb column escapes and restores
        // double quotes; the array holds a null between two numbers to check null elements inside
        // integer[].
        Map<String, String> tags = new LinkedHashMap<>();
        tags.put("team", "bi");
        tags.put("app", "etl \"nightly\"");
        entityManager.persist(new Item(10L, "x", "QUEUED", null, null, tags, new Integer[]{3, null, 1}));
        // Item 11 leaves status, tags and children null, checking that each user type writes and
        // reads SQL null.
        entityManager.persist(new Item(11L, "y", null, null, null, null, null));
        entityManager.flush();
        entityManager.clear();

        Item read = entityManager.find(Item.class, 10L);
        assertThat(read.getStatus()).isEqualTo("QUEUED");
        assertThat(read.getTags()).isEqualTo(tags);
        assertThat(read.getChildren()).containsExactly(3, null, 1);
        // Reading the key with the ->> operator in plain SQL shows that the column holds a real
        // JSON object rather than a quoted string, and that the value's stored text comes back
        // unescaped.
        assertThat(jdbcTemplate.queryForObject("SELECT tags ->> 'app' FROM search_test_item WHERE id = 10", String.class))
                .isEqualTo("etl \"nightly\"");

        Item empty = entityManager.find(Item.class, 11L);
        assertThat(empty.getStatus()).isNull();
        assertThat(empty.getTags()).isNull();
        assertThat(empty.getChildren()).isNull();
    }

    // Keeps the executor's result order, which the startsWith, endsWith and containsExactly checks
    // depend on.
    private List<String> names(CriteriaDto<Item> criteria) {
        return executor.execute(criteria).stream().map(Item::getName).toList();
    }

    // The date is built by appending the id to "2024-01-0", so only ids 1 to 9 give a valid
    // timestamp; the seed uses 1 to 5.
    private static Item item(long id, String name, String status, Group group) {
        return new Item(id, name, status, Timestamp.valueOf("2024-01-0" + id + " 00:00:00"), group, null, null);
    }
}
