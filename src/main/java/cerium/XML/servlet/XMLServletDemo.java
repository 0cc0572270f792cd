/*
 * Replaces the desktop preview runner's data sources with fixed sample data, so templates can be
 * merged without a file of posted parms. makeHeIn returns one He holding a single value.
 * serviceOut in the parent calls pluckHeXML once per She for that one He, unless the parameter
 * name is "echo". pluckHeXML returns either a He of poem lines, one per row, or a grid of 9 rows
 * by 32 answers of placeholder text, chosen by fIsXMLTemplate. main builds the demo and runs
 * service(args), which calls this class's initializeServlet. That method reads the properties file
 * and runs the file dialogs, then serviceIn and serviceOut do the merge.
 */
package cerium.XML.servlet;

import cerium.visualInterface.YesNoInterface;

import java.util.Vector;

import javax.servlet.ServletConfig;

/**
*
* Simple/Silly <code>XMLServlet</code>
*
* @see cerium.XML.servlet.XMLServlet
* @see cerium.XML.servlet.XMLServletPreview
*/

public class XMLServletDemo extends XMLServletPreview implements YesNoInterface {
	/**
	 * Serves both as the name that prefixes error messages and as the properties file name
	 * returned by getPropFileName.
	 */
	protected final String		kPropFileXMLDemo			= "XMLServletDemo";

