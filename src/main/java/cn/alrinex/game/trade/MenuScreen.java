/*
 * Builds one of many input forms on a scrolling screen and handles their buttons. setMode fills
 * the form for a numeric mode, shows it through ScreenManager and raises GameMenu.menuActive;
 * onButtonClick later switches on the same mode to read the fields back. Each submit path checks
 * lengths, forbidden characters or numeric ranges and reports a failure by toast or by an error
 * item at the top of the form. It then sends a request through GameCanvas.netClient, GameClient or
 * game.battle, or stores the values into game state. The input fields, radio groups and firstText
 * to fifthText are shared between the two calls, so setMode must run before any click is handled.
 */
package cn.alrinex.game.trade;

import java.util.Vector;

import cn.alrinex.pgup.client.Packet;
import cn.alrinex.pgup.client.PGUPMidlet;
import cn.alrinex.trade.ChatPanel;
import cn.alrinex.trade.GameCanvas;
import cn.alrinex.trade.GameClient;
import cn.alrinex.trade.GameConstants;
import cn.alrinex.trade.GameIds;
import cn.alrinex.trade.GameMenu;
import cn.alrinex.trade.GameUtil;
import cn.alrinex.trade.GuildPanel;
import cn.alrinex.trade.SaveData;
import javax.microedition.ui.ScreenManager;
import javax.microedition.ui.ToastHelper;

/**
 * Acts as its own button and item listener, registered by every form builder through
 * setListener(this), so all clicks on the current form arrive in onButtonClick.
 */
public final class MenuScreen extends javax.microedition.ui.ScrollForm implements javax.microedition.ui.ButtonListener, javax.microedition.ui.ItemListener {
	/**
	 * Hold form values between setMode, which prefills fields from them in some modes, and
	 * onButtonClick, which overwrites them from the inputs. Modes 2, 3 and 4 set the ones they
	 * used back to null after a submit or cancel, and mode 5 does the same for firstText.
	 */
	public String firstText;
	String secondText;
	String thirdText;
	String fourthText;
	String fifthText;
	/**
	 * Created anew by each form builder; which ones exist depends on the mode, and onButtonClick
	 * reads only the ones the matching builder made for that mode.
	 */
	private javax.microedition.ui.LabeledInputField input1;
	private javax.microedition.ui.LabeledInputField input2;
	private javax.microedition.ui.LabeledInputField input3;
	private javax.microedition.ui.LabeledInputField input4;
	/**
	 * choiceBox is reused for the price type, the quality, the chat channel or the contact type,
	 * depending on the mode; selectBox holds the duration in mode 12 and optionBox the channel
	 * flags in mode 7.
	 */
	private javax.microedition.ui.RadioButtonGroup choiceBox;
	private javax.microedition.ui.RadioButtonGroup selectBox;
	private javax.microedition.ui.CheckBoxGroup optionBox;
	/**
	 * Button labels are empty and the four extra buttons share type 3, so onButtonClick tells
	 * every button apart only by reference identity, never by label or type.
	 */
	private final javax.microedition.ui.ButtonItem okCommand = new javax.microedition.ui.ButtonItem("", 1);
	private final javax.microedition.ui.ButtonItem cancelCommand = new javax.microedition.ui.ButtonItem("", 2);
	private final javax.microedition.ui.ButtonItem insertCommand = new javax.microedition.ui.ButtonItem("", 3);
	private final javax.microedition.ui.ButtonItem browseCommand = new javax.microedition.ui.ButtonItem("", 3);
	private final javax.microedition.ui.ButtonItem releaseCommand = new javax.microedition.ui.ButtonItem("", 3);
	private final javax.microedition.ui.ButtonItem moreCommand = new javax.microedition.ui.ButtonItem("", 3);
	/**
	 * Current form mode, -1 until setMode or a builder sets it; it picks both the layout that is
	 * built and the branch taken in onButtonClick.
	 */
	public byte mode = -1;
	/**
	 * True while an error item sits at the top of the form, so that showError replaces it instead
	 * of stacking a second one; every form builder resets it to false.
	 */
	private boolean errorShown = false;

	/**
	 * Mode numbers used by setMode and onButtonClick, and passed to checkMarkers as the value to
	 * return on a match; 9 has no constant and no case.
	 */
	public final byte typeNone = 0;
	public final byte typeOne = 1;
	public final byte typeTwo = 2;
	public final byte typeThree = 3;
	public final byte typeFour = 4;
	public final byte typeFive = 5;
	public final byte typeSix = 6;
	public final byte typeSeven = 7;
	public final byte typeEight = 8;
	public final byte typeTen = 10;
	public final byte typeEleven = 11;
	public final byte typeTwelve = 12;
	public final byte typeThirteen = 13;
	public final byte typeFourteen = 14;
	public final byte typeFifteen = 15;
	public final byte typeSixteen = 16;
	public final byte typeSeventeen = 17;
	public final byte typeEighteen = 18;
	public final byte typeNineteen = 19;
	public final byte typeTwenty = 20;
	public final byte typeTwentyOne = 21;
	public final byte typeTwentyTwo = 22;
	public final byte typeNinetyNine = 99;
	public final byte defaultLength = 4;
	public final byte maxLength = 12;

	/**
	 * Characters rejected in names and titles by containsForbiddenChar; the list includes a space,
	 * so a name can hold no inner space, and no edge space either when it is checked untrimmed.
	 */
	private final String[] forbiddenNameChars = new String[]{" ", "\'", "*", "%", "$", "?", "|", "#", "@", "&", ",", ".", "^"};
	/**
	 * Characters rejected in free text by containsBannedWord; a space is not listed, so chat
	 * lines, notices and mail bodies may contain spaces.
	 */
	private final String[] forbiddenContentChars = new String[]{"\'", "*", "$", "&", "|"};
	private GameCanvas game;

	/**
	 * Fills the whole screen and keeps the canvas, through which all account, chat, battle and
	 * menu state is read and written.
	 */
	public MenuScreen(GameCanvas canvas) {
		super(GameCanvas.screenWidth, GameCanvas.screenHeight);
		this.game = canvas;
	}

	// Returns markerType when the text holds both three-character markers in order, else 0
	private static int checkMarkers(String text, char[] openMarker, char[] closeMarker, int markerType) {
		// Each marker char is located by its first occurrence only, and the opening and closing
		// markers are tested separately, so their relative position is not compared. A marker that
		// repeats a character fails, since its first occurrences cannot be adjacent. Example with
		// markers ABC and XYZ and type 2: "hiABCxXYZ" puts A, B, C at 2, 3, 4 and X, Y, Z at 6, 7,
		// 8, so 2 is returned; null or empty text yields 0.
		boolean found = true;
		if (text != null && !text.equals("")) {
			int open0 = text.indexOf(openMarker[0]);
			int open1 = text.indexOf(openMarker[1]);
			int open2 = text.indexOf(openMarker[2]);
			int close0 = text.indexOf(closeMarker[0]);
			int close1 = text.indexOf(closeMarker[1]);
			int close2 = text.indexOf(closeMarker[2]);
			// The &= means one failed marker drops found to false and the second test cannot raise
			// it again.
			found &= open0 != -1 && open1 != -1 && open2 != -1 && open1 == open0 + 1 && open2 == open1 + 1;
			found &= close0 != -1 && close1 != -1 && close2 != -1 && close1 == close0 + 1 && close2 == close1 + 1;
		} else {
			found = false;
		}

		return found ? markerType : 0;
	}

	/**
	 * Replaces everything from the first char of the opening marker through the last char of the
	 * closing marker, markers included, with replacement; without both markers the text comes back
	 * unchanged. Example with ABC and XYZ: "say ABCfooXYZ now" has open0 4 and close2 12, so with
	 * replacement R the result is "say " + R + " now".
	 */
	private static String replaceMarkedSpan(String text, String replacement, char[] openMarker, char[] closeMarker) {
		int open0 = text.indexOf(openMarker[0]);
		int open1 = text.indexOf(openMarker[1]);
		int open2 = text.indexOf(openMarker[2]);
		int close0 = text.indexOf(closeMarker[0]);
		int close1 = text.indexOf(closeMarker[1]);
		int close2 = text.indexOf(closeMarker[2]);
		boolean openFound = open0 != -1 && open1 != -1 && open2 != -1 && open1 == open0 + 1 && open2 == open1 + 1;
		// The closing test runs only when the opening marker was found, so bothFound stays false
		// otherwise.
		boolean bothFound = openFound;
		if (openFound) {
			bothFound = openFound & (close0 != -1 && close1 != -1 && close2 != -1 && close1 == close0 + 1 && close2 == close1 + 1);
		}

		return bothFound ? new StringBuilder(String.valueOf(text.substring(0, open0))).append(replacement).append(text.substring(close2 + 1, text.length())).toString() : text;
	}

