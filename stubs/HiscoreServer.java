// Stand-in for the site's web server and its hiscore script /cgi-bin/jeghitable.pl, which can't be
// had here. On localhost it serves the files under <root>/htdocs, and answers the script by writing
// the table it is sent to the data path it is sent, taken from <root>/cgi-bin as the script would.
// It answers 200 when it wrote the table.
//
// java stubs/HiscoreServer.java [port (8080)] [root (this folder)]

package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

@SuppressWarnings("unchecked")
public class HiscoreServer implements HttpHandler
{
	private File			htdocs;
	private File			cgiBin;


	public static void main(String[] args) throws IOException
	{
		int port = (args.length > 0) ? Integer.parseInt(args[0]) : 8080;
		String root = (args.length > 1) ? args[1] : ".";

		HiscoreServer site = new HiscoreServer();
		site.htdocs = new File(root,"htdocs");
		site.cgiBin = new File(root,"cgi-bin");

		// small replies go out at once, not after the peer's delayed acknowledgement
		System.setProperty("sun.net.httpserver.nodelay","true");
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost",port),0);
		server.createContext("/",site);
		server.start();
		System.out.println("serving "+site.htdocs+" on http://localhost:"+port+"/");
	}

	public void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		int status = 404;
		byte[] reply = "not found".getBytes();

		if (path.equals("/cgi-bin/jeghitable.pl"))
		{
			status = 500;
			reply = "not saved".getBytes();
			try
			{
				// form fields: file (the data path), position (unused here) and table
				InputStream in = exchange.getRequestBody();
				Hashtable fields = new Hashtable();
				for (String pair : new String(in.readAllBytes(),"UTF-8").split("&"))
				{
					String[] nameValue = pair.split("=",2);
					fields.put(nameValue[0],URLDecoder.decode(nameValue[1],"UTF-8"));
				}
				Path data = cgiBin.toPath().resolve((String)fields.get("file")).normalize();
				Files.write(data,((String)fields.get("table")).getBytes("UTF-8"));
				System.out.println("saved "+data);
				status = 200;
				reply = "saved".getBytes();
			}
			catch (Exception e)
			{
				System.out.println("not saved : "+e);
			}
		}
		else
		{
			File file = new File(htdocs,path);
			if (file.isFile())
			{
				status = 200;
				reply = Files.readAllBytes(file.toPath());
				String type = URLConnection.guessContentTypeFromName(file.getName());
				if (type != null) exchange.getResponseHeaders().set("Content-Type",type);
			}
		}

		exchange.sendResponseHeaders(status,reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}
}
