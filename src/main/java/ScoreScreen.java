import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// Global scoreboard class definition starts 
public final class ScoreScreen extends Form implements CommandListener
{
	AppContext game;
	/**
	 * Static and shared by every record call; closeStore() nulls it, so each read or write must
	 * reopen the store by name first.
	 */
	static RecordStore store;       // store for persistent score data
	HttpConnection conn;
	TextField nameField;
	TextField emailField;
	Command cancelCommand;
	Command submitCommand;
	public String[][] scores;

	String[] teamNames = { "A", "B", "C", "D", "E" };	//Local high score names
	int[] teamScores = { 0, 0, 0, 0, 0 };          //Local high score values
	String pname;
	String email;
	String country;
	String str = null;
	/**
	 * Selects what showScreen builds and what Cancel or OK does next; see the table below.
	 */
	int mode = 0;
	/*
	mode 0 = global scorecard
	mode 1 = submit score online
	mode 2 = enter name and email
	mode 3 = return to the game (state 11)
	mode 4 = retrieve online scores
	mode 5 = enter name and email, then save the score locally
	*/
	/**
	 * Constructs a new <code>ScoreScreen</code> instance.
	 */
	ScoreScreen(AppContext _game)
	{
		// The form title is a single space rather than empty; every mode except 3 sets its own
		// content before the user sees it.
		super(" ");
		game = _game;
		loadScores();
		cancelCommand = new Command("Cancel", Command.CANCEL, 1);
		setCommandListener(this);
	}

	/**
	 * Switches the form to the given mode.
	 * @param mode the screen mode to show
	 */
	final void showScreen(int mode)
	{
		deleteAll();
		// Removing the previous OK command first keeps a mode switch from leaving a stale OK on
		// the form; the field may still be null on the first call.
		if (submitCommand != null)
			removeCommand(submitCommand);
		this.mode = mode; 
		game.midlet.display.setCurrent(this);
		switch (mode)
		{
			case 0:
				{
					setTitle("Global Scorecard");
				}break;
			case 1:
				{
					submitOnline();
				}break;
			// Modes 2 and 5 share one form; commandAction tells them apart by mode, so OK either
			// returns to setup (2) or saves locally (5).
			case 2:
			case 5:
				{
					setTitle("Submit Your Score");
					submitCommand = new Command("OK", Command.SCREEN, 1);
					nameField = new TextField("*Your name:", "", 15, TextField.ANY);
					emailField = new TextField("*Email:", "", 30,TextField.ANY);
					// Prefills the fields with the last saved name and email so a returning player
					// only confirms them.
					nameField.setString(pname);
					emailField.setString(email);		
					addCommand(submitCommand);
					addCommand(cancelCommand);
					append(nameField);
					append(emailField);
				}break;
			case 3:
				{
					game.midlet.display.setCurrent(game.gameState);
					game.showMenu(true);
					game.gameState.state = 11;
				}break;
			case 4:
				{
					addCommand(cancelCommand);					
					append("Please wait while retrieving online scores...");
					new Thread() 
					{
						public final void run() 
						{
							fetchGlobalScores();
						}
					}.start();
				}break;
		}

	}	
	
	/**
	* Called when an UI command is invoked.
	* @param c the user command
	* @param d the current screen
	*/
	public final void commandAction(Command c, Displayable d)
	{
		if (c == submitCommand)
		{
			// Both fields are required; an empty one shows an alert that stays until dismissed and
			// leaves the mode unchanged.
			if (nameField.getString().length() == 0 || emailField.getString().length() == 0)
			{
				Alert errorAlert = new Alert("");
				errorAlert.setString("Please fill the fields marked with '*'");
				errorAlert.setTimeout(Alert.FOREVER);
				game.midlet.display.setCurrent(errorAlert);
			}
			else
			{
				switch (mode) 
				{
					case 0:
					{
					}break;
					case 2:
					{
						if (captureInputs())
						{
							game.showGame();
						}
					}break;
					case 5:
					{
						if (captureInputs())
						{
							submitScore();
						}
					}break;
				}
			}
		}
		else if ( c == cancelCommand )
		{
			switch (mode) 
			{
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				{
					game.midlet.display.setCurrent(game.gameState);
					game.showMenu(true);
				}
			}
		}
	}

