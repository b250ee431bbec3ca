/*
 * Holds one JDBC connection to an Oracle database, opened with the connection URL, user name and
 * password from the Hibernate configuration file, and uses it for schema lookups, single updates
 * and file-driven batch loads. Auto-commit is off, so each writing method ends its own unit of
 * work with commit or rollback. executeBatch reads SQL lines from a text file and inserts an
 * EMPTY_CLOB() in place of each XML file name. After that batch runs, it fills those CLOBs from
 * the XML files in a second batch of updates, and the two batches are committed together.
 */
package plm.sc.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.sql.BatchUpdateException;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class DataManager {

	/**
	 * Opened once by the constructor and shared by every method, with auto-commit disabled.
	 */
	private Connection conn = null;

	private String url;

	/**
	 * Also used by getAllTables as the schema owner, upper-cased.
	 */
	private String userName;

	private String password;

	private static DataManager dataManager = null;

	private DataManager() {
		// Hibernate配置文件中的配置文件信息
		conn = getConnection();
	}

	/**
	 * Creates the single instance on first use; because the constructor opens the connection, the
	 * first call performs the database login.
	 */
	public static DataManager getInstance() {
		if (dataManager == null) {
			dataManager = new DataManager();
		}
		return dataManager;
	}

	/**
	 * @return 连接数据库
	 */
	public Connection getConnection() {
		// A cached connection is returned as is; if an earlier attempt failed, conn is still null
		// and this call tries again.
		if (conn != null) {
			return conn;
		}
		try {
			// Replaces the configuration singleton so the values below come from a fresh parse of
			// the file; getInstance is called again after refresh because refresh does not change
			// the object it was called on.
			HibernateCfgXml.getInstance().refresh();
			
			url = HibernateCfgXml.getInstance().getTextByNodeTypeAndAttr("property", "name", "connection.url");
			userName = HibernateCfgXml.getInstance().getTextByNodeTypeAndAttr("property", "name", "connection.username");
			password = HibernateCfgXml.getInstance().getTextByNodeTypeAndAttr("property", "name", "connection.password");

			// Loads the Oracle driver class so DriverManager can resolve the URL.
			Class.forName("oracle.jdbc.driver.OracleDriver");

			conn = DriverManager.getConnection(url, userName, password);

			// 事务不自动提交
			conn.setAutoCommit(false);

		} catch (ClassNotFoundException e) {

			e.printStackTrace();

		} catch (SQLException e) {

			e.printStackTrace();

		}
		// On a missing driver or failed login the error is only printed and null is returned.
		return conn;
	}

	/**
	 * @return数据库中的所有表
	 */
	public List<String> getAllTables() {

		List<String> tables = new ArrayList<String>();

		String sql = "select t.table_name from all_all_tables t where t.owner = ?";

		try {

			PreparedStatement pStmt = conn.prepareStatement(sql);

			// Oracle stores unquoted owner names in upper case, so the login name is upper-cased
			// to match; userName is set only by getConnection.
			pStmt.setString(1, userName.toUpperCase());

			ResultSet result = pStmt.executeQuery();

			while (result.next()) {
				String tableName = result.getString(1);

				tables.add(tableName);
			}

			result.close();
			pStmt.close();

			return tables;
		} catch (SQLException e) {

			e.printStackTrace();

		}

		// On an SQL error the tables collected so far are returned, possibly none.
		return tables;
	}

	public ResultSet getResultSet(String sql) throws SQLException {

		// The statement stays open behind the returned scrollable, read-only ResultSet, which the
		// caller owns.
		PreparedStatement pStmt = conn.prepareStatement(sql,
				ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

		return pStmt.executeQuery();
	}

	/**
	 * Runs one statement and commits it at once; on failure it rolls back and returns false, even
	 * when the rollback itself fails.
	 */
	public boolean executeUpdate(String sql) {

		try {

			PreparedStatement pStmt = conn.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			pStmt.executeUpdate();
			
			pStmt.close();
			
			// 提交
			conn.commit();
			return true;
		} catch (SQLException e) {
			
			e.printStackTrace();

			try {
				// 回滚
				conn.rollback();
			
				return false;
			} catch (SQLException e1) {
				
				e1.printStackTrace();
				
				return false;
			}
		}
	}

	/**
	 * @return ResultSet里面所有列的列名
	 * @throws SQLException 
	 */
	public List<String> getResultColumns(ResultSet result) throws SQLException {

		List<String> list = new ArrayList<String>();

		ResultSetMetaData metaData = result.getMetaData();

		int colCount = metaData.getColumnCount();
		
		// JDBC column indexes start at 1, hence i + 1; an empty select list gives an empty list.
		for (int i = 0; i < colCount; i++) {
			
			list.add(metaData.getColumnName(i + 1));
			
		}

		return list;
	}

	/**
	 * @return COLUMN_NAME
	 * @throws SQLException
	 */
	public List<String> getAllColumns(String tableName) throws SQLException {

		List<String> list = new ArrayList<String>();

		// user_tab_columns covers only the login's own schema, and the name is compared as given,
		// so callers pass it in its stored case; COLUMN_ID keeps definition order.
		String sql = "select t.COLUMN_NAME from user_tab_columns t "
				+ "where t.TABLE_NAME = ? order by t.COLUMN_ID";

		PreparedStatement pst = conn.prepareStatement(sql);

		pst.setString(1, tableName);

		ResultSet rs = pst.executeQuery();

		while (rs.next()) {

			list.add(rs.getString(1));

		}
		rs.close();
		pst.close();
		return list;
	}

	/**
	 * @return主键列名
	 * @throws SQLException
	 */
	public List<String> getPKColumns(String tableName) throws SQLException {

		List<String> list = new ArrayList<String>();

		// Selects the columns of the table's primary-key constraint (type 'P'): a composite key
		// yields several rows, and a table without one yields an empty list.
		String sql = "select t.column_name from user_cons_columns t where "
				+ "t.TABLE_NAME = ? and t.constraint_name in"
				+ "(select u.constraint_name from user_constraints u where "
				+ "u.table_name= ? and u.constraint_type = 'P')";

		PreparedStatement pStmt = conn.prepareStatement(sql);

		pStmt.setString(1, tableName.toUpperCase());
		pStmt.setString(2, tableName.toUpperCase());

		ResultSet result = pStmt.executeQuery();

		while (result.next()) {

			String col = result.getString(1);

			list.add(col);

		}
		result.close();
		pStmt.close();
		return list;
	}

	/**
	 * @return --执行SQL语句
	 * @throws IOException 
	 * @throws SQLException 
	 */
	public boolean executeBatch(File file) throws SQLException, IOException {

		// Every statement read from the file is queued on this one Statement and sent in a single
		// executeBatch call before any CLOB is filled.
		Statement st = conn.createStatement();

		Reader reader = new FileReader(file);
		BufferedReader br = new BufferedReader(reader);

		// 是否含clob字段
		boolean clobFlag = false;

		// idList gets one key value per XML-bearing line, but clobColList is filled only from the
		// first such line, and tableName and pkCol are overwritten by each one, so all such lines
		// must share table, key column and CLOB columns.
		List<String> idList = new ArrayList<String>();
		List<String> clobColList = new ArrayList<String>();

		String sql;
		String tableName = null;
		String pkCol = null;

		st.clearBatch();

		// Reading stops when the reader reports no buffered input or readLine returns null.
		while (br.ready()) {

			sql = br.readLine();
			
			if (sql == null) {
				
				break;
				
			}
			
			// 跳过空行，没有分号的行整行执行
			if ("".equals(sql.trim())) {

				continue;

			}

			// Text from the last semicolon on is dropped because batched statements take no
			// terminator; a line without one is queued whole.
			if (sql.contains(";")) {

				sql = sql.substring(0, sql.lastIndexOf(";"));

			}

			String fileName;
			String[] fileNameInfos;
			String clobCol;
			String id;

			// A .xml not directly followed by a quote marks a bare file-name token, while a quoted
			// literal ending in .xml' stays ordinary SQL.
			if (sql.contains(".xml") && !sql.contains(".xml'")) {

				// 文件名字
				String str = sql.substring(0, sql.lastIndexOf(".xml") + 4);

				// 文件名格式：表名#CLOB列名#主键列名#主键值.xml
				fileName = str.substring(str.lastIndexOf(",") + 2, str
						.length()).trim();

				// 含有xml的话，用EMPTY_CLOB()替换文件名
				sql = sql.replace(fileName, "EMPTY_CLOB()");

				// Example: for values ('7', T#C#ID#7.xml) the name starts two characters past the
				// last comma, the line becomes values ('7', EMPTY_CLOB()), and the split gives
				// table T, CLOB column C, key column ID and, with .xml cut off, id 7.
				fileNameInfos = fileName.split("#");

				tableName = fileNameInfos[0].trim();

				clobCol = fileNameInfos[1].trim();

				pkCol = fileNameInfos[2].trim();

				id = fileNameInfos[3].substring(0,
						fileNameInfos[3].indexOf(".xml")).trim();

				idList.add(id);

				if (!clobFlag) {

					clobColList.add(clobCol);

				}
				
				// Cutting the scan text before this token lets the loop find earlier tokens in the
				// same line, right to left, so clobColList lists columns in reverse order of
				// appearance; the update below uses that same order.
				str = str.substring(0, str.indexOf(fileName));

				// 一行SQL语句里可能含多个CLOB
				while (str.contains(".xml") && !str.contains(".xml'")) {

					str = str.substring(0, str.lastIndexOf(".xml") + 4);

					// 文件名格式：表名#CLOB列名#主键列名#主键值.xml
					fileName = str.substring(str.lastIndexOf(",") + 2, str
							.length()).trim();

					// 含有xml的话，用EMPTY_CLOB()替换文件名
					sql = sql.replace(fileName, "EMPTY_CLOB()");
					
					str = str.substring(0, str.indexOf(fileName));

					if (!clobFlag) {

						fileNameInfos = fileName.split("#");

						clobCol = fileNameInfos[1].trim();
						
						clobColList.add(clobCol);
						
					}
				}

				// Set only after the whole line is parsed, so every token of the first XML line
				// contributes its column.
				clobFlag = true;
				
				st.addBatch(sql);
			} else {
				
				st.addBatch(sql);
			}
		}
		
		br.close();
		
		try {

			// The inserts run first so the EMPTY_CLOB() rows exist when they are selected below.
			st.executeBatch();

			if (clobFlag) {

				// Builds select ID, C from T where ID in ('7', '8'); each id is quoted, so the key
				// is compared as text, and the trailing comma and space are cut before the closing
				// parenthesis.
				StringBuilder stb = new StringBuilder("select ");
				stb.append(pkCol);
				
				for (int i = 0; i < clobColList.size(); i++) {

					stb.append(", ");
					stb.append(clobColList.get(i));

				}
				
				stb.append(" from ");
				stb.append(tableName);
				stb.append(" where ");
				stb.append(pkCol);
				stb.append(" in (");
				
				for (int i = 0; i < idList.size(); i++) {

					stb.append("'");
					stb.append(idList.get(i));
					stb.append("'");
					stb.append(", ");
				}

				// 添加查询数据
				// 去掉最后一个逗号
				String querySql = stb.substring(0, stb.lastIndexOf(","))
						+ ")";

				PreparedStatement pst = conn.prepareStatement(querySql,
						ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);

				ResultSet rs = pst.executeQuery();
				
				// 更新数据
				stb = new StringBuilder("update ");
				stb.append(tableName);
				stb.append(" set ");
				
				for(int i = 0; i < clobColList.size(); i++) {
					
					stb.append(clobColList.get(i));
					stb.append(" = ? ");
					stb.append(", ");
					
				}
				
				// Yields update T set C = ? where ID = ?; the CLOB parameters take positions 1 to
				// n in clobColList order, and the key takes n + 1.
				String updateSql = stb.substring(0, stb.lastIndexOf(","))
				+ " where " + pkCol + " = ?";

				pst = conn.prepareStatement(updateSql);

				// 将游标移回结果集开头
				rs.first();
				// first() followed by beforeFirst() leaves the cursor before row one; both calls
				// need the scroll-insensitive type chosen above.
				rs.beforeFirst();

				while (rs.next()) {

					// 返回的主键值
					String pkValue = rs.getString(pkCol);

					int i = 0;
					
					for (i = 0; i < clobColList.size(); i++) {

						String colName = clobColList.get(i);

						Clob clob = rs.getClob(colName);

						// 通过文件夹名获得文件
						String fileId = tableName + "#" + colName + "#" + pkCol
								+ "#" + pkValue;

						// Each CLOB comes from xml/<table>#<column>#<key column>#<key>.xml beside
						// the SQL file; a missing file raises an IOException, which is not caught
						// below, so the method exits with neither commit nor rollback.
						File xmlFile = new File(file.getParentFile().getPath()
								+ "/xml/" + fileId + ".xml");

						InputStream fileIn = new FileInputStream(xmlFile);

						// 按UTF-8字符读取，多字节字符不会在缓冲区边界被拆开
						Reader bufferedIn = new BufferedReader(new InputStreamReader(
								fileIn, "UTF-8"));

						// Overwrites the selected locator from position 1 with the whole file
						// text, trimmed at both ends.
						Writer clobWriter = clob.setCharacterStream(1);

						char[] buffer = new char[1024 * 512];

						StringBuilder content = new StringBuilder();

						int len;

						while ((len = bufferedIn.read(buffer)) != -1) {

							content.append(buffer, 0, len);
						}

						clobWriter.write(content.toString().trim());

						clobWriter.flush();
						clobWriter.close();
						bufferedIn.close();

						// Binds the written locator to the update parameter for this column's
						// position.
						pst.setClob((i + 1), clob);

					}

					// After the loop i equals clobColList.size(), so the key lands on the last
					// placeholder.
					pst.setString(i + 1, pkValue);

					pst.addBatch();
				}

				// Each selected row becomes one update; an id with no matching row produces none.
				pst.executeBatch();
			}
		} catch (BatchUpdateException e) {
			
			e.printStackTrace();
			
			// Either batch failing also rolls back the inserts, since nothing is committed before
			// the final commit.
			conn.rollback();
			
			return false;
		} catch (SQLException e) {
			
			e.printStackTrace();
			
			conn.rollback();
			
			return false;
		}

		try {
			
			// The inserts and CLOB updates become permanent together here.
			conn.commit();
			
			return true;
		} catch (SQLException e) {
			
			e.printStackTrace();
			
			conn.rollback();
			
			return false;
		}
	}
}
