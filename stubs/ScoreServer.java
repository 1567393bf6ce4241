/*
 * Stand-in for the game's score server, which can't be had. It is a small HTTP server that keeps
 * what it is sent in memory and answers from it. The game reaches it as an HTTP proxy (the
 * http.proxyHost and http.proxyPort settings), so it takes request targets in absolute form too.
 *   GET /backend/scoresubmission.asp?game=..&name=..&score=..&series=..&email=..&country=..
 *   GET /backend/globalhighscore.asp?game=..&series=..&top=N  ->  name~~score~~name~~score...
 * Run alone it listens on a free port of 127.0.0.1 (or the port given) and prints that port.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Hashtable;
import java.util.Vector;

public class ScoreServer implements HttpHandler
{
	/** Each entry holds its query parameters; best score first, earlier entry first on a tie. */
	final Vector entries = new Vector();
	private final HttpServer server;

	public ScoreServer(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/backend/", this);
		server.start();
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		Hashtable query = parseQuery(exchange.getRequestURI().getQuery());
		String body;
		int status = 200;
		if (path.equals("/backend/scoresubmission.asp"))
		{
			record(query);
			body = "OK";
		}
		else if (path.equals("/backend/globalhighscore.asp"))
		{
			body = topScores(query);
		}
		else
		{
			status = 404;
			body = "Not found";
		}
		byte[] data = body.getBytes("ISO-8859-1");
		// Sent with no length (chunked), so the game reads the reply to its end.
		exchange.sendResponseHeaders(status, 0);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	private synchronized void record(Hashtable entry)
	{
		int score = scoreOf(entry);
		int i = 0;
		while (i < entries.size() && scoreOf((Hashtable) entries.elementAt(i)) >= score)
			i++;
		entries.insertElementAt(entry, i);
	}

	private synchronized String topScores(Hashtable query)
	{
		int top = Integer.parseInt(value(query, "top"));
		StringBuffer reply = new StringBuffer();
		int rows = 0;
		for (int i = 0; i < entries.size() && rows < top; i++)
		{
			Hashtable entry = (Hashtable) entries.elementAt(i);
			if (value(entry, "game").equals(value(query, "game"))
					&& value(entry, "series").equals(value(query, "series")))
			{
				appendRow(reply, rows++, value(entry, "name"), value(entry, "score"));
			}
		}
		return reply.toString();
	}

	private static void appendRow(StringBuffer reply, int row, String name, String score)
	{
		if (row > 0)
			reply.append("~~");
		reply.append(name).append("~~").append(score);
	}

	private static int scoreOf(Hashtable entry)
	{
		try
		{
			return Integer.parseInt(value(entry, "score"));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	private static String value(Hashtable table, String key)
	{
		String v = (String) table.get(key);
		return v == null ? "" : v;
	}

	private static Hashtable parseQuery(String query)
	{
		Hashtable table = new Hashtable();
		if (query == null)
			return table;
		String[] pairs = query.split("&");
		for (int i = 0; i < pairs.length; i++)
		{
			int eq = pairs[i].indexOf('=');
			if (eq > 0)
				table.put(pairs[i].substring(0, eq), pairs[i].substring(eq + 1));
		}
		return table;
	}

	public static void main(String[] args) throws IOException
	{
		ScoreServer server = new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(server.getPort());
		System.out.flush();
	}
}