	private boolean captureInputs()
	{
		// Only the name is checked here; the email was already checked for emptiness by the
		// caller.
		if (nameField.getString().length() != 0)
		{
			pname = nameField.getString();
			email = emailField.getString();
			return true;
		}
		return false;
	}

	/**
	 * Stores the player's score in the local high scores and returns to the game.
	 */
	final void submitScore()
	{
		if (insertScore())
		{
			// Record layout is
			// name@score/name*score~name^score(name)score!name#score%player&email$country+; each
			// separator appears once, so loadScores can split by indexOf. A name containing any
			// separator corrupts the parse.
			str = teamNames[0] + "@" + teamScores[0] + "/" + teamNames[1]
				+ "*" + teamScores[1] + "~" + teamNames[2]
				+ "^" + teamScores[2] + "(" + teamNames[3]
				+ ")" + teamScores[3] + "!" + teamNames[4] 
				+ "#" + teamScores[4] 
				+ "%" + pname + "&" + email + "$" + country + "+";
			// Overwrites record 1; resetScores creates that record with addRecord on first run, so
			// this relies on it existing.
			saveRecord(str, "_RugbyNation");
		}
		game.midlet.display.setCurrent(game.gameState);
		game.showMenu(true);
	}

	/**
	 * Inserts the player's score into the local high scores
	 */
	private boolean insertScore()
	{
		// Walks the five slots best-first and carries the displaced entry down, so one new score
		// shifts lower ones and the fifth falls off. Example: scores 50,40,30,20,10 and new 35
		// give 50,40,35,30,20.
		boolean scoreInserted = false;
		int in_score = game.gameState.gameLogic.goals;
		String in_name = pname;
		for (int i = 0; i < 5; ++i)
		{
			// Strict less-than: a score equal to an existing entry goes below it, and a score no
			// higher than all five is not stored.
			if (teamScores[i] < in_score) 
			{
				scoreInserted = true; 

				int temp_score = teamScores[i];
				teamScores[i] = in_score; 
				in_score = temp_score;

				String temp_name = teamNames[i];
				teamNames[i] = in_name; 
				in_name = temp_name;
			}
		}
		return scoreInserted;
	}

	/**
	 * Submit score online.
	 */
	private void submitOnline()
	{
		append("Please wait while retrieving online scores...");

		new Thread() 
		{
			public final void run() 
			{
				try{
					String gamePar = "RugbyNation";
					// Spaces become underscores so each value stays inside one URL query
					// parameter; no other characters are escaped.
					String namePar = pname.replace(' ', '_');
					String scorePar = Integer.toString(game.gameState.gameLogic.goals);
					String seriesPar = "N240_320".replace(' ', '_');
					String emailPar = email.replace(' ', '_');
					String countryPar = country.replace(' ', '_');

					String url =
						"http://www.game-backend.example/backend/scoresubmission.asp?game=" + 
						gamePar +
						"&name=" +
						namePar +
						"&score=" + 
						scorePar +
						"&series=" + 
						seriesPar + 
						"&email=" + 
						emailPar + 
						"&country=" + 
						countryPar;

					conn = (HttpConnection)Connector.open(url);

					// Getting the response code will open the connection, send the
					// request, and read the HTTP response headers. The headers are stored
					// until requested.
					conn.getResponseCode();
					conn.close();

					while (size() > 0)
					{
						delete(size()-1);								
					}
					removeCommand(submitCommand);
					game.midlet.display.setCurrent(game.gameState);				
					game.showMenu(true);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					while (size() >= 1)
					{
						delete(size() - 1);
					}
					append("Connection Failed\n");
				}
				// Runs on success and failure alike, so the score is kept locally even when the
				// upload fails.
				submitScore();
				// A failure message stays on the form until Cancel.
				if (size() > 0)
					game.midlet.display.setCurrent(ScoreScreen.this);
			}                   
		}.start();
	}