	public XMLServletDemo() {
		// Overrides the name set by the parent constructor, so log lines from inherited methods
		// carry this class's name.
		iIAm			= kPropFileXMLDemo;
	}
	/**
	* Forge a <code>He</code> holding the lines of a poem, one answer per row.
	* @see cerium.XML.servlet.He
	* @return <code>He</code>
	*/
	protected He forgeHeXML() {
		// A capacity of 120 covers the 116 elements added below (the password plus 115 lines), so
		// the vector never has to grow.
		Vector apostle = new Vector(120);
		// The password goes in as the first element, ahead of the data, just as both makeHeIn
		// versions build their vectors.
		apostle.addElement(He.kPassword);
		apostle.addElement("SHOULD you ask me, whence these stories?");
		apostle.addElement("Whence these legends and traditions,");
		apostle.addElement("With the odors of the forest,");
		apostle.addElement("With the dew and damp of meadows,");
		apostle.addElement("With the curling smoke of wigwams,");
		apostle.addElement("With the rushing of great rivers,");
		apostle.addElement("With their frequent repetitions,");
		apostle.addElement("And their wild reverberations,");
		apostle.addElement("As of thunder in the mountains?");
		apostle.addElement("I should answer, I should tell you,");
		apostle.addElement("From the forests and the prairies,");
		apostle.addElement("From the great lakes of the Northland,");
		apostle.addElement("From the land of the Ojibways,");
		apostle.addElement("From the land of the Dacotahs,");
		apostle.addElement("From the mountains, moors, and fen-lands,");
		apostle.addElement("Where the heron, the Shuh-shuh-gah,");
		apostle.addElement("Feeds among the reeds and rushes.");
		apostle.addElement("I repeat them as I heard them");
		apostle.addElement("From the lips of Nawadaha,");
		apostle.addElement("The musician, the sweet singer.");
		apostle.addElement("Should you ask where Nawadaha");
		apostle.addElement("Found these songs, so wild and wayward,");
		apostle.addElement("Found these legends and traditions,");
		apostle.addElement("I should answer, I should tell you,");
		apostle.addElement("In the bird's nests of the forest,");
		apostle.addElement("In the lodges of the beaver,");
		apostle.addElement("In the hoof-prints of the bison,");
		apostle.addElement("In the eyry of the eagle!");
		apostle.addElement("All the wild-fowl sang them to him,");
		apostle.addElement("In the moorlands and the fen-lands,");
		apostle.addElement("In the melancholy marshes;");
		apostle.addElement("Chetowaik, the plover, sang them,");
		apostle.addElement("Mahng, the loon, the wild goose, Wawa,");
		apostle.addElement("The blue heron, the Shuh-shuh-gah,");
		apostle.addElement("And the grouse, the Mushkodasa!");
		apostle.addElement("If still further you should ask me,");
		apostle.addElement("Saying, 'Who was Nawadaha?'");
		apostle.addElement("Tell us of this Nawadaha,");
		apostle.addElement("I should answer your inquiries ");
		apostle.addElement("Straightaway in such words as follow.");
		apostle.addElement("In the Vale of Tawasentha,");
		apostle.addElement("In the green and silent valley,");
		apostle.addElement("By the pleasant water-courses,");
		apostle.addElement("Dwelt the singer Nawadaha.");
		apostle.addElement("Round about the Indian village");
		apostle.addElement("Spread the meadows and the corn-fields,");
		apostle.addElement("And beyond them stood the forest,");
		apostle.addElement("Stood the groves of singing pine-trees,");
		apostle.addElement("Green in Summer, white in Winter,");
		apostle.addElement("Every sighing, ever singing.");
		apostle.addElement("And the pleasant water-courses,");
		apostle.addElement("You could trace them through the valley,");
		apostle.addElement("By the rushing in the Spring-time,");
		apostle.addElement("By the alders in the Summer,");
		apostle.addElement("By the white fog in the Autumn,");
		apostle.addElement("By the black line in the Winter;");
		apostle.addElement("And beside them dwelt the singer,");
		apostle.addElement("In the Vale of Tawasentha,");
		apostle.addElement("In the green and silent valley.");
		apostle.addElement("There he sang of Hiawatha,");
		apostle.addElement("Sang the Song of Hiawatha,");
		apostle.addElement("Sang his wondrous birth and being,");
		apostle.addElement("How he prayed and how he fasted,");
		apostle.addElement("How he lived, and toiled, and suffered,");
		apostle.addElement("That the tribes of men might prosper,");
		apostle.addElement("That he might advance his people!");
		apostle.addElement("Ye who love the haunts of Nature,");
		apostle.addElement("Love the sunshine of the meadow,");
		apostle.addElement("Love the shadow of the forest,");
		apostle.addElement("Love the wind among the branches,");
		apostle.addElement("And the rain-shower and the snow-storm");
		apostle.addElement("And the rushing of great rivers");
		apostle.addElement("Through their palisades of pine-trees,");
		apostle.addElement("And the thunder in the mountains,");
		apostle.addElement("Whose innumerable echoes");
		apostle.addElement("Flap like eagles in their eyries; -- ");
		apostle.addElement("Listen to these wild traditions,");
		apostle.addElement("To this Song of Hiawatha!");
		apostle.addElement("Ye who love a nation's legends,");
		apostle.addElement("Love the ballads of a people,");
		apostle.addElement("That like voices from afar off");
		apostle.addElement("Call to us to pause and listen,");
		apostle.addElement("Speak in tones so plain and childlike,");
		apostle.addElement("Scarcely can the ear distinguish");
		apostle.addElement("Whether they are sung or spoken; --");
		apostle.addElement("Listen to this Indian Legend,");
		apostle.addElement("To this Song of Hiawatha!");
		apostle.addElement("Ye whose hearts are fresh and simple,");
		apostle.addElement("Who have faith in God and Nature,");
		apostle.addElement("Who believe, that in all ages");
		apostle.addElement("Every human heart is human,");
		apostle.addElement("That in even savage bosoms");
		apostle.addElement("There are longings, yearnings, strivings");
		apostle.addElement("For the good they comprehend not,");
		apostle.addElement("That the feeble hands and helpless,");
		apostle.addElement("Groping blindly in the darkness,");
		apostle.addElement("Touch God's right hand in that darkness");
		apostle.addElement("And are lifted up and strengthened;--");
		apostle.addElement("Listen to this simple story,");
		apostle.addElement("To this Song of Hiawatha!");
		apostle.addElement("Ye, who sometimes, in your rambles");
		apostle.addElement("Through the green lanes of the country,");
		apostle.addElement("Where the tangled barberry-bushes");
		apostle.addElement("Hang their tufts of crimson berries");
		apostle.addElement("Over stone walls gray with mosses,");
		apostle.addElement("Pause by some neglected graveyard,");
		apostle.addElement("For a while to muse, and ponder");
		apostle.addElement("On a half-effaced inscription,");
		apostle.addElement("Written with little skill of song-craft,");
		apostle.addElement("Homely phrases, but each letter");
		apostle.addElement("Full of hope and yet of heart-break,");
		apostle.addElement("Full of all the tender pathos");
		apostle.addElement("Of the Here and the Hereafter;--");
		apostle.addElement("Stay and read this rude inscription,");
		apostle.addElement("Read this Song of Hiawatha!");

		// With one answer per row, each poem line becomes its own row, giving 115 rows.
		He busboy = new He(apostle);
		busboy.setAnswersPerRow(1);
		return busboy;
	}
	/**
	* Forge a <code>He</code> of 9 rows, 32 answers each, filled with sample values.
	* @see cerium.XML.servlet.He
	* @return <code>He</code>
	*/
	protected He forgeHeXML(int HowManyDesiredAnswers) {
		// Each row holds 32 answers, so 9 rows make 288 slots, all filled with a single space
		// before specific columns are set.
		int		howManyParms			= 32;
		int		desired					= 9 * howManyParms;

		// The counter is bumped before its first use, so the 9 rows get 2, 3, 4, 1, 2, 3, 4, 1, 2
		// in their last filled column.
		int		oneToFour				= 1;

		Vector apostle = new Vector();
		apostle.addElement(He.kPassword);
		for (int q = 0; q < desired; q++)
			apostle.addElement(" ");
		He busboy = new He(apostle);
		busboy.setAnswersPerRow(howManyParms);

		// fill every row; the last answer cycles through 1 to 4
		for (int 
			q = 0
		;	q < desired
		;	q += howManyParms
		) {
			// q steps by 32, so q + 7 is column 7 of the current row; for the second row, q = 32
			// and the value lands at 39. Only columns 3, 4, 7, 8, 11, 14, 18 and 22 are set, and
			// the rest keep the blank placeholder.
			busboy.setAnswerFor(q + 7, "77");
			busboy.setAnswerFor(q + 8, "download");
			busboy.setAnswerFor(q + 3, "Your Title Here");
			busboy.setAnswerFor(q + 11, "Your blurb, of whatever length, here.");
			busboy.setAnswerFor(q + 4, "July 25, 1998");
			busboy.setAnswerFor(q + 14, "Topic");
			busboy.setAnswerFor(q + 18, "9");
			oneToFour++;
			if (oneToFour > 4)
				oneToFour = 1;
			// The counter value is turned into its digit text, from "1" to "4".
			busboy.setAnswerFor(q + 22,new Integer(oneToFour).toString());
		}	// for q

		return busboy;
	}
	/**
	* Retrieve name of the properties file.
	* @return
	* <code>String</code> name of the properties file.
	*/
	protected String getPropFileName() {
		// Called by initializeServlet, so the properties come from the file named by the class
		// constant.
		return kPropFileXMLDemo;
	}
	/**
	* The features of this program start-up.
	*/
	public void initializeServlet(ServletConfig settings) {
		// Any exception is only printed and startup returns normally. askUICommandOptions still
		// exits the process on its own errors.
		try {
			// Properties are read before the dialogs, so the settings they load are in place
			// before any file is picked.
			readPropertiesFile(getPropFileName());
			askUICommandOptions();
		} catch (Exception e) {
			System.err.println(iTimeStamp.getString() + iIAm + " initialize() " + e);
		}
	}
	/**
	* Runs <code>XMLServletDemo</code> from the command line.
	*/
	public static void main(String[] args) {
		// These strings go to sayAppName only when main gets no arguments.
		String[] whoAmI = {
			"XMLServletDemo"															// 0
		,	"v3.1"																		// 1
		,	"    (c) Copyright 1998-1999 Acme Widget Works, Ltd.    "				// 2
		,	"All Rights Reserved."														// 3

		};
		XMLServletDemo app = new XMLServletDemo();
		if (args.length < 1)
			app.sayAppName(whoAmI);

		// service first calls initializeServlet(null), which reaches this class's version, then
		// merges into the file chosen in the save dialog.
		app.service(args);
		// Closes the writer opened for the output file before the process exits.
		app.closeStreams();
		System.exit(0);
	} // main()
	/**
	* Forge a single sample <code>He</code> of parms posted in.
	* @see cerium.XML.servlet.He
	* @return The <code>He</code>s.
	*/
	public He[] makeHeIn() {
		// No file is read here, even though askUICommandOptions asks for a file of parms posted
		// in.
		Vector srDept = new Vector();
		srDept.addElement(He.kPassword);
		srDept.addElement("Convergence Hardware");
		He[] slaves = {
			new He(srDept)
		};
		return slaves;
	}
	/**
	* Forge special <code>He</code>s for peculiar accouterments in the instruct.
	* @see cerium.XML.servlet.He
	* @return <code>He</code>
	*/
	protected He pluckHeXML(String parmName, He busboy) {
		// The choice rests only on fIsXMLTemplate: true gives the poem He, false gives the 9 by 32
		// grid. Neither parmName nor the passed He is consulted.
		if (fIsXMLTemplate)
			return forgeHeXML();
		return forgeHeXML(5);
	} // pluckHeXML()

} // XMLServletDemo.java
