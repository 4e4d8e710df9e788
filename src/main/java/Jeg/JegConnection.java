package Jeg;

import java.applet.Applet;
import java.util.StringTokenizer;

// The applet's connection: what connect() returns. It keeps the applet it is handed, and through
// it reads the page's parameters, the document base and the code base.
public class JegConnection
{
	private Applet			applet					= null;
	private boolean			devMode					= false;
	private boolean			consoleEnabled			= true;
	private boolean			licensed				= false;


	public JegConnection connect(Applet applet,int a,int b,int c,String title,long l,Thread thread)
	{
		this.applet = applet;
		return this;
	}

	public void disconnect()
	{
		applet = null;
	}

	public boolean isParameter(String name,String value)
	{
		return value.equals(applet.getParameter(name));
	}

	public void setDevMode			(boolean value)		{ devMode = value;					}
	public void setConsoleEnabled	(boolean value)		{ consoleEnabled = value;			}

	// Tracing, the game's state and its activity are read by nothing here.
	public void setTraceEnabled		(boolean value)		{									}
	public void setState			(int value)			{									}
	public void setActive			(boolean value)		{									}

	// Called once a frame; nothing waits to be sent.
	public void poll()
	{
	}

	public void print(String s)
	{
		if (devMode || consoleEnabled) System.out.println(s);
	}

	public void checkLicence(String source,String legalBases)
	{
		// Licensed only when the document base holds one of the comma-separated legal bases.
		String base = applet.getDocumentBase().toString();
		licensed = false;
		StringTokenizer st = new StringTokenizer(legalBases,",");
		while (st.hasMoreTokens())
		{
			if (base.indexOf(st.nextToken()) != -1) licensed = true;
		}
		if (licensed == false) print(source+" : unlicensed document base "+base);
	}

	public boolean isLicensed()
	{
		return licensed;
	}

	public HiscoreTable createHiscoreTable(int size,boolean higherFirst,int nameLength,String defaults)
	{
		return new HiscoreTable(size,higherFirst,nameLength,defaults,applet.getCodeBase());
	}
}
