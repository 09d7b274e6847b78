package io.arenadata.adcc.ui.domains.user.dao.type;

import io.arenadata.adcc.querydb.type.EnumToStringType;

/**
 * User status held as the UserStatus constant name in Java and as a user_status enum value in
 * the database. The value is sent untyped, so PostgreSQL casts it to the column's enum.
 */
public class UserStatusType extends EnumToStringType {
}
