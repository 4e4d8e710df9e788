/*
 * Runs a ball-clearing game as an applet: run() reads parameters, loads sounds and images behind a
 * progress screen, builds a level and then loops about every 25 ms. Each pass moves the attached
 * balls and bullets, spins or wobbles the brick balls, times the paddle powerup and switches
 * between screens, then repaints. Mouse and key handlers change the same fields (bat, the ball and
 * bullet vectors, appPhase, enteredName) that paintGame draws into bufferImage. mouseDown,
 * mouseMove, paint and parts of the loop synchronize on the applet, so their updates do not
 * interleave. Once restartRequested is set, appPhase drives the game-over text, name entry and
 * hiscore table, and saveHiscore hands the score to the hiscore table.
 */
package bravonia;

import Jeg.JegConsoleApplet;
import Jeg.HiscoreTable;

import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.util.Enumeration;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

public class conkersmain extends JegConsoleApplet
{
	/**
	 * Prints every time, unlike debugLog, which prints only in devMode.
	 */
	public void log				(String s) { System.out.println(s); 				}



	private boolean					sfxMuted = false;						// sound effect mute (true = off)
	private boolean					musicMuted	= false;					// background music (true = off)
	private boolean					musicPlaying = false;					// set when looping starts
	private boolean					musicWanted = false;					// set when we want the music playing
	/**
	 * Last value passed to setAmbient; keyUp passes it back after toggling sfxMuted so the looping
	 * clip follows the new mute state.
	 */
	private boolean					ambientOn = false;
	private AudioClip				backgroundMusic = null;					// background music
	/**
	 * Holds soundCount clips filled by loadSounds; an index here is the position of the name in
	 * that method's samples array.
	 */
	AudioClip[]						sounds = null;							// sound effects

	/**
	 * The music and sound-effect icons are drawn by drawMusicIcons, which picks the play or mute
	 * image from the matching flag.
	 */
	private Image					musicPlayImage = null;
	private Image					musicMuteImage = null;
	private Image					sfxPlayImage = null;
	private Image					sfxMuteImage = null;

	private final boolean			optionA					= false;
	private final boolean			optionB					= true;				// current default is true.
	private final boolean			optionC					= false;
	private final boolean			optionD					= false;


	// PARAMETERS READ FROM HTML...

		private boolean					devMode					= false;
		private boolean 				webServe				= false;
		private boolean					cheatMode				= false;
		/**
		 * Set to null in readParameters and passed as the server argument to hiscores.save.
		 */
		private String 					serverName				= null;
		private String					hiDataPath				= "";
		private String					hiPerlPath				= "";
		private String					hiRolloverPerlPath		= "";
		private String					hiDataFileStub			= "";
		private String					emailPerlPath			= "";
		private String					emailLogPath			= "";
		private String					noEmail					= "";
		private String					noName					= "";
		/**
		 * Comma-separated list that run hands to checkLicence after loading.
		 */
		private String					legalDocumentBases		= "";
		private String					spareText				= "";






		/**
		 * Loaded as backgroundMusic, so the clip that starts during loading is the same one
		 * setMusic loops during play.
		 */
		private String					loadingSoundName 				= "loading.au";

		/**
		 * Point size of the bold font used for the loading-screen text.
		 */
		private final int				loadingFontSize				= 25;


		// OTHER STUFF...

		private final int				phaseName					= 1;
		private final int				phaseEmail					= 2;
		private final int				phaseHiscore 				= 3;
		private final int				phaseTitle 					= 4;
		private final int				phaseNone 					= 0;
		private HiscoreTable			hiscores					= new HiscoreTable();
		/**
		 * Score at position 0 of the table, read once after the hiscore file is loaded.
		 */
		private int						hiscoreValue 				= 0;
		/**
		 * appPhase values as the code uses them: 0 game over text, 1 name entry, 2 email entry, 3
		 * hiscore table, 4 level title during play.
		 */
		private int						appPhase 					= phaseNone;
		/**
		 * Shared text buffer that keyDown edits in both name and email entry; the drawing code
		 * shows only its last 16 characters.
		 */
		private String					enteredName 				= "";
		/**
		 * Receives enteredName when the name is confirmed; saveHiscore stores the score under this
		 * value, not under enteredName.
		 */
		private String					previousName 				= "";
		/**
		 * Receives the typed text when email entry is confirmed.
		 */
		private String					pendingName 				= "";
		/**
		 * Used both as the step between drawn glyphs and as the cell size when the font strip is
		 * cut into glyphs.
		 */
		private final int				charWidth					= 16;
		private final int				charHeight					= 16;

		private final int				hiscoreLimit				= 300;
		/**
		 * Lives start at extraLives + 5 = 8, and resetLevel adds one each time it builds a level,
		 * so the first level shows 9.
		 */
		private final int				extraLives					= 3;
		/**
		 * Each alternating screen (game over or title, then hiscores) stays up for 8000 ms.
		 * screenTimer is the timer slot that switches them.
		 */
		private final int				phaseDelay					= 8000;
		private final int				screenTimer					= 4;
		/**
		 * Toggled every 300 ms during name and email entry; when true, the entry screens draw a
		 * red cursor line.
		 */
		private boolean					cursorVisible				= false;


		/**
		 * When the main loop finds this true, it ends the game, checks for a hiscore, picks the
		 * next phase and clears the flag; resetLevel clears it as well.
		 */
		public boolean 					restartRequested 			= false;

		private Image					emailImage					= null;
		private Image					neonImage					= null;

		private final int 				stateZero 						= 0;
		private final int 				stateOne  						= 1;
		private final int 				stateTwo   						= 2;
		/**
		 * Index of the 320 x 320 panel in layoutRects used for the hiscore table.
		 */
		private final int 				hiscorePanel 					= 3;
		private final int				stateNone 						= 0;

		/**
		 * Drawn as the lives count after game over, and also parsed by isLanguageAllowed as its
		 * comma-separated list of accepted language ids.
		 */
		private final String 			zeroText						= "0";





		/**
		 * Chosen by readLanguage; 3 selects the Norwegian strings and images, and any other value
		 * gives English.
		 */
		private int						languageId						= 0;
		/**
		 * Put in front of the file names of localised images, so it must be set before run loads
		 * them.
		 */
		private String					imagePrefix						= "";
		private String					loadingText						= "";
		private String					headingText						= "";


		// licensing stuff


			private boolean licensed				= false;

		// options screen text...{

			private final int typeTwo				= 2;
			private final int typeZero				= 0;
			private final int typeOne				= 1;
			private final int typeFour				= 4;

		// }

		// Layout data...

			private final int layoutRowCount	= 19;
			private final int	slot0			=  0;
			private final int	slot1			=  1;
			private final int	slot2			=  2;
			private final int	slot3			=  3;
			private final int	slot4			=  4;
			private final int	slot5			=  5;
			private final int	slot6			=  6;
			private final int	slot7			=  7;
			private final int	slot8			=  8;
			private final int	slot9			=  9;
			private final int	slot10			= 10;
			private final int	slot11			= 11;
			private final int	slot12			= 12;
			private final int	slot13			= 13;
			private final int	slot14			= 14;
			private final int	slot15			= 15;
			private final int	slot16			= 16;
			private final int	slot17			= 17;
			private final int	slot18			= 18;

		/**
		 * Indexed as [panel][row][0 for x, 1 for y] and filled by layoutRects().
		 */
		private int[][][]	layoutRects			= new int[4][layoutRowCount][2];
		/**
		 * Entries 0 and 2 are the email button (normal and pressed) and entries 1 and 3 the name
		 * button; the pressed entry is the normal index + 2.
		 */
		private Rectangle[]	buttonRects			= new Rectangle[4];
		/**
		 * Loaded as go0, go1, goh0 and goh1, in the same order as buttonRects.
		 */
		private Image[]		buttonImages		= new Image[4];
		/**
		 * -1 means no button is pressed; mouseDown records a press inside a button, and mouseUp
		 * acts only when the release lands inside the same button.
		 */
		private int			pressedButton		= -1;




		String				gameTitle				= "Bravonia";






		/**
		 * run sets loadTotal to 37, which matches its loadImage calls, and each call adds one to
		 * loadDone; after 10 images the percent is 10*100/37 = 27.
		 */
		int					loadTotal				= 0;
		int					loadDone				= 0;
		int					loadPercent				= 0;


		public int					width					= 600;
		public int					height						= 400;


		/**
		 * Target only for the loading and licence screens; game frames are built in bufferImage.
		 */
		Image 						offscreenImage				= null;
		Graphics					offscreenGraphics;
		public int					scale						= 1;


		/**
		 * Must equal the length of the samples array in loadSounds, which lists 17 names.
		 */
		private	final int			soundCount					= 17;

		private Thread				gameThread					= null;
		/**
		 * The player's paddle; bullets are also Paddle objects, which use only anchorX and y.
		 */
		Paddle						bat							= null;
		private Graphics			appletGraphics;
		private Graphics			bufferGraphics;
		private Image				bufferImage;
		private Image				bulletImage;
		private Image[]				ballImages;
		/**
		 * Sized for 10 entries, of which run loads 9; a special ball's type (0..8) indexes it.
		 */
		private Image[]				bonusImages;
		private Image[]				batImages;

		private int 				ballWidth					= 0;
		private int					ballHeight					= 0;

		private boolean				assetsLoaded				= false;			// true when all sounds and images loaded


		private final int			batFrames					= 4;
		private boolean				paused						= false;


