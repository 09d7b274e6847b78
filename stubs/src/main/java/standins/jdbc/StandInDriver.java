/*
 * Stands in for the JDBC drivers of the ClickHouse metric store and of an ADB cluster: pgjdbc over
 * the stand-in databases metricdb and adb, with what their SQL needs beyond PostgreSQL (see below).
 */
package standins.jdbc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in JDBC driver for the two stand-in databases on PostgreSQL: metricdb (for the ClickHouse
 * metric store, stubs/metricdb.sql) and adb (for an ADB cluster, stubs/adb.sql). It wraps pgjdbc,
 * takes its jdbc:postgresql: URLs, and changes only what those databases need:
 * <ul>
 * <li>getObject(column, ZonedDateTime.class), which pgjdbc refuses: the stand-in's UTC timestamp at UTC;</li>
 * <li>a Collection bound with setObject, as ClickHouse takes it for {@code IN (?)}: bound as an array
 * (metricdb.sql has the {@code =} operators for it);</li>
 * <li>ClickHouse's {@code INTERVAL ? SECOND}: written as {@code (? * INTERVAL '1 second')};</li>
 * <li>ADB's {@code ALTER RESOURCE GROUP <name> SET <attribute> <value>}: a call of
 * adb_standin.alter_resource_group (adb.sql).</li>
 * </ul>
 * The program's pools load it by class name (application-standins.yml); it is not registered with
 * DriverManager.
 */
public class StandInDriver implements Driver {
    private static final Pattern INTERVAL_SECONDS = Pattern.compile("(?i)INTERVAL\\s+\\?\\s+SECOND");
    private static final Pattern ALTER_RESOURCE_GROUP = Pattern.compile(
            "(?is)\\s*ALTER\\s+RESOURCE\\s+GROUP\\s+(\"(?:[^\"]|\"\")+\"|\\S+)\\s+SET\\s+(\\w+)\\s+(.*?)\\s*;?\\s*");
    private static final List<Class<?>> WRAPPED = List.of(
            CallableStatement.class, PreparedStatement.class, Statement.class, ResultSet.class);

    private final Driver postgres = new org.postgresql.Driver();

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        Connection connection = postgres.connect(url, info);
        return connection == null ? null : wrap(Connection.class, connection);
    }

    @Override
    public boolean acceptsURL(String url) throws SQLException {
        return postgres.acceptsURL(url);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
        return postgres.getPropertyInfo(url, info);
    }

    @Override
    public int getMajorVersion() {
        return postgres.getMajorVersion();
    }

    @Override
    public int getMinorVersion() {
        return postgres.getMinorVersion();
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return postgres.getParentLogger();
    }

    private static <T> T wrap(Class<T> type, Object target) {
        return type.cast(Proxy.newProxyInstance(StandInDriver.class.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> invoke(target, method, args)));
    }

    private static Object invoke(Object target, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        if (args != null && args.length > 0 && args[0] instanceof String sql
                && (name.startsWith("prepare") || name.startsWith("execute") || name.equals("addBatch"))) {
            args[0] = rewrite(sql);
        }
        if (name.equals("getObject") && args != null && args.length == 2 && args[1] == ZonedDateTime.class) {
            LocalDateTime value = (LocalDateTime) call(target, method, new Object[]{args[0], LocalDateTime.class});
            return value == null ? null : value.atZone(ZoneOffset.UTC);
        }
        if (name.equals("setObject") && args.length == 2 && args[1] instanceof Collection<?> values) {
            Object first = values.isEmpty() ? null : values.iterator().next();
            String type = first instanceof Integer ? "int4" : first instanceof Long ? "int8" : "text";
            args[1] = ((Statement) target).getConnection().createArrayOf(type, values.toArray());
        }
        Object result = call(target, method, args);
        for (Class<?> type : WRAPPED) {
            if (result != null && method.getReturnType() == type) {
                return wrap(type, result);
            }
        }
        return result;
    }

    private static Object call(Object target, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private static String rewrite(String sql) {
        Matcher alter = ALTER_RESOURCE_GROUP.matcher(sql);
        if (alter.matches()) {
            String group = alter.group(1).startsWith("\"")
                    ? alter.group(1).substring(1, alter.group(1).length() - 1).replace("\"\"", "\"")
                    : alter.group(1).toLowerCase();
            String value = alter.group(3).startsWith("'") && alter.group(3).endsWith("'")
                    ? alter.group(3).substring(1, alter.group(3).length() - 1).replace("''", "'")
                    : alter.group(3);
            return "SELECT adb_standin.alter_resource_group(%s, %s, %s)"
                    .formatted(literal(group), literal(alter.group(2)), literal(value));
        }
        return INTERVAL_SECONDS.matcher(sql).replaceAll("(? * INTERVAL '1 second')");
    }

    private static String literal(String text) {
        return "'" + text.replace("'", "''") + "'";
    }
}
