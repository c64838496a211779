// Stand-in for the ETS project database engine (SQL Anywhere), which these machines lack. Started
// as the program that bmsuite.cfg's etsdbeng names (stubs/tools/ets_engine.sh), with the arguments
// "-ga <etsdb>": it loads the database file (SQL text: the delta schema and its data) into an
// in-memory H2 database named "ets" and serves it over H2's TCP server on port 2638, the engine's
// default, to the user guest/guest. It keeps running until its standard input closes, which
// happens when the program that started it ends.
package ets;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.h2.tools.Server;

public class EtsEngine
{
	public static void main(String[] args) throws Exception
	{
		String file=args[args.length-1];
		Connection db=DriverManager.getConnection("jdbc:h2:mem:ets;DB_CLOSE_DELAY=-1", "guest", "guest");
		PreparedStatement load=db.prepareStatement("RUNSCRIPT FROM ?");
		load.setString(1, file);
		load.execute();
		Server server=Server.createTcpServer("-tcpPort", "2638").start();
		System.out.println("ETS engine: "+file+" on port "+server.getPort());
		while (System.in.read()>=0);
		server.stop();
		db.close();
	}
}