		/**
		 * Brick balls on the field; when it becomes empty, the main loop advances the level.
		 */
		Vector						balls						= null;
		/**
		 * Balls the player controls; while stuck they follow the paddle, and each tick calls their
		 * update with the paddle, the brick balls and the sounds.
		 */
		Vector						attachedBalls				= null;
		public Random				random						= null;
		/**
		 * Each bullet rises 10 px per tick and is dropped at the top edge or on its first hit.
		 */
		Vector						bullets						= null;
		/**
		 * resetLevel picks the layout from level % 5; levelDisplay counts the levels built and is
		 * what the title shows.
		 */
		int							level						= 0;
		int							lives						= extraLives + 5;
		int							score						= 0;
		/**
		 * While true, every brick ball turns about (300,100) each tick by the angle whose sine and
		 * cosine are cached in spinSin and spinCos.
		 */
		boolean						spinning					= false;
		double						spinSin;
		double						spinCos;
		boolean						wobbling					= false;
		/**
		 * Step added to each ball's distance from (300,200) every tick while wobbling; wobbleUp
		 * and wobbleDown choose whether it is ramping up or down.
		 */
		float						wobbleOffset				= 1.0f;
		boolean						wobbleUp					= true;
		boolean						wobbleDown					= false;

		private Image				logoImage					= null;
		private Image[]				backgroundImages			= null;
		private Image[]				borderImages				= null;
		private Image				powerupsImage				= null;
		private Image				numbersImage				= null;
		private Image[]				powerupIcons				= null;
		private Image[]				digitImages					= null;

		/**
		 * Set by resetLevel; the first mouseDown of a level clears it and stops the music.
		 */
		boolean						showTitle					= true;
		int							levelDisplay				= level;
		private boolean				logoVisible					= false;

		/**
		 * -1 means start the bonus timers, 1 means the 20 s bonus is running, and 2 means the icon
		 * is flashing before the bonus ends.
		 */
		int							bonusState					= -1;
		/**
		 * Absolute deadlines in ms, created with 10 slots in run: slot 1 is the bonus, 2 the flash
		 * step, 3 the cursor blink and 4 the screen switch.
		 */
		private long[]				timerEnds					= null;
		private long				flashDelay					= 0;
		private boolean				flashOn						= true;
		private int					flashCount					= 0;
		/**
		 * When set, the next tick plays the sound for bat.mode and restarts the bonus at state -1,
		 * so a new bonus taken mid-flash gets a fresh 20 s.
		 */
		boolean						bonusPending				= false;

		boolean						gameOver					= false;
		/**
		 * Scratch values reused for each digit while the score and lives are drawn.
		 */
		String						digitText					= null;
		String						digitChar					= null;
		int							digitValue					= 0;
		int							digitCount					= 0;
		int							digitX						= 0;


		/**
		 * Starts at 44, the length of the initial charset; configureLanguage replaces it with 73
		 * or 75 to match its charset, and it sizes charImages.
		 */
		private int				charCount						= 44;
		private final int		glyphWidth						= 16;
		private final int		glyphHeight						= 16;
		private Image			fontImage						= null;
		private Image[]			charImages						= null;
		/**
		 * The position of a character here is the index of its 16 x 16 glyph in the font strip;
		 * drawText skips characters not found.
		 */
		private String			charset							= "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789<>-?*.:!";
		public int[]			brickCounts						= new int[4];			// incremented for each normal brick added.  Decremented when hit.
		private final int		brickTypeCount					= 28;
		private int				startLevel						= 1;




		// temp loop vars
		int					loopIndex;





		/**
		 * A new attached ball is placed at (620,420), just past the 600 x 400 screen.
		 */
		final int			playRight 						= width + 20;
		final int			playBottom						= height + 20;

		// ****************************************************************************



	public void					init			()											{												}
	/**
	 * Neither init nor destroy does anything; all setup happens in run on the game thread.
	 */
	public void					destroy			()											{												}


