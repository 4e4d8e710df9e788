package Jeg;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

// A hiscore table of score and name pairs, kept in rank order. Its text form is
// "score|name|score|name|...", which load() reads from the code base and save() sends to the
// site's script.
public class HiscoreTable
{
	private boolean			higherFirst				= true;
	private int				nameLength				= 0;
	private URL				codeBase				= null;
	private long[]			scores					= new long[0];
	private String[]		names					= new String[0];


	public HiscoreTable()
	{
	}

	HiscoreTable(int size,boolean higherFirst,int nameLength,String defaults,URL codeBase)
	{
		this.higherFirst = higherFirst;
		this.nameLength = nameLength;
		this.codeBase = codeBase;
		scores = new long[size];
		names = new String[size];
		for (int loop=0; loop<size; loop++) names[loop] = "";
		read(defaults);
	}

	public long		getScore	(int index)		{ return scores[index];		}
	public String	getName		(int index)		{ return names[index];		}

	// True when score ranks above other.
	private boolean beats(long score,long other)
	{
		if (higherFirst) return score > other;
		return score < other;
	}

	public boolean isHiscore(long score)
	{
		return beats(score,scores[scores.length-1]);
	}

	// Inserts below any equal score and drops the last entry. Returns the position, 0 being the
	// top, or -1 when the score does not enter the table.
	public int addScore(long score,String name)
	{
		if (name.length() > nameLength) name = name.substring(0,nameLength);
		int position = 0;
		while ((position < scores.length) && !beats(score,scores[position])) position++;
		if (position == scores.length) return -1;
		for (int loop=scores.length-1; loop>position; loop--)
		{
			scores[loop] = scores[loop-1];
			names[loop] = names[loop-1];
		}
		scores[position] = score;
		names[position] = name;
		return position;
	}

	private void read(String text)
	{
		String[] fields = text.trim().split("\\|",-1);
		for (int loop=0; (loop<scores.length) && (loop*2+1<fields.length); loop++)
		{
			scores[loop] = Long.parseLong(fields[loop*2].trim());
			names[loop] = fields[loop*2+1];
		}
	}

	private String text()
	{
		String text = "";
		for (int loop=0; loop<scores.length; loop++)
		{
			if (loop > 0) text += "|";
			text += scores[loop]+"|"+names[loop];
		}
		return text;
	}

	// Reads the table from fileName beside the code base. False when it can't be read.
	public boolean load(String fileName)
	{
		try
		{
			InputStream in = new URL(codeBase,fileName).openStream();
			String text = new String(in.readAllBytes(),"UTF-8");
			in.close();
			read(text);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	// Posts the table to http://server/scriptPath (the code base's host and port when server is
	// null), naming the data file the script writes. False when no server took it.
	public boolean save(int position,String server,String scriptPath,String dataPath)
	{
		try
		{
			if (server == null) server = codeBase.getAuthority();
			HttpURLConnection connection = (HttpURLConnection)new URL("http://"+server+scriptPath).openConnection();
			connection.setDoOutput(true);
			String data = "file="+URLEncoder.encode(dataPath,"UTF-8")
				+"&position="+position
				+"&table="+URLEncoder.encode(text(),"UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(data.getBytes("UTF-8"));
			out.close();
			return (connection.getResponseCode() == 200);
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
