package io.arenadata.adcc.common.enums.dao;

import java.util.Arrays;
import java.util.Set;

/**
 * State of a plan node as the agent reports it. Nodes in a FINISHED_STATE state take no more
 * updates.
 */
public enum NodeState {
    INITIALIZE,
    EXECUTING,
    FINISHED,
    ERROR,
    UNREACHABLE,
    UNKNOWN;

    public static final Set<NodeState> FINISHED_STATE = Set.of(FINISHED, ERROR);

    /**
     * Matches the constant name ignoring case; a null or unrecognised state is UNKNOWN.
     */
    public static NodeState fromValue(String value) {
        return Arrays.stream(values())
                .filter(state -> state.name().equalsIgnoreCase(value))
                .findFirst()
                .orElse(UNKNOWN);
    }
}