	/**
	 * AWT's default update clears the component before calling paint; this override paints
	 * directly, and each frame is drawn complete from a buffer.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}




	// ****************************************************************************





	private Image cropImage(Image i, int x, int y, int w, int h)
	{
		// Copies a w x h block starting at (x,y) into an int array with scan width w and builds a
		// separate image from it; returns null if the grab fails or is interrupted.
		int[] data = new int[w*h];
		PixelGrabber pg = new PixelGrabber(i,x,y,w,h,data,0,w);
		try
		{
		if (pg.grabPixels() == false) return null;
		return createImage( new MemoryImageSource(w,h,data,0,w) );
		}
		catch (InterruptedException e)
		{
		// should not get here...
		}
		return null;
	}

	// ****************************************************************************

	public void drawText(Graphics g,String text,int x,int y,boolean bordered)
	{
		// Each character takes one charWidth cell, so spaces and characters missing from charset
		// still move the pen; the optional border box is len*16+10 wide and 26 high, e.g. 154 for
		// "GAME OVER".
		int cx=x;
		int len=text.length();

		if (bordered == true)
		{
			g.setColor(Color.black);
			g.fillRect(x-5,y-5,len*glyphWidth+10,16+10);
			g.setColor(Color.white);
			g.drawRect(x-5,y-5,len*glyphWidth+10,16+10);
		}

		// email entry (phase 2) keeps its case
		if (appPhase != phaseEmail)
			text = text.toUpperCase();

		// len is taken from the text before upper-casing and counts the cells to draw.
		for (int loop1=0; loop1<len; loop1++)
		{
			char chartoprint = text.charAt(loop1);
			if (chartoprint == ' ') { } else
			{
			int index = this.charset.indexOf(chartoprint);
			if (index != -1)
				g.drawImage(this.charImages[index],cx,y,null);
			}
			cx = cx + charWidth;
		}
	}


	private void drawCenteredText(Graphics g,String text,int x,int y,boolean bordered)
	{
		// Ignores x and centres on the screen width: "GAME OVER" is 9*16 = 144 px wide, giving x =
		// (600-144)/2 = 228.
		drawText(g,text,(width-text.length()*charWidth)/2,y,bordered);
	}


	// A couple of useful functions for easy timer management.
	public int setTimer(long ms,int timer)
	{
		// Stores an absolute deadline and returns the slot number.
		long value = System.currentTimeMillis() + ms;
		timerEnds[timer] = value;
		return timer;
	}

	public boolean timerExpired(int timer)
	{
		// True once the clock reaches the stored deadline; a slot never set holds 0 and so counts
		// as expired at once.
		if (System.currentTimeMillis()>=timerEnds[timer]) return true; else return false;
	}


	// *************************************************************************


	public String getAppletInfo()
	{
		// Builds the multi-line info text from gameTitle with CRLF line breaks.
		String info =
			  "Applet  : " + gameTitle + "\r\n"
			+ "Author  : " + "Sam Parker, Lee Morgan" + "\r\n"
			+ "Contact : " + "sam.parker@games.example / www.games.example" + "\r\n"
			+ "Copyright (C) 2000 :) Games Example Ltd. All Rights Reserved" + "\r\n"
			;
		return info;
	}


	// *****************************************************************


	public void resetLevel()
	{
		// Called by run at start, by the main loop when balls is empty, and by mouseDown on
		// restart; it rebuilds all three vectors, so nothing from the previous level stays.
		restartRequested	= false;
		balls				= null;
		balls				= new Vector();
		attachedBalls		= null;
		attachedBalls		= new Vector();
		bullets				= new Vector();

		// setup blocks for this level
		for (loopIndex=0; loopIndex<4; loopIndex++)
			brickCounts[loopIndex] = 0;


		// Six columns at x = 140..440 in 60 px steps and four rows at y = 75..165 give 24 balls;
		// Math.abs(nextInt()%10) is 0..9, so a value below 3 makes a ball special 3 times in 10.
		if (level%5==0)
		{
			wobbling = false;
			spinning = false;
			for (int loop2=0; loop2<12; loop2+=2)
			{
			for (int loop3=1; loop3<5; loop3++)
			{
			int bx	= 140+loop2*30;
			int by	= 45+loop3*30;
			Ball ball = null;

			// Special balls take a type of 0..8 for bonusImages and are not counted in
			// brickCounts; normal balls take a colour of 0..3 and add to its count.
			if (Math.abs(random.nextInt()%10)<3)
			{
			int type = Math.abs(random.nextInt()%9);
			ball = new Ball(bx,by,type,this);
			ball.special = true;
			}
			else
			{
			int type = Math.abs(random.nextInt()%4);
			ball = new Ball(bx,by,type,this);
			brickCounts[type]++;
			}

			balls.addElement(ball);

			}}

		}

		// Rows at y = 75 and 135 only, so 12 balls, 2 in 10 of them special, spinning 0.01 rad per
		// tick.
		if (level%5==1)
		{
			spinning	= true;
			spinSin		= Math.sin(0.01);
			spinCos		= Math.cos(0.01);

			for (int loop2=0; loop2<12; loop2+=2)
			{
			for (int loop3=1; loop3<5; loop3+=2)
			{
			int bx	= 140+loop2*30;
			int by	= 45+loop3*30;
			Ball ball = null;

			if (Math.abs(random.nextInt()%10) < 2)
			{
			int type = Math.abs(random.nextInt()%9);
			ball = new Ball(bx,by,type,this);
			ball.special = true;
			}
			else
			{
			int type = Math.abs(random.nextInt()%4);
			ball = new Ball(bx,by,type,this);
			brickCounts[type]++;
			}

			balls.addElement(ball);

			}}
		}

		// Ten columns at x = 170..440 in 30 px steps by three rows at y = 75..135 give 30 balls,
		// which wobble instead of spinning.
		if (level%5==2)
		{
			spinning	= false;
			wobbling	= true;

			for (int loop2=1; loop2<11; loop2++)
			{
			for (int loop3=1; loop3<4; loop3++)
			{
			int bx	= 140+loop2*30;
			int by	= 45+loop3*30;
			Ball ball = null;

			if (Math.abs(random.nextInt()%10)<3)
			{
			int type = Math.abs(random.nextInt()%9);
			ball = new Ball(bx,by,type,this);
			ball.special = true;
			}
			else
			{
			int type = Math.abs(random.nextInt()%4);
			ball = new Ball(bx,by,type,this);
			brickCounts[type]++;
			}

			balls.addElement(ball);

			}}
		}

		// Same 12-ball grid as level % 5 == 1, but spinning ten times as fast, at 0.1 rad per
		// tick.
		if (level%5==3)
		{
			spinning	= true;
			wobbling	= false;
			spinSin		= Math.sin(0.1);
			spinCos		= Math.cos(0.1);

			for (int loop2=0; loop2<12; loop2+=2)
			{
			for (int loop3=1; loop3<5; loop3+=2)
			{
			int bx	= 140+loop2*30;
			int by	= 45+loop3*30;
			Ball ball = null;

			if (Math.abs(random.nextInt()%10)<2)
			{
			int type = Math.abs(random.nextInt()%9);
			ball = new Ball(bx,by,type,this);
			ball.special = true;
			}
			else
			{
			int type = Math.abs(random.nextInt()%4);
			ball = new Ball(bx,by,type,this);
			brickCounts[type]++;
			}

			balls.addElement(ball);

			}}
		}

		// Full 24-ball grid spinning at 0.1 rad per tick, with 1 ball in 10 special; wobbling
		// keeps the value the earlier levels left it.
		if (level%5==4)
		{
			spinning = true;
			spinSin = Math.sin(0.1);
			spinCos = Math.cos(0.1);

			for (int loop2=0; loop2<12; loop2+=2)
			{
			for (int loop3=1; loop3<5; loop3++)
			{
			int bx	= 140+loop2*30;
			int by	= 45+loop3*30;
			Ball ball = null;

			int type;
			if (Math.abs(random.nextInt()%10)<1)
			{
				type = Math.abs(random.nextInt()%9);
				ball = new Ball(bx,by,type,this);
				ball.special = true;
			}
			else
			{
				type = Math.abs(random.nextInt()%4);
				ball = new Ball(bx,by,type,this);
				brickCounts[type]++;
			}

			balls.addElement(ball);

			}}

		}

		if (level%5==5)
		{
			spinning	= true;
			spinSin		= Math.sin(-0.04);
			spinCos		= Math.cos(-0.04);


			for (int loop2=0; loop2<=200; loop2+=20)
			{
			double xx = Math.sin(loop2);
			double yy = Math.cos(loop2);

			int bx	= (int)(300+120 * xx);
			int by	= (int)(150+120 * yy);
			Ball ball = null;

			int type;
			if (Math.abs(random.nextInt()%10)<1)
			{
				type = Math.abs(random.nextInt()%9);
				ball = new Ball(bx,by,type,this);
				ball.special = true;
			}
			else
			{
				type = Math.abs(random.nextInt()%4);
				ball = new Ball(bx,by,type,this);
				brickCounts[type]++;
			}
			balls.addElement(ball);

			}

			for (int loop2=0; loop2<=200; loop2+=20)
			{
			double xx = Math.sin(loop2);
			double yy = Math.cos(loop2);

			int bx	= (int)(300+80 * xx);
			int by	= (int)(150+80 * yy);
			Ball ball = null;

			int type;
			if (Math.abs(random.nextInt()%10)<1)
			{
				type = Math.abs(random.nextInt()%9);
				ball = new Ball(bx,by,type,this);
				ball.special = true;
			}
			else
			{
				type = Math.abs(random.nextInt()%4);
				ball = new Ball(bx,by,type,this);
			}
			balls.addElement(ball);

			}

		}



		// add ball
		int type	= Math.abs(random.nextInt()%4);
		attachedBalls.addElement( new Ball(playRight,playBottom,type,this) );

		// Music plays over the level title until the first click stops it in mouseDown.
		startMusic();
		showTitle	= true;
		appPhase	= phaseTitle;
		// levelDisplay starts at 0, so the first level built is shown as LEVEL 1.
		levelDisplay++;
		lives++;
	}


	// ******************************************************************


	// real paint moved to display image

	private void paintGame(Graphics graphics)
	{
		// Until assets are loaded, each paint draws the loading screen into offscreenImage: the
		// logo is centred one third down and the percentage text sits at 90 % of the free height.
		if (assetsLoaded == false)
			{
			if (offscreenImage != null)
				{
				offscreenGraphics.setColor(Color.black);
				offscreenGraphics.setPaintMode();
				offscreenGraphics.fillRect(0,0,width,height);

				if (logoVisible == true)
					offscreenGraphics.drawImage(this.logoImage,(width-logoImage.getWidth(null))/2,(height-logoImage.getHeight(null))/3,this);

				offscreenGraphics.setColor(Color.white);
				Font f = new Font("Helvetica",Font.BOLD,loadingFontSize);
				FontMetrics fm = getFontMetrics(f);
				offscreenGraphics.setFont(f);
				String loadString = loadingText+" "+gameTitle+" : "+String.valueOf(loadPercent)+"%";
				offscreenGraphics.drawString(loadString,(width-fm.stringWidth(loadString))/2,(int)(0.9 * (height-fm.getHeight())));

				graphics.drawImage(offscreenImage,0,0,null);
				}
			return;
			}

		// An unlicensed copy shows only this centred notice, drawn with the system font rather
		// than the bitmap font.
		if (licensed == false)
			{
			offscreenGraphics.setColor(Color.black);
			offscreenGraphics.fillRect(0,0,width,height);
			int y = 100;

			drawFontText(offscreenGraphics,"This is an unlicensed",25,Color.white,y		); 	y += 25;
			drawFontText(offscreenGraphics,"installation of",25,Color.white,y				); 				y += 25;
			drawFontText(offscreenGraphics,"'"+gameTitle+"'",25,Color.white,y				);	y += 30;
			drawFontText(offscreenGraphics,"Please contact :",15,Color.white,y				);	y += 20;
			drawFontText(offscreenGraphics,"licensing@games.example",15,Color.white,y			);

			graphics.drawImage(offscreenImage,0,0,null);
			return;
			}

		{
			// clear to background
			int bgimage = 0;
			// Even levels use background 0 and odd levels background 1; each frame starts by
			// drawing it.
			if (level%2 == 0)
				bgimage = 0;
			else
				bgimage = 1;

			bufferGraphics.drawImage(backgroundImages[bgimage],0,0,this);

			// music icons
			drawMusicIcons(bufferGraphics);


			// draw balls
			Enumeration e;
			e = balls.elements();
			while (e.hasMoreElements()==true)
			{
				// Each ball is drawn with its image's top-left 15 px up and left of the ball's
				// position.
				Ball ball = (Ball)e.nextElement();
				if (ball.special == true)
					bufferGraphics.drawImage(bonusImages[ball.type],ball.x-15,ball.y-15,null);
				else
					bufferGraphics.drawImage(ballImages[ball.type],ball.x-15,ball.y-15,null);
			}

			// draw bullets
			{
			Enumeration e2 = bullets.elements();
			while (e2.hasMoreElements()==true)
				{
				// A bullet is drawn as a pair of images, 6 px left of anchorX and 2 px right of
				// it.
				Paddle bullet = (Paddle)e2.nextElement();
				bufferGraphics.drawImage(bulletImage,bullet.anchorX-6,bullet.y-10,null);
				bufferGraphics.drawImage(bulletImage,bullet.anchorX+2,bullet.y-10,null);
				}
			}


			// After game over the attached balls are hidden; in paddle mode 6 they are drawn with
			// bonus image 6 instead of their colour.
			if (gameOver == false)
			{
			Enumeration e3 = attachedBalls.elements();
			while (e3.hasMoreElements()==true)
				{
				Ball at = (Ball)e3.nextElement();
				if (bat.mode == 6)
					bufferGraphics.drawImage(bonusImages[6],at.x-15,at.y-15,null);
				else
					bufferGraphics.drawImage(ballImages[at.type],at.x-15,at.y-15,null);
				}
			}


			// draw main paddle based on current mode (-1 is the plain paddle)
			switch (bat.mode)
			{
			case -1:
				bufferGraphics.drawImage(batImages[2],bat.anchorX-bat.paddleWidth/2,bat.y,null);
				break;
			case 0:
				bufferGraphics.drawImage(batImages[4],bat.anchorX-bat.paddleWidth/2,bat.y,null);
				break;
			case 1:
				bufferGraphics.drawImage(batImages[4],bat.anchorX-bat.paddleWidth/2,bat.y,null);
				break;
			case 3:
				bufferGraphics.drawImage(batImages[3],bat.anchorX-bat.paddleWidth/2,bat.y,null);
				break;
			case 4:
				bufferGraphics.drawImage(batImages[1],bat.anchorX-bat.paddleWidth/2,bat.y,null);
				break;
			case 5:
				bufferGraphics.drawImage(batImages[0],bat.anchorX-bat.paddleWidth/2,bat.y,null);
				break;
			default:
				bufferGraphics.drawImage(batImages[4],bat.anchorX-bat.paddleWidth/2,bat.y,null);
				break;
			}

			// Drawn only while flashOn, so toggling flashOn in bonus state 2 makes the icon blink.
			if (flashOn == true)
				drawPowerupIcon(bat.mode);

			// border
			bufferGraphics.drawImage(borderImages[0],0,0,null);
			bufferGraphics.drawImage(borderImages[1],0,4,null);
			bufferGraphics.drawImage(borderImages[2],596,4,null);

			// score
			digitText = String.valueOf(score);
			digitCount = digitText.length();
			digitX = (158-digitCount*11)/2;
			digitX += 22;
			for (int loop=0; loop<digitCount; loop++)
			{
				digitChar = digitText.substring(loop,loop+1);
				digitValue = Integer.parseInt(digitChar);
				bufferGraphics.drawImage(digitImages[digitValue],digitX,375,null);
				digitX += 11;
			}

			// lives score
			digitText = String.valueOf(lives);

			if (gameOver == true)
				digitText = zeroText;
			digitCount = digitText.length();
			digitX = (158-digitCount*11)/2;
			digitX += 421;
			for (int loop=0; loop<digitCount; loop++)
			{
				digitChar = digitText.substring(loop,loop+1);
				digitValue = Integer.parseInt(digitChar);
				bufferGraphics.drawImage(digitImages[digitValue],digitX,375,null);
				digitX += 11;
			}


			// draw text stuff
			String paintGameOver			= "";
			String paintClickToRelease		= "";
			String paintToPlayAgain			= "";
			String paintLevel				= "";
			String paintContinue			= "";

			String paintTopTen				= "";
			String paintYourScore			= "";
			String paintYouMadeTheTopTen	= "";

			// Any languageId other than 3 falls to the English strings.
			switch (languageId)
			{
				case 0	:	// 	english
				default	:
				{
					paintGameOver			= "GAME OVER";
					paintClickToRelease		= "CLICK MOUSE BUTTON";
					paintToPlayAgain		= "TO PLAY AGAIN";
					paintLevel				= "LEVEL ";
					paintContinue			= "CLICK MOUSE BUTTON TO RELEASE BALL";
					break;
				}
				case 3	:	// norwegian
				{
					paintGameOver			= "GAME OVER";
					paintClickToRelease		= "KLIKK MED MUSEN FOR";
					paintToPlayAgain		= "\u00c5 SPILLE P\u00c5 NY";
					paintLevel				= "NIV\u00c5 ";
					paintContinue			= "KLIKK MED MUSEN FOR \u00c5 SLIPPE BALLEN";
					break;
				}
			}

			// After game over, appPhase picks the screen: 0 the game-over text, 1 name entry, 2
			// email entry and 3 the hiscore table.
			if (gameOver)
				switch (this.appPhase)
					{
					case phaseNone	:
						{
						drawCenteredText(bufferGraphics,paintGameOver,0,105,true);
						drawCenteredText(bufferGraphics,paintClickToRelease,0,170,true);
						drawCenteredText(bufferGraphics,paintToPlayAgain,0,200,true);
						}
					break;
					case phaseName			:	{ drawNameEntry();	}	break;
					case phaseEmail			:	{ drawEmailEntry();	}	break;
					case phaseHiscore		:	{ drawHiscores();	}	break;
					default					:	{ debugLog("unknown appPhase="+appPhase+"in displayImage() a");	}
					}
			else
			{
				// During play the title alternates with the hiscore table through appPhase; the x
				// arguments passed here are ignored by drawCenteredText.
				if (showTitle)
				{
					if (this.appPhase == phaseHiscore)
					{
					debugLog("paint hiscores");
					drawHiscores();
					}
					else
					{
					drawCenteredText(bufferGraphics,paintLevel+levelDisplay,253,135,true);
					drawCenteredText(bufferGraphics,paintContinue,108,185,true);
					}
				}
			}

			// The finished frame reaches the screen in one draw from bufferImage.
			graphics.drawImage(bufferImage,0,0,null);
		}
	}


	// *******************************************************************************



	public synchronized void paint(Graphics g)
	{
		// Synchronized on the applet, like mouseDown, mouseMove and the locked blocks of the loop,
		// so a frame is not drawn while those blocks change the vectors.
		paintGame(g);
	}

	public void start()
	{
		// A thread is created only if none is running; a thread started after stop runs run()
		// again, but with assetsLoaded already true the loading block is skipped.
		if (gameThread == null)
		{
			gameThread = new Thread(this);
			gameThread.start();
		}
	}

	public void stop()
	{
		// Stops the music, then each sound clip that was loaded, then the game thread, and
		// disconnects hiscoreClient if it exists.
		this.stopMusic();
		for (int loop=0; (sounds != null) && (loop<soundCount); loop++)
		{
			if (sounds[loop] != null) sounds[loop].stop();
		}
		if (gameThread != null)
		{
			gameThread.stop();
			gameThread = null;
		}

		if (hiscoreClient != null)
		{
			hiscoreClient.disconnect();
		}
	}

	/**
	 * Each icon is a 158 x 17 strip drawn at (221,375); mode 7 has no case and draws no icon.
	 */
	private void drawPowerupIcon(int mode)
	{
		switch (mode)
		{
		case -1		:	bufferGraphics.drawImage(powerupIcons[8],221,375,null);				break;
		case 0		:	bufferGraphics.drawImage(powerupIcons[7],221,375,null);				break;
		case 1		:	bufferGraphics.drawImage(powerupIcons[0],221,375,null);				break;
		case 2		:	bufferGraphics.drawImage(powerupIcons[6],221,375,null);				break;
		case 3		:	bufferGraphics.drawImage(powerupIcons[5],221,375,null);				break;
		case 4		:	bufferGraphics.drawImage(powerupIcons[2],221,375,null);				break;
		case 5		:	bufferGraphics.drawImage(powerupIcons[4],221,375,null);				break;
		case 6		:	bufferGraphics.drawImage(powerupIcons[3],221,375,null);				break;
		case 8		:	bufferGraphics.drawImage(powerupIcons[1],221,375,null);				break;
		}
	}



