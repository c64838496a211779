// Stand-in for the jConnect JDBC driver of the ETS project database (SQL Anywhere), which these
// machines lack. It accepts jdbc:sybase:Tds:<host>:<port> and hands the connection on to the H2
// database that the engine stand-in (ets.EtsEngine) serves at that host and port. With no engine
// running, connecting throws SQLException, as the real driver does.
package com.sybase.jdbc2.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class SybDriver implements Driver
{
	private static final String PREFIX="jdbc:sybase:Tds:";

	static
	{
		try
		{
			DriverManager.registerDriver(new SybDriver());
		}
		catch (SQLException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	public boolean acceptsURL(String url)
	{
		return url!=null && url.startsWith(PREFIX);
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url)) return null;
		// host:port of the engine, whose in-memory database is named "ets"
		return new org.h2.Driver().connect("jdbc:h2:tcp://"+url.substring(PREFIX.length())+"/mem:ets", info);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion()
	{
		return 5;
	}

	public int getMinorVersion()
	{
		return 5;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