	/**
	 * Cuts the text down to the part of the marked span before its first underscore, also dropping
	 * three characters before the opening marker and three after the closing one. Example with ABC
	 * and XYZ: "xyzabABCk_vXYZcdef" gives head "xyzab", marked "k_v" and tail "cdef", so
	 * trimmedHead is "xy", key "k", trimmedTail "f", and the result is "xykf". Without both
	 * markers or without an underscore, text is returned as is.
	 */
	private static String stripMarkedPrefix(String text, char[] openMarker, char[] closeMarker) {
		int open0 = text.indexOf(openMarker[0]);
		int open1 = text.indexOf(openMarker[1]);
		int open2 = text.indexOf(openMarker[2]);
		int close0 = text.indexOf(closeMarker[0]);
		int close1 = text.indexOf(closeMarker[1]);
		int close2 = text.indexOf(closeMarker[2]);
		boolean openFound = open0 != -1 && open1 != -1 && open2 != -1 && open1 == open0 + 1 && open2 == open1 + 1;
		boolean closeFound = true;
		if (close0 != -1 && close1 != -1 && close2 != -1 && close1 == close0 + 1 && close2 == close1 + 1) {
			closeFound &= true;
		} else {
			closeFound = false;
		}

		if (openFound && closeFound) {
			String head = text.substring(0, open0);
			String tail = text.substring(close2 + 1, text.length());
			// Needs the closing marker after the opening one; otherwise open2 + 1 exceeds close0
			// and substring throws.
			String marked = text.substring(open2 + 1, close0);
			if (marked.indexOf('_') != -1) {
				String key = marked.substring(0, marked.indexOf('_'));
				// A head or tail of three characters or fewer vanishes entirely: length 3 minus 3
				// is 0, not above 0, so the result then starts with the key.
				String trimmedHead = head.length() - 3 > 0 ? head.substring(0, head.length() - 3) : "";
				String trimmedTail = tail.length() - 3 > 0 ? tail.substring(3, tail.length()) : "";
				text = new StringBuilder(String.valueOf(trimmedHead)).append(key).append(trimmedTail).toString();
			}
		}

		return text;
	}

	/**
	 * Shared builder for single-field forms with a field size argument of 30, used by modes 18 and
	 * 19. It records the mode, resets the error flag, lays out the label, the field and the
	 * OK/Cancel pair, then shows the screen and marks the menu active, the same sequence the
	 * inline cases of setMode repeat.
	 */
	private void openForm(String title, byte formMode, String[] values) {
		this.mode = formMode;
		this.errorShown = false;
		this.addLabel(title, javax.microedition.ui.ScrollForm.VERTICAL);
		this.input1 = new javax.microedition.ui.LabeledInputField("", values == null ? "" : values[0], 30);
		this.addItems(new javax.microedition.ui.ViewItem[]{this.input1}, javax.microedition.ui.ScrollForm.VERTICAL, 1);
		// OK sits at x 0 and Cancel 60 in from the right edge; the zero-filled int[2] gives both
		// buttons the same second coordinate.
		this.addPositionedButtons(new javax.microedition.ui.ButtonItem[]{this.okCommand, this.cancelCommand}, new int[]{0, GameCanvas.screenWidth - 60}, new int[2]);
		this.setListener(this);
		ScreenManager.create(PGUPMidlet.getInstance()).setScreen(this);
		GameMenu.menuActive = true;
	}

	/**
	 * Builds the mode 12 form: three fields that onButtonClick reads as quantity, start price and
	 * buyout price, a two-entry price-type radio group, and a duration radio group from
	 * GameConstants.durationOptions, both starting at index 0. A non-null values array needs at
	 * least three entries.
	 */
	private void openMultiForm(String title, String[] values) {
		this.mode = 12;
		this.errorShown = false;
		this.addLabel(title, javax.microedition.ui.ScrollForm.VERTICAL);
		this.input1 = new javax.microedition.ui.LabeledInputField("", values == null ? "" : values[0], 12);
		this.input2 = new javax.microedition.ui.LabeledInputField("", values == null ? "" : values[1], 12);
		this.input3 = new javax.microedition.ui.LabeledInputField("", values == null ? "" : values[2], 12);
		String[] priceTypes = new String[]{"", "nguyên bảo"};
		boolean[] defaults = new boolean[2];
		defaults[0] = true;

		this.choiceBox = new javax.microedition.ui.RadioButtonGroup();

		for (int index = 0; index < priceTypes.length; ++index) {
			this.choiceBox.addRadioButton(priceTypes[index]);
		}

		this.choiceBox.select(0);
		defaults = new boolean[5];
		defaults[0] = true;

		this.selectBox = new javax.microedition.ui.RadioButtonGroup();

		for (int index = 0; index < GameConstants.durationOptions.length; ++index) {
			this.selectBox.addRadioButton(GameConstants.durationOptions[index]);
		}

		this.selectBox.select(0);
		this.addItems(new javax.microedition.ui.ViewItem[]{this.input1, this.input2, this.input3}, javax.microedition.ui.ScrollForm.VERTICAL, 3);
		this.addTextWithItem("", this.choiceBox, priceTypes.length);
		this.addTextWithItem("t.gian", this.selectBox, GameConstants.durationOptions.length);
		this.addPositionedButtons(new javax.microedition.ui.ButtonItem[]{this.okCommand, this.cancelCommand}, new int[]{0, GameCanvas.screenWidth - 60}, new int[2]);
		this.setListener(this);
		ScreenManager.create(PGUPMidlet.getInstance()).setScreen(this);
		GameMenu.menuActive = true;
	}

	/**
	 * True for null or when the trimmed length lies outside min..max inclusive; e.g. "  abc "
	 * trims to 3 characters, so with min 4 it is out of range, while "abcd" with 4..12 is in
	 * range.
	 */
	private static boolean isLengthOutOfRange(String text, int min, int max) {
		return text == null || text.trim().length() < min || text.trim().length() > max;
	}

	/**
	 * Builds the mode 7 form: one check box per chat channel, each pre-checked from the bit of
	 * SaveData.lastSaveTime at GameIds.slotIds[index], the same bits onButtonClick writes back.
	 * labels holds six entries, so GameConstants.chatChannelNames may have no more than six.
	 */
	private void openSetupForm(String title) {
		this.mode = 7;
		this.errorShown = false;
		this.addLabel(title, javax.microedition.ui.ScrollForm.VERTICAL);
		this.optionBox = new javax.microedition.ui.CheckBoxGroup();
		String[] labels = new String[]{"", "", "", "", "", ""};

		for (int index = 0; index < GameConstants.chatChannelNames.length; ++index) {
			this.optionBox.addCheckBox(labels[index]);
			this.optionBox.setChecked2(index, GameUtil.testLongBit(SaveData.lastSaveTime, GameIds.slotIds[index]));
		}

		// The group size given here is labels.length, six, rather than the channel count.
		this.addTextWithItem("", this.optionBox, labels.length);
		this.addPositionedButtons(new javax.microedition.ui.ButtonItem[]{this.okCommand, this.cancelCommand}, new int[]{0, GameCanvas.screenWidth - 60}, new int[2]);
		this.setListener(this);
		ScreenManager.create(PGUPMidlet.getInstance()).setScreen(this);
		GameMenu.menuActive = true;
	}