	// **************************************************************************************************************************


	private void updateProgress()
	{
		// loadTotal must be set before the first call or the division fails; the percent is whole
		// numbers only, and painting goes straight through getGraphics so the bar updates before
		// repaint would run.
		loadDone++;
		loadPercent=(loadDone*100)/loadTotal;
		Graphics g = getGraphics();
		paint(g);
		g.dispose();
	}


	/**
	 * Blocks on MediaTracker id 999 until the image finishes or fails; failures are only logged,
	 * and progress is counted either way.
	 */
	private Image loadImage(String path)
	{

		MediaTracker tracker = new MediaTracker(this);
		Image image = getImage(getCodeBase(),path);
		tracker.addImage(image,999);

		try {
			tracker.waitForID(999);
		} catch (Exception e) {
			log("[dg] LoadImage() : Exception loading images");
			log("\t\tException   : " + e.toString());
			log("\t\tImage\t\t: " + path);
		}

		updateProgress();

		return image;
	}


	// *************************************************************************************************************************

	public void run()
	{

		// LICENSING
		serverConnection			= null;
		// serverConnection has to exist before readParameters, which reads every applet parameter
		// through it.
		serverConnection			= hiscoreClient.connect(this,96,160,11,gameTitle,25L,gameThread);


		// ask for focus
		requestFocus();

		// Sets the language first, so imagePrefix is known for the image paths and charImages is
		// sized before the font is cut up below.
		readParameters();

		// These values last only for the first game: resetLevel then adds one (devMode starts with
		// 1), and a restart resets lives to extraLives + 5.
		if (devMode)
		{
		lives=0;
		}
		if (cheatMode) lives=100;

		resize(width,height);

		random = new Random();
		bat = new Paddle();
		// Created before setTimer is first used below, for the screen switch.
		timerEnds = new long[10];

		appletGraphics = getGraphics();
		bufferImage = createImage(width,height);
		bufferGraphics = bufferImage.getGraphics();
		bufferGraphics.setColor(new Color(0,0,0));
		bufferGraphics.fillRect(0,0,800,600);

		offscreenImage = createImage(width,height);
		offscreenGraphics = offscreenImage.getGraphics();

		// Matches the 37 loadImage calls in this block, so the bar ends at 100 %.
		loadTotal = 37;


		if (assetsLoaded == false)
		{
			// display loading
			this.repaint();

			this.borderImages = new Image[3];
			this.backgroundImages = new Image[3];

			appletGraphics = getGraphics();
			this.ballImages = new Image[4];
			this.batImages = new Image[5];
			this.bonusImages = new Image[10];

			// display loading
			this.logoImage = loadImage("images/"+imagePrefix+"smilielogo.jpg");
			// From here the loading screen also shows the logo.
			logoVisible = true;
			this.repaint();

			// load Sounds
			this.loadSounds();

			// Load All Sprites
			neonImage = loadImage("images/smilie-neon-100.jpg");

			musicPlayImage = loadImage("images/musicplay.gif");
			musicMuteImage = loadImage("images/musicmute.gif");

			sfxPlayImage = loadImage("images/sfxplay.gif");
			sfxMuteImage = loadImage("images/sfxmute.gif");

			for (loopIndex=0; loopIndex<4; loopIndex++)
			{
				String path = "images/ball"+loopIndex+".gif";
				ballImages[loopIndex] = loadImage(path);
			}
			for (loopIndex=0; loopIndex<9; loopIndex++)
			{
				String path = "images/bonus"+loopIndex+".gif";
				bonusImages[loopIndex] = loadImage(path);
			}

			for (loopIndex=0; loopIndex<5; loopIndex++)
			{
				String path = "images/bat"+loopIndex+".gif";
				batImages[loopIndex] = loadImage(path);
			}

			for (loopIndex=0; loopIndex<2; loopIndex++)
				{ buttonImages[loopIndex]		= loadImage("images/"+imagePrefix+"go"+loopIndex+".gif"); }

			for (loopIndex=2; loopIndex<4; loopIndex++)
				{ buttonImages[loopIndex]	= loadImage("images/"+imagePrefix+"goh"+(loopIndex-2)+".gif"); }


			bulletImage = loadImage("images/bullet.gif");

			for (loopIndex=0; loopIndex<2; loopIndex++)
			{
				String path = "images/"+imagePrefix+"bg"+loopIndex+".jpg";
				backgroundImages[loopIndex] = loadImage(path);
			}
			for (loopIndex=0; loopIndex<3; loopIndex++)
			{
				String path = "images/border"+loopIndex+".gif";
				borderImages[loopIndex] = loadImage(path);
			}

			powerupsImage = loadImage("images/"+imagePrefix+"powerups.gif");
			numbersImage  = loadImage("images/numbers.gif");
			fontImage     = loadImage("images/"+imagePrefix+"font.gif");

			// The ten digits sit side by side 11 px apart, so digit d is cut from x = 11*d.
			digitImages = new Image[10];
			int dx = 0;
			for (int loop=0; loop<10; loop++)
			{
				digitImages[loop] = cropImage(numbersImage,dx,0,11,15);
				dx += 11;
			}


			// The nine powerup strips are stacked 17 px apart, so strip n is cut from y = 17*n.
			powerupIcons = new Image[9];
			int py = 0;
			for (int loop=0; loop<9; loop++)
			{
				powerupIcons[loop] = cropImage(powerupsImage,0,py,158,17);
				py += 17;
			}

			// Glyphs sit side by side 16 px apart; charCount comes from configureLanguage, so the
			// font image must hold that many cells.
			int fx = 0;
			for (int loop=0; loop<this.charCount; loop++)
				{
				this.charImages[loop] = cropImage(this.fontImage,fx,0,charWidth,charHeight);
				fx += charWidth;
				}
			// The glyphs are now separate images built from copied pixels, so the strip's
			// resources are released.
			fontImage.flush();

			ballWidth		= ballImages[0].getWidth(this);
			ballHeight		= ballImages[0].getHeight(this);

			// The layout comes first because buildButtonRects places the buttons from row 16 of
			// panel 0, and it also needs the button images loaded above.
			layoutRects();
			buildButtonRects();
			// loadHiscores builds a table with default entries; loadHiscoreFile then tries to fill
			// it from the saved file.
			loadHiscores();
			boolean result = loadHiscoreFile();
			debugLog("JST load = "+result);

			hiscoreValue = (int)hiscores.getScore(0);
			debugLog("hiscore="+hiscoreValue);

			// From here mouseDown and mouseMove act, and paintGame draws the game instead of the
			// loading screen.
			assetsLoaded			= true;

			// licensing

			serverConnection.checkLicence("conkersmain.java",legalDocumentBases);
			licensed = serverConnection.isLicensed();
		}

			serverConnection.setState(1);
			serverConnection.setActive(true);

			appPhase			= phaseTitle;		// alternating with the hiscores
			// Starts the first 8 s title and hiscore alternation.
			setTimer(phaseDelay,screenTimer);

		resetLevel();

		this.repaint();


		// main loop
		while (true)
			{
			try
				{
				// Special balls are also in balls, so the level ends only when every ball on the
				// field is gone.
				if (balls.size()==0)
					{
					level++;
					resetLevel();
					}



				// Attached balls move under the applet lock so paint and the mouse handlers see
				// them between updates.
				synchronized (this)
				{
					Enumeration e;
					e = attachedBalls.elements();
					while (e.hasMoreElements()==true)
						{
						Ball at = (Ball)e.nextElement();
						at.update(bat,balls,sounds);
						}
				}



				synchronized (this)
				{
				// BULLETS

				// update bullets
				Enumeration e;
				// Bullets that reach the top edge are removed here, before the hit test.
				e = bullets.elements();
				while (e.hasMoreElements()==true)
				{
					Paddle bullet = (Paddle)e.nextElement();
					bullet.y -= 10;
					if (bullet.y <= 0)
						bullets.removeElement(bullet);
				}

				// check if any balls are hit by bullets
				Enumeration e2;
				// A bullet removes the first ball it is near, along with itself; only normal balls
				// reduce brickCounts, and each attached ball then gets a new type from pickType.
				e = bullets.elements();
				while (e.hasMoreElements()==true)
				{
					Paddle bullet = (Paddle)e.nextElement();
					e2 = balls.elements();
					while (e2.hasMoreElements()==true)
						{
						Ball at = (Ball)e2.nextElement();
						if (at.isNearPaddle(bullet) == true)
							{
							// remove bullet and ball and test if need to alter sticky ball
							bullets.removeElement(bullet);
							balls.removeElement(at);
							if (at.special == false)
								brickCounts[at.type]--;

							Enumeration main = attachedBalls.elements();
							while (main.hasMoreElements()==true)
								{
								// normal ball
								Ball atMain = (Ball)main.nextElement();
								atMain.type = atMain.pickType(atMain);
								}
							// One hit uses up the bullet, so it is not tested against more balls.
							break;
							}
						}
				}
				}


				// SPINNER

				if (spinning == true)
				{
				// Rotates each ball about (300,100) with the standard rotation matrix; working on
				// the float exactX and exactY keeps rounding from building up, and x and y are
				// truncated copies for drawing.
				Enumeration e3;
				e3 = balls.elements();
				while (e3.hasMoreElements() == true)
					{
					Ball at = (Ball)e3.nextElement();

					at.exactX -= 300.0f;
					at.exactY -= 100.0f;

					float newX = (float)(at.exactX * this.spinCos - at.exactY * this.spinSin);
					float newY = (float)(at.exactX * this.spinSin + at.exactY * this.spinCos);

					at.exactX = newX + 300.0f;
					at.exactY = newY + 100.0f;

					at.x = (int)at.exactX;
					at.y = (int)at.exactY;
					}
				}



				// WOBBLER

				if (wobbling == true)
				{
				// wobbleOffset climbs from 0 to 2 in 0.02 steps, then falls from 0 to -2, 100
				// ticks each; since it adds to the radius every tick, balls drift out by about
				// 0.02*5050 = 101 px and then back in by the same amount.
				if (wobbleUp == true)
					{
					wobbleOffset += 0.02;
					if (wobbleOffset >= 2.0f)
						{
						wobbleOffset = 0.0f;
						wobbleUp   = false;
						wobbleDown = true;
						}
					}
				if (wobbleDown == true)
					{
					wobbleOffset -= 0.02;
					if (wobbleOffset <= -2.0f)
						{
						wobbleOffset = 0.0f;
						wobbleUp   = true;
						wobbleDown = false;
						}
					}

				Enumeration e3;
				e3 = balls.elements();
				while (e3.hasMoreElements() == true)
					{
					Ball at = (Ball)e3.nextElement();

					// atan(dy/dx) gives an angle between -pi/2 and pi/2, so the side of x = 300 is
					// restored from exactX, and the abs keeps every ball at or above y = 200.
					float dx = 300.0f - at.exactX;
					float dy = 200.0f - at.exactY;
					float len;
					float ang;
					len = (float)Math.sqrt(dx*dx+dy*dy);
					ang = (float)Math.atan(dy/dx);

					// move radius out or in
					len += wobbleOffset;
					if (at.exactX > 300.0f)
						at.exactX = (float)(300.0 + len * Math.cos(ang));
					else
						at.exactX = (float)(300.0 - len * Math.cos(ang));
					at.exactY = (float)(200.0 - Math.abs(len * Math.sin(ang)));

					at.x = (int)at.exactX;
					at.y = (int)at.exactY;
					}
				}




				// update Paddle bonus state (-1 is the plain paddle)
				if (bat.mode != -1 || bonusPending)
					{

					if (bonusPending == true)
						{
						bonusState = -1;
						bonusPending = false;
						switch (bat.mode)
							{
							case 0		:	playSound(sounds[2]);			break;
							case 1		:	playSound(sounds[15]);			break;
							case 2		:	playSound(sounds[4]);			break;
							case 3		:	playSound(sounds[13]);			break;
							case 4		:	playSound(sounds[1]);			break;
							case 5		:	playSound(sounds[0]);			break;
							case 6		:	playSound(sounds[14]);			break;
							case 7		:	playSound(sounds[3]);			break;
							case 8		:	playSound(sounds[9]);			break;
							}
						}

					// State -1 sets a 20 s timer; then flashing toggles flashOn every 150 ms,
					// sounds clip 16 on every third toggle, and after 30 toggles (4.5 s) puts the
					// paddle back to mode -1, width 64.
					switch (bonusState)
					{
					case -1		:	{ setTimer(20000,1); bonusState = 1; flashOn = true;		break;	}
					case 1		:	if (timerExpired(1) == true)
									{ flashCount = 0; flashDelay = 150;
									setTimer(flashDelay,2); bonusState = 2; flashOn = false;	}
									break;
					case 2		:	{
									if (timerExpired(2) == true)
										{
										if (flashOn == true)
											flashOn = false;
										else
											flashOn = true;
										flashCount++;

										if ((flashCount%3)==0)
											{
											playSound(sounds[16]);
											}

										if (flashCount >= 30)
											{
											flashCount = 0; flashOn = true; bat.mode = -1; bat.paddleWidth = 64; bonusState = -1;
											} else setTimer(flashDelay,2);
										}
									break;	}
					}
					}

				// restart anim

				if (restartRequested == true)
					{
					gameOver			= true;

					startMusic();

					loadHiscoreFile();
					if (hiscores.isHiscore(score) == true)
						{
						cursorVisible = false;
						setTimer(300,3);
						appPhase = phaseName;
						} else appPhase = phaseNone;

					restartRequested = false;
					}

				// After game over, the game-over text and hiscore table swap every 8 s; during
				// name or email entry only the cursor blinks.
				if (gameOver)
					{
					// UPDATE APPPHASE

					switch (appPhase)
					{
					case phaseNone		:
					case phaseHiscore	:
										{
										if (timerExpired(screenTimer) == true)
											{
											// DETERMINE NEXT SCREEN
											if (this.appPhase == phaseNone)
												appPhase = phaseHiscore;
											else appPhase = phaseNone;
											setTimer(phaseDelay,screenTimer);
											}
										}												break;

					case phaseName		:
					case phaseEmail		:
										{
										// blink the text cursor
										if (timerExpired(3) == true)
											{
											cursorVisible = !cursorVisible;
											setTimer(300,3);
											}
										}												break;
					}

					}
				// Runs whether or not the game is over; after game over the switch above has
				// already reset the screen timer, so the hiscore case here does not also fire in
				// the same tick.
				switch (appPhase)
					{
					case phaseHiscore	:
					case phaseTitle		:
											{
											if (timerExpired(screenTimer) == true)
											{
											// DETERMINE NEXT SCREEN
											if (this.appPhase == phaseTitle)
												appPhase = phaseHiscore;
											else appPhase = phaseTitle;
											setTimer(phaseDelay,screenTimer);
											}
											}
											break;
					}
				this.repaint();
				// 25 ms between ticks caps the loop at about 40 ticks per second, which sets the
				// real speed of the per-tick spin and wobble steps.
				Thread.sleep(25);
				}
			catch (InterruptedException e)
				{
				// stop() ends the music, sounds and the game thread.
				log("InterruptedException after Thread.sleep in balls.run()");
				this.stop();
				}

			// Called on each pass of the loop.
			serverConnection.poll();
			}
	}




