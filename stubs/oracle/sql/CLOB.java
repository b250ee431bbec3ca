/*
 * 替身(stub)：Oracle驱动的oracle.sql.CLOB。本机没有Oracle，数据库由PostgreSQL代替(见README)，
 * 这里的CLOB只是一个在内存中保存文本的java.sql.Clob：getCharacterStream()读出文本，
 * setCharacterStream(pos)返回从pos处开始写入文本的Writer。
 */
package oracle.sql;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

public class CLOB implements Clob {

	private StringBuilder text;

	public CLOB(String text) {
		this.text = new StringBuilder(text);
	}

	public String toString() {
		return text.toString();
	}

	public long length() {
		return text.length();
	}

	public String getSubString(long pos, int length) {
		int start = (int) pos - 1;
		return text.substring(start, Math.min(text.length(), start + length));
	}

	public Reader getCharacterStream() {
		return new StringReader(text.toString());
	}

	public Reader getCharacterStream(long pos, long length) {
		return new StringReader(getSubString(pos, (int) length));
	}

	/**
	 * @return 从pos(从1开始)处覆盖写入文本的Writer
	 */
	public Writer setCharacterStream(final long pos) {
		return new Writer() {
			private int offset = (int) pos - 1;

			public void write(char[] cbuf, int off, int len) {
				setString(offset + 1, new String(cbuf, off, len));
				offset += len;
			}

			public void flush() {
			}

			public void close() {
			}
		};
	}

	public int setString(long pos, String str) {
		int start = (int) pos - 1;
		if (text.length() < start) {
			text.setLength(start);
		}
		text.replace(start, Math.min(text.length(), start + str.length()), str);
		return str.length();
	}

	public int setString(long pos, String str, int offset, int len) {
		return setString(pos, str.substring(offset, offset + len));
	}

	public void truncate(long len) {
		text.setLength((int) len);
	}

	public long position(String searchstr, long start) {
		int index = text.indexOf(searchstr, (int) start - 1);
		return index < 0 ? -1 : index + 1;
	}

	public long position(Clob searchstr, long start) throws SQLException {
		return position(searchstr.getSubString(1, (int) searchstr.length()), start);
	}

	/**
	 * Throws here, whereas Oracle's CLOB returns the text as an ASCII stream.
	 */
	public InputStream getAsciiStream() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public OutputStream setAsciiStream(long pos) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void free() {
	}
}