	/**
	 * Builds the mode 13 search form: name, start price and level fields plus a radio group of
	 * UiTexts.qualityNames starting at index 0, read back in onButtonClick as the quality.
	 */
	private void openPairForm(String title, String[] values) {
		this.mode = 13;
		this.errorShown = false;
		this.addLabel(title, javax.microedition.ui.ScrollForm.VERTICAL);
		this.input1 = new javax.microedition.ui.LabeledInputField("", values == null ? "" : values[0], 12);
		this.input2 = new javax.microedition.ui.LabeledInputField("", values == null ? "" : values[1], 12);
		this.input3 = new javax.microedition.ui.LabeledInputField("dưới l.v*~", values == null ? "" : values[2], 12);
		String[] qualities = UiTexts.qualityNames;
		boolean[] defaults = new boolean[7];
		defaults[0] = true;

		this.choiceBox = new javax.microedition.ui.RadioButtonGroup();

		for (int index = 0; index < qualities.length; ++index) {
			this.choiceBox.addRadioButton(qualities[index]);
		}

		this.choiceBox.select(0);
		this.addItems(new javax.microedition.ui.ViewItem[]{this.input1, this.input2, this.input3}, javax.microedition.ui.ScrollForm.VERTICAL, 3);
		this.addTextWithItem("", this.choiceBox, qualities.length);
		this.addPositionedButtons(new javax.microedition.ui.ButtonItem[]{this.okCommand, this.cancelCommand}, new int[]{0, GameCanvas.screenWidth - 60}, new int[2]);
		this.setListener(this);
		ScreenManager.create(PGUPMidlet.getInstance()).setScreen(this);
		GameMenu.menuActive = true;
	}

	/**
	 * Checks a role name or title in order: null, trimmed length under 2, trimmed length over 6,
	 * then forbidden characters, toasting only the first failure. Callers pass trimmed text, so
	 * the character test sees no edge spaces.
	 */
	private boolean isValidTitle(String title) {
		boolean valid = false;
		if (title == null) {
			ToastHelper.show("danh hiệu ko thể để trống!");
		} else if (title != null && title.trim().length() < 2) {
			ToastHelper.show("");
		} else if (title != null && title.trim().length() > 6) {
			ToastHelper.show("");
		} else if (this.containsForbiddenChar(title)) {
			ToastHelper.show("");
		} else {
			valid = true;
		}

		return valid;
	}

	/**
	 * Stops at the first forbidden entry found; e.g. "a.b" matches the "." entry and returns true.
	 */
	private boolean containsForbiddenChar(String text) {
		boolean found = false;

		for (int index = 0; index < this.forbiddenNameChars.length; ++index) {
			if (text.indexOf(this.forbiddenNameChars[index]) != -1) {
				found = true;
				break;
			}
		}

		return found;
	}

	/**
	 * Same scan as containsForbiddenChar but over the shorter content list; e.g. "hi there" and
	 * "50%" pass because space and % are only in the name list, while "a*b" fails.
	 */
	private boolean containsBannedWord(String text) {
		boolean found = false;

		for (int index = 0; index < this.forbiddenContentChars.length; ++index) {
			if (text.indexOf(this.forbiddenContentChars[index]) != -1) {
				found = true;
				break;
			}
		}

		return found;
	}

	/**
	 * Shows message as the first item of the form; an earlier error still on screen is removed
	 * first, so at most one error item sits at the top.
	 */
	private void showError(String message) {
		if (this.errorShown) {
			this.removeFirstItem();
		}

		this.addItemFirst(new javax.microedition.ui.IconLabelItem(message));
		this.errorShown = true;
	}