	public synchronized boolean mouseDown(java.awt.Event evt, int x, int y)
	{
		// Clicks are ignored until every asset is loaded.
		if (assetsLoaded==false) return true;

		if (gameOver == true)
			{

			switch (appPhase)
				{
				case phaseNone	:
				case phaseHiscore	:
										{						// restart game
										// A click on the game-over or hiscore screen restarts at
										// level 0 with 8 lives; resetLevel makes that 9 lives and
										// LEVEL 1.
										gameOver = false; showTitle = true;
										level = 0; score = 0; lives = extraLives+5; levelDisplay = level;	// levels are 0-indexed
										this.resetLevel();
										}
										break;
				case phaseName		:		{
										// Only records the press; the name is confirmed in
										// mouseUp.
										if (buttonRects[1].inside(x,y)==true) pressedButton = 1;
										}
										break;


				case phaseEmail		:		{
										if (buttonRects[0].inside(x,y)==true) pressedButton = 0;
										}
										break;


				default					:	{ debugLog("unknown appPhase="+appPhase+"in mouseDown"); }
				}

			return true;
			}

		// The first click of a level hides the title and stops the music.
		if (showTitle == true)
			{
			showTitle = false;
			stopMusic();
			}

		// In mode 4 a click fires a bullet pair only when at most one bullet is in flight, so no
		// more than two exist at once.
		if (bat.mode == 4)
		{
			if (bullets.size() > 1) { } else
			{
			Paddle bullet = new Paddle();
			bullet.anchorX = bat.anchorX;
			bullet.y = bat.y;
			bullets.addElement(bullet);
			playSound(sounds[12]);
			}
		}

		// add balls
		Enumeration e;
		e = attachedBalls.elements();
		while (e.hasMoreElements()==true)
			{
			Ball at = (Ball)e.nextElement();
			if (at.stuck == true)
				at.launch();

			// In mode 0, each click steps the ball to the next colour that still has bricks,
			// wrapping 3 to 0. With none left, it steps round to its own colour.
			if (bat.mode == 0)
				{
				// step to the next colour that still has bricks left
				int tries = 0;
				at.type = at.type+1;
				if (at.type > 3) at.type = 0;
				// With type 1 and counts {0,0,5,0} the ball becomes 2; with every count 0, a ball
				// of type 3 tries 0, 1 and 2 and ends back on 3.
				while ((brickCounts[at.type] < 1) && (tries++ < 3))
					{
					at.type = at.type+1;
					if (at.type > 3) at.type = 0;
					}
				}

			// Each click on a ball already in flight adds -1 to its vertical speed and 0.1 to its
			// horizontal speed.
			if (at.stuck == false)
				{ at.velY += -1.0f; at.velX += 0.1; }
			at.release();
			}


		return true;
	}


