package io.arenadata.adcc.common.exception;

/**
 * Thrown while building predicates when the user may see no cluster at all, so no restricting
 * predicate can be built; the query must then return nothing instead of running unrestricted.
 */
public class NotAllowedMissingPredicatesException extends AdccException {

    public NotAllowedMissingPredicatesException() {
        super("No allowed clusters to restrict the query");
    }
}