	/**
	 * Opens the form for newMode: each case builds its own fields, prefills them from game state
	 * or the text fields, and ends with the same listener, ScreenManager and GameMenu.menuActive
	 * steps. Modes without a case, such as 1, 6, 9 and 10, only store newMode and show nothing.
	 */
	public final void setMode(byte newMode) {
		this.mode = newMode;
		byte formMode;
		String[] values;
		switch (this.mode) {
			case 0:
				// Prefills name and account id from accountData; on OK, mode 0 writes the edited
				// values back there.
				values = new String[]{this.game.accountData.playerName, this.game.accountData.accountId};
				formMode = typeNone;
				this.mode = formMode;
				this.errorShown = false;
				this.addLabel("", javax.microedition.ui.ScrollForm.VERTICAL);
				this.input1 = new javax.microedition.ui.LabeledInputField("", values[0], 12);
				this.input2 = new javax.microedition.ui.LabeledInputField("", values[1], 12);
				this.addItems(new javax.microedition.ui.ViewItem[]{this.input1, this.input2}, javax.microedition.ui.ScrollForm.VERTICAL, 2);
				this.addPositionedButtons(new javax.microedition.ui.ButtonItem[]{this.okCommand, this.cancelCommand}, new int[]{0, GameCanvas.screenWidth - 60}, new int[2]);
				this.setListener(this);
				ScreenManager.create(PGUPMidlet.getInstance()).setScreen(this);
				GameMenu.menuActive = true;
				break;
			case 2:
				// thirdText is skipped: input3 is bound to fourthText both when prefilling and
				// when reading back, and input4 to fifthText.
				values = new String[]{this.firstText, this.secondText, this.fourthText, this.fifthText};
				formMode = typeTwo;
				this.mode = formMode;
				this.errorShown = false;
				this.addLabel("", javax.microedition.ui.ScrollForm.VERTICAL);
				this.input1 = new javax.microedition.ui.LabeledInputField("", values[0], 12);
				this.input2 = new javax.microedition.ui.LabeledInputField("", values[1], 12);
				this.input3 = new javax.microedition.ui.LabeledInputField("", values[2], 12);
				this.input4 = new javax.microedition.ui.LabeledInputField("vui lòng nhập người đề nghị(ko bắt buộc):", values[3], 12);
				this.addItems(new javax.microedition.ui.ViewItem[]{this.input1, this.input2, this.input3, this.input4}, javax.microedition.ui.ScrollForm.VERTICAL, 4);
				this.addPositionedButtons(new javax.microedition.ui.ButtonItem[]{this.okCommand, this.cancelCommand}, new int[]{0, GameCanvas.screenWidth - 60}, new int[2]);
				this.setListener(this);
				ScreenManager.create(PGUPMidlet.getInstance()).setScreen(this);
				GameMenu.menuActive = true;
				break;
			case 3:
				// Only the first field is prefilled; the other three start from literal values.
				values = new String[]{this.firstText, "", "", ""};
				formMode = typeThree;
				this.mode = formMode;
				this.errorShown = false;
				this.addLabel("", javax.microedition.ui.ScrollForm.VERTICAL);
				this.input1 = new javax.microedition.ui.LabeledInputField("", values[0], 12);
				this.input2 = new javax.microedition.ui.LabeledInputField("", values[1], 12);
				this.input3 = new javax.microedition.ui.LabeledInputField("", values[2], 12);
				this.input4 = new javax.microedition.ui.LabeledInputField("", values[3], 12);
				this.addItems(new javax.microedition.ui.ViewItem[]{this.input1, this.input2, this.input3, this.input4}, javax.microedition.ui.ScrollForm.VERTICAL, 4);
				this.addPositionedButtons(new javax.microedition.ui.ButtonItem[]{this.okCommand, this.cancelCommand}, new int[]{0, GameCanvas.screenWidth - 60}, new int[2]);
				this.setListener(this);
				ScreenManager.create(PGUPMidlet.getInstance()).setScreen(this);
				GameMenu.menuActive = true;
				break;
			case 4:
				values = new String[]{this.firstText};
				formMode = typeFour;
				this.mode = formMode;
				this.errorShown = false;
				this.addLabel("", javax.microedition.ui.ScrollForm.VERTICAL);
				// Single short field for the title that isValidTitle checks on submit.
				this.input1 = new javax.microedition.ui.LabeledInputField("", values[0], 6);
				this.addItems(new javax.microedition.ui.ViewItem[]{this.input1}, javax.microedition.ui.ScrollForm.VERTICAL, 1);
				this.addPositionedButtons(new javax.microedition.ui.ButtonItem[]{this.okCommand, this.cancelCommand}, new int[]{0, GameCanvas.screenWidth - 60}, new int[2]);
				this.setListener(this);
				ScreenManager.create(PGUPMidlet.getInstance()).setScreen(this);
				GameMenu.menuActive = true;
				break;
			case 5: {
				values = new String[]{this.firstText};
				formMode = typeFive;
				this.mode = formMode;
				this.errorShown = false;
				this.addLabel("", javax.microedition.ui.ScrollForm.VERTICAL);
				// Channel type 6 gets the private-chat layout, a field sized 24 above the recent
				// history with targetName; other channels get a channel picker instead.
				if (this.game.menuPanel.channelType == 6) {
					this.input1 = new javax.microedition.ui.LabeledInputField("" + this.game.menuPanel.targetName + "", values[0], 24);
					this.addItems(new javax.microedition.ui.ViewItem[]{this.input1}, javax.microedition.ui.ScrollForm.VERTICAL, 1);

					// Only the first private chat whose sender equals targetName is shown; the
					// break after its lines ends the search.
					for (short chatIndex = 0; chatIndex < this.game.menuPanel.privateChats.size(); ++chatIndex) {
						ChatPanel chat = (ChatPanel) this.game.menuPanel.privateChats.elementAt(chatIndex);
						if (chat.sender.equals(this.game.menuPanel.targetName)) {
							int lineIndex = chat.count - 1;
							// Show at most the last seven lines, newest first
							int lastLine = lineIndex + 1 > 6 ? lineIndex - 6 : 0;

							while (lineIndex >= lastLine) {
								// Tests the first marker pair and falls back to the second only
								// when the first does not match, so markerType ends up 0, 1 or 2.
								int firstCheck = checkMarkers(chat.lines[lineIndex], new char[]{}, new char[]{}, typeOne);
								int markerType = firstCheck != 1 ? checkMarkers(chat.lines[lineIndex], new char[]{}, new char[]{}, typeTwo) : firstCheck;

								String line;
								switch (markerType) {
									case 0:
										line = chat.lines[lineIndex];
										break;
									case 1:
										// Lines carrying a marker pair are shown shortened by
										// stripMarkedPrefix; plain lines are shown as stored.
										line = stripMarkedPrefix(chat.lines[lineIndex], new char[]{}, new char[]{});
										break;
									case 2:
										line = stripMarkedPrefix(chat.lines[lineIndex], new char[]{}, new char[]{});
										break;
									default:
										line = null;
								}

								// Each history line is appended with a trailing newline and,
								// depending on how the raw line starts, prefixed by the sender and
								// a colon.
								this.addText(new StringBuilder(String.valueOf(!chat.lines[lineIndex].startsWith("") ? new StringBuilder(String.valueOf(chat.sender)).append(":").toString() : "")).append(line).append("\n").toString(), javax.microedition.ui.ScrollForm.VERTICAL);
								--lineIndex;
							}
							break;
						}
					}
				} else {
					this.input1 = new javax.microedition.ui.LabeledInputField("n.dung(dưới 30 từ):", values[0], 30);
					this.choiceBox = new javax.microedition.ui.RadioButtonGroup();
					boolean[] selectedFlags = new boolean[6];
					int selected = 0;

					// Preselects the channel whose id in GameConstants.chatChannelIds equals the
					// current channelType; with no match the first channel stays selected, and
					// with several matches the last one wins.
					for (int worldIndex = 0; worldIndex < GameConstants.chatChannelNames.length; ++worldIndex) {
						if (this.game.menuPanel.channelType == GameConstants.chatChannelIds[worldIndex]) {
							selectedFlags[worldIndex] = true;
							selected = worldIndex;
						}

						this.choiceBox.addRadioButton(GameConstants.chatChannelNames[worldIndex]);
					}

					this.choiceBox.select(selected);
					this.addItems(new javax.microedition.ui.ViewItem[]{this.input1}, javax.microedition.ui.ScrollForm.VERTICAL, 1);
					this.addTextWithItem("", this.choiceBox, GameConstants.chatChannelNames.length);
				}

				// The insert, browse and release buttons appear in both chat layouts, above the
				// OK/Cancel pair.
				this.addButtons(new javax.microedition.ui.ButtonItem[]{this.insertCommand, this.browseCommand, this.releaseCommand}, javax.microedition.ui.ScrollForm.HORIZONTAL);
				this.addPositionedButtons(new javax.microedition.ui.ButtonItem[]{this.okCommand, this.cancelCommand}, new int[]{0, GameCanvas.screenWidth - 60}, new int[2]);
				this.setListener(this);
				ScreenManager.create(PGUPMidlet.getInstance()).setScreen(this);
				GameMenu.menuActive = true;
				break;
			}
			case 7:
				values = new String[]{""};
				this.openSetupForm("thiết lập Trò chuyện");
				break;
			case 8:
				values = new String[]{""};
				formMode = typeEight;
				this.mode = formMode;
				this.errorShown = false;
				this.addLabel("", javax.microedition.ui.ScrollForm.VERTICAL);
				this.input1 = new javax.microedition.ui.LabeledInputField("", values[0], 6);
				this.addItems(new javax.microedition.ui.ViewItem[]{this.input1}, javax.microedition.ui.ScrollForm.VERTICAL, 1);
				this.addPositionedButtons(new javax.microedition.ui.ButtonItem[]{this.okCommand, this.cancelCommand}, new int[]{0, GameCanvas.screenWidth - 60}, new int[2]);
				this.setListener(this);
				ScreenManager.create(PGUPMidlet.getInstance()).setScreen(this);
				GameMenu.menuActive = true;
				break;
			case 11:
				// Prefills recipient, title and body from game.battle, so game.battle must be set
				// before mode 11 opens.
				values = new String[]{this.game.battle.emptyText, this.game.battle.titleText, this.game.battle.footer};
				formMode = typeEleven;
				this.mode = formMode;
				this.errorShown = false;
				this.addLabel("Gửi email", javax.microedition.ui.ScrollForm.VERTICAL);
				this.input1 = new javax.microedition.ui.LabeledInputField("", values[0], 6);
				this.input2 = new javax.microedition.ui.LabeledInputField("", values[1], 6);
				this.input3 = new javax.microedition.ui.LabeledInputField("", values[2], 50);
				this.addItems(new javax.microedition.ui.ViewItem[]{this.input1, this.input2, this.input3}, javax.microedition.ui.ScrollForm.VERTICAL, 3);
				this.addPositionedButtons(new javax.microedition.ui.ButtonItem[]{this.okCommand, this.cancelCommand}, new int[]{0, GameCanvas.screenWidth - 60}, new int[2]);
				this.setListener(this);
				ScreenManager.create(PGUPMidlet.getInstance()).setScreen(this);
				GameMenu.menuActive = true;
				break;
			case 12:
				// Modes 12 and 13 delegate to builders, each started from three literal values.
				this.openMultiForm("", new String[]{"", "", ""});
				break;
			case 13:
				this.openPairForm("", new String[]{"", "", ""});
				break;
			case 14:
				values = new String[]{""};
				formMode = typeFourteen;
				this.mode = formMode;
				this.errorShown = false;
				this.addLabel("", javax.microedition.ui.ScrollForm.VERTICAL);
				this.input1 = new javax.microedition.ui.LabeledInputField("", values[0], 12);
				this.addItems(new javax.microedition.ui.ViewItem[]{this.input1}, javax.microedition.ui.ScrollForm.VERTICAL, 1);
				this.addPositionedButtons(new javax.microedition.ui.ButtonItem[]{this.okCommand, this.cancelCommand}, new int[]{0, GameCanvas.screenWidth - 60}, new int[2]);
				this.setListener(this);
				ScreenManager.create(PGUPMidlet.getInstance()).setScreen(this);
				GameMenu.menuActive = true;
				break;
			case 15:
				values = new String[]{"", "", "", ""};
				formMode = typeFifteen;
				this.mode = formMode;
				this.errorShown = false;
				this.addLabel("", javax.microedition.ui.ScrollForm.VERTICAL);
				this.input1 = new javax.microedition.ui.LabeledInputField("", values[0], 12);
				this.input2 = new javax.microedition.ui.LabeledInputField("", values[1], 12);
				this.input3 = new javax.microedition.ui.LabeledInputField("", values[2], 12);
				this.input4 = new javax.microedition.ui.LabeledInputField("vui lòng nhập biệt danh n.vật：", values[3], 6);
				this.addItems(new javax.microedition.ui.ViewItem[]{this.input1, this.input2, this.input3, this.input4}, javax.microedition.ui.ScrollForm.VERTICAL, 4);
				this.addPositionedButtons(new javax.microedition.ui.ButtonItem[]{this.okCommand, this.cancelCommand}, new int[]{0, GameCanvas.screenWidth - 60}, new int[2]);
				this.setListener(this);
				ScreenManager.create(PGUPMidlet.getInstance()).setScreen(this);
				GameMenu.menuActive = true;
				break;
			case 16:
				values = new String[]{"", "", ""};
				formMode = typeSixteen;
				this.mode = formMode;
				this.errorShown = false;
				this.addLabel("", javax.microedition.ui.ScrollForm.VERTICAL);
				// Fields are created and added in the order input2, input3, input1, so the
				// card-number field input1 appears last even though onButtonClick checks it first.
				this.input2 = new javax.microedition.ui.LabeledInputField("", values[1], 48);
				this.input3 = new javax.microedition.ui.LabeledInputField("", values[2], 48);
				this.input1 = new javax.microedition.ui.LabeledInputField("vui lòng nhập số card nạp tiền:", values[0], 12);
				this.addItems(new javax.microedition.ui.ViewItem[]{this.input2, this.input3, this.input1}, javax.microedition.ui.ScrollForm.VERTICAL, 3);
				this.addPositionedButtons(new javax.microedition.ui.ButtonItem[]{this.okCommand, this.cancelCommand}, new int[]{0, GameCanvas.screenWidth - 60}, new int[2]);
				this.setListener(this);
				ScreenManager.create(PGUPMidlet.getInstance()).setScreen(this);
				GameMenu.menuActive = true;
				break;
			case 17:
				values = new String[]{"", ""};
				formMode = typeSeventeen;
				this.mode = formMode;
				this.errorShown = false;
				this.addLabel("Xây dựng bang phái", javax.microedition.ui.ScrollForm.VERTICAL);
				// Guild name field sized 6, matching the 2..6 length check on submit; input2 holds
				// the notice, sized 30.
				this.input1 = new javax.microedition.ui.LabeledInputField("tên bang phái:", values[0], 6);
				this.input2 = new javax.microedition.ui.LabeledInputField("", values[1], 30);
				this.addItems(new javax.microedition.ui.ViewItem[]{this.input1, this.input2}, javax.microedition.ui.ScrollForm.VERTICAL, 2);
				this.addPositionedButtons(new javax.microedition.ui.ButtonItem[]{this.okCommand, this.cancelCommand}, new int[]{0, GameCanvas.screenWidth - 60}, new int[2]);
				this.setListener(this);
				ScreenManager.create(PGUPMidlet.getInstance()).setScreen(this);
				GameMenu.menuActive = true;
				break;
			case 18:
				this.openForm("Bang phái thông báo", typeEighteen, new String[]{""});
				break;
			case 19:
				this.openForm("Bang phái ban bố", typeNineteen, new String[]{""});
				break;
			case 20:
				values = new String[]{""};
				formMode = typeTwenty;
				this.mode = formMode;
				this.errorShown = false;
				this.addLabel("", javax.microedition.ui.ScrollForm.VERTICAL);
				this.input1 = new javax.microedition.ui.LabeledInputField("vui lòng nhập danh hiệu:", values[0], 6);
				this.addItems(new javax.microedition.ui.ViewItem[]{this.input1}, javax.microedition.ui.ScrollForm.VERTICAL, 1);
				this.addText("", javax.microedition.ui.ScrollForm.VERTICAL);
				this.addPositionedButtons(new javax.microedition.ui.ButtonItem[]{this.okCommand, this.cancelCommand}, new int[]{0, GameCanvas.screenWidth - 60}, new int[2]);
				this.setListener(this);
				ScreenManager.create(PGUPMidlet.getInstance()).setScreen(this);
				GameMenu.menuActive = true;
				break;
			case 21: {
				values = new String[]{""};
				formMode = typeTwentyOne;
				this.mode = formMode;
				this.errorShown = false;
				this.addLabel("Liên hệ GM", javax.microedition.ui.ScrollForm.VERTICAL);
				this.input1 = new javax.microedition.ui.LabeledInputField("", values[0], 50);
				// Contact-type radio group with three entries; its selected index is sent as a
				// byte on submit.
				String[] contactTypes = new String[]{"", "", ""};
				boolean[] defaults = new boolean[]{true, false, false};

				this.choiceBox = new javax.microedition.ui.RadioButtonGroup();

				for (int typeIndex = 0; typeIndex < contactTypes.length; ++typeIndex) {
					this.choiceBox.addRadioButton(contactTypes[typeIndex]);
				}

				this.choiceBox.select(0);
				this.addItems(new javax.microedition.ui.ViewItem[]{this.input1}, javax.microedition.ui.ScrollForm.VERTICAL, 1);
				this.addTextWithItem("", this.choiceBox, contactTypes.length);
				this.addText("", javax.microedition.ui.ScrollForm.VERTICAL);
				this.addPositionedButtons(new javax.microedition.ui.ButtonItem[]{this.okCommand, this.cancelCommand}, new int[]{0, GameCanvas.screenWidth - 60}, new int[2]);
				this.setListener(this);
				ScreenManager.create(PGUPMidlet.getInstance()).setScreen(this);
				GameMenu.menuActive = true;
				break;
			}
			case 22:
				values = new String[]{""};
				formMode = typeTwentyTwo;
				this.mode = formMode;
				this.errorShown = false;
				this.addLabel("", javax.microedition.ui.ScrollForm.VERTICAL);
				this.input1 = new javax.microedition.ui.LabeledInputField("", values[0], 50);
				this.addItems(new javax.microedition.ui.ViewItem[]{this.input1}, javax.microedition.ui.ScrollForm.VERTICAL, 1);
				this.addText("", javax.microedition.ui.ScrollForm.VERTICAL);
				this.addPositionedButtons(new javax.microedition.ui.ButtonItem[]{this.okCommand, this.cancelCommand}, new int[]{0, GameCanvas.screenWidth - 60}, new int[2]);
				this.setListener(this);
				ScreenManager.create(PGUPMidlet.getInstance()).setScreen(this);
				GameMenu.menuActive = true;
				break;
			case 99:
				values = new String[]{""};
				formMode = typeNinetyNine;
				this.mode = formMode;
				this.errorShown = false;
				this.addLabel("", javax.microedition.ui.ScrollForm.VERTICAL);
				// Quantity field for mode 99; onButtonClick bounds it by game.dialogBox.total.
				this.input1 = new javax.microedition.ui.LabeledInputField("vui lòng nhập s.lượng:", values[0], 12);
				this.addItems(new javax.microedition.ui.ViewItem[]{this.input1}, javax.microedition.ui.ScrollForm.VERTICAL, 1);
				this.addPositionedButtons(new javax.microedition.ui.ButtonItem[]{this.okCommand, this.cancelCommand}, new int[]{0, GameCanvas.screenWidth - 60}, new int[2]);
				this.setListener(this);
				ScreenManager.create(PGUPMidlet.getInstance()).setScreen(this);
				GameMenu.menuActive = true;
				break;
			default:
				break;
		}

	}