	/**
	 * Handle the 'Up' Event
	 */


	public boolean mouseUp(java.awt.Event evt, int x, int y)
	{
		// Only acts after game over; a button press counts only when released inside the button
		// recorded by mouseDown.
		if (gameOver)
			{
			switch (appPhase)
				{
				case phaseNone		:
				case phaseHiscore	:
				case phaseTitle		:	{																														break;	}
				case phaseName		:	{	if (buttonRects[1].inside(x,y)==true)		// name entry
											{
											if (pressedButton == 1)
												{
												pressedButton = -1;
												// The name is copied to previousName because
												// saveHiscore stores the score under previousName;
												// the screen then returns to the game-over text for
												// 8 s.
												previousName = enteredName;
												this.saveHiscore();
												setTimer(phaseDelay,screenTimer);
												appPhase = phaseNone;
												break;
												} else pressedButton = -1;
											}														break;
											}

				case phaseEmail		:	{	if (buttonRects[0].inside(x,y)==true)		// email entry
											{
											if (pressedButton == 0)
												{
												pressedButton = -1;
												// The typed email goes to pendingName and
												// enteredName is restored to the saved name, so the
												// hiscore is stored under the player's name.
												pendingName = enteredName;
												enteredName = previousName;
												this.saveHiscore();
												setTimer(phaseDelay,screenTimer);
												appPhase = phaseNone;
												}
											}
										else pressedButton = -1; 													break;
											}

				default				:	{ debugLog("unknown appPhase="+appPhase+"in mouseUp"); }
				}
			}
		return true;
	}

	public boolean mouseDrag(java.awt.Event evt, int x, int y)
	{
		// Dragging moves the paddle just as plain movement does.
		return mouseMove(evt,x,y);
	}

	/**
	 * Clamps x to 39..589 and puts the paddle at x - 15; every stuck attached ball is then moved
	 * to the paddle's anchorX.
	 */
	public synchronized boolean mouseMove(java.awt.Event evt, int x, int y)
	{
		if (assetsLoaded==false) return true;

		// no paddle movement while a name or email is being typed
		if ((gameOver) && ((appPhase == phaseName) || (appPhase == phaseEmail)))
			return true;

		if (x > 589) x=589;
		if (x < 39) x=39;

		bat.moveTo(x-15,bat.y);

		Enumeration e;
		e = attachedBalls.elements();
		while (e.hasMoreElements()==true)
			{
			Ball at = (Ball)e.nextElement();
			// glue sticking ball
			if (at.stuck == true)
				{
				at.exactX = bat.anchorX;
				at.x = (int)at.exactX;
				}
			}
		return true;
	}


	/**
	 * Both enter and exit are consumed without doing anything.
	 */
	public boolean mouseEnter	(java.awt.Event evt, int x, int y)
	{
		return true;
	}

	public boolean mouseExit(java.awt.Event evt, int x, int y)
	{
		return true;
	}


// *******************************************************************************************************


	private void loadSounds()
	{
		// Loads the loading/background clip and starts it at once, then loads each effect from the
		// sounds folder; "time" appears twice, at indexes 11 and 16.
		String soundsFolder = "sounds/";
		backgroundMusic = null;
		backgroundMusic = this.getAudioClip(getCodeBase(),soundsFolder+loadingSoundName);
		startMusic();
		String[] samples =
			{
				"bigbat","bullets","colour","destroy","ghost","hitball","hitbat","hitwall","multiple","reverse","rotate","time","shoot","smallbat","smasher","sticky","time"
			};


		sounds = new AudioClip[soundCount];
		String path = "";
		for (loopIndex=0; loopIndex<soundCount; loopIndex++)
		{
			path = soundsFolder+samples[loopIndex]+".au";
			// Each clip is played and stopped at once when it loads, so it is already loaded the
			// first time the game plays it.
			sounds[loopIndex] = this.getAudioClip(getCodeBase(),path);

			// play almost silent first time
			if (sounds[loopIndex] != null) { sounds[loopIndex].play(); sounds[loopIndex].stop(); }
		}
	}


	// **************************************************************************************


	private int readLanguage()
	{
		// A missing or non-numeric LANGUAGE gives 0, and any value isLanguageAllowed rejects also
		// gives 0.
		int index=0;
		int value = 0;

		String s = getParameter("LANGUAGE");
		if (s != null)
			try { value = Integer.parseInt(s); } catch (Exception ex) { value = 0; }
		if (isLanguageAllowed(value)) index = value;

		debugLog("LANGUAGE="+index);
		return index;
	}


	/**
	 * Splits zeroText on commas and accepts an id found among the tokens; as zeroText is "0", only
	 * 0 is accepted.
	 */
	private boolean isLanguageAllowed(int id)
	{
		StringTokenizer st=null;
		int count;

		st = new StringTokenizer(zeroText,",");
		count=st.countTokens();
		for (int loop1=0; loop1<count; loop1++)
		{
			int result = Integer.parseInt(st.nextToken());
			if (id == result) return true;
		}
		return false;
	}


	/**
	 * Sets the title, image prefix, loading word and charset for the language; charCount must
	 * equal the charset length (73 for English, 75 for Norwegian) because it sizes charImages and
	 * the number of glyphs cut in run.
	 */
	private void configureLanguage()
	{
		switch (languageId)
		{
			case 3	:
				{
				// norwegian
				gameTitle		= "Klinkeball";
				imagePrefix		= "n_";
				loadingText		= "Laster";

				charset			= "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789<>-?*.:!@_ abcdefghijklmnopqrstuvwxyz\u00e5\u00c5";
				charCount		= 75;
				}
				break;

			case 0	:	// default is english
			default			:	{
				gameTitle		= "Bravonia";
				imagePrefix		= "";
				loadingText		= "Loading";

				charset			= "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789<>-?*.:!@_ abcdefghijklmnopqrstuvwxyz";
				charCount		= 73;
				}
				break;
		}

		charImages = new Image[charCount];
	}


	// ************************************************************


	private void drawFontText(Graphics g,String message,int size,Color color,int y)
	{
		// Centres the text on the screen width with the y as baseline; the colour is restored
		// afterwards but the font is left changed.
		Color tmp = g.getColor();
		Font f = new Font("",Font.BOLD,size);
		g.setFont(f);
		g.setColor(color);
		FontMetrics fm = getFontMetrics(g.getFont());
		int ax = fm.stringWidth(message);
		g.drawString(message,(width-ax)/2,y);
		g.setColor(tmp);
	}


	private void debugLog(String source)
	{
		if (devMode == true) { System.out.println(source); }
	}



	// allow state to input hiscore ...


