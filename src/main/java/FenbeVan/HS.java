/*
 * Runs the six-row high-score table and the in-place name entry, and saves that table, the key map
 * and the sound setting into one 128-byte record. It also runs the shooter's per-frame sprite
 * logic. Enemies, shots and bonuses are spawned into the canvas's parallel sprite arrays, then
 * moved, drawn and tested against the player, the player's shots and the orbs. When the field is
 * empty, the next cue from Data.cues is spawned. All game state lives on FenbeVanCanvas and is
 * passed into each method. For a new high score, tryInsertScore picks the row and clears the name
 * buffers, renderHighScores then edits that row while editing is 1, and a confirm saves through
 * syncHighScores and, two seconds later, sets gameMode to 1 and resets the game.
 */
package FenbeVan;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * Holds no reference to the canvas. Every method receives the FenbeVanCanvas and reads or writes
 * its sprite arrays, timers and statics directly. The fields below hold only the score table, the
 * name editor state, the save buffer and the spawn tables used by types 5 and 31.
 */
public class HS {
	/**
	 * Row of names and scores being edited; set by tryInsertScore and used by renderHighScores to
	 * copy the name buffer into names.
	 */
	int highlightIndex = 0;
	/**
	 * The name editor inside renderHighScores runs only while this is 1; the fire key sets it back
	 * to 0.
	 */
	int editing = 0;
	/**
	 * Index into alphabet for the letter under the cursor, kept in 0..28 by the wrap checks in
	 * renderHighScores.
	 */
	int charIndex = 0;
	/**
	 * Position in nameChars being edited; it moves right no further than 6 and left no further
	 * than 0, and fire resets it to 0.
	 */
	int cursorPos = 0;
	/**
	 * Eight characters so that String.valueOf gives exactly the eight-character names that
	 * syncHighScores writes as eight bytes each.
	 */
	char[] nameChars = new char[8];
	/**
	 * Remembers the alphabet index chosen at each position, so that moving the cursor back
	 * restores charIndex to the letter typed there; 26 is the index of the space in alphabet.
	 */
	char[] nameIndices = new char[8];
	/**
	 * Counts consecutive frames with a key held; 0 means all four direction bits were released.
	 * Cursor moves need it to be 0, which limits them to one step per press, while letter cycling
	 * steps on the first held frame and on every frame after the tenth.
	 */
	int keyRepeatCount = 0;
	/**
	 * 29 entries: the 26 letters at 0 to 25, then space at 26, '-' at 27 and '.' at 28.
	 */
	char[] alphabet = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
			'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W',
			'X', 'Y', 'Z', ' ', '-', '.' };
	/**
	 * Set to 1 on every call to renderHighScores and back to 0 when the post-entry timeout fires.
	 */
	int active = 0;

	/**
	 * Default table names, each padded to eight characters, because syncHighScores copies exactly
	 * eight bytes of every name.
	 */
	String[] names = { "ACE     ", "COOLDUDE", "ZEPPO   ", "CANNON  ",
			"NEO     ", "GORT    " };

	/**
	 * Eight entries, but the table logic, drawing and saving use only the first six.
	 */
	int[] scores = { 94000, 76500, 52400, 19600, 6000, 100, 7, 5 };

	/**
	 * Draws the table, runs one frame of name entry while editing is 1, and handles the delay
	 * after a confirm. The rows are drawn before this frame's input is applied, so the name shown
	 * is the buffer as it stood at the end of the previous call.
	 */
	public final void renderHighScores(FenbeVanCanvas mainCanvas, Graphics g) {
		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE));
		mainCanvas.drawShadowText(g, RDText.highScoresText, 14, 0xffffff);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		// Row r is drawn at y 50 + 20r, so rows 0 to 5 lie at y 50 to 150, with the rank at x 20,
		// the name at x 46 and the score at x 116.
		for (int row = 0; row < 6; row++) {
			FenbeVanCanvas.drawColoredText(g, "" + (row + 1) + ". ", 20,
					50 + (row * 20), 0xffff00);
			if (highlightIndex == row && editing == 1) {
				FenbeVanCanvas.drawColoredText(g, names[row], 46,
						50 + (row * 20), 0xffffff);
				FenbeVanCanvas.drawColoredText(g, "" + (scores[row]), 116,
						50 + (row * 20), 0xff0000);
			}

			FenbeVanCanvas.drawColoredText(g, names[row], 46,
					50 + (row * 20), 0xffffff);
			FenbeVanCanvas.drawColoredText(g, "" + (scores[row]), 116,
					50 + (row * 20), 0xff0000);
		}
		active = 1;
		if (editing == 1) {
			// Copies the current buffer into the row first, so that the letter written below
			// appears in the table on the next call.
			names[highlightIndex] = String.valueOf(nameChars);
			// Position 6 is kept blank, so a name holds at most six letters followed by two
			// spaces.
			if (cursorPos == 6) {
				nameChars[cursorPos] = ' ';
			} else {
				// Writes the selected letter at the cursor each frame. This also overwrites the
				// blank left by the blink on the previous frame.
				nameChars[cursorPos] = alphabet[charIndex];
				nameIndices[cursorPos] = (char) charIndex;
			}
			// Up/down cycle the letter (with key repeat), right/left move the cursor
			if ((FenbeVanCanvas.heldKeys & 4) == 4) {
				// Example of key repeat: holding the key steps once on frame 1, pauses on frames 2
				// to 10, and then steps on every frame from frame 11 until all keys are released.
				keyRepeatCount++;
				if (keyRepeatCount == 1 || keyRepeatCount > 10) {
					charIndex--;
				}
				// Stepping back from 'A' (index 0) wraps to '.' (index 28).
				if (charIndex < 0) {
					charIndex = alphabet.length - 1;
				}
			} else if ((FenbeVanCanvas.heldKeys & 8) == 8) {
				keyRepeatCount++;
				if (keyRepeatCount == 1 || keyRepeatCount > 10) {
					charIndex++;
				}
				// Stepping forward past '.' wraps back to 'A'.
				if (charIndex >= alphabet.length) {
					charIndex = 0;
				}
			} else if ((FenbeVanCanvas.heldKeys & 2) == 2
					&& keyRepeatCount == 0) {
				// The new position starts at 'A'. At position 6 the cursor stays put, but
				// charIndex is still reset.
				charIndex = 0;
				if (cursorPos < 6) {
					cursorPos++;
				}
				// Marks the key as consumed, so holding it does not move the cursor again until
				// every direction bit is released.
				keyRepeatCount = 1;
			} else if ((FenbeVanCanvas.heldKeys & 1) == 1
					&& keyRepeatCount == 0) {
				// Blanks the current position and records it as a space before stepping back. At
				// position 0 it only blanks the letter there.
				keyRepeatCount = 1;
				nameChars[cursorPos] = ' ';
				nameIndices[cursorPos] = 26;
				if (cursorPos > 0) {
					cursorPos--;
					// Restores the letter previously typed at the new position, so up and down
					// continue from that letter.
					charIndex = nameIndices[cursorPos];
				}
			}
			// Blink the cursor position
			if (keyRepeatCount == 0 && (FenbeVanCanvas.frameCounter & 3) < 2) {
				nameChars[cursorPos] = ' ';
				names[highlightIndex] = String.valueOf(nameChars);
			}
			// Only the low four key bits are checked; releasing all of them re-arms the cursor
			// keys and restarts the repeat delay.
			if ((FenbeVanCanvas.heldKeys & 15) == 0) {
				keyRepeatCount = 0;
			}
			// Confirms the name. The cell under the cursor is blanked, so only letters already
			// passed with the forward cursor key are kept. The table is then force-written with
			// mode 1, and a 2000 ms delay is armed before the game mode changes.
			if (FenbeVanCanvas.fireKeyPressed == 1) {
				nameChars[cursorPos] = ' ';
				names[highlightIndex] = String.valueOf(nameChars);
				editing = 0;
				timeoutAt = System.currentTimeMillis() + 2000;
				cursorPos = 0;
				syncHighScores(mainCanvas, 1);
				mainCanvas.menuLock = 1;
			}
		}
		// timeoutAt is 0 when no delay is pending. After a confirm this fires once, 2000 ms later
		// even if editing has ended, and clearing it to 0 stops it from firing again.
		if (timeoutAt > 0 && System.currentTimeMillis() > timeoutAt) {
			FenbeVanCanvas.gameMode = 1;
			mainCanvas.resetGame();
			mainCanvas.screenDeadline = System.currentTimeMillis()
					+ 10000;
			mainCanvas.demoStage = 1;
			active = 0;
			timeoutAt = 0;
		}
	}

	/**
	 * Finds the first row whose score the current score strictly beats, so a tie stays below the
	 * existing entry. For example, 20000 against 94000, 76500, 52400, 19600, 6000 and 100 stops at
	 * row 3. Rows 3 and 4 move down to rows 4 and 5, the 100 falls off, and row 3 takes 20000
	 * while keeping the old name until editing copies the buffer in. Returns false when the score
	 * does not beat row 5.
	 */
	public final boolean tryInsertScore() {
		for (int i = 0; i < 6; i++) {
			if (FenbeVanCanvas.score > scores[i]) {
				highlightIndex = i;
				for (int j = 5; j > i; j--) {
					names[j] = names[j - 1];
					scores[j] = scores[j - 1];
				}
				scores[i] = FenbeVanCanvas.score;
				// Clears all eight buffer cells to spaces with index 26, so that a new name starts
				// empty.
				for (int j = 0; j < 8; j++) {
					nameChars[j] = ' ';
					nameIndices[j] = 26;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Opened and closed inside each syncHighScores call; it stays set to the last opened store.
	 */
	public RecordStore recordStore = null;

	/**
	 * Save buffer. The layout fills bytes 0 to 77 (24 score bytes, 48 name bytes, 5 key bytes and
	 * 1 sound byte); the rest of the 128 bytes are written as they are. A load replaces this array
	 * with the array returned by getRecord.
	 */
	public byte[] data = new byte[128];

	/**
	 * Millisecond deadline for leaving the high-score screen; 0 means none is pending.
	 */
	long timeoutAt = 0;

	// Record layout: 6 scores (4 bytes each), 6 names (8 bytes each),
	// 5 option bytes and one more setting byte. Mode 1 forces a write.
	public final void syncHighScores(FenbeVanCanvas mainCanvas, int mode) {
		int offset = 0;
		try {
			recordStore = RecordStore.openRecordStore("ptable", true);
			if (recordStore.getNumRecords() == 0 || mode == 1) {
				for (int i = 0; i < 6; i++) {
					// Scores are stored big-endian, four bytes each. For example, 94000 is
					// 0x00016F30 and becomes the bytes 00 01 6F 30.
					data[offset] = (byte) ((scores[i] >> 24) & 0x000000FF);
					data[offset + 1] = (byte) ((scores[i] >> 16) & 0x000000FF);
					data[offset + 2] = (byte) ((scores[i] >> 8) & 0x000000FF);
					data[offset + 3] = (byte) ((scores[i] >> 0) & 0x000000FF);
					offset += 4;
				}
				for (int i = 0; i < 6; i++) {
					// getBytes uses the default encoding. Exactly eight bytes are copied per name,
					// so each name must encode to at least eight bytes; the eight-character names
					// made from alphabet satisfy this.
					byte[] nameBytes = names[i].getBytes();
					for (int j = 0; j < 8; j++) {
						data[offset] = nameBytes[j];
						offset++;
					}
				}
				for (int i = 0; i < 5; i++) {
					// Each of the five key codes is cast to a byte, keeping only its low eight
					// bits.
					data[offset] = (byte) mainCanvas.keyMap[i];
					offset++;
				}
				// The sound flag sits at offset 77, after 24 + 48 + 5 bytes.
				data[offset] = (byte) mainCanvas.soundOn;
				// The first addRecord in an empty store receives record ID 1, which is the ID that
				// setRecord and getRecord use here.
				if (recordStore.getNumRecords() == 0) {
					recordStore.addRecord(data, 0, 128);
				} else {
					recordStore
							.setRecord(1, data, 0, 128);
				}
			} else {
				// Reads the bytes back in the same order as the write. Masking with 255 stops sign
				// extension, so 00 01 6F 30 rebuilds 94000.
				data = recordStore.getRecord(1);
				for (int i = 0; i < 6; i++) {
					scores[i] = (((data[offset] & 255) << 24)
							+ ((data[offset + 1] & 255) << 16)
							+ ((data[offset + 2] & 255) << 8) + (data[offset + 3] & 255));
					offset += 4;
				}
				for (int i = 0; i < 6; i++) {
					// Names are rebuilt from eight bytes each with the default encoding.
					names[i] = new String(data, offset, 8);
					offset += 8;
				}
				for (int i = 0; i < 5; i++) {
					// Key codes come back as signed bytes, in the range -128 to 127.
					mainCanvas.keyMap[i] = data[offset];
					offset++;
				}
				mainCanvas.soundOn = data[offset];
			}
			recordStore.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/**
	 * Lights up to particleCount / 2 particles in the 32-slot pool; x and y use the same ×1024
	 * fixed point as the sprites. A request of 16 gives 8 sparks and 2 gives 1. A request of 0 or
	 * 1 halves to 0, which count never equals after its increment, so every eligible slot is
	 * filled. When source is 0, slots are reused whether active or not, starting from slot 0.
	 */
	public final void spawnSparks(FenbeVanCanvas mainCanvas, int x, int y,
			int particleCount, int source) {
		int count = 0;
		particleCount = particleCount >> 1;
		for (int i = 0; i < 32; i++) {
			if (mainCanvas.particleActive[i] == 0 || source == 0) {
				mainCanvas.particleActive[i] = 1;
				mainCanvas.particleX[i] = x;
				mainCanvas.particleY[i] = y;
				// nextInt() % 359 lies in -358..358, so the absolute value gives an angle of 0 to
				// 358.
				mainCanvas.particleAngle[i] = Math.abs(mainCanvas.random.nextInt() % 359);
				// nextInt() % 16 lies in -15..15, so adding 2 and taking the absolute value gives
				// a speed of 0 to 17.
				mainCanvas.particleVelocity[i] = Math
						.abs((mainCanvas.random.nextInt() % 16) + 2);
				// Every spark starts with the same colour value, 0x040401.
				mainCanvas.particleColor[i] = 256 * 256 * 4 + 256 * 4 + 1;
				count++;
				if (count == particleCount) {
					return;
				}
			}
		}
	}

	/**
	 * Draws the lightning beam as two jittered polylines from (x1, y1) toward (x2, y2). The first
	 * is 0x00e0ff or 0xffe0ff and the second 0xffe000 or 0xffe0ff, depending on frame parity. Each
	 * polyline has four random steps and then a closing line to (x2, y2). When playerUnsafe is
	 * positive, each step's start point also tests the player.
	 */
	public final void drawBeam(FenbeVanCanvas mainCanvas, Graphics g,
			int x1, int y1, int x2, int y2, int playerUnsafe) {
		int segmentX = x1;
		int segmentY = y1;
		int segments = 0;
		int j = 0;
		// Only the x coordinates are clamped, to 0..screenWidth; y1 and y2 are used as given.
		if (x1 < 0) {
			x1 = 0;
		}
		if (x2 < 0) {
			x2 = 0;
		}
		if (x1 > mainCanvas.screenWidth) {
			x1 = mainCanvas.screenWidth;
		}
		if (x2 > mainCanvas.screenWidth) {
			x2 = mainCanvas.screenWidth;
		}
		// The distance is raised to at least 8, so each quarter step (range >> 2) is at least 2.
		int range = Data.getDistance(x1, y1, x2, y2);
		if (range < 8) {
			range = 8;
		}
		int direction = Data.getAngle(x1, y1, x2, y2);
		// Both passes start again from (x1, y1) with fresh random angles, so the two lines wander
		// independently.
		for (int k = 0; k < 2; k++) {
			segments = 4;
			int startX = x1;
			int startY = y1;
			segmentX = x1;
			segmentY = y1;
			if (k == 0) {
				g.setColor(0x00e0ff + (FenbeVanCanvas.frameCounter & 1) * 0xff0000);
			} else {
				g.setColor(0xffe000 + (FenbeVanCanvas.frameCounter & 1) * 0xff);
			}
			for (j = 0; j < segments; j++) {
				// Each segment deviates randomly from the straight direction
				int angle = direction + (32 - Math.abs(mainCanvas.random.nextInt() & 63));
				if (angle >= 360) {
					angle -= 360;
				} else if (angle < 0) {
					angle += 360;
				}
				// Each step moves a quarter of range along the jittered angle. The closing
				// drawLine after the loop makes the beam end on the target wherever the jitter
				// leaves the last point.
				segmentX += (mainCanvas.cosTable[angle] * (range >> 2)) >> 8;
				segmentY += (mainCanvas.sinTable[angle] * (range >> 2)) >> 8;
				g.drawLine(startX, startY, segmentX, segmentY);
				// The player is hit when inside a 16-by-16 box around a step's start point, while
				// alive and with deflector, shield and boost all at 0. onPlayerHit then repeats
				// the deflector and shield test.
				if (playerUnsafe > 0 && mainCanvas.deathCounter == 0 && mainCanvas.playerX > startX - 8
						&& mainCanvas.playerX < startX + 8) {
					if (mainCanvas.playerY > startY - 8 && mainCanvas.playerY < startY + 8) {
						if (mainCanvas.deflectorTime == 0 && mainCanvas.shieldTime == 0 && mainCanvas.boostTime == 0) {
							onPlayerHit(mainCanvas);
						}
					}
				}
				// The next step begins where this one ended, so the segments join into one
				// polyline.
				startX = segmentX;
				startY = segmentY;
			}
			g.drawLine(startX, startY, x2, y2);
		}
	}

	/**
	 * Spawns howMany sprites of a pattern chosen by type into slots from findFreeSprite: enemies
	 * use slots 0 to 15, and bonuses use 16 up to slotCount. Positions are ×1024 fixed point. Most
	 * patterns take y in pixels and shift it, then subtract a growing offset per sprite so that a
	 * group enters one after another from above. Shots, fragments and the beam take x and y
	 * already in fixed point. The screen coordinates of all slots are then refreshed.
	 */
	public final void spawnSprite(FenbeVanCanvas mainCanvas, int type,
			int howMany, int x, int y) {
		int j = 0;
		switch (type) {
		case 1:
			for (j = 0; j < howMany; j++) {
				int slot = mainCanvas.findFreeSprite(0, 16);
				mainCanvas.spriteType[slot] = type;
				mainCanvas.spriteOffsetX[slot] = x;
				// Each further sprite starts 20000 more units (about 20 px) higher. spriteX is not
				// set here, because the type 1 update recomputes it from the angle every frame;
				// the given x goes into spriteOffsetX.
				mainCanvas.spriteY[slot] = (y << 10)
						- (20000 + j * 20000);
				mainCanvas.spriteOffsetY[slot] = 0;
				// Angles 40 degrees apart give each member of the group a different phase in the
				// weave.
				mainCanvas.spriteAngle[slot] = j * 40;
				mainCanvas.spriteArmour[slot] = 0
						+ mainCanvas.armourBonus;
				mainCanvas.spriteFireTimer[slot] = 32 + Math
						.abs(mainCanvas.random.nextInt() % 32);
			}
			break;
		case 2:
			for (j = 0; j < howMany; j++) {
				int slot = mainCanvas.findFreeSprite(0, 16);
				mainCanvas.spriteType[slot] = type;
				// nextInt() % 110000 gives a random x of 40000 to 149999, roughly 39 to 146 px.
				mainCanvas.spriteX[slot] = 40000 + Math
						.abs(mainCanvas.random.nextInt() % 110000);
				mainCanvas.spriteY[slot] = (y << 10)
						- (20000 + j * 28000);
				mainCanvas.spriteAngle[slot] = j * 30;
				mainCanvas.spriteArmour[slot] = 2
						+ mainCanvas.armourBonus;
				mainCanvas.spriteOffsetX[slot] = 0;
				mainCanvas.spriteOffsetY[slot] = 0;
				// A non-zero counter marks the fighter as whole; the update sets it to 0 when the
				// fighter splits.
				mainCanvas.spriteCounter[slot] = 20 + j * 6;
			}
			break;
		case 3:
		case 17:
			for (j = 0; j < howMany; j++) {
				int slot = mainCanvas.findFreeSprite(0, 16);
				mainCanvas.spriteType[slot] = type;
				if (type == 17) {
					// Even j starts at x 20000 and odd j at 130000, so the bombers alternate
					// between the two sides.
					mainCanvas.spriteX[slot] = 20000 + (j & 1) * 110000;
					mainCanvas.spriteY[slot] = (y << 10)
							- (20000 + j * 60000);
					mainCanvas.spriteArmour[slot] = 3
							+ mainCanvas.armourBonus;
				} else {
					// x is -40000 to 59999. A ship starting left of 30000 drifts right and any
					// other drifts left, each faster by 100 per position in the group.
					mainCanvas.spriteX[slot] = -40000 + Math
							.abs(mainCanvas.random.nextInt() % 100000);
					mainCanvas.spriteY[slot] = (y << 10)
							- (72000 + j * 90000);
					mainCanvas.spriteArmour[slot] = 8
							+ mainCanvas.armourBonus;
					if (mainCanvas.spriteX[slot] < 30000) {
						mainCanvas.spriteSpeed[slot] = 100 + j * 100;
					} else {
						mainCanvas.spriteSpeed[slot] = -(100 + j * 100);
					}
				}
				// Angles count down by 30 degrees across the group, for example 60, 30 and 0 for
				// three ships.
				mainCanvas.spriteAngle[slot] = (howMany - 1 - j) * 30;
				// This replaces the 3 set above, so type 17 ends with armour 6 plus armourBonus.
				if (type == 17) {
					mainCanvas.spriteArmour[slot] = 6
							+ mainCanvas.armourBonus;
				}
				mainCanvas.spritePhase[slot] = j;
			}
			break;
		case 14:
			for (j = 0; j < howMany; j++) {
				int slot = mainCanvas.findFreeSprite(0, 16);
				mainCanvas.spriteType[slot] = type;
				// Scavengers alternate between x 40000 and 130000, 60000 units apart vertically.
				mainCanvas.spriteX[slot] = 40000 + (j & 1) * 90000;
				mainCanvas.spriteY[slot] = (y << 10)
						- (50000 + j * 60000);
				mainCanvas.spriteAngle[slot] = (howMany - 1 - j) * 30;
				mainCanvas.spriteArmour[slot] = 10
						+ mainCanvas.armourBonus;
			}
			break;
		case 15:
		case 18:
		case 4:
			// One shot per call, whatever howMany is. A slot of 19 from findFreeSprite is treated
			// as none available, and nothing is spawned.
			int shotSlot = mainCanvas.findFreeSprite(0, 16);
			if (shotSlot == 19) {
				break;
			}
			mainCanvas.spriteType[shotSlot] = type;
			mainCanvas.spriteX[shotSlot] = x;
			mainCanvas.spriteY[shotSlot] = y;
			// Aims from the shot's pixel position to the point (playerX + 4, playerY + 6) and
			// stores the result as the heading that the type 4 and 18 updates use.
			mainCanvas.spriteAngle[shotSlot] = Data.getAngle(x >> 10,
					y >> 10, mainCanvas.playerX + 4, mainCanvas.playerY + 6);
			mainCanvas.spriteArmour[shotSlot] = 0
					+ mainCanvas.armourBonus;
			mainCanvas.spriteAim[shotSlot] = 0;
			mainCanvas.spriteOffsetX[shotSlot] = 0;
			break;
		case 16:
			// Fragments sit in a small triangle around (x, y): offsets (+5000, -5000), (0, +5000)
			// and (-5000, 0). The arrays hold three entries, which caps howMany at 3.
			int[] offsetY = { -5000, 5000, 0 };
			int[] offsetX = { 5000, 0, -5000 };
			for (j = 0; j < howMany; j++) {
				int slot = mainCanvas.findFreeSprite(0, 16);
				mainCanvas.spriteType[slot] = type;
				mainCanvas.spriteX[slot] = x + offsetX[j];
				mainCanvas.spriteY[slot] = y + offsetY[j];
				mainCanvas.spriteOffsetY[slot] = 0;
				mainCanvas.spriteOffsetX[slot] = 0;
				mainCanvas.spriteAngle[slot] = Math
						.abs(mainCanvas.random.nextInt() % 180);
				mainCanvas.spriteArmour[slot] = 0
						+ mainCanvas.armourBonus;
				mainCanvas.spriteCounter[slot] = 0;
				mainCanvas.spriteFireTimer[slot] = 32 + Math
						.abs(mainCanvas.random.nextInt() % 32);
				mainCanvas.spriteSpeed[slot] = 8;
				// Mode 2 makes the update remove the fragment once its screen position leaves
				// 0..180 horizontally or 0..screenHeight vertically.
				mainCanvas.spriteMode[slot] = 2;
			}
			break;
		case 22:
		case 27:
		case 28:
		case 25:
		case 24:
			int nextFreeSprite = mainCanvas.findFreeSprite(0, 16);
			mainCanvas.spriteType[nextFreeSprite] = type;
			mainCanvas.spriteX[nextFreeSprite] = x << 10;
			mainCanvas.spriteY[nextFreeSprite] = y << 10;
			// Types 22 and 24 keep this 20-frame delay before their first shot and get a fixed
			// armour of 10. The others restart the counter at 0, which type 25 uses as its growing
			// spiral step.
			mainCanvas.spriteCounter[nextFreeSprite] = 20;
			mainCanvas.spriteFlash[nextFreeSprite] = 0;
			mainCanvas.spriteAngle[nextFreeSprite] = 0;
			if (type == 22 || type == 24) {
				mainCanvas.spriteArmour[nextFreeSprite] = 10;
			} else {
				mainCanvas.spriteArmour[nextFreeSprite] = 0
						+ mainCanvas.armourBonus;
				mainCanvas.spriteCounter[nextFreeSprite] = 0;
			}
			break;
		case 23:
		case 12:
		case 13:
		case 26:
		case 30:
		case 29:
			nextFreeSprite = mainCanvas.findFreeSprite(16, mainCanvas.slotCount);
			// Swap bonuses the player cannot use for ones they can
			if (type == 26 && mainCanvas.orbCount == 4) {
				type = 13;
			}
			if (type == 12 && mainCanvas.shields == 0) {
				type = 13;
			}
			if (type == 13 && mainCanvas.shields == 5) {
				type = 12;
			}
			if (type == 29 && mainCanvas.weaponUpgrade > 0) {
				type = 12;
			}
			mainCanvas.spriteType[nextFreeSprite] = type;
			// Bonuses drop in at a random x of 20000 to 89999, whatever x was passed.
			mainCanvas.spriteX[nextFreeSprite] = 20000 + Math
					.abs(mainCanvas.random.nextInt() % 70000);
			mainCanvas.spriteY[nextFreeSprite] = y << 10;
			// The large armour value plays no part in pickup, because pickup is handled before any
			// armour check.
			mainCanvas.spriteArmour[nextFreeSprite] = 10000;
			mainCanvas.spriteOffsetY[nextFreeSprite] = 0;
			mainCanvas.spriteAngle[nextFreeSprite] = 0;
			break;
		case 9:
			for (j = 0; j < howMany; j++) {
				int slot = mainCanvas.findFreeSprite(0, 16);
				mainCanvas.spriteType[slot] = type;
				mainCanvas.spriteX[slot] = Math
						.abs(mainCanvas.random.nextInt() % 150000) + 4000;
				mainCanvas.spriteY[slot] = (y << 10)
						- (20000 + j * 25000);
				mainCanvas.spriteArmour[slot] = 4
						+ mainCanvas.armourBonus;
				// The angle field here holds a steering step of 500 to 1499 units per frame, not
				// an angle.
				mainCanvas.spriteAngle[slot] = 500 + Math
						.abs(mainCanvas.random.nextInt() % 1000);
				// The raw pixel y is also kept as an offset added to the screen y every frame.
				mainCanvas.spriteOffsetY[slot] = y;
				mainCanvas.spriteCounter[slot] = 0;
			}
			break;
		case 19:
		case 20:
			nextFreeSprite = mainCanvas.findFreeSprite(0, 16);
			mainCanvas.spriteType[nextFreeSprite] = type;
			mainCanvas.spriteX[nextFreeSprite] = x;
			mainCanvas.spriteY[nextFreeSprite] = y << 10;
			mainCanvas.spriteArmour[nextFreeSprite] = 50;
			// The starting phase of the swing depends on the slot number.
			mainCanvas.spriteAngle[nextFreeSprite] = nextFreeSprite * 20;
			break;
		case 21:
			nextFreeSprite = mainCanvas.findFreeSprite(0, 16);
			mainCanvas.spriteType[nextFreeSprite] = type;
			mainCanvas.spriteX[nextFreeSprite] = x;
			mainCanvas.spriteY[nextFreeSprite] = y;
			// The beam lasts 20 frames, counted down in the update.
			mainCanvas.spriteCounter[nextFreeSprite] = 20;
			mainCanvas.spriteArmour[nextFreeSprite] = 1000;
			mainCanvas.spriteAngle[nextFreeSprite] = 0;
			break;
		case 10:
			// One group of four per entry of groupX, so howMany must be 3 or fewer. Each group
			// circles its centre at 0, 90, 180 and 270 degrees with a radius of 80 (spriteOffsetX).
			int[] groupX = { 50000, 140000, 80000 };
			for (j = 0; j < howMany; j++) {
				for (int k = 0; k < 4; k++) {
					int slot = mainCanvas.findFreeSprite(0, 16);
					mainCanvas.spriteType[slot] = 11;
					mainCanvas.spriteAngle[slot] = (k & 3) * 90;
					mainCanvas.spriteX[slot] = groupX[j];
					mainCanvas.spriteY[slot] = (y << 10)
							- (64000 + j * 80000);
					mainCanvas.spriteOffsetX[slot] = 80;
					mainCanvas.spriteArmour[slot] = 0
							+ mainCanvas.armourBonus;
				}
			}
			break;
		case 31:
			for (j = 0; j < howMany; j++) {
				nextFreeSprite = mainCanvas.findFreeSprite(0, 16);
				mainCanvas.spriteAngle[nextFreeSprite] = Math
						.abs(mainCanvas.random.nextInt() % 359);
				// The sprite is placed on the bearing opposite to the one it moves along, at a
				// distance from the point (90, 70) px (92160 and 71680 in fixed point) that grows
				// by 300 units per sprite. It therefore travels back toward that point, and
				// spriteLife (150 + 40j frames) limits how long it lasts.
				int oppositeAngle = mainCanvas.spriteAngle[nextFreeSprite] + 180;
				if (oppositeAngle >= 360) {
					oppositeAngle -= 360;
				}
				// spriteKinds, spriteCounters and spriteXs have 13 entries, which caps howMany at 13.
				mainCanvas.spriteType[nextFreeSprite] = spriteKinds[j];
				mainCanvas.spriteX[nextFreeSprite] = 92160
						+ (mainCanvas.cosTable[oppositeAngle] * (600 + j * 300));
				mainCanvas.spriteY[nextFreeSprite] = 71680
						+ (mainCanvas.sinTable[oppositeAngle] * (600 + j * 300));
				mainCanvas.spriteCounter[nextFreeSprite] = spriteCounters[j];
				mainCanvas.spriteArmour[nextFreeSprite] = 10 + mainCanvas.armourBonus;
				mainCanvas.spriteSpeed[nextFreeSprite] = 8;
				mainCanvas.spriteMode[nextFreeSprite] = 1;
				mainCanvas.spriteLife[nextFreeSprite] = 150 + j * 40;
			}
			break;
		case 5:
			for (j = 0; j < howMany; j++) {
				nextFreeSprite = mainCanvas.findFreeSprite(0, 16);
				// nextInt() % 30 is -29..29, and its absolute value minus 15 gives a heading of 75
				// to 104.
				mainCanvas.spriteAngle[nextFreeSprite] = 90 + (Math
						.abs(mainCanvas.random.nextInt() % 30) - 15);
				mainCanvas.spriteType[nextFreeSprite] = spriteKinds[j];
				mainCanvas.spriteX[nextFreeSprite] = spriteXs[j];
				mainCanvas.spriteY[nextFreeSprite] = (y << 10)
						- (80000 + j * 60000);
				mainCanvas.spriteCounter[nextFreeSprite] = spriteCounters[j];
				mainCanvas.spriteArmour[nextFreeSprite] = 5
						+ mainCanvas.armourBonus;
				mainCanvas.spriteSpeed[nextFreeSprite] = 8;
				// Mode 0 freezes x while the sprite is above the screen, so it enters straight
				// down.
				mainCanvas.spriteMode[nextFreeSprite] = 0;
			}
			break;
		case 32:
		case 33:
			nextFreeSprite = mainCanvas.findFreeSprite(0, 16);
			mainCanvas.spriteType[nextFreeSprite] = type;
			mainCanvas.spriteX[nextFreeSprite] = x << 10;
			mainCanvas.spriteY[nextFreeSprite] = y << 10;
			mainCanvas.spriteOffsetY[nextFreeSprite] = 0;
			mainCanvas.spriteOffsetX[nextFreeSprite] = 0;
			mainCanvas.spriteAngle[nextFreeSprite] = 90;
			// Counters of 24, 21, 18 and so on by slot delay when each part first appears, since
			// the type 33 update counts this down before drawing.
			mainCanvas.spriteCounter[nextFreeSprite] = 24 - nextFreeSprite * 3;
			mainCanvas.spriteArmour[nextFreeSprite] = 10 + mainCanvas.armourBonus;
			mainCanvas.spriteFlash[nextFreeSprite] = 0;
			mainCanvas.spriteFireTimer[nextFreeSprite] = 64 + Math
					.abs(mainCanvas.random.nextInt() % 64);
			// Every 32 or 33 spawn resets the shared boss timer, waypoint, segment counter and
			// health.
			mainCanvas.bossState = 0;
			mainCanvas.bossTimer = 0;
			mainCanvas.bossWaypoint = 0;
			mainCanvas.bossSegment = 0;
			mainCanvas.bossHealth = 0;
			if (type == 32) {
				// The head fills the trail with its own start position, so the segments that copy
				// trail entries begin on the head instead of at the origin.
				for (int i = 0; i < 48; i++) {
					mainCanvas.trailX[i] = mainCanvas.spriteX[nextFreeSprite];
					mainCanvas.trailY[i] = mainCanvas.spriteY[nextFreeSprite];
				}
				mainCanvas.spriteSpeed[nextFreeSprite] = 16;
			}
			break;
		default:
			break;
		}
		// Screen coordinates of all slots are refreshed.
		for (j = 0; j < mainCanvas.slotCount; j++) {
			mainCanvas.spriteScreenX[j] = mainCanvas.spriteX[j] >> 10;
			mainCanvas.spriteScreenY[j] = mainCanvas.spriteY[j] >> 10;
		}
	}

	/**
	 * Advances every slot once per frame. A sprite that is exploding only plays its explosion.
	 * Otherwise it is tested against the player, then against each shot and orb, and then its
	 * type's movement and drawing run. Afterwards the next cue is spawned if every slot is empty.
	 */
	public final void updateSprites(FenbeVanCanvas mainCanvas, Graphics g) {
		// Stays true only when no slot has a positive type; it gates the cue spawn at the end.
		boolean allGone = true;
		mainCanvas.renderStage = 8;
		for (int i = 0; i < mainCanvas.slotCount; i++) {
			if (mainCanvas.spriteType[i] > 0) {
				allGone = false;
				// The explosion runs for eight frames. Frame n draws explosionImages[(n - 1) & 7]
				// and a ring 16n px wide centred on the sprite. At n = 8 the slot is freed. The
				// score is added and the sound played once, when n moves from 1 to 2.
				if (mainCanvas.spriteExplosion[i] > 0) {
					// Types 6, 7 and 8 draw the explosion 16 px further right and down and shed
					// one spark per frame.
					if (mainCanvas.spriteType[i] == 6 || mainCanvas.spriteType[i] == 7
							|| mainCanvas.spriteType[i] == 8) {
						g.drawImage(mainCanvas.explosionImages[(mainCanvas.spriteExplosion[i] - 1) & 7],
								mainCanvas.spriteScreenX[i] + 16, mainCanvas.spriteScreenY[i] + 16, 0);
						spawnSparks(mainCanvas, mainCanvas.spriteX[i] + 16000,
								mainCanvas.spriteY[i] + 16000,
								2, i);
					} else {
						g.drawImage(mainCanvas.explosionImages[(mainCanvas.spriteExplosion[i] - 1) & 7],
								mainCanvas.spriteScreenX[i], mainCanvas.spriteScreenY[i], 0);
					}
					// The ring colour darkens by 0x101010 each frame; at n = 8 it is 0x7f607f.
					g.setColor(0xffe0ff - mainCanvas.spriteExplosion[i] * 0x101010);
					g.drawArc(mainCanvas.spriteScreenX[i] - (mainCanvas.spriteExplosion[i] << 3) + 8,
							mainCanvas.spriteScreenY[i] - (mainCanvas.spriteExplosion[i] << 3) + 8,
							mainCanvas.spriteExplosion[i] << 4, mainCanvas.spriteExplosion[i] << 4, 0, 360);
					if (mainCanvas.spriteExplosion[i] == 8) {
						mainCanvas.spriteType[i] = 0;
						mainCanvas.spriteExplosion[i] = 0;
						mainCanvas.spriteScreenX[i] = 0;
						mainCanvas.spriteScreenY[i] = 0;
					} else {
						mainCanvas.spriteExplosion[i]++;
						if (mainCanvas.spriteExplosion[i] == 2) {
							addScore(mainCanvas,
									mainCanvas.typeScore[mainCanvas.spriteType[i]]);
							mainCanvas.playSound(1);
						}
					}
				} else {
					// Collision with the player
					if (mainCanvas.spriteScreenY[i]
							+ mainCanvas.typeHeight[mainCanvas.spriteType[i]]
							- mainCanvas.typeInsetY[mainCanvas.spriteType[i]] > mainCanvas.playerY
							&& mainCanvas.spriteScreenY[i] + mainCanvas.typeInsetY[mainCanvas.spriteType[i]] < mainCanvas.playerY + 13
							&& mainCanvas.spriteScreenX[i] + mainCanvas.typeWidth[mainCanvas.spriteType[i]]
									- mainCanvas.typeInsetX[mainCanvas.spriteType[i]] > mainCanvas.playerX
							&& mainCanvas.spriteScreenX[i] + mainCanvas.typeInsetX[mainCanvas.spriteType[i]] < mainCanvas.playerX + 14
							&& mainCanvas.spriteExplosion[i] == 0 && mainCanvas.deathCounter == 0) {
						// Bonuses are collected rather than damaging the player. The slot is freed
						// and continue skips the rest of this slot's frame.
						if (mainCanvas.spriteType[i] == 12 || mainCanvas.spriteType[i] == 13
								|| mainCanvas.spriteType[i] == 23 || mainCanvas.spriteType[i] == 26
								|| mainCanvas.spriteType[i] == 29 || mainCanvas.spriteType[i] == 30) {
							if (mainCanvas.spriteType[i] == 30) {
								mainCanvas.nitroTime = 200;
								mainCanvas.showMessage(10, 2000L, true);
							} else if (mainCanvas.spriteType[i] == 29) {
								mainCanvas.weaponUpgrade = 1;
								mainCanvas.showMessage(9, 2000L, true);
							} else if (mainCanvas.spriteType[i] == 13) {
								mainCanvas.shields = 5;
								mainCanvas.showMessage(2, 2000L, true);
							} else if (mainCanvas.spriteType[i] == 12) {
								// fireDelay drops by 2 only while it is positive.
								if (mainCanvas.fireDelay > 0) {
									mainCanvas.fireDelay -= 2;
								}
								mainCanvas.showMessage(3, 2000L, true);
							} else if (mainCanvas.spriteType[i] == 26) {
								mainCanvas.showMessage(8, 2000L, true);
								if (mainCanvas.orbCount < 4) {
									mainCanvas.orbCount++;
								}
							} else {
								mainCanvas.deflectorTime = 200;
								mainCanvas.showMessage(6, 2000L, true);
							}
							mainCanvas.spriteType[i] = 0;
							continue;
						}
						// Ramming costs an armoured sprite one point of armour (boss parts 32 and
						// 33 lose none) and makes it flash. An unarmoured sprite starts exploding.
						// In both cases the player takes a hit.
						if (mainCanvas.spriteArmour[i] > 0) {
							if (mainCanvas.spriteType[i] != 32
									&& mainCanvas.spriteType[i] != 33) {
								mainCanvas.spriteArmour[i]--;
							}
							mainCanvas.spriteFlash[i] = 2;
						} else {
							mainCanvas.spriteExplosion[i] = 1;
							spawnSparks(
									mainCanvas,
									(mainCanvas.spriteScreenX[i] << 10)
											+ (mainCanvas.typeWidth[mainCanvas.spriteType[i]] / 2) * 1000,
									(mainCanvas.spriteScreenY[i] << 10)
											+ (mainCanvas.typeHeight[mainCanvas.spriteType[i]] / 2) * 1000,
									16, i);
							mainCanvas.playSound(1);
						}
						onPlayerHit(mainCanvas);
					} else {
						// Collision with the player's bullets and orbs
						for (int j = 0; j < 16; j++) {
							// Rechecked on every pass, because a hit on an earlier pass can free
							// the slot or start its explosion.
							if (mainCanvas.spriteType[i] <= 0
									|| mainCanvas.spriteScreenY[i] <= -mainCanvas.typeHeight[mainCanvas.spriteType[i]]
									|| mainCanvas.spriteExplosion[i] != 0) {
								continue;
							}
							boolean shotHit = false;
							boolean orbHit = false;
							int collisionX = 0;
							int collisionY = 0;
							// A shot hits when it lies from 12 px above the sprite's top to its
							// bottom, and from 16 px left of the sprite to 2 px inside its right
							// edge.
							if (mainCanvas.shotActive[j] > 0
									&& mainCanvas.typeShootable[mainCanvas.spriteType[i]] == 1
									&& mainCanvas.shotY[j] < mainCanvas.spriteScreenY[i]
											+ mainCanvas.typeHeight[mainCanvas.spriteType[i]]
									&& mainCanvas.shotY[j] > mainCanvas.spriteScreenY[i]
											- 12
									&& mainCanvas.shotX[j] + 16 >= mainCanvas.spriteScreenX[i]
									&& mainCanvas.shotX[j] - 2 < mainCanvas.spriteScreenX[i]
											+ mainCanvas.typeWidth[mainCanvas.spriteType[i]]) {
								shotHit = true;
								collisionX = mainCanvas.shotX[j];
								collisionY = mainCanvas.shotY[j];
							}
							// Orbs are indexed by j >> 2, so each of up to four orbs is tested on
							// four consecutive passes. orbCount gates which orb indices are
							// tested.
							if (mainCanvas.orbCount > j >> 2
									&& mainCanvas.orbY[j >> 2] < mainCanvas.spriteScreenY[i]
											+ mainCanvas.typeHeight[mainCanvas.spriteType[i]]
									&& mainCanvas.orbY[j >> 2] > mainCanvas.spriteScreenY[i]
									&& mainCanvas.orbX[j >> 2] + 8 >= mainCanvas.spriteScreenX[i]
									&& mainCanvas.orbX[j >> 2] - 2 < mainCanvas.spriteScreenX[i]
											+ mainCanvas.typeWidth[mainCanvas.spriteType[i]]) {
								orbHit = true;
								collisionX = mainCanvas.orbX[j >> 2];
								collisionY = mainCanvas.orbY[j >> 2];
							}
							// spriteForceHit counts as a hit at the sprite's bottom-left corner
							// and is cleared after one use.
							if (shotHit || orbHit
									|| mainCanvas.spriteForceHit[i] == 1) {
								if (mainCanvas.spriteForceHit[i] == 1) {
									collisionX = mainCanvas.spriteScreenX[i];
									collisionY = mainCanvas.spriteScreenY[i]
											+ mainCanvas.typeHeight[mainCanvas.spriteType[i]];
									mainCanvas.spriteForceHit[i] = 0;
								}
								// Every hit costs one armour point (boss parts lose none), and
								// shot slot j is freed even when the hit came from an orb.
								if (mainCanvas.spriteArmour[i] > 0) {
									if (mainCanvas.spriteType[i] != 32
											&& mainCanvas.spriteType[i] != 33) {
										mainCanvas.spriteArmour[i]--;
									}
									mainCanvas.spriteFlash[i] = 2;
									mainCanvas.shotActive[j] = 0;
									if (mainCanvas.spriteType[i] == 19
											|| mainCanvas.spriteType[i] == 20
											|| mainCanvas.spriteType[i] == 21) {
										spawnSparks(
												mainCanvas,
												collisionX << 10,
												collisionY << 10,
												4, i);
									}
									// When a hit takes type 6, 7 or 8 to zero armour, the sprite
									// splits into three type 16 fragments 12000 units right and
									// down of its position. The slot is freed without an
									// explosion, so no explosion score is added.
									if (mainCanvas.spriteType[i] == 6
											|| mainCanvas.spriteType[i] == 7
											|| mainCanvas.spriteType[i] == 8) {
										spawnSparks(
												mainCanvas,
												collisionX << 10,
												collisionY << 10,
												2, i);
										mainCanvas.spriteFlash[i] = 1;
										if (mainCanvas.spriteArmour[i] == 0) {
											spawnSparks(
													mainCanvas,
													collisionX << 10,
													collisionY << 10,
													16, i);
											mainCanvas.spriteType[i] = 0;
											spawnSprite(
													mainCanvas,
													16,
													3,
													mainCanvas.spriteX[i] + 12000,
													mainCanvas.spriteY[i] + 12000);
										}
									}
								} else {
									// With no armour left the sprite starts exploding. Types 14
									// and 3 get a burst of 16 sparks placed from their fixed-point
									// position; the others get 8 sparks placed from their screen
									// position.
									mainCanvas.spriteExplosion[i] = 1;
									mainCanvas.shotActive[j] = 0;
									if (mainCanvas.spriteType[i] == 14
											|| mainCanvas.spriteType[i] == 3) {
										spawnSparks(
												mainCanvas,
												mainCanvas.spriteX[i]
														+ (mainCanvas.typeWidth[mainCanvas.spriteType[i]] / 2)
														* 1000,
												mainCanvas.spriteY[i]
														+ (mainCanvas.typeHeight[mainCanvas.spriteType[i]] / 2)
														* 1000,
												32, i);
									} else {
										spawnSparks(
												mainCanvas,
												(mainCanvas.spriteScreenX[i] << 10)
														+ (mainCanvas.typeWidth[mainCanvas.spriteType[i]] / 2)
														* 1000,
												(mainCanvas.spriteScreenY[i] << 10)
														+ (mainCanvas.typeHeight[mainCanvas.spriteType[i]] / 2)
														* 1000,
												16, i);
									}
									// Destroying a type 9 flashes the whole screen white for this
									// frame and sets shakeTimer to 10.
									if (mainCanvas.spriteType[i] == 9) {
										g.setColor(0xffffff);
										g.fillRect(0, 0, mainCanvas.screenWidth,
												mainCanvas.screenHeight);
										mainCanvas.shakeTimer = 10;
									}
								}
							}
						}
					}
					// Movement and drawing run even on the frame an explosion or hit has just
					// begun. Several cases stop early for sprites still above the screen, so those
					// sprites wait there without being drawn.
					switch (mainCanvas.spriteType[i]) {
					case 1:
						// Falls by 1000 + 50 × stage units per frame, plus a cosine wobble. The x
						// position is recomputed from the sine scaled by the screen y + 150, so
						// the weave widens as the sprite descends.
						mainCanvas.spriteY[i] += (1000 + mainCanvas.stage * 50)
								+ mainCanvas.cosTable[mainCanvas.spriteAngle[i]] * 10;
						mainCanvas.spriteScreenY[i] = (mainCanvas.spriteY[i] >> 10)
								+ mainCanvas.spriteOffsetY[i];
						mainCanvas.spriteX[i] = 80000 + mainCanvas.sinTable[mainCanvas.spriteAngle[i]]
								* (mainCanvas.spriteScreenY[i] + 150);
						mainCanvas.spriteAngle[i] += 10 + mainCanvas.stage;
						if (mainCanvas.spriteAngle[i] >= 360) {
							mainCanvas.spriteAngle[i] -= 360;
						}
						if(mainCanvas.spriteScreenY[i] < -8) {
							break;
						}
						// Past the bottom the slot is freed, but the sprite is still drawn once
						// more this frame.
						if (mainCanvas.spriteScreenY[i] > mainCanvas.screenHeight) {
							mainCanvas.spriteType[i] = 0;
						}
						mainCanvas.spriteScreenX[i] = (mainCanvas.spriteX[i] >> 10)
								+ mainCanvas.spriteOffsetX[i];
						g.drawImage(mainCanvas.meteorImages[0], mainCanvas.spriteScreenX[i],
								mainCanvas.spriteScreenY[i], 0);
						// From stage 2 on, twin flame lines are drawn during the 16 frames before
						// each shot.
						if (mainCanvas.spriteFireTimer[i] < 16 && mainCanvas.stage > 1) {
							g.setColor(0xffc000);
							g.drawLine(mainCanvas.spriteScreenX[i] + 4 + 1,
									mainCanvas.spriteScreenY[i] + 8, mainCanvas.spriteScreenX[i] + 4 + 1,
									mainCanvas.spriteScreenY[i] + 8 + 5);
							g.drawLine(mainCanvas.spriteScreenX[i] + 5 + 1,
									mainCanvas.spriteScreenY[i] + 8, mainCanvas.spriteScreenX[i] + 5 + 1,
									mainCanvas.spriteScreenY[i] + 8 + 5);
						}
						// A shot of type 15 leaves the nose in fixed point. The timer then reloads
						// to 32..63 frames.
						if (mainCanvas.spriteFireTimer[i] == 0 && mainCanvas.stage > 1) {
							spawnSprite(mainCanvas, 15, 1,
									mainCanvas.spriteScreenX[i] + 4 + 1 << 10, mainCanvas.spriteScreenY[i] + 8 + 4 << 10);
							mainCanvas.spriteFireTimer[i] = 32 + Math
									.abs(mainCanvas.random.nextInt() % 32);
						} else {
							mainCanvas.spriteFireTimer[i]--;
						}
						break;
					case 3:
						// Falls by 1000 + 50 × stage per frame; the screen position here is the
						// fixed-point value divided by 1000.
						mainCanvas.spriteY[i] += 1000 + mainCanvas.stage * 50;
						if (mainCanvas.spriteScreenY[i] > mainCanvas.screenHeight
								|| mainCanvas.spriteExplosion[i] > 0) {
							// An exploding gunship is left for the explosion code to remove.
							if (mainCanvas.spriteExplosion[i] == 0) {
								mainCanvas.spriteType[i] = 0;
							}
							break;
						}
						if (mainCanvas.spriteY[i] < -72000) {
							break;
						}
						mainCanvas.spriteX[i] += mainCanvas.spriteSpeed[i];
						mainCanvas.spriteScreenX[i] = mainCanvas.spriteX[i] / 1000;
						mainCanvas.spriteScreenY[i] = mainCanvas.spriteY[i] / 1000;
						if (mainCanvas.spriteFlash[i] > 0) {
							g.drawImage(mainCanvas.gunshipImages[1], mainCanvas.spriteScreenX[i],
									mainCanvas.spriteScreenY[i], 0);
							mainCanvas.spriteFlash[i]--;
						} else {
							g.drawImage(mainCanvas.gunshipImages[0], mainCanvas.spriteScreenX[i],
									mainCanvas.spriteScreenY[i], 0);
						}
						// Fires a type 4 shot every 16 frames, with the timing staggered by slot,
						// once the gunship is below y -40.
						if (((FenbeVanCanvas.frameCounter + (i * 4)) & 15) == 0 && mainCanvas.spriteScreenY[i] > -40) {
							spawnSprite(mainCanvas, 4, 1,
									mainCanvas.spriteX[i] + 30000,
									mainCanvas.spriteY[i] + 31000);
						}
						break;
					case 4:
					case 18:
						// Shots are freed outside x 0..170000 or y 0..160000 in fixed point.
						if (mainCanvas.spriteY[i] > 160000
								|| mainCanvas.spriteY[i] < 0
								|| mainCanvas.spriteX[i] < 0
								|| mainCanvas.spriteX[i] > 170000) {
							mainCanvas.spriteType[i] = 0;
							break;
						}
						if (mainCanvas.spriteExplosion[i] > 0) {
							break;
						}
						// Type 18 moves 20 units per table step and type 4 moves 15.
						if (mainCanvas.spriteType[i] == 18) {
							mainCanvas.spriteX[i] += mainCanvas.cosTable[mainCanvas.spriteAngle[i]] * 20;
							mainCanvas.spriteY[i] += mainCanvas.sinTable[mainCanvas.spriteAngle[i]] * 20;
						} else {
							mainCanvas.spriteX[i] += mainCanvas.cosTable[mainCanvas.spriteAngle[i]] * 15;
							mainCanvas.spriteY[i] += mainCanvas.sinTable[mainCanvas.spriteAngle[i]] * 15;
						}
						mainCanvas.spriteScreenX[i] = mainCanvas.spriteX[i] >> 10;
						mainCanvas.spriteScreenY[i] = mainCanvas.spriteY[i] >> 10;
						if (mainCanvas.spriteType[i] == 18) {
							g.setColor(0x00ff00);
							// Type 18 is drawn as a 2 px wide line pointing along its heading.
							g.drawLine(
									mainCanvas.spriteScreenX[i],
									mainCanvas.spriteScreenY[i],
									mainCanvas.spriteScreenX[i]
											+ mainCanvas.cosTable[mainCanvas.spriteAngle[i]]
											/ 25,
									mainCanvas.spriteScreenY[i]
											+ mainCanvas.sinTable[mainCanvas.spriteAngle[i]]
											/ 25);
							g.drawLine(
									mainCanvas.spriteScreenX[i] + 1,
									mainCanvas.spriteScreenY[i],
									mainCanvas.spriteScreenX[i]
											+ mainCanvas.cosTable[mainCanvas.spriteAngle[i]]
											/ 25 + 1,
									mainCanvas.spriteScreenY[i]
											+ mainCanvas.sinTable[mainCanvas.spriteAngle[i]]
											/ 25);
						} else {
							g.drawImage(mainCanvas.bulletImages[FenbeVanCanvas.frameCounter & 1],
									mainCanvas.spriteScreenX[i], mainCanvas.spriteScreenY[i], 0);
						}
						break;
					case 6:
					case 7:
					case 8:
					case 16:
						// In mode 0, x is held while the sprite is above the screen, so it drops
						// straight in.
						if (!(mainCanvas.spriteMode[i] == 0 && mainCanvas.spriteScreenY[i] < 0)) {
							mainCanvas.spriteX[i] += mainCanvas.cosTable[mainCanvas.spriteAngle[i]]
									* mainCanvas.spriteSpeed[i];
						}
						mainCanvas.spriteY[i] += mainCanvas.sinTable[mainCanvas.spriteAngle[i]]
								* mainCanvas.spriteSpeed[i];
						// Screen x includes scrollX.
						mainCanvas.spriteScreenX[i] = (mainCanvas.spriteX[i] >> 10)
								+ mainCanvas.scrollX;
						mainCanvas.spriteScreenY[i] = (mainCanvas.spriteY[i] >> 10);
						// Removal depends on the mode: mode 0 below the screen, mode 1 when its
						// life runs out, mode 2 outside the play area.
						if (mainCanvas.spriteMode[i] == 0
								&& mainCanvas.spriteScreenY[i] > mainCanvas.screenHeight) {
							mainCanvas.spriteType[i] = 0;
						}
						if (mainCanvas.spriteMode[i] == 1 && mainCanvas.spriteLife[i] <= 0) {
							mainCanvas.spriteType[i] = 0;
						}
						if (mainCanvas.spriteMode[i] == 2
								&& (mainCanvas.spriteScreenX[i] < 0
										|| mainCanvas.spriteScreenX[i] > 180
										|| mainCanvas.spriteScreenY[i] < 0 || mainCanvas.spriteScreenY[i] > mainCanvas.screenHeight)) {
							mainCanvas.spriteType[i] = 0;
						}
						if (mainCanvas.spriteMode[i] == 1) {
							mainCanvas.spriteLife[i]--;
						}
						// spriteCounters values 8, 9 and 10 select image 0. Any other counter, such
						// as the 0 given to type 16, selects image 1.
						if (mainCanvas.spriteCounter[i] == 8)
							g.drawImage(mainCanvas.armadilloImages[0], mainCanvas.spriteScreenX[i],
									mainCanvas.spriteScreenY[i], 0);
						else if (mainCanvas.spriteCounter[i] == 9) {
							g.drawImage(mainCanvas.armadilloImages[0], mainCanvas.spriteScreenX[i],
									mainCanvas.spriteScreenY[i], 0);
						} else if (mainCanvas.spriteCounter[i] == 10)
							g.drawImage(mainCanvas.armadilloImages[0], mainCanvas.spriteScreenX[i],
									mainCanvas.spriteScreenY[i], 0);
						else
							g.drawImage(mainCanvas.armadilloImages[1], mainCanvas.spriteScreenX[i],
									mainCanvas.spriteScreenY[i], 0);
						if (mainCanvas.spriteFlash[i] > 0)
							mainCanvas.spriteFlash[i]--;
						// Both values advance every frame and wrap at 360.
						mainCanvas.spriteAim[i] += 10;
						if (mainCanvas.spriteAim[i] >= 360)
							mainCanvas.spriteAim[i] -= 360;
						mainCanvas.spritePhase[i] += 5;
						if (mainCanvas.spritePhase[i] >= 360)
							mainCanvas.spritePhase[i] -= 360;
						break;
					case 9:
						// Falls by 1500 + 50 × stage per frame, and is freed past y 200 px.
						mainCanvas.spriteY[i] += (1500 + mainCanvas.stage * 50);
						mainCanvas.spriteScreenY[i] = (mainCanvas.spriteY[i] >> 10)
								+ mainCanvas.spriteOffsetY[i];
						if (mainCanvas.spriteScreenY[i] > 200) {
							mainCanvas.spriteType[i] = 0;
							break;
						}
						if (mainCanvas.spriteScreenY[i] < -8 || mainCanvas.spriteExplosion[i] > 0) {
							break;
						}
						mainCanvas.spriteScreenX[i] = mainCanvas.spriteX[i] / 1000 + mainCanvas.scrollX;
						// Steer towards the player once on screen
						if (mainCanvas.spriteY[i] > 0) {
							if (mainCanvas.spriteScreenX[i] > mainCanvas.playerX + 9) {
								mainCanvas.spriteX[i] -= mainCanvas.spriteAngle[i];
							} else if (mainCanvas.spriteScreenX[i] < mainCanvas.playerX + 7) {
								mainCanvas.spriteX[i] += mainCanvas.spriteAngle[i];
							}
						}
						if (mainCanvas.spriteFlash[i] > 0) {
							g.drawImage(mainCanvas.frigateImages[1], mainCanvas.spriteScreenX[i],
									mainCanvas.spriteScreenY[i], 0);
							mainCanvas.spriteFlash[i]--;
						} else {
							g.drawImage(mainCanvas.frigateImages[0], mainCanvas.spriteScreenX[i],
									mainCanvas.spriteScreenY[i], 0);
						}
						// The counter cycles 0 to 5.
						mainCanvas.spriteCounter[i]++;
						if (mainCanvas.spriteCounter[i] >= 6) {
							mainCanvas.spriteCounter[i] = 0;
						}
						break;
					case 11:
						int[] pulse = { 0, 2, 4, 6, 8, 10, 12, 14, 16, 14, 12, 10,
								8, 6, 4, 2 };
						int gunAngle = 0;
						// The group centre falls with the scroll, and the trooper is freed past y
						// 210000.
						mainCanvas.spriteY[i] += 1000 + mainCanvas.stage * 50;
						if (mainCanvas.spriteY[i] < -32000) {
							break;
						}
						if (mainCanvas.spriteY[i] > 210000) {
							mainCanvas.spriteType[i] = 0;
							break;
						}
						if (mainCanvas.spriteExplosion[i] > 0) {
							break;
						}
						mainCanvas.spriteAngle[i] += 10;
						if (mainCanvas.spriteAngle[i] >= 360) {
							mainCanvas.spriteAngle[i] -= 360;
						}
						// Each trooper circles its group centre at radius spriteOffsetX. The pulse
						// table adds a 0-to-16 pulse that repeats every 32 frames, because the
						// counter advances every other frame.
						mainCanvas.spriteScreenX[i] = (mainCanvas.spriteX[i] + (mainCanvas.cosTable[mainCanvas.spriteAngle[i]] * mainCanvas.spriteOffsetX[i]))
								/ 1000
								+ mainCanvas.scrollX
								+ (mainCanvas.cosTable[mainCanvas.spriteAngle[i]] * pulse[mainCanvas.spriteCounter[i] & 15]) / 200;
						mainCanvas.spriteScreenY[i] = (mainCanvas.spriteY[i] + (mainCanvas.sinTable[mainCanvas.spriteAngle[i]] * mainCanvas.spriteOffsetX[i]))
								/ 1000
								+ (mainCanvas.sinTable[mainCanvas.spriteAngle[i]] * pulse[mainCanvas.spriteCounter[i] & 15]) / 200;
						// The counter advances on odd frames only.
						if ((FenbeVanCanvas.frameCounter & 1) == 1) {
							mainCanvas.spriteCounter[i]++;
						}
						g.drawImage(mainCanvas.paratrooperImages[0], mainCanvas.spriteScreenX[i],
								mainCanvas.spriteScreenY[i], 0);
						break;
					case 17:
					case 22:
					case 24:
						// While boost is active these ships fall 8000 units per frame. Otherwise
						// type 17 follows the stage speed and types 22 and 24 fall 2000.
						if (mainCanvas.spriteType[i] == 17) {
							if (mainCanvas.boostTime > 0) {
								mainCanvas.spriteY[i] += 8000;
							} else {
								mainCanvas.spriteY[i] += 1000 + mainCanvas.stage * 50;
							}
							mainCanvas.spriteScreenX[i] = mainCanvas.spriteX[i] >> 10;
						} else {
							if (mainCanvas.boostTime > 0) {
								mainCanvas.spriteY[i] += 8000;
							} else {
								mainCanvas.spriteY[i] += 2000;
							}
							mainCanvas.spriteScreenX[i] = mainCanvas.spriteX[i] >> 10;
						}
						if (mainCanvas.spriteY[i] < -70000) {
							break;
						}
						mainCanvas.spriteScreenY[i] = mainCanvas.spriteY[i] >> 10;
						// Freed past y 220 px.
						if (mainCanvas.spriteScreenY[i] > 220 || mainCanvas.spriteExplosion[i] > 0) {
							// An exploding ship is left for the explosion code to remove.
							if (mainCanvas.spriteExplosion[i] == 0) {
								mainCanvas.spriteType[i] = 0;
							}
							break;
						}
						// Adding 270, then 90 more, returns to the direct angle. For example, a
						// getAngle of 100 gives an aim of 10 and a gunAngle of 100, provided
						// getAngle stays within 0 to 359.
						mainCanvas.spriteAim[i] = 270 + Data.getAngle(mainCanvas.spriteScreenX[i],
								mainCanvas.spriteScreenY[i], mainCanvas.playerX, mainCanvas.playerY);
						if (mainCanvas.spriteAim[i] >= 360) {
							mainCanvas.spriteAim[i] -= 360;
						}
						gunAngle = mainCanvas.spriteAim[i] + 90;
						if (gunAngle >= 360) {
							gunAngle -= 360;
						}
						// Type 17 draws a gun barrel from 1/50 to 1/20 of the table length along
						// gunAngle, from 12 px inside its corner.
						if (mainCanvas.spriteType[i] == 17) {
							if (mainCanvas.spriteFlash[i] == 0) {
								g.drawImage(mainCanvas.bomberImage, mainCanvas.spriteScreenX[i],
										mainCanvas.spriteScreenY[i], 0);
							} else {
								g.drawImage(mainCanvas.bomberHitImage, mainCanvas.spriteScreenX[i],
										mainCanvas.spriteScreenY[i], 0);
								mainCanvas.spriteFlash[i]--;
							}
							g.setColor(0xffffff);
							g.drawLine(mainCanvas.spriteScreenX[i]
									+ (mainCanvas.cosTable[gunAngle] / 50) + 7 + 5,
									mainCanvas.spriteScreenY[i]
											+ (mainCanvas.sinTable[gunAngle] / 50)
											+ 7 + 5,
									mainCanvas.spriteScreenX[i]
											+ (mainCanvas.cosTable[gunAngle] / 20)
											+ 7 + 5,
									mainCanvas.spriteScreenY[i]
											+ (mainCanvas.sinTable[gunAngle] / 20)
											+ 7 + 5);
						} else if (mainCanvas.spriteType[i] == 22) {
							if (mainCanvas.spriteFlash[i] == 0) {
								g.drawImage(mainCanvas.fuelShipImage, mainCanvas.spriteScreenX[i],
										mainCanvas.spriteScreenY[i], 0);
							} else {
								g.drawImage(mainCanvas.fuelShipHitImage, mainCanvas.spriteScreenX[i],
										mainCanvas.spriteScreenY[i], 0);
								mainCanvas.spriteFlash[i]--;
							}
						} else {
							if (mainCanvas.spriteFlash[i] == 0) {
								g.drawImage(mainCanvas.tankerImage, mainCanvas.spriteScreenX[i],
										mainCanvas.spriteScreenY[i], 0);
							} else {
								g.drawImage(mainCanvas.tankerHitImage, mainCanvas.spriteScreenX[i],
										mainCanvas.spriteScreenY[i], 0);
								mainCanvas.spriteFlash[i]--;
							}
						}
						// When the counter reaches 0, type 17 fires a type 18 shot from the barrel
						// tip and types 22 and 24 drop a type 25 spiral 8 px in.
						if (mainCanvas.spriteCounter[i] <= 0) {
							if (mainCanvas.spriteType[i] == 17) {
								spawnSprite(
										mainCanvas,
										18,
										1,
										(mainCanvas.spriteScreenX[i]
												+ mainCanvas.cosTable[gunAngle]
												/ 20 + 12) << 10,
										(mainCanvas.spriteScreenY[i]
												+ mainCanvas.sinTable[gunAngle]
												/ 20 + 12) << 10);
							} else {
								spawnSprite(mainCanvas, 25,
										1,
										mainCanvas.spriteScreenX[i] + 8,
										mainCanvas.spriteScreenY[i] + 8);
							}
							// nextInt() % 32 lies in -31..31, so the reload is 1 to 63 frames.
							mainCanvas.spriteCounter[i] = Math
									.abs(mainCanvas.random.nextInt() % 32 + 32);
						} else {
							mainCanvas.spriteCounter[i]--;
						}
						break;
					case 12:
					case 13:
					case 23:
					case 26:
					case 29:
					case 30:
						// Bonuses fall 1000 units per frame, sway by the cosine of an angle
						// advancing 10 per frame, and are freed past y 200 px.
						mainCanvas.spriteY[i] += 1000;
						mainCanvas.spriteScreenY[i] = (mainCanvas.spriteY[i] >> 10)
								+ mainCanvas.spriteOffsetY[i];
						if (mainCanvas.spriteScreenY[i] > 200) {
							mainCanvas.spriteType[i] = 0;
							break;
						}
						if (mainCanvas.spriteY[i] < -8) {
							break;
						}
						mainCanvas.spriteX[i] += mainCanvas.cosTable[mainCanvas.spriteAngle[i]] * 5;
						mainCanvas.spriteAngle[i] += 10;
						if (mainCanvas.spriteAngle[i] >= 360) {
							mainCanvas.spriteAngle[i] -= 360;
						}
						mainCanvas.spriteScreenX[i] = mainCanvas.spriteX[i] / 1000
								+ mainCanvas.scrollX;
						mainCanvas.spriteScreenY[i] = mainCanvas.spriteY[i] / 1000
								+ mainCanvas.spriteOffsetY[i];
						// Bonuses blink
						if ((FenbeVanCanvas.frameCounter & 3) < 2) {
							if (mainCanvas.spriteType[i] == 30) {
								g.drawImage(mainCanvas.bonusImages[4], mainCanvas.spriteScreenX[i],
										mainCanvas.spriteScreenY[i], 0);
							} else if (mainCanvas.spriteType[i] == 29) {
								g.drawImage(mainCanvas.bonusImages[3], mainCanvas.spriteScreenX[i],
										mainCanvas.spriteScreenY[i], 0);
							} else if (mainCanvas.spriteType[i] == 23) {
								g.drawImage(mainCanvas.bonusImages[2], mainCanvas.spriteScreenX[i],
										mainCanvas.spriteScreenY[i], 0);
							} else if (mainCanvas.spriteType[i] == 26) {
								g.drawImage(mainCanvas.orbImages[0], mainCanvas.spriteScreenX[i],
										mainCanvas.spriteScreenY[i], 0);
							} else {
								// For types 12 and 13 this picks bonusImages[0] and
								// bonusImages[1].
								g.drawImage(mainCanvas.bonusImages[mainCanvas.spriteType[i] - 12],
										mainCanvas.spriteScreenX[i], mainCanvas.spriteScreenY[i], 0);
							}
						}
						break;
					case 14:
						// Freed once y passes 230000 units, unless it is exploding.
						mainCanvas.spriteY[i] += 1000;
						if (mainCanvas.spriteY[i] > 230000
								|| mainCanvas.spriteExplosion[i] > 0) {
							if (mainCanvas.spriteExplosion[i] == 0) {
								mainCanvas.spriteType[i] = 0;
							}
							break;
						}
						if (mainCanvas.spriteY[i] < -50000) {
							break;
						}
						mainCanvas.spriteScreenX[i] = mainCanvas.spriteX[i] / 1000;
						mainCanvas.spriteScreenY[i] = mainCanvas.spriteY[i] / 1000;
						if (mainCanvas.spriteFlash[i] > 0) {
							g.drawImage(mainCanvas.scavengerImages[1], mainCanvas.spriteScreenX[i],
									mainCanvas.spriteScreenY[i], 0);
							mainCanvas.spriteFlash[i]--;
						} else {
							g.drawImage(mainCanvas.scavengerImages[0], mainCanvas.spriteScreenX[i],
									mainCanvas.spriteScreenY[i], 0);
						}
						// Fires two type 4 shots, 16000 units apart, every 32 frames (staggered by
						// slot), only while on screen and more than 20 px above the player.
						if (((FenbeVanCanvas.frameCounter + (i * 4)) & 31) == 0 && mainCanvas.spriteY[i] > 0
								&& mainCanvas.spriteScreenY[i] < mainCanvas.playerY - 20) {
							spawnSprite(mainCanvas, 4, 1,
									mainCanvas.spriteX[i] + 20000,
									mainCanvas.spriteY[i] + 40000);
							spawnSprite(mainCanvas, 4, 1,
									mainCanvas.spriteX[i] + 36000,
									mainCanvas.spriteY[i] + 40000);
						}
						break;
					case 15:
						// Falls by 4000 + 50 × stage per frame, and is freed past y 160 px.
						mainCanvas.spriteY[i] += 4000 + mainCanvas.stage
								* 50;
						mainCanvas.spriteScreenY[i] = (mainCanvas.spriteY[i] >> 10);
						if (mainCanvas.spriteScreenY[i] < -8) {
							break;
						}
						if (mainCanvas.spriteScreenY[i] > 160) {
							mainCanvas.spriteType[i] = 0;
						}
						mainCanvas.spriteScreenX[i] = mainCanvas.spriteX[i] >> 10;
						// The blue component adds screen y & 112, a value from 0 to 112 in steps
						// of 16.
						g.setColor(0xffff00 + (mainCanvas.spriteScreenY[i] & 112));
						g.drawLine(mainCanvas.spriteScreenX[i], mainCanvas.spriteScreenY[i],
								mainCanvas.spriteScreenX[i], mainCanvas.spriteScreenY[i] + 6);
						g.drawLine(mainCanvas.spriteScreenX[i] + 1, mainCanvas.spriteScreenY[i],
								mainCanvas.spriteScreenX[i] + 1, mainCanvas.spriteScreenY[i] + 6);
						break;
					case 19:
					case 20:
						int[] lightOn = { 0, 1, 1, 0, 1, 0, 1, 0, 0, 0, 1, 0, 1,
								0, 0, 1, 1, 0, 0 };
						if (mainCanvas.spriteType[i] == 19) {
							// x swings around -25000 for type 19 and around 135000 for type 20,
							// while y creeps down 500 per frame.
							mainCanvas.spriteX[i] = -25000
									+ mainCanvas.sinTable[mainCanvas.spriteAngle[i]] * 100;
						} else {
							mainCanvas.spriteX[i] = 135000
									- mainCanvas.sinTable[mainCanvas.spriteAngle[i]] * 100;
						}
						mainCanvas.spriteY[i] += 500;
						mainCanvas.spriteAngle[i] += 5;
						if (mainCanvas.spriteAngle[i] >= 360) {
							mainCanvas.spriteAngle[i] -= 360;
						}
						mainCanvas.spriteScreenX[i] = mainCanvas.spriteX[i] >> 10;
						mainCanvas.spriteScreenY[i] = mainCanvas.spriteY[i] >> 10;
						if (mainCanvas.spriteScreenY[i] > mainCanvas.screenHeight) {
							mainCanvas.spriteType[i] = 0;
						}
						if (mainCanvas.spriteType[i] == 19) {
							g.drawImage(mainCanvas.cruiserImages[0], mainCanvas.spriteScreenX[i],
									mainCanvas.spriteScreenY[i], 0);
							// The phase starts at a multiple of 20 and steps by 5, so it lands on
							// exactly 50 once every 72 frames and launches a beam each time.
							if (mainCanvas.spriteAngle[i] == 50) {
								spawnSprite(mainCanvas, 21, 1,
										mainCanvas.spriteX[i] + 70000,
										mainCanvas.spriteY[i] + 10000);
							}
							// Only the first 16 lightOn entries are reachable through frameCounter
							// & 15.
							if (lightOn[FenbeVanCanvas.frameCounter & 15] == 1) {
								g.drawImage(mainCanvas.cruiserImages[2],
										mainCanvas.spriteScreenX[i] + 53, mainCanvas.spriteScreenY[i], 0);
							}
						} else {
							g.drawImage(mainCanvas.cruiserImages[1], mainCanvas.spriteScreenX[i],
									mainCanvas.spriteScreenY[i], 0);
							if (mainCanvas.spriteAngle[i] == 50) {
								spawnSprite(mainCanvas, 21, 1, -20000,
										mainCanvas.spriteY[i] + 10000);
							}
							if (lightOn[FenbeVanCanvas.frameCounter & 15] == 1) {
								g.drawImage(mainCanvas.cruiserImages[3], mainCanvas.spriteScreenX[i],
										mainCanvas.spriteScreenY[i], 0);
							}
						}
						break;
					case 21:
						mainCanvas.spriteY[i] += 500;
						mainCanvas.spriteScreenX[i] = mainCanvas.spriteX[i] >> 10;
						mainCanvas.spriteScreenY[i] = mainCanvas.spriteY[i] >> 10;
						// The beam runs 140 px to the right and 1 px down, and can hit the player
						// because drawBeam is called with playerUnsafe set to 1.
						drawBeam(mainCanvas, g, mainCanvas.spriteScreenX[i],
								mainCanvas.spriteScreenY[i], mainCanvas.spriteScreenX[i] + 140,
								mainCanvas.spriteScreenY[i] + 1, 1);
						// Freed after the 20 frames set at spawn.
						mainCanvas.spriteCounter[i]--;
						if (mainCanvas.spriteCounter[i] == 0) {
							mainCanvas.spriteType[i] = 0;
						}
						break;
					case 2:
						int[] frames = { 0, 1, 2, 3, 0, 1, 2, 3 };
						if (mainCanvas.spriteExplosion[i] > 0) {
							break;
						}
						mainCanvas.spriteY[i] += 1000 + mainCanvas.stage * 50;
						mainCanvas.spriteScreenY[i] = (mainCanvas.spriteY[i] >> 10)
								+ mainCanvas.spriteOffsetY[i];
						// Breaks into two pieces when down to its last armour point
						if (mainCanvas.spriteArmour[i] == 1 && mainCanvas.spriteCounter[i] != 0) {
							mainCanvas.spriteCounter[i] = 0;
							spawnSprite(mainCanvas, 27, 1, mainCanvas.spriteX[i] >> 10,
									mainCanvas.spriteY[i] >> 10);
							spawnSprite(mainCanvas, 28, 1, mainCanvas.spriteX[i] >> 10,
									mainCanvas.spriteY[i] >> 10);
						}
						if (mainCanvas.spriteScreenY[i] < -8) {
							break;
						}
						// A broken fighter drops an extra 6000 units per frame and homes on the
						// player by 2000 units, with a dead zone of ±2 px.
						if (mainCanvas.spriteCounter[i] == 0) {
							mainCanvas.spriteY[i] += 6000;
							if (mainCanvas.spriteScreenX[i] < mainCanvas.playerX - 2) {
								mainCanvas.spriteX[i] += 2000;
							} else if (mainCanvas.spriteScreenX[i] > mainCanvas.playerX + 2) {
								mainCanvas.spriteX[i] -= 2000;
							}
						} else {
							mainCanvas.spriteX[i] += mainCanvas.sinTable[mainCanvas.spriteAngle[i]] * 16;
						}
						mainCanvas.spriteAngle[i] += 10 + mainCanvas.stage;
						if (mainCanvas.spriteAngle[i] >= 360) {
							mainCanvas.spriteAngle[i] -= 360;
						}
						if (mainCanvas.spriteScreenY[i] > 200) {
							mainCanvas.spriteType[i] = 0;
						}
						mainCanvas.spriteScreenX[i] = (mainCanvas.spriteX[i] >> 10)
								+ mainCanvas.spriteOffsetX[i] + mainCanvas.scrollX;
						mainCanvas.spriteScreenY[i] = (mainCanvas.spriteY[i] >> 10)
								+ mainCanvas.spriteOffsetY[i];
						if (mainCanvas.spriteCounter[i] == 0) {
							g.drawImage(mainCanvas.fighterImages[4], mainCanvas.spriteScreenX[i],
									mainCanvas.spriteScreenY[i], 0);
						} else {
							// frames repeats 0 to 3, so the fighter loops four images, changing
							// every second frame.
							g.drawImage(mainCanvas.fighterImages[frames[(FenbeVanCanvas.frameCounter >> 1) & 7]],
									mainCanvas.spriteScreenX[i], mainCanvas.spriteScreenY[i], 0);
						}
						break;
					case 25:
						// Each frame the shot drops 2000 units plus a step along a turning angle.
						// The step is scaled by the counter, which grows every other frame, so the
						// spiral widens until the counter reaches 50, after 100 frames from 0.
						mainCanvas.spriteY[i] += 2000;
						mainCanvas.spriteX[i] += mainCanvas.cosTable[mainCanvas.spriteAngle[i]]
								* mainCanvas.spriteCounter[i];
						mainCanvas.spriteY[i] += mainCanvas.sinTable[mainCanvas.spriteAngle[i]]
								* mainCanvas.spriteCounter[i];
						mainCanvas.spriteAngle[i] += 10;
						if (mainCanvas.spriteAngle[i] >= 360) {
							mainCanvas.spriteAngle[i] -= 360;
						}
						if ((FenbeVanCanvas.frameCounter & 1) == 1) {
							mainCanvas.spriteCounter[i]++;
						}
						if (mainCanvas.spriteCounter[i] == 50) {
							mainCanvas.spriteType[i] = 0;
						}
						mainCanvas.spriteScreenX[i] = mainCanvas.spriteX[i] >> 10;
						mainCanvas.spriteScreenY[i] = mainCanvas.spriteY[i] >> 10;
						g.drawImage(mainCanvas.bulletImages[FenbeVanCanvas.frameCounter & 1],
								mainCanvas.spriteScreenX[i], mainCanvas.spriteScreenY[i], 0);
						break;
					case 27:
					case 28:
						mainCanvas.spriteY[i] += 1000 + mainCanvas.stage * 50;
						mainCanvas.spriteScreenX[i] = (mainCanvas.spriteX[i] >> 10)
								+ mainCanvas.spriteOffsetX[i] + mainCanvas.scrollX;
						mainCanvas.spriteScreenY[i] = (mainCanvas.spriteY[i] >> 10)
								+ mainCanvas.spriteOffsetY[i];
						// Type 27 drifts left and is freed past x -20 px; type 28 drifts right and
						// is freed past x 190 px.
						if (mainCanvas.spriteType[i] == 27) {
							g.drawImage(mainCanvas.fighterImages[5], mainCanvas.spriteScreenX[i],
									mainCanvas.spriteScreenY[i], 0);
							mainCanvas.spriteX[i] -= 2000;
							if (mainCanvas.spriteScreenX[i] < -20) {
								mainCanvas.spriteType[i] = 0;
							}
						} else {
							g.drawImage(mainCanvas.fighterImages[6], mainCanvas.spriteScreenX[i],
									mainCanvas.spriteScreenY[i], 0);
							mainCanvas.spriteX[i] += 2000;
							if (mainCanvas.spriteScreenX[i] > 190) {
								mainCanvas.spriteType[i] = 0;
							}
						}
						break;
					case 32:
						int[] waypointX = { 70, 260, 70, -60 };
						int[] waypointY = { 250, 100, -60, 100 };
						boolean bossFlashing = false;
						// Checks slots 0 to 8 for a flashing boss part; while any flashes, the
						// head flashes the screen yellow.
						for (int k = 0; k < 9; k++) {
							if (mainCanvas.spriteFlash[k] > 0) {
								if (mainCanvas.spriteType[k] == 32
										|| mainCanvas.spriteType[k] == 33) {
									bossFlashing = true;
								}
							}
						}
						mainCanvas.spriteX[i] += mainCanvas.cosTable[mainCanvas.spriteAngle[i]] * mainCanvas.spriteSpeed[i];
						mainCanvas.spriteY[i] += mainCanvas.sinTable[mainCanvas.spriteAngle[i]] * mainCanvas.spriteSpeed[i];
						// The body segments follow the head along its recorded trail
						mainCanvas.trailX[0] = mainCanvas.spriteX[i];
						mainCanvas.trailY[0] = mainCanvas.spriteY[i];
						// k runs 0, 4, …, 28, so slots 0 to 7 are checked. A segment in slot s
						// takes trail entry 31 - 4s, the head position from that many frames ago,
						// so slot 0 lags the head by 31 frames and slot 7 by 3.
						for (int k = 0; k < 32; k += 4) {
							if (mainCanvas.spriteType[k >> 2] == 33) {
								mainCanvas.spriteX[k >> 2] = mainCanvas.trailX[31 - k];
								mainCanvas.spriteY[k >> 2] = mainCanvas.trailY[31 - k];
							}
						}
						// The shift runs after the copies, so each entry ages one frame per
						// update.
						for (int k = 31; k > 0; k--) {
							mainCanvas.trailX[k] = mainCanvas.trailX[k - 1];
							mainCanvas.trailY[k] = mainCanvas.trailY[k - 1];
						}
						mainCanvas.spriteScreenX[i] = mainCanvas.spriteX[i] >> 10;
						mainCanvas.spriteScreenY[i] = mainCanvas.spriteY[i] >> 10;
						if (bossFlashing) {
							if (mainCanvas.spriteFlash[i] > 0) {
								mainCanvas.spriteFlash[i]--;
							}
							g.setColor(0xffff00);
							g.fillRect(0, 0, mainCanvas.screenWidth, mainCanvas.screenHeight);
						}
						g.drawImage(mainCanvas.bossImages[0], mainCanvas.spriteScreenX[i],
								mainCanvas.spriteScreenY[i], 0);
						g.setColor(0);
						// Both pupils, 2 by 4 px, at +5 and +25, shift toward the player by the
						// table value × 20 >> 10.
						int eyeAngle = Data.getAngle(mainCanvas.spriteScreenX[i] + 5,
								mainCanvas.spriteScreenY[i] + 9, mainCanvas.playerX,
								mainCanvas.playerY);
						g.fillRect(mainCanvas.spriteScreenX[i]
								+ 5
								+ ((mainCanvas.cosTable[eyeAngle] * 20) >> 10),
								mainCanvas.spriteScreenY[i]
										+ 9
										+ ((mainCanvas.sinTable[eyeAngle] * 20) >> 10),
								2, 4);
						g.fillRect(mainCanvas.spriteScreenX[i]
								+ 25
								+ ((mainCanvas.cosTable[eyeAngle] * 20) >> 10),
								mainCanvas.spriteScreenY[i]
										+ 9
										+ ((mainCanvas.sinTable[eyeAngle] * 20) >> 10),
								2, 4);
						// The timer repeats every 500 frames. On frames 0 to 99 and 201 to 499 the
						// head moves at speed 16 and turns toward the player at rate 16. On frames
						// 100 to 199 it turns toward the current waypoint at rate 4 and speeds up
						// to 24. On frame 200 its position is set to the waypoint negated, so (70,
						// 250) px becomes (-70, -250) px.
						mainCanvas.bossTimer++;
						if (mainCanvas.bossTimer >= 100 && mainCanvas.bossTimer < 200) {
							mainCanvas
									.turnSprite(
											i,
											Data.getAngle(
													mainCanvas.spriteScreenX[i],
													mainCanvas.spriteScreenY[i],
													waypointX[mainCanvas.bossWaypoint],
													waypointY[mainCanvas.bossWaypoint]), 4);
							if (mainCanvas.spriteSpeed[i] < 24) {
								mainCanvas.spriteSpeed[i]++;
							}
						} else if (mainCanvas.bossTimer == 200) {
							mainCanvas.spriteX[i] = -(waypointX[mainCanvas.bossWaypoint] << 10);
							mainCanvas.spriteY[i] = -(waypointY[mainCanvas.bossWaypoint] << 10);
						} else {
							mainCanvas.spriteSpeed[i] = 16;
							int playerAngle = Data.getAngle(
									mainCanvas.spriteScreenX[i],
									mainCanvas.spriteScreenY[i],
									mainCanvas.playerX,
									mainCanvas.playerY);
							mainCanvas.turnSprite(i, playerAngle, 16);
						}
						// The waypoint index cycles through the four entries.
						if (mainCanvas.bossTimer == 500) {
							mainCanvas.bossTimer = 0;
							mainCanvas.bossWaypoint++;
							if (mainCanvas.bossWaypoint >= waypointX.length)
								mainCanvas.bossWaypoint = 0;
						}
						break;
					case 33:
						// The segment faces the screen position of slot 14.
						mainCanvas.spriteAngle[i] = Data.getAngle(mainCanvas.spriteScreenX[i],
								mainCanvas.spriteScreenY[i], mainCanvas.spriteScreenX[14], mainCanvas.spriteScreenY[14]);
						boolean partFlashing = false;
						for (int k = 0; k < 10; k++) {
							if (mainCanvas.spriteFlash[k] > 0) {
								if (mainCanvas.spriteType[k] == 32
										|| mainCanvas.spriteType[k] == 33) {
									partFlashing = true;
								}
							}
						}
						// While the spawn delay runs, the segment only counts down; it is neither
						// positioned nor drawn.
						if (mainCanvas.spriteCounter[i] == 0) {
							mainCanvas.spriteScreenX[i] = mainCanvas.spriteX[i] >> 10;
							mainCanvas.spriteScreenY[i] = mainCanvas.spriteY[i] >> 10;
							if (partFlashing && mainCanvas.spriteFlash[i] > 0) {
								mainCanvas.spriteFlash[i]--;
								// bossHealth starts at 0 and only decreases, and -10 % 10 is 0 in
								// Java. Every tenth flash consumed therefore clears slot
								// bossSegment and adds 1000. When bossSegment reaches 8, slot 8 is
								// also cleared and 5000 more is added.
								mainCanvas.bossHealth--;
								// Every 10 hits a body segment is destroyed
								if (mainCanvas.bossHealth % 10 == 0) {
									mainCanvas.spriteType[mainCanvas.bossSegment] = 0;
									mainCanvas.bossSegment++;
									addScore(mainCanvas, 1000);
									if (mainCanvas.bossSegment == 8) {
										addScore(mainCanvas, 5000);
										mainCanvas.spriteType[mainCanvas.bossSegment] = 0;
										break;
									}
									spawnSparks(mainCanvas,
											(mainCanvas.spriteScreenX[i] << 10)
													+ 12 * 1000,
											(mainCanvas.spriteScreenY[i] << 10)
													+ 12 * 1000,
											16, i);
								}
							}
							g.drawImage(mainCanvas.bossImages[1], mainCanvas.spriteScreenX[i],
									mainCanvas.spriteScreenY[i], 0);
						} else {
							mainCanvas.spriteCounter[i]--;
						}
						// The fire timer counts down to 0 and then stays there.
						if (mainCanvas.spriteFireTimer[i] == 0) {
							break;
						}
						mainCanvas.spriteFireTimer[i]--;
						break;
					default:
						break;
					}
				}
			}
		}
		// When the screen is clear, spawn the next cue of the level
		if (allGone && mainCanvas.deathCounter == 0 && mainCanvas.levelCompleteTime == 0 && mainCanvas.pauseTimer == 0) {
			// stage is 1-based. Once the stage's cues are used up, the index is reset and the
			// level completes 1000 ms later.
			if (mainCanvas.cueIndex >= Data.cues[mainCanvas.stage - 1].length) {
				mainCanvas.cueIndex = 0;
				mainCanvas.levelCompleteTime = System.currentTimeMillis() + 1000;
			} else {
				// Each cue is a flat list of four-int groups in the form (type, howMany, x, y),
				// each passed to spawnSprite.
				for (int j = 0; j < Data.cues[mainCanvas.stage - 1][mainCanvas.cueIndex].length; j += 4) {
					spawnSprite(
							mainCanvas,
							Data.cues[mainCanvas.stage - 1][mainCanvas.cueIndex][j],
							Data.cues[mainCanvas.stage - 1][mainCanvas.cueIndex][j + 1],
							Data.cues[mainCanvas.stage - 1][mainCanvas.cueIndex][j + 2],
							Data.cues[mainCanvas.stage - 1][mainCanvas.cueIndex][j + 3]);
				}
				// The checkpoint records the map column and first lane offset at the moment each
				// cue starts.
				mainCanvas.checkpointScroll = mainCanvas.mapColumn;
				mainCanvas.checkpointState = mainCanvas.laneOffsets[0];
				mainCanvas.cueIndex++;
			}

		}
	}

	/**
	 * Does nothing while deflector or shield time remains. Otherwise it flashes the screen and
	 * costs one shield. With no shields left it starts death by setting deathCounter to 1;
	 * reaching 0 shields shows message 1 instead.
	 */
	public final void onPlayerHit(FenbeVanCanvas mainCanvas) {
		if (mainCanvas.deflectorTime == 0 && mainCanvas.shieldTime == 0) {
			mainCanvas.screenFlash = 2;
			mainCanvas.hitFlash = 6;
			if (mainCanvas.shields > 0) {
				mainCanvas.shields--;
				if (mainCanvas.shields == 0) {
					mainCanvas.showMessage(1, 2000L, true);
				}
			} else {
				mainCanvas.deathCounter = 1;
			}
		}
	}

	/**
	 * Adds to the score and to a separate counter for extra lives. The goals are 5000, 20000, 5000
	 * and then 25000 repeatedly, because bonusStage stops at 3. For example, at stage 0 with 4500,
	 * adding 1000 gives 5500, which awards a life, carries 500 and moves to stage 1. One call
	 * awards at most one life.
	 */
	public final void addScore(FenbeVanCanvas mainCanvas, int score) {
		int[] scoreGoals = { 5000, 20000, 5000, 25000 };
		FenbeVanCanvas.score += score;
		FenbeVanCanvas.bonusScore += score;
		// An extra life each time the current score goal is reached
		if (FenbeVanCanvas.bonusScore >= scoreGoals[FenbeVanCanvas.bonusStage]) {
			FenbeVanCanvas.bonusScore -= scoreGoals[FenbeVanCanvas.bonusStage];
			if (FenbeVanCanvas.bonusStage < 3) {
				FenbeVanCanvas.bonusStage++;
			}
			mainCanvas.lives++;
			mainCanvas.showMessage(7, 2000L, true);
		}
	}

	/**
	 * Types for cases 5 and 31, indexed by the sprite's position in the group; together with the
	 * two arrays below this caps howMany at 13.
	 */
	int spriteKinds[] = { 6, 7, 8, 7, 8, 6, 7, 6, 7, 8, 6, 7, 8 };

	/**
	 * Paired with spriteKinds: 6 gets 8, 7 gets 9 and 8 gets 10, so all these sprites draw
	 * armadilloImages[0].
	 */
	int spriteCounters[] = { 8, 9, 10, 9, 10, 8, 9, 8, 9, 10, 8, 9, 10 };

	/**
	 * Fixed-point x positions used for case 5.
	 */
	int spriteXs[] = { 40000, 120000, 80000, 60000, 140000, 40000, 100000,
			60000, 80000, 40000, 80000, 40000, 60000 };

	static final byte SPRITE_KIND_1 = 1;

	static final byte SPRITE_KIND_2 = 2;

	static final byte SPRITE_KIND_3 = 3;

	static final byte SPRITE_KIND_4 = 4;

	static final byte SPRITE_KIND_5 = 5;

	static final byte SPRITE_KIND_6 = 6;

	static final byte SPRITE_KIND_7 = 7;

	static final byte SPRITE_KIND_8 = 8;

	static final byte SPRITE_KIND_9 = 9;

	static final byte SPRITE_KIND_10 = 10;

	static final byte SPRITE_KIND_11 = 11;

	static final byte SPRITE_KIND_12 = 12;

	static final byte SPRITE_KIND_13 = 13;

	static final byte SPRITE_KIND_14 = 14;

	static final byte SPRITE_KIND_15 = 15;

	static final byte SPRITE_KIND_16 = 16;

	static final byte SPRITE_KIND_17 = 17;

	static final byte SPRITE_KIND_18 = 18;

	static final byte SPRITE_KIND_19 = 19;

	static final byte SPRITE_KIND_20 = 20;

	static final byte SPRITE_KIND_21 = 21;

	static final byte SPRITE_KIND_22 = 22;

	static final byte SPRITE_KIND_23 = 23;

	static final byte SPRITE_KIND_24 = 24;

	static final byte SPRITE_KIND_25 = 25;

	static final byte SPRITE_KIND_26 = 26;

	static final byte SPRITE_KIND_27 = 27;

	static final byte SPRITE_KIND_28 = 28;

	static final byte SPRITE_KIND_29 = 29;

	static final byte SPRITE_KIND_30 = 30;

	static final byte SPRITE_KIND_31 = 31;

	static final byte SPRITE_KIND_32 = 32;

	static final byte SPRITE_KIND_33 = 33;

}
