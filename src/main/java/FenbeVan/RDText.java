/*
 * Holds the game's on-screen strings as public static fields and arrays: single labels, menu item
 * lists, help and intro lines, event messages, character names and multi-line score comments.
 * Array order matters to any code that picks an entry by position.
 */
package FenbeVan;

// Text strings that are used by the game

public class RDText
{
 /**
  * These fields are not final, so any class can replace a string while the game runs.
  */
 public static String gamePausedText = "GAME PAUSED";
 public static String invalidKeysText = "INVALID KEYS !";
 public static String redefineKeysText = "REDEFINE KEYS";
 
 public static String presentsText = "presents";
 public static String designedByText = "Designed and";
 public static String developedByText = "developed by";
 
 /**
  * The trailing space keeps this label apart from anything written after it.
  */
 public static String levelText = "LEVEL ";
 public static String completeText = "COMPLETE";
 public static String gameOverText = "GAME OVER";
 
 public static String highScoresText = "HIGH SCORES";
 
 public static String fenbeVanText = "RED DWARF";
 public static String demoText = "DEMO";
 public static String backText = "back";
 public static String selectText = "select";
 
 /**
  * Four items in display order, so an item's position is its index.
  */
 public static String[] mainMenuItems = {"PLAY", "OPTIONS", "HELP", "QUIT"};
 public static String[] optionsMenuItems = {"SOUND", "REDEFINE KEYS"};
 
 public static String quitGamePrompt = "QUIT GAME ?";
 public static String[] yesNoItems = {"YES", "NO"};
 /**
  * OFF is at index 0 and ON at index 1.
  */
 public static String[] onOffItems = {"OFF", "ON"};
 public static String[] pauseMenuItems = {"Continue", "Abort Game"};
 
 /**
  * Five labels in the order left, right, up, down, fire.
  */
 public static String[] keyLabels =
 {
  "LEFT =", "RIGHT =", "UP =", "DOWN =", "FIRE ="
 };

 /**
  * The four entries line up with the four helpLines by index, for example RIGHT SOFT KEY= with
  * PAUSE.
  */
 public static String[] softKeyLabels =
 {
  "L/R/U/D ARROW=", "RIGHT SOFT KEY=", "FIRE =", "LEFT SOFT KEY="
 };

 public static String[] helpLines =
 {
  "MOVE SHIP L/R/U/D",
  "PAUSE",
  "FIRE LASERS",
  "FIRE NITRO"
 };

 /**
  * Index 0 is an empty string, so a value of 0 shows no text. Indexes 1 to 10 hold the ten
  * messages.
  */
 public static String[] eventMessages =
 {
  "",
  "SHIELD DOWN!",
  "SHIELD POWER UP!",
  "LASER UPGRADE!",
  "GET READY !",
  "GO !",
  "ACE SHIELD!",
  "EXTRA LIFE!",
  "BATTLE SKUTTER!",
  "SIDE BLASTERS!",
  "NITRO!"
 };
 
 /**
  * Each entry is one short display line, and the empty entries leave blank lines between
  * paragraphs.
  */
 public static String[] introText =
 {
  "Starbug has drifted back",
  "into a simulant hunting",
  "zone. They hate humans -",
  "and Lister just about",
  "qualifies...",
  "",
  "The Dwarfers killed their",
  "revered leader.",
  "A simulant who brought",
  "countless victories, and",
  "who practically invented",
  "the double-eyebrow look.",
  "Now they want revenge",
  " - and they've brought",
  "bigger weapons.",
  "",
  "But the sims have",
  "forgotten that they",
  "upgraded Starbug.",
  "Better engines, laser",
  "cannons, and the seat",
  "doesn't squeak any more.",
  "They may have engineered",
  "their own downfall.",
  "",
  "Ruthless killers? Yes.",
  "Tactical geniuses? Not",
  "so much."
 };

 /**
  * Nine names, indexes 0 to 8.
  */
 public static String[] characterNames =
 {
  "Lister",
  "Duane Dibbley",
  "Rimmer",
  "Kryten",
  "Holly",
  "Cat",
  "Kochanski",
  "Ace",
  "Mr. Flibble"
 };

 /**
  * Each inner array holds the lines of one comment, from one to four lines. Entry 0 and the last
  * entry contain only empty strings, and some comments end with an empty line.
  */
 public static String[][] scoreComments =
 {
  {""},
  {"The all-time best", "lucky score I've", "seen in the whole", "of today!"},
  {"Well I can't say", "I'm totally shocked!"},
  {"Well,that score's", "a laugh, innit?"},
  {"You jammy goit!", ""}, 
  {"Gordon Bennett"},
  {"You're utterly,", "utterly useless!"},
  {"That's monumental", "that is. It's epoch", "making!"},
  {"Maybe you should", "try playing pool", "with planets ?"},
  {"You Smeeeee", "Heeeee!"},
  {"Just call you", "badass!"},
  {"This is worse than", "triple-strength", "catnip!"},
  {"Mr Flibble's very", "cross!"},
  {"In-smegging-", "credible!"},
  {"My anxiety chip", "is already in", "overdrive!"},
  {"Duane Dibbley ?!"},
  {"Smoke me a kipper", "I'll be back for", "breakfast!"},
  {"Maybe we should", "play The Opera", "Game."},
  {"It's Lemming", "Sunday,you're", "useless. Jump!"},
  {"Smooth - with a", "capital smoo!"},
  {"Step up to red", "alert - even if", "it means changing", "the bulb!"},
  {"Don't worry -", "Rimmer hardly", "ever scores,", "either..."},
  {"Well spin my", "nipple nuts", "and send me to", "Alaska!"},
  {"Not bad - have", "some dogs-milk", "tea."}, 
  {"Embarassing.", "Gazpacho soup", "embarassing!"},
  {"Aaa000w!", "That was", "dangerous!"},
  {"This is the first", "time I've been", "seduced by pre-", "determinism theory!"},
  {"You've been play-", "ing for ages - how", "come you're so", "utterly useless?"},
  {"", ""}
 };
}