	private void loadHiscores()
	{
		// Ten score|name pairs from 1000 down to 100, used as the table's contents when no file is
		// loaded.
		String defaultTable = "1000|AAA|900|BBB|800|CCC|700|DDD|600|EEE|500|FFF|400|GGG|300|HHH|200|III|100|JJJ";

		hiscores = serverConnection.createHiscoreTable(10,true,16,defaultTable);
	}


	/**
	 * Adds the score under previousName and passes the returned position to save, along with the
	 * server name, the script path and the data path plus file name.
	 */
	private void saveHiscore()
	{
		String hiName = "bravonia.hi";
		int position = hiscores.addScore(score,previousName);

		debugLog("Saving hiscores to : "+hiName);
		debugLog("SERVER = "+serverName);
		debugLog("HI_PERL_PATH = "+hiPerlPath);
		debugLog("HI_DATA_PATH + fileName = "+hiDataPath+hiName);

		hiscores.save(position,serverName,hiPerlPath,(hiDataPath+hiName));
	}


	/**
	 * Returns the table's load result, which run only logs.
	 */
	private boolean loadHiscoreFile()
	{
		String hiName = "bravonia.hi";

		boolean result = hiscores.load(hiName);
		debugLog("Load     : "+hiName+" = "+result);
		return result;
	}




	/**
	 * Uses panel 0, which is 300 x 200 at (150,100), so the text rows sit at x 170 with row 3 at y
	 * 120, row 7 at 200 and the name on row 8 at 220.
	 */
	private void drawNameEntry()
	{
		drawPanel(bufferGraphics,0);

		String firstLine = "";
		String secondLine = "";
		String prompt = "";

		switch (languageId)
		{
			case 3	:	//	norwegian
				{
				firstLine = "DU ER BLANDT";
				secondLine = "DE TI BESTE !";
				prompt = "SKRIV NAVNET DITT";
				}
			break;

			default	:
			case 0	:	// english
				{
				firstLine = "YOU MADE THE";
				secondLine = "TOP TEN !";
				prompt = "ENTER YOUR NAME:";
				}
		}

		drawText(bufferGraphics,firstLine,layoutRects[0][3][0],layoutRects[0][3][1],false);
		drawText(bufferGraphics,secondLine,layoutRects[0][4][0],layoutRects[0][4][1],false);
		drawText(bufferGraphics,prompt,layoutRects[0][7][0],layoutRects[0][7][1],false);

		int index = 1;
		// While the button is held, its pressed image (index + 2) is drawn instead.
		if (pressedButton == index) index = index + 2;
		bufferGraphics.drawImage(buttonImages[index],buttonRects[index].x,buttonRects[index].y,null);

		int x1 = layoutRects[0][8][0];
		int y1 = layoutRects[0][8][1];
		int stringLength = enteredName.length();
		int windowStart = 0;

		// only the last 16 characters are shown
		if (stringLength > 16)
			{
			windowStart = stringLength - 16;
			stringLength = 16;
			}
		drawText(bufferGraphics,enteredName.substring(windowStart),x1,y1,false);

		if (cursorVisible)
			{
			bufferGraphics.setColor(Color.red);
			int cx1,cy1;
			cx1 = layoutRects[0][8][0]+(stringLength)*charWidth;
			cy1 = layoutRects[0][8][1];
			bufferGraphics.drawLine(cx1,cy1,cx1,cy1+20);
			}
	}



	private void drawEmailEntry()
	{
		drawPanel(bufferGraphics,0);



		switch (languageId)
		{
			case 3	:	//	norwegian
				{
				headingText = "SKRIV DIN E-POST";
				}
			break;

			default	:
			case 0	:	// english
				{
				headingText = "EMAIL ADDRESS";
				}
		}


		int cx,cy;
		// Centred across panel 0 and placed at y = 120 + (200-140)/2 = 150, between the heading
		// and the entry line.
		cx = layoutRects[0][0][0] + (layoutRects[0][1][0] - emailImage.getWidth(null))/2;
		cy = layoutRects[0][3][1] + (layoutRects[0][7][1] - layoutRects[0][4][1])/2;
		bufferGraphics.drawImage(emailImage,cx,cy,null);

		drawText(bufferGraphics,headingText,layoutRects[0][3][0],layoutRects[0][3][1],false);

		int index = 0;
		if (pressedButton == index) index = index + 2;
		bufferGraphics.drawImage(buttonImages[index],buttonRects[index].x,buttonRects[index].y,null);

		int x1 = layoutRects[0][8][0];
		int y1 = layoutRects[0][8][1];
		int stringLength = enteredName.length();
		int windowStart = 0;

		// only the last 16 characters are shown
		if (stringLength > 16)
			{
			windowStart = stringLength - 16;
			stringLength = 16;
			}
		// Email text keeps its case because drawText upper-cases only outside email entry.
		drawText(bufferGraphics,enteredName.substring(windowStart),x1,y1,false);

		if (cursorVisible)
			{
			bufferGraphics.setColor(Color.red);
			int cx1,cy1;
			cx1 = layoutRects[0][8][0]+(stringLength)*charWidth;
			cy1 = layoutRects[0][8][1];
			bufferGraphics.drawLine(cx1,cy1,cx1,cy1+20);
			}
	}


	private void drawPanel(Graphics g,int slot)
	{
		// Fills the panel black and then outlines it in white.
		int x = layoutRects[slot][0][0];
		int y = layoutRects[slot][0][1];
		int w = layoutRects[slot][1][0];
		int h = layoutRects[slot][1][1];
		g.setColor(Color.black);
		g.fillRect(x,y,w,h);
		g.setColor(Color.white);
		g.drawRect(x,y,w,h);
	}


	// ********************************************************************************************


	private void layoutRects()
	{
		// Each panel is centred on the 600 x 400 screen: panel 3 (320 x 320) gets its top-left at
		// (140,40), and its text rows start at (160,60) and go down 20 px per row.
		int boxWidth			= 0;
		int boxHeight			= 0;

		for (int loop1=0; loop1<4; loop1++)
		{
		int padX   = 20;
		int padY   = 20;

		// given each panel size, decide the centre it will be at
		// calculate the position that defines its top left
		int left = 0;
		int top  = 0;

		switch (loop1)
			{
			case 0	: { boxWidth = 300; boxHeight = 200;	break;	}
			case 1	: { boxWidth = 400; boxHeight = 150;	break;	}

			case 2	: { boxWidth = 400; boxHeight = 150;	break;	}

			case 3	: { boxWidth = 320; boxHeight = 320;	break;	}
			case 4	: { boxWidth = 320; boxHeight = 320;	break;	}

			case 5	: { boxWidth = 340; boxHeight = 25;		break;	}
			}
		layoutRects[loop1][1][0] = boxWidth;
		layoutRects[loop1][1][1] = boxHeight;

		left = (width - layoutRects[loop1][1][0])/2;
		top = (height - layoutRects[loop1][1][1])/2;

		layoutRects[loop1][0][0] = left;
		layoutRects[loop1][0][1] = top;

		layoutRects[loop1][2][0] = 0;
		layoutRects[loop1][2][1] = 0;

		// add margin
		int gx = left+padX; int gy = top+padY; int gap = padY;
		loopIndex = 3;		// starts slot at 3
		while (loopIndex <= 15)
			{
			layoutRects[loop1][loopIndex][0] = gx;
			layoutRects[loop1][loopIndex][1] = gy;
			gy += gap; loopIndex++;
			}

		// Rows 16 to 18 share a y 60 px above the panel's bottom and step 120 px right from the
		// panel's text margin.
		int by = layoutRects[loop1][0][1]+layoutRects[loop1][1][1]-60; loopIndex=16;
		int gap2 = 120;
		while (loopIndex <= 18)
			{
			layoutRects[loop1][loopIndex][0] = gx;
			layoutRects[loop1][loopIndex][1] = by;
			gx += gap2; loopIndex++;
			}


		}


		// For panel 0, button row 16 is moved to (150+300-141, 100+200-62) = (309,238), below the
		// entry line.
		layoutRects[0][16][0] = layoutRects[0][0][0]+layoutRects[0][1][0] - 141;
		layoutRects[0][16][1] = layoutRects[0][0][1]+layoutRects[0][1][1] - 62;

		// For the hiscore panel, row 16 is a 212 px wide area centred across the panel and placed
		// 40 px above its bottom.
		layoutRects[3][16][0] = layoutRects[3][0][0]+((layoutRects[3][1][0] - 212)/2);
		layoutRects[3][16][1] = layoutRects[3][0][1]+layoutRects[3][1][1] - 40;
	}



	private void buildButtonRects()
	{
		int w = 0;
		int h = 0;

		for (loopIndex=0; loopIndex<4; loopIndex++)
		{
			// Needs loaded images; AWT reports a width of -1 for an image not yet known.
			w = buttonImages[loopIndex].getWidth(null);
			h = buttonImages[loopIndex].getHeight(null);
			buttonRects[loopIndex] = new Rectangle(0,0,w,h);
		}

		// position
		int px = layoutRects[0][16][0];
		// All four buttons end up at the same point, row 16 of panel 0, because only one is drawn
		// on each entry screen.
		buttonRects[0].x = px;
		buttonRects[2].x = px;
		int py = layoutRects[0][16][1];
		buttonRects[0].y = py;
		buttonRects[2].y = py;

		px = layoutRects[0][16][0];
		buttonRects[1].x = px;
		buttonRects[3].x = px;
		py = layoutRects[0][16][1];
		buttonRects[1].y = py;
		buttonRects[3].y = py;
	}

