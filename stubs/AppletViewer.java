// Stand-in for the browser's applet host, which can't be had here: JDK 17 has the Applet API but
// no applet viewer. It reads the page's <applet> tag (code, width, height and its <param>s),
// creates the applet from the class path, shows it in a window and calls init() and start().
// Closing the window calls stop() and destroy().
//
// java -cp target/classes stubs/AppletViewer.java http://localhost:8080/smiliegames/bravonia/bravonia.html

package stubs;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings({"removal","unchecked"})
public class AppletViewer implements AppletStub, AppletContext
{
	private Applet			applet			= null;
	private URL				documentBase	= null;
	private URL				codeBase		= null;
	private boolean			active			= false;
	private Hashtable		parameters		= new Hashtable();


	public static void main(String[] args) throws Exception
	{
		new AppletViewer().open(new URL(args[0]));
	}

	// The value of name="value" (quotes optional) in a tag's attributes, or null.
	private static String attribute(String attributes,String name)
	{
		Matcher m = Pattern.compile("\\b"+name+"\\s*=\\s*\"?([^\"\\s>]*)",Pattern.CASE_INSENSITIVE).matcher(attributes);
		return m.find() ? m.group(1) : null;
	}

	private void open(URL page) throws Exception
	{
		InputStream in = page.openStream();
		String html = new String(in.readAllBytes(),"ISO-8859-1");
		in.close();

		Matcher tag = Pattern.compile("<applet([^>]*)>(.*?)</applet>",Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(html);
		if (tag.find() == false) throw new Exception("no <applet> tag in "+page);
		String code = attribute(tag.group(1),"code").replaceAll("\\.class$","");
		int width = Integer.parseInt(attribute(tag.group(1),"width"));
		int height = Integer.parseInt(attribute(tag.group(1),"height"));

		Matcher param = Pattern.compile("<param([^>]*)>",Pattern.CASE_INSENSITIVE).matcher(tag.group(2));
		while (param.find())
			parameters.put(attribute(param.group(1),"name").toUpperCase(),attribute(param.group(1),"value"));

		documentBase = page;
		codeBase = new URL(page,".");

		applet = (Applet)Class.forName(code).getDeclaredConstructor().newInstance();
		applet.setStub(this);
		applet.setPreferredSize(new Dimension(width,height));

		Frame frame = new Frame(code);
		frame.add(applet);
		frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				active = false;
				applet.stop();
				applet.destroy();
				frame.dispose();
			}
		});
		frame.pack();
		frame.setVisible(true);

		applet.init();
		active = true;
		applet.start();
	}

	// AppletStub

	public boolean			isActive			()							{ return active;							}
	public URL				getDocumentBase		()							{ return documentBase;						}
	public URL				getCodeBase			()							{ return codeBase;							}
	public String			getParameter		(String name)				{ return (String)parameters.get(name.toUpperCase());	}
	public AppletContext	getAppletContext	()							{ return this;								}
	public void				appletResize		(int width,int height)		{											}

	// AppletContext: one applet on the page, and no browser to show documents or status in.

	public AudioClip		getAudioClip		(URL url)					{ return Applet.newAudioClip(url);			}
	public Image			getImage			(URL url)					{ return Toolkit.getDefaultToolkit().getImage(url);	}
	public Applet			getApplet			(String name)				{ return applet;							}
	public Enumeration		getApplets			()							{ Vector v = new Vector(); v.addElement(applet); return v.elements();	}
	public void				showDocument		(URL url)					{											}
	public void				showDocument		(URL url,String target)		{											}
	public void				showStatus			(String status)				{											}
	public void				setStream			(String key,InputStream s)	{											}
	public InputStream		getStream			(String key)				{ return null;								}
	public Iterator			getStreamKeys		()							{ return null;								}
}