	/**
	 * Records string data in the global store under specified identifier.
	 */  
	private void saveRecord(String recordIndexString, String storeName)
	{
		 byte [] b;
		 try
		 {
			  // Set up a record store for this record  
			  // Prepare to write the record. 
			  ByteArrayOutputStream os = new ByteArrayOutputStream();
			  DataOutputStream dos = new DataOutputStream(os);
			  try
			  {
				   // writeUTF adds a two-byte length prefix that loadRecord's readUTF expects;
				   // strings over 65535 encoded bytes throw.
				   dos.writeUTF(recordIndexString);
				   b = os.toByteArray();
				   dos.close();
			  }
			  catch (IOException e)
			  {
				   throw new RecordStoreException();
			  }	
			  store = RecordStore.openRecordStore(storeName, true);
			  store.setRecord(1, b, 0, b.length);
			  closeStore();
		 }
		 catch (RecordStoreException e) {}      
	}

	/**
	 * Appends string data in the global store under specified identifier.
	 */  
	private void appendRecord(String recordIndexString, String storeName)
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(os);

		try
		{
			byte[] b;
			try
			{
				dos.writeUTF(recordIndexString);
				b = os.toByteArray();
				dos.close();
			} 
			catch (IOException e) 
			{
				throw new RecordStoreException();
			}
			store = RecordStore.openRecordStore(storeName, true);
			store.addRecord(b, 0, b.length);
			closeStore();
		} 
		catch (RecordStoreException e)
		{
			closeStore();
			System.out.println(e);
		}
	}

	/**
	 * Reads string data from global store under specified identifier.
	 */
	private String loadRecord(String storeName)
	{
		String str = null;
		try
		{
			//Open specified record store. 
			store = RecordStore.openRecordStore(storeName, true);
			// An empty store yields null, which loadScores treats as "no scores yet".
			if (store.getNumRecords() != 0)
			{
				byte b[] = store.getRecord(1);
				if (b != null)
				{
					try
					{
						ByteArrayInputStream bais = new ByteArrayInputStream(b);
						DataInputStream dis = new DataInputStream(bais);
						str = dis.readUTF();
						dis.close();
					} 
					catch (IOException e) {}
				}
			}
		}
		catch (RecordStoreException e)
		{
			System.out.println(e);
		}       
		closeStore();
		return str;
	}

	/**
	 * Closes the global store.
	 */
	private static void closeStore()
	{
		if (store != null)
		{
			try
			{
				store.closeRecordStore();
			}
			catch (RecordStoreException e) {}
			store = null;
		}
	}

	/**
	 * Gets previous local scores
	 */
	private void loadScores()
	{
		str = loadRecord("_RugbyNation");
		// On first run this writes the default record, but the parse below still runs on a null or
		// empty str and only the catch stops it; defaults then come from the field initialisers.
		if (str == null || str.equals(""))
		{
			resetScores();
		}
		try
		{
			teamNames[0] = str.substring(0, str.indexOf('@'));
			teamScores[0] = Integer.parseInt(str.substring(str.indexOf('@') + 1, str.indexOf('/')));
			teamNames[1] = str.substring(str.indexOf('/') + 1, str.indexOf('*'));
			teamScores[1] = Integer.parseInt(str.substring(str.indexOf('*') + 1, str.indexOf('~')));
			teamNames[2] = str.substring(str.indexOf('~') + 1, str.indexOf('^'));
			teamScores[2] = Integer.parseInt(str.substring(str.indexOf('^') + 1, str.indexOf('(')));
			teamNames[3] = str.substring(str.indexOf('(') + 1, str.indexOf(')'));
			teamScores[3] = Integer.parseInt(str.substring(str.indexOf(')') + 1, str.indexOf('!')));
			teamNames[4] = str.substring(str.indexOf('!') + 1, str.indexOf('#'));
			teamScores[4] = Integer.parseInt(str.substring(str.indexOf('#') + 1, str.indexOf('%')));
			pname = str.substring(str.indexOf('%') + 1, str.indexOf('&'));
			email = str.substring(str.indexOf('&') + 1, str.indexOf('$'));
			country = str.substring(str.indexOf('$') + 1, str.indexOf('+'));
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
	}

	private void resetScores()
	{
		str = "A" + "@" + "0" + "/" + "B" + "*" + "0"
			+ "~" + "C" + "^" + "0" 
			+ "(" + "D" + ")" + "0"
			+ "!" + "E" + "#" + "0"
			+ "%" + "&" + "$" + "+";
		appendRecord(str, "_RugbyNation");

	}

	public final void fetchGlobalScores()
	{
		int ch;

		try
		{
			// Eleven rows of [name, score]; parseScores writes pairs as it finds them and the
			// display uses the first ten.
			scores = new String[11][2];
			String response = "";

			// Open the HTTP connection.
			conn = (HttpConnection)Connector.open(
				"http://www.game-backend.example/backend/globalhighscore.asp?" +
				"game=RugbyNation&series=" +
				"N240_320" +
				"&top=10"
				);
			InputStream input = conn.openInputStream();
			// getLength is -1 when the server sends no length, which falls back to reading byte by
			// byte until end of stream.
			int length = (int)conn.getLength();
			conn.getResponseCode();
			if(length > 0)
			{
				byte[] data = new byte[length];
				// Reads until the declared length is in, since one read call may return fewer bytes.
				new DataInputStream(input).readFully(data);
				for(int i = 0; i < data.length; i++)
				{
					// Each byte becomes one char, so only single-byte text parses as sent.
					response += (char)data[i]; // for String parsing
				}
			}
			else
			{
				while ((ch = input.read()) != -1)
				{
					response += (char)ch; // for String parsing
				}
			}
			input.close();
			System.out.println(response);
			parseScores(response);
		}
		catch (Exception e)
		{
			game.midlet.display.setCurrent(game.gameState);
			game.showMenu(true);
			while (size() > 0)
			{
				delete(size() - 1);
			}
			e.printStackTrace();
		}
		finally
		{
			try
			{
				conn.close();
				conn = null;
				System.gc();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	* Parses the response
	*/
	private void parseScores(String str)
	{
		try
		{

			int j = 0;//row
			int k = 0;//col
			// Removes the "please wait" item before parsing.
			delete(0);
			scores[0][0] = "";

			for (int i = 0; i < str.length() ; i++)
			{
				// "~~" separates fields; a lone '~' is kept as text. Fields alternate name, score,
				// then move to the next row. A "~" as the last character reads past the end and is
				// caught below.
				if (str.charAt(i) == '~' && str.charAt(i + 1) == '~')
				{
					if (k == 1) 
					{
						j++;
						k = 0;
					}
					else
					{
						k++;
					}
					scores[j][k] = "";
					i++;
				}
				else
				{
					scores[j][k] = scores[j][k] + str.charAt(i);
				}
			}

			while (size() > 0)
			{
				delete(size() - 1);
			}
			for (int i = 0; i < 10; ++i)
			{
				// Rows the server did not send stay empty. Keeps only the text before the first
				// comma in a name; a comma at index 0 leaves the name whole.
				if (scores[i][0] == null)
					scores[i][0] = "";
				int ntIndex = scores[i][0].indexOf(","); 
				if (ntIndex > 0)
				{
					scores[i][0] = scores[i][0].substring(0, ntIndex);
				}
			}
			// Parsed scores go to mode 3, which returns to the game in state 11.
			showScreen(3);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
// Global scoreboard class definition ends