	public boolean keyDown(Event evt,int key)
	{
		// Keys are used only for typing after game over; the other phases ignore them.
		if (gameOver == true)
			switch (appPhase)
			{
			case phaseNone		:	{
									}
									break;

			case phaseEmail		:
			case phaseName		:
				{
				// ignore double quote, single quote and pipe
				if (
					(key == 34)				|
					(key == 39)				|
					(key == 124)
					)
					return true;


				// Printable ASCII from 32 to 126 and code 163 are appended; names stop at 10
				// characters and email text has no limit; the pipe excluded above is also the
				// separator in the default hiscore table string.
				int stringLength = enteredName.length();
				if ((
					(key>=32) && (key<=126))			|
					(key == 163)					|	// pound sign
					(key == 64)							// @ sign
					)
					{
					if (appPhase == phaseName)
					{
					if (stringLength >= 10) { }
					else
						{
						enteredName = enteredName + (char)key;
						}
					} else
						{
						enteredName = enteredName + (char)key;
						}
					}

					else

				switch (key) {
					// Backspace and delete remove the last character and do nothing on an empty
					// buffer.
					case 8:					// backspace
					case 127:
						if (stringLength > 0) {
							enteredName = enteredName.substring(0, stringLength - 1);
						}
						break;
					}

				}								break;
			default					:	{ debugLog("unknown appPhase="+appPhase+" in keyDown"); }
			}
		return true;
	}


	public boolean keyUp(Event evt,int key)
	{
		// M toggles music and re-applies the last request, so unmuting resumes music only if it
		// was wanted; both toggles are skipped during text entry, so typing m or s does not mute.
		if (
			(key == 109)			| 						// "m"
			(key == 77)										// "M"
			)
			if (appPhase != phaseName && appPhase != phaseEmail)
				{
				musicMuted = !musicMuted;
				setMusic(musicWanted);
				}

		if (
			(key == 115)			|						// "s"
			(key == 83)										// "S"
			)
			if (appPhase != phaseName && appPhase != phaseEmail)
				{
				// Re-applying the ambient state makes the looping clip follow the new effects
				// mute.
				sfxMuted = !sfxMuted;
				setAmbient(ambientOn);
				}

		return true;
	}



	// **********************************************************************************************************************


	private void drawHiscores()
	{
		String header	= "";
		int headerLength	= 0;
		int headerWidth		= 0;
		int headerX			= 0;

		drawPanel(bufferGraphics,hiscorePanel);

		// header
			switch (languageId)
			{
				case 3	:	//	norwegian
					{
					headingText = "KLINKEBALL TOPP TI";
					}
				break;

				default	:
				case 0	:	// english
					{
					headingText = "BRAVONIA TOP TEN";
					}
			}

		header = this.headingText;
		headerLength = header.length();
		// Centring within panel 3 gives the same x as drawCenteredText, because the panel is
		// centred too. For example, "BRAVONIA TOP TEN" is 240 px wide, so x = 140 + (320-240)/2 =
		// 180.
		headerX = textX(0,header);

		drawCenteredText(bufferGraphics,header,headerX,layoutRects[hiscorePanel][3][1],false);

		// Each score and name row splits the header width into two columns: with a 240 px header,
		// "1000" (64 px) starts at 180 + 28 = 208 and "AAA" (48 px) at 300 + 36 = 336.
		headerWidth = glyphWidth*headerLength;
		bufferGraphics.drawLine(headerX, this.layoutRects[hiscorePanel][4][1], headerX + headerWidth, this.layoutRects[hiscorePanel][4][1]);

		int	entryX = 0;
		int	entryY = 0;
		String entryText = "";
		int columnWidth = (headerWidth/2);

		for (loopIndex=0; loopIndex<10; loopIndex++)
			{
			entryText = "" + hiscores.getScore(loopIndex);

			entryX = headerX+centerOffset(columnWidth,glyphWidth*(entryText.length()));
			// Entries use rows 5 to 14, so on the hiscore panel they run from y 100 down to 280.
			entryY = layoutRects[hiscorePanel][slot5+loopIndex][1];
			drawText(bufferGraphics,entryText,entryX,entryY,false);

			entryText = hiscores.getName(loopIndex);

			entryX = (headerX+columnWidth)+centerOffset(columnWidth,glyphWidth*(entryText.length()));
			entryY = layoutRects[hiscorePanel][slot5+loopIndex][1];
			drawText(bufferGraphics,entryText,entryX,entryY,false);
			}

		// The neon image is centred on the whole buffer, and its top sits 1.15 times its height
		// above the panel's bottom edge.
		int nx = centerImageX(bufferImage,this.neonImage);
		int ny = layoutRects[hiscorePanel][0][1]+layoutRects[hiscorePanel][1][1] - (int)(neonImage.getHeight(null)*1.15);
		bufferGraphics.drawImage(this.neonImage,nx,ny,null);
	}



	private int textX(int panel,String text)
	{
		// Gives the x that centres a bitmap-font string inside the given panel.
		return (this.centerOffset(this.layoutRects[panel][1][0],this.textWidth(text))+this.layoutRects[panel][0][0]);
	}


	private int centerImageX(Image image,Image fore)
	{
		// Returns -1 when either width is not yet known.
		int w1	= image.getWidth(null);
		int w2	= fore.getWidth(null);
		if ((w1 != -1) && (w2 != -1))
			{
			return (w1-w2)/2;
			}
		else
			return -1;
	}


	private int centerOffset(int backWidth,int foreWidth)
	{
		// Returns -1 rather than an offset when either width is 1 or less, for example for an
		// empty name, whose column then starts 1 px left.
		if ((backWidth > 1) && (foreWidth > 1))
			{
			return (backWidth-foreWidth)/2;
			}
		else
			return -1;
	}


	/**
	 * Every bitmap glyph is 16 px wide, so the width is simply 16 px per character.
	 */
	private int textWidth(String message) { return (glyphWidth * message.length()); }


	private void readParameters()
	{
		// Only DEVMODE, CHEATMODE, WEBSERVE and LANGUAGE come from the page; the server name and
		// the hiscore and email paths below are fixed here.
		devMode = serverConnection.isParameter("DEVMODE","1");
		serverConnection.setDevMode(devMode);
		serverConnection.setConsoleEnabled(false);
		serverConnection.setTraceEnabled(false);

		languageId = readLanguage();
		configureLanguage();

		cheatMode				= serverConnection.isParameter("CHEATMODE","1");
		webServe				= serverConnection.isParameter("WEBSERVE","1");

		serverName		= null;

		hiPerlPath				= "/cgi-bin/jeghitable.pl";
		hiRolloverPerlPath		= "/cgi-bin/jeghitablerollover.pl";
		hiDataPath				= "../htdocs/smiliegames/bravonia/";
		hiDataFileStub			= "bravonia";

		emailPerlPath			= "/cgi-bin/jegemailtable.pl";
		emailLogPath			= "../htdocs/smiliegames/bravonia/";

		noEmail					= "NO EMAIL";
		noName					= "NO NAME";
		legalDocumentBases		= "192.168.0.163,e:/source/,games.example,arcade.example";

		// In devMode every resulting setting is printed through serverConnection.
		if (devMode)
			{
			serverConnection.print("DEVMODE="+devMode);
			serverConnection.print("CHEATMODE="+cheatMode);
			serverConnection.print("WEBSERVE="+webServe);
			serverConnection.print("SERVER="+serverName);
			serverConnection.print("HI_PERL_PATH="+hiPerlPath);
			serverConnection.print("HI_ROLLOVER_PERL_PATH="+hiRolloverPerlPath);
			serverConnection.print("HI_DATA_PATH="+hiDataPath);
			serverConnection.print("HI_DATA_FILESTUB="+hiDataFileStub);
			serverConnection.print("EMAIL_PERL_PATH="+emailPerlPath);
			serverConnection.print("EMAIL_LOGFILE_PATH="+emailLogPath);
			serverConnection.print("LEGAL_DOCUMENT_BASES="+legalDocumentBases);
			}
	}



	// **********************************************************************************************************************

	public void playSound(AudioClip sound)
	{
		// A clip that failed to load is null and is skipped, as is every effect while effects are
		// muted.
		if (sound == null) return;
        if (sfxMuted == true) return;
		sound.play();
	}

	// ***********************************************************************************************************************

	private void setMusic(boolean value)
	{
		// musicWanted records whether music was requested, musicMuted overrides it, and
		// musicPlaying stops loop being called again on a clip that is already looping.
		if (backgroundMusic == null) return;

		if (value == false)
			{
			backgroundMusic.stop();
			musicPlaying = false;
			musicWanted = false;
			}
		else
			{
			// The request is recorded even while muted, so unmuting with M later starts the loop.
			musicWanted = true;
			if (musicMuted == false)
				{
				if (musicPlaying == true) { } else
					{
					backgroundMusic.loop();
					musicPlaying = true;
					}
				}
			else
				{
				backgroundMusic.stop();
				musicPlaying = false;
				}
			}
	}

	private void startMusic()
	{
		setMusic(true);
	}


	private void stopMusic()
	{
		setMusic(false);
	}

	/**
	 * Clip 10 is the "rotate" sample; the request is stored even while effects are muted, but the
	 * loop starts only when they are not.
	 */
	public void setAmbient(boolean value)
	{
		if (value == false)
			sounds[10].stop();
		else
			{
			if (sfxMuted == false)
				sounds[10].loop();
			}
		ambientOn = value;
	}

	// *********************************************************************************************************************


	private void drawMusicIcons(Graphics graphics)
	{
		// Skips drawing until all four icons are loaded, assets are loaded and the copy is
		// licensed.
		if (
			(musicPlayImage == null) | (musicMuteImage == null) |
			(sfxPlayImage == null) | (sfxMuteImage == null) | (assetsLoaded == false) | (licensed == false)
			)
			return;

		// The music icon is drawn at (105,340) and the effects icon 20 px to its right.
		int x = 105;
		int y = 340;
		Image musicImage = (musicMuted) ? musicMuteImage : musicPlayImage;
		Image sfxImage   = (sfxMuted)   ? sfxMuteImage   : sfxPlayImage;

		graphics.drawImage(musicImage,x,y,null);

		x += 20;

		graphics.drawImage(sfxImage,x,y,null);
		return;
	}
}
