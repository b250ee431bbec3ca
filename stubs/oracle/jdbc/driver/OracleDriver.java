/*
 * 替身(stub)：Oracle的JDBC驱动。本机没有Oracle，数据库由stubs/oracle-db启动的PostgreSQL代替(见README)。
 * 接受jdbc:oracle:thin:@host:port:db，转交PostgreSQL的JDBC驱动连接jdbc:postgresql://host:port/db，
 * autosave=always(失败的语句不影响打开的事务，与Oracle相同)，stringtype=unspecified(字符串参数可与数字列比较)。
 * 连接、语句和结果集都经过代理：getClob以及text(CLOB)列上的getObject返回oracle.sql.CLOB，
 * setClob绑定所给Clob的文本。
 */
package oracle.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.sql.CLOB;

public class OracleDriver implements Driver {

	private static final String PREFIX = "jdbc:oracle:thin:@";

	static {
		try {
			DriverManager.registerDriver(new OracleDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private final Driver postgres = new org.postgresql.Driver();

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		// host:port:db
		String[] parts = url.substring(PREFIX.length()).split(":");
		// Only the host:port:db form is taken here; the real Oracle thin driver also accepts a
		// service-name URL such as @//host:port/service, which this split turns into two parts and
		// rejects.
		if (parts.length != 3) {
			throw new SQLException("URL不是jdbc:oracle:thin:@host:port:db的格式: " + url);
		}
		String pgUrl = "jdbc:postgresql://" + parts[0] + ":" + parts[1] + "/" + parts[2]
				+ "?autosave=always&stringtype=unspecified";
		return wrap(postgres.connect(pgUrl, info), Connection.class);
	}

	/**
	 * 代理JDBC对象：它返回的语句和结果集也被代理
	 */
	private static <T> T wrap(final T target, Class<T> type) {
		return type.cast(Proxy.newProxyInstance(OracleDriver.class.getClassLoader(), new Class<?>[] { type },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (target instanceof ResultSet) {
							Object clob = clob((ResultSet) target, method, args);
							if (clob != NOT_CLOB) {
								return clob;
							}
						}
						if (method.getName().equals("setClob") && args.length == 2 && args[1] instanceof Clob) {
							Clob value = (Clob) args[1];
							((PreparedStatement) target).setString((Integer) args[0],
									value.getSubString(1, (int) value.length()));
							return null;
						}
						Object result;
						try {
							result = method.invoke(target, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
						if (result instanceof ResultSet) {
							return wrap((ResultSet) result, ResultSet.class);
						}
						if (result instanceof PreparedStatement) {
							return wrap((PreparedStatement) result, PreparedStatement.class);
						}
						if (result instanceof Statement) {
							return wrap((Statement) result, Statement.class);
						}
						return result;
					}
				}));
	}

	private static final Object NOT_CLOB = new Object();

	/**
	 * @return getClob以及text列上的getObject返回的CLOB，其它调用返回NOT_CLOB
	 */
	private static Object clob(ResultSet rs, Method method, Object[] args) throws SQLException {
		if (args == null || args.length != 1
				|| !(method.getName().equals("getClob") || method.getName().equals("getObject"))) {
			return NOT_CLOB;
		}
		int column = args[0] instanceof Integer ? (Integer) args[0] : rs.findColumn((String) args[0]);
		if (method.getName().equals("getObject")
				&& !"text".equals(rs.getMetaData().getColumnTypeName(column))) {
			return NOT_CLOB;
		}
		String text = rs.getString(column);
		return text == null ? null : new CLOB(text);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		// A fixed 1.0 here, whereas Oracle's driver reports its own release number.
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	/**
	 * Returns false here; Oracle's own driver reports itself JDBC compliant.
	 */
	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