	/**
	 * Marks a private chat as fully read by setting unread to its line count, but only while
	 * game.audio is in mode 5, private channel 6 is open, the menu is active and targetName ends
	 * with text. The target test uses endsWith while the chat search needs an exact sender match,
	 * and only the first matching chat is updated.
	 */
	public final void markRead(String text) {
		if (this.game.audio.mode == 5 && this.game.menuPanel.channelType == 6 && this.game.menuPanel.targetName.endsWith(text) && GameMenu.menuActive) {
			for (short idx = 0; idx < this.game.menuPanel.privateChats.size(); ++idx) {
				ChatPanel chat = (ChatPanel) this.game.menuPanel.privateChats.elementAt(idx);
				if (chat.sender.equals(text)) {
					chat.unread = chat.count;
					break;
				}
			}
		}
	}

	/**
	 * Handles a click for the current mode: OK validates and submits, Cancel sets game.audio to
	 * null, and either path ends in game.battleState.closeMenu(). Each failed check breaks out of
	 * the switch before closeMenu, leaving the form open with its current input.
	 */
	@Override
	public final void onButtonClick(javax.microedition.ui.ButtonItem button) {
		switch (this.mode) {
			case 0:
			case 1:
				if (button == this.okCommand) {
					// Values are copied into accountData before validation, so a rejected entry
					// stays there while the form remains open.
					this.game.accountData.playerName = this.input1.getText();
					this.game.accountData.accountId = this.input2.getText();
					if (isLengthOutOfRange(this.game.accountData.playerName.trim(), 4, 12)) {
						ToastHelper.show("");
						break;
					}

					if (isLengthOutOfRange(this.game.accountData.accountId.trim(), 4, 12)) {
						ToastHelper.show("");
						break;
					}
				} else if (button == this.cancelCommand) {
					this.game.audio = null;
				}

				// Reached after a valid OK and after Cancel; mode 1 shares this branch with mode
				// 0.
				this.game.battleState.closeMenu();
				break;
			case 2:
				if (button == this.okCommand) {
					this.firstText = this.input1.getText();
					this.secondText = this.input2.getText();
					this.fourthText = this.input3.getText();
					this.fifthText = this.input4.getText();
					if (this.firstText.trim().equals("") || this.firstText.trim() == null) {
						ToastHelper.show("");
						break;
					}

					if (isLengthOutOfRange(this.firstText.trim(), 4, 12)) {
						ToastHelper.show("");
						break;
					}

					if (this.secondText.trim().equals("") || this.secondText.trim() == null) {
						ToastHelper.show("");
						break;
					}

					if (isLengthOutOfRange(this.secondText.trim(), 4, 12)) {
						ToastHelper.show("");
						break;
					}

					if (!this.secondText.equals(this.fourthText.trim())) {
						ToastHelper.show("Mật khẩu không tương đồng");
						break;
					}

					// Both values are sent trimmed; the value from input4 is kept in fifthText but
					// not passed here.
					GameCanvas.netClient.sendRegister(this.firstText.trim(), this.secondText.trim());
				} else if (button == this.cancelCommand) {
					this.game.audio = null;
				}

				// Cleared after a submit or Cancel so the next form of this mode starts without
				// stale values; a failed check skips this and keeps them.
				this.firstText = null;
				this.secondText = null;
				this.fourthText = null;
				this.fifthText = null;
				this.game.battleState.closeMenu();
				break;
			case 3:
				if (button == this.okCommand) {
					this.firstText = this.input1.getText();
					this.secondText = this.input2.getText();
					this.thirdText = this.input3.getText();
					this.fourthText = this.input4.getText();
					if (this.firstText.trim().equals("") || this.firstText.trim() == null) {
						ToastHelper.show("");
						break;
					}

					if (isLengthOutOfRange(this.firstText.trim(), 4, 12)) {
						ToastHelper.show("");
						break;
					}

					if (this.secondText.trim().equals("") || this.secondText.trim() == null) {
						ToastHelper.show("");
						break;
					}

					if (this.thirdText.trim().equals("") || this.thirdText.trim() == null) {
						ToastHelper.show("");
						break;
					}

					if (this.fourthText.trim().equals("") || this.fourthText.trim() == null) {
						ToastHelper.show("");
						break;
					}

					// Past the three presence checks, all three later fields must also trim to
					// 4..12 characters.
					if (isLengthOutOfRange(this.secondText.trim(), 4, 12) || isLengthOutOfRange(this.thirdText.trim(), 4, 12) || isLengthOutOfRange(this.fourthText.trim(), 4, 12)) {
						ToastHelper.show("");
						break;
					}

					if (!this.thirdText.trim().equals(this.fourthText.trim())) {
						ToastHelper.show("Mật khẩu không tương đồng");
						break;
					}

					// Unlike mode 2, the values are passed untrimmed, though they were checked in
					// trimmed form.
					GameCanvas.netClient.sendAccountAction(this.firstText, this.secondText, this.thirdText);
				} else if (button == this.cancelCommand) {
					this.game.audio = null;
				}

				this.firstText = null;
				this.secondText = null;
				this.thirdText = null;
				this.fourthText = null;
				this.game.battleState.closeMenu();
				break;
			case 4:
				if (button == this.okCommand) {
					this.firstText = this.input1.getText();
					// The 2..6 length check runs before isValidTitle, which repeats it with its
					// own messages and adds the forbidden-character test.
					if (isLengthOutOfRange(this.firstText.trim(), 2, 6)) {
						ToastHelper.show("");
						break;
					}

					if (!this.isValidTitle(this.firstText.trim())) {
						break;
					}

					GameCanvas.netClient.sendEnterGame(this.firstText.trim());
				} else if (button == this.cancelCommand) {
					this.game.audio = null;
				}

				this.firstText = null;
				this.game.battleState.closeMenu();
				break;
			case 5:
				if (button == this.okCommand) {
					this.firstText = this.input1.getText();
					// In the public layout the chosen channel becomes both channelType and
					// scrollPos; in private chat channelType stays 6. A negative selection index
					// falls back to channel 0.
					if (this.game.menuPanel.channelType != 6) {
						int selected;
						if (this.choiceBox.getSelectedIndex() > 0) {
							selected = this.choiceBox.getSelectedIndex();
						} else {
							selected = 0;
						}

						this.game.menuPanel.channelType = GameConstants.chatChannelIds[selected];
						this.game.menuPanel.scrollPos = this.game.menuPanel.channelType;
					}

					// The trimmed draft must be non-empty and free of the content characters
					// before anything is sent.
					this.game.menuPanel.draftText = this.firstText.trim();
					if (this.game.menuPanel.draftText.length() <= 0) {
						ToastHelper.show("Nhập nội dung trò chuyện");
						break;
					}

					if (this.containsBannedWord(this.game.menuPanel.draftText)) {
						ToastHelper.show("Nội dung trò chuyện có từ liên quan,hãy nhập lại");
						break;
					}

					// When a remark is pending, a marked span in the draft is replaced by it; the
					// remark is cleared afterwards whether or not a span was found.
					if (this.game.menuPanel.remark != null && !this.game.menuPanel.remark.equals("")) {
						int firstCheck = checkMarkers(this.game.menuPanel.draftText, new char[]{}, new char[]{}, typeOne);

						String resolvedText;
						switch (firstCheck != 1 ? checkMarkers(this.game.menuPanel.draftText, new char[]{}, new char[]{}, typeTwo) : firstCheck) {
							case 0:
								resolvedText = this.game.menuPanel.draftText;
								break;
							case 1:
								resolvedText = replaceMarkedSpan(this.game.menuPanel.draftText, this.game.menuPanel.remark, new char[]{}, new char[]{});
								break;
							case 2:
								resolvedText = replaceMarkedSpan(this.game.menuPanel.draftText, this.game.menuPanel.remark, new char[]{}, new char[]{});
								break;
							default:
								resolvedText = null;
						}

						this.game.menuPanel.draftText = resolvedText;
						this.game.menuPanel.remark = null;
					}

					// sendChatPacket runs only after draftText holds the final text, and a key is
					// popped through GameCanvas.popKey before the form closes.
					this.game.menuPanel.sendChatPacket();
					GameCanvas.popKey();
					this.firstText = null;
					this.game.battleState.closeMenu();
					break;
				}

				if (button == this.cancelCommand) {
					// Cancel also drops the pending remark and resets lastValue and lastType to 0
					// before popping a key.
					if (this.mode == 5) {
						this.game.menuPanel.remark = null;
						this.game.menuPanel.lastValue = 0L;
						this.game.menuPanel.lastType = 0;
						GameCanvas.popKey();
					}

					this.firstText = null;
					this.game.audio = null;
					this.game.battleState.closeMenu();
					break;
				}

				// Insert, browse and release each save the trimmed draft first, so the typed text
				// survives in draftText after the form closes.
				if (button == this.insertCommand) {
					this.firstText = this.input1.getText();
					this.game.menuPanel.draftText = this.firstText == null ? "" : this.firstText.trim();
					this.game.overlay.show();
					this.game.battleState.closeMenu();
					break;
				}

				if (button == this.browseCommand) {
					this.firstText = this.input1.getText();
					this.game.menuPanel.draftText = this.firstText == null ? "" : this.firstText.trim();
					// Browse and release are refused while a remark is pending, leaving the form
					// open.
					if (this.game.menuPanel.remark != null && !this.game.menuPanel.remark.equals("")) {
						ToastHelper.show("");
						break;
					}

					GuildPanel panel;
					// game.battle is created on first use and kept on the canvas for later calls.
					if ((panel = this.game.battle) == null) {
						panel = new GuildPanel(this.game);
						this.game.battle = panel;
					}

					panel.setList((Vector) null, (byte) 1, (byte) 0);
					this.game.battleState.closeMenu();
					break;
				}

				if (button == this.releaseCommand) {
					this.firstText = this.input1.getText();
					this.game.menuPanel.draftText = this.firstText == null ? "" : this.firstText.trim();
					if (this.game.menuPanel.remark != null && !this.game.menuPanel.remark.equals("")) {
						ToastHelper.show("");
						break;
					}

					this.game.menuPanel.sendCloseRequest();
					this.game.battleState.closeMenu();
					break;
				}

				if (button == this.moreCommand) {
					this.showError("");
					break;
				}
				break;
			case 7:
				if (button == this.okCommand) {
					// Writes each check box into its bit of SaveData.lastSaveTime, sends the whole
					// long in one packet, then saves accountData.
					for (int slot = 0; slot < GameConstants.chatChannelNames.length; ++slot) {
						SaveData.lastSaveTime = GameUtil.withBit(SaveData.lastSaveTime, GameIds.slotIds[slot], this.optionBox.isChecked2(slot));
					}

					Packet packet = new Packet(10019);
					packet.writeLong(SaveData.lastSaveTime);
					GameClient.sendMessage(packet);
					this.game.accountData.save();
				} else if (button == this.cancelCommand) {
					this.game.audio = null;
				}

				this.game.battleState.closeMenu();
				break;
			case 8:
				if (button == this.okCommand) {
					String name = this.input1.getText();
					// The length check trims but the character check does not, so " ab" passes the
					// length test yet is rejected for its space.
					if (isLengthOutOfRange(name.trim(), 2, 6)) {
						ToastHelper.show("");
						break;
					}

					if (this.containsForbiddenChar(name)) {
						ToastHelper.show("");
						break;
					}

					// The request text joins UiTexts.lookupTextBA, the tag &6 followed by
					// game.lastNetTime, and the tag &8 followed by the trimmed name.
					GameClient.sendText(new StringBuilder(String.valueOf(UiTexts.lookupTextBA)).append("&6").append(this.game.lastNetTime).append("&8").append(name.trim()).toString());
				} else if (button == this.cancelCommand) {
					this.game.audio = null;
				}

				this.game.battleState.closeMenu();
				break;
			case 11:
				if (button == this.okCommand) {
					// input2 is checked before input1, then the body, which may hold up to 50
					// characters.
					if (isLengthOutOfRange(this.input2.getText(), 1, 6)) {
						ToastHelper.show("");
						break;
					}

					if (isLengthOutOfRange(this.input1.getText(), 1, 6)) {
						ToastHelper.show("");
						break;
					}

					if (isLengthOutOfRange(this.input3.getText(), 1, 50)) {
						ToastHelper.show("");
						break;
					}

					// The trimmed values are stored in game.battle before the character checks, so
					// a rejected entry stays there while the form stays open.
					this.game.battle.emptyText = this.input1.getText().trim();
					this.game.battle.titleText = this.input2.getText().trim();
					this.game.battle.footer = this.input3.getText().trim();
					if (this.containsForbiddenChar(this.game.battle.emptyText)) {
						ToastHelper.show("Tên người nhận có từ liên quan,hãy nhập lại");
						break;
					}

					if (this.containsForbiddenChar(this.game.battle.titleText)) {
						ToastHelper.show("Tiêu đề có từ liên quan,hãy nhập lại");
						break;
					}

					if (this.containsBannedWord(this.game.battle.footer)) {
						ToastHelper.show("Nội dung email có từ liên quan,hãy nhập lại");
						break;
					}
				} else if (button == this.cancelCommand) {
					this.game.audio = null;
				}

				this.game.battleState.closeMenu();
				break;
			case 12:
				if (button == this.okCommand) {
					byte quantity;
					try {
						// The parsed int is narrowed to a byte before the 1..99 checks; a
						// non-number or an empty field lands in the catch.
						quantity = (byte) Integer.parseInt(this.input1.getText().trim());
						if (quantity > 99) {
							this.showError("Lớn nhất không quá 99!");
							break;
						}

						if (quantity <= 0) {
							this.showError("Số lượng không thể nhỏ hơn hoặc bằng 0");
							break;
						}
					} catch (Exception e) {
						this.showError("");
						break;
					}

					// Start price is optional: blank leaves it at -1, otherwise it must be a
					// positive int.
					String priceText = this.input2.getText().trim();
					int startPrice = -1;
					if (priceText != null && !priceText.equals("")) {
						try {
							startPrice = Integer.parseInt(priceText);
							if (startPrice <= 0) {
								this.showError("Giá khởi điểm không thể nhỏ hơn hoặc bằng 0");
								break;
							}
						} catch (Exception e) {
							this.showError("");
							break;
						}
					}

					priceText = this.input3.getText().trim();
					int buyoutPrice = -1;
					// With no start price, startPrice is -1, so any buyout of -1 or more passes;
					// e.g. start 100 with buyout 80 is rejected and with 150 accepted.
					if (priceText != null && !priceText.equals("")) {
						try {
							buyoutPrice = Integer.parseInt(priceText);
							if (buyoutPrice < startPrice) {
								this.showError("");
								break;
							}
						} catch (Exception e) {
							this.showError("");
							break;
						}
					}

					// At least one of the two prices must be given.
					if (buyoutPrice == -1 && startPrice == -1) {
						this.showError("");
						break;
					}

					byte priceType;
					// A selection index of 0 or below gives 0, for the price type here and for the
					// duration below.
					if (this.choiceBox.getSelectedIndex() <= 0) {
						priceType = 0;
					} else {
						priceType = (byte) this.choiceBox.getSelectedIndex();
					}

					byte duration;
					if (this.selectBox.getSelectedIndex() > 0) {
						duration = (byte) this.selectBox.getSelectedIndex();
					} else {
						duration = 0;
					}

					// The request uses game.battle.selectedItem, so an item must be selected
					// before mode 12 opens; currentWindow is then set to 20.
					this.game.battle.sendAssignRequest(this.game.battle.selectedItem.itemId, quantity, priceType, startPrice, buyoutPrice, duration);
					GameCanvas.currentWindow = 20;
				} else if (button == this.cancelCommand) {
					this.game.audio = null;
				}

				this.game.battleState.closeMenu();
				break;
			case 13:
				if (button == this.okCommand) {
					int startPrice = -1;
					// A blank start price or level leaves -1; level -1 stays -1 as a byte in the
					// stored colIndex and in the request.
					if (!this.input2.getText().trim().equals("") && this.input2.getText().trim() != null) {
						try {
							startPrice = Integer.parseInt(this.input2.getText().trim());
							if (startPrice <= 0) {
								this.showError("Giá khởi điểm không thể nhỏ hơn hoặc bằng 0");
								break;
							}
						} catch (Exception e) {
							this.showError("");
							break;
						}
					}

					int level = -1;
					if (!this.input3.getText().trim().equals("") && this.input3.getText().trim() != null) {
						try {
							level = Integer.parseInt(this.input3.getText().trim());
							if (level > 100) {
								this.showError("Lớn nhất không quá 100!");
								break;
							}

							if (level <= 0) {
								this.showError("Lv không thể nhỏ hơn hoặc bằng 0");
								break;
							}
						} catch (Exception e) {
							this.showError("");
							break;
						}
					}

					byte quality;
					if (this.choiceBox.getSelectedIndex() > 0) {
						quality = (byte) this.choiceBox.getSelectedIndex();
					} else {
						quality = 0;
					}

					// The search parameters, with the current page and selected index, are kept on
					// game.battle before sendRequest is called with the same values and a constant
					// 1.
					this.game.battle.name = this.input1.getText().trim();
					this.game.battle.baseId = startPrice;
					this.game.battle.rowIndex = quality;
					this.game.battle.colIndex = (byte) level;
					this.game.battle.tabIndex = this.game.battle.currentPage;
					this.game.battle.filter = this.game.battle.selectedIndex;
					this.game.battle.sendRequest(this.input1.getText().trim(), startPrice, quality, (byte) level, (byte) 1, this.game.battle.selectedIndex);
				} else if (button == this.cancelCommand) {
					this.game.audio = null;
				}

				this.game.battleState.closeMenu();
				break;
			case 14:
				if (button == this.okCommand) {
					// The entry must be 4..12 characters and parse as a long; the substring spans
					// the whole trimmed text.
					if (isLengthOutOfRange(this.input1.getText(), 4, 12)) {
						ToastHelper.show("");
						break;
					}

					try {
						Long.parseLong(this.input1.getText().trim().substring(0, this.input1.getText().trim().length()));
					} catch (Exception e) {
						ToastHelper.show("");
						break;
					}

					// Picks the action from the event code stored just below
					// GameCanvas.backgroundIndex, so backgroundIndex must be at least 1; other
					// codes submit nothing but still close the form.
					switch (GameCanvas.eventBuffer[GameCanvas.backgroundIndex - 1]) {
						case 116:
							this.game.battle.labels[this.game.battle.selectedIndex] = this.input1.getText().trim();
							this.game.setState((byte) 116);
							break;
						case 117:
							// The two rename branches differ in their first byte and in where the
							// id comes from: the selected item's itemId, or ids at selectedRow.
							this.game.battle.sendRename((byte) 0, (byte) 1, this.game.battle.selectedItem.itemId, this.input1.getText().trim());
							GameCanvas.popKey();
							break;
						case 118:
							this.game.battle.sendRename((byte) 1, (byte) 1, this.game.battle.ids[this.game.battle.selectedRow], this.input1.getText().trim());
							GameCanvas.popKey();
							break;
						default:
							break;
					}
				} else if (button == this.cancelCommand) {
					this.game.audio = null;
				}

				this.game.battleState.closeMenu();
				break;
			case 15:
				if (button == this.okCommand) {
					// Account and password must be 4..12 characters with a matching confirmation;
					// the role name then goes through isValidTitle.
					if (isLengthOutOfRange(this.input1.getText(), 4, 12)) {
						ToastHelper.show("");
						break;
					}

					if (isLengthOutOfRange(this.input2.getText(), 4, 12)) {
						ToastHelper.show("");
						break;
					}

					if (!this.input2.getText().trim().equals(this.input3.getText().trim())) {
						ToastHelper.show("Mật khẩu không tương đồng");
						break;
					}

					String roleName = this.input4.getText().trim();
					if (!this.isValidTitle(roleName.trim())) {
						break;
					}

					GameCanvas.netClient.sendCreateRole(this.input1.getText().trim(), this.input2.getText().trim(), roleName);
				} else if (button == this.cancelCommand) {
					this.game.audio = null;
				}

				this.game.battleState.closeMenu();
				break;
			case 16:
				if (button == this.okCommand) {
					// Card number 1..12 and the other two fields 1..48 characters, then the card
					// number must parse as a positive int.
					if (isLengthOutOfRange(this.input1.getText(), 1, 12)) {
						ToastHelper.show("");
						break;
					}

					if (isLengthOutOfRange(this.input2.getText(), 1, 48)) {
						ToastHelper.show("");
						break;
					}

					if (isLengthOutOfRange(this.input3.getText(), 1, 48)) {
						ToastHelper.show("");
						break;
					}

					try {
						if (Integer.parseInt(this.input1.getText().trim()) <= 0) {
							this.showError("Mức không thể nhỏ hơn hoặc bằng 0");
							break;
						}
					} catch (Exception e) {
						this.showError("");
						break;
					}

					this.game.battle.caption = this.input2.getText().trim();
					this.game.battle.cardCode = this.input3.getText().trim();
					this.game.battle.cardNumber = this.input1.getText().trim();
				} else {
					this.game.audio = null;
				}

				this.game.battleState.closeMenu();
				break;
			case 17:
				if (button == this.okCommand) {
					if (isLengthOutOfRange(this.input1.getText(), 2, 6)) {
						ToastHelper.show("");
						break;
					}

					String guildName = this.input1.getText().trim();
					String guildNotice = this.input2.getText().trim();
					// The guild name must avoid the name characters, while the notice, which may
					// be empty, is checked only against the content characters.
					if (this.containsForbiddenChar(guildName)) {
						ToastHelper.show("");
						break;
					}

					if (this.containsBannedWord(guildNotice)) {
						ToastHelper.show("");
						break;
					}

					// markFinished runs before the packet is built and sent.
					this.game.markFinished();
					Packet packet = new Packet(10701);
					packet.writeString(guildName);
					packet.writeString(guildNotice);
					GameClient.sendMessage(packet);
				} else if (button == this.cancelCommand) {
					this.game.audio = null;
				}

				this.game.battleState.closeMenu();
				break;
			case 18:
			case 19:
				if (button == this.okCommand) {
					if (isLengthOutOfRange(this.input1.getText(), 1, 30)) {
						ToastHelper.show("");
						break;
					}

					String content = this.input1.getText().trim();
					if (this.containsBannedWord(content)) {
						ToastHelper.show("Nội dung phát biểu có từ liên quan,hãy nhập lại");
						break;
					}

					this.game.markFinished();
					// One form serves both modes; only the packet id differs.
					int packetId = this.mode == 18 ? 10728 : 10730;
					Packet packet = new Packet(packetId);
					packet.writeString(content);
					GameClient.sendMessage(packet);
				} else if (button == this.cancelCommand) {
					this.game.audio = null;
				}

				this.game.battleState.closeMenu();
				break;
			case 20:
				if (button == this.okCommand) {
					if (isLengthOutOfRange(this.input1.getText(), 2, 6)) {
						ToastHelper.show("");
						break;
					}

					String title = this.input1.getText().trim();
					// Same rules as a guild name: 2..6 trimmed characters and no name characters.
					if (this.containsForbiddenChar(title)) {
						ToastHelper.show("");
						break;
					}

					Packet packet = new Packet(10194);
					packet.writeString(title);
					GameClient.sendMessage(packet);
				} else if (button == this.cancelCommand) {
					this.game.audio = null;
				}

				this.game.battleState.closeMenu();
				break;
			case 21:
				if (button == this.okCommand) {
					// Accepts 4..50 characters; a failure goes through showError instead of a
					// toast, so the message appears at the top of the form.
					if (isLengthOutOfRange(this.input1.getText(), 4, 50)) {
						this.showError("");
						break;
					}

					Packet packet = new Packet(10802);
					// The contact type's radio index goes first as a byte, then the trimmed text.
					packet.writeByte((byte) this.choiceBox.getSelectedIndex());
					packet.writeString(this.input1.getText().trim());
					GameClient.sendMessage(packet);
				} else if (button == this.cancelCommand) {
					this.game.audio = null;
				}

				this.game.battleState.closeMenu();
				break;
			case 22:
				if (button == this.okCommand) {
					if (isLengthOutOfRange(this.input1.getText(), 1, 50)) {
						this.showError("");
						break;
					}

					Packet packet = new Packet(10146);
					packet.writeString(this.input1.getText().trim());
					GameClient.sendMessage(packet);
				} else if (button == this.cancelCommand) {
					this.game.audio = null;
				}

				this.game.battleState.closeMenu();
				break;
			case 99:
				if (button == this.okCommand) {
					int amount;
					try {
						amount = Integer.parseInt(this.input1.getText().trim());
						// Zero passes this check; the upper bound is game.dialogBox.total, so with
						// total 5 an entry of 6 is rejected and 5 is accepted.
						if (amount < 0) {
							this.showError("Số lượng không thể nhỏ hơn hoặc bằng 0");
							break;
						}

						if (amount > this.game.dialogBox.total) {
							this.showError("");
							break;
						}
					} catch (Exception e) {
						this.showError("");
						break;
					}

					// Only a valid amount reaches dialogBox.current before the form closes.
					this.game.dialogBox.current = amount;
				} else if (button == this.cancelCommand) {
					this.game.audio = null;
				}

				this.game.battleState.closeMenu();
				break;
			default:
				break;
		}

	}
}
