package cn.alrinex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.alrinex.trade.CharacterData;
import cn.alrinex.trade.GameCanvas;
import cn.alrinex.trade.Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Another player in the world, Rowan, whom the stand-in server runs: it stands at tile (7, 7),
 * below and between the Healer and the Trader, at about (323, 190) on a 640x360 screen. A team
 * made with it from the main menu's team page, a trade of a potion for its gold, and a friend request.
 */
@RunWith(LayerTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherPlayerTest extends WorldTest {

    @Before
    public void rowanInView() throws Exception {
        // Rowan comes into view after the player's first step report.
        if (!app.until(() -> game.actors.containsKey("900"))) throw new AssertionError("Rowan not in view");
    }

    @Test
    public void theTeamPageInvitesRowanTheTeamPanelShowsItAndLeavingEndsTheTeam() throws Exception {
        app.inviteRowan();
        assertEquals("Rowan", follower(1).name);
        assertEquals(0, GameCanvas.player.typeSlot); // the player leads
        app.until(() -> game.messageBox.lines != null);
        app.tap(320, 190);
        app.frames(500);
        app.tap(610, 345);
        assertTrue(app.untilWindow(20));
        // The team panel at the left shows Rowan's row; its acts for the leader, then "leave".
        app.tap(20, 80);
        assertTrue("no team acts", app.until(() -> game.choiceDialog.visible));
        app.tap(320, 174);
        app.frames(300);
        app.tap(320, 174);
        assertTrue("the team did not end", app.until(() -> !GameCanvas.player.mounted && GameCanvas.player.stepSize == 0));
    }

    @Test
    public void aPotionTradedToRowanBringsItsGoldAndLeavesTheBag() throws Exception {
        openRowansOptions();
        app.tap(320, 140); // "giao dịch", the trade
        app.frames(300);
        app.tap(320, 140);
        assertTrue("no trade window", app.untilWindow(31));
        // The bag's potions, the spare sword and the stones.
        assertTrue(app.until(() -> game.battle.items3.size() == 3));
        // The potion (three in the bag), offered one: "tăng", then the count prompt's OK.
        app.tap(40, 195);
        app.frames(300);
        app.tap(40, 195);
        assertTrue(app.until(() -> game.confirmDialog.active));
        app.tap(320, 196);
        app.frames(300);
        app.tap(320, 196);
        app.frames(800);
        app.tap(145, 188);
        int[][] offered = {null};
        assertTrue("no offer", app.until(() -> game.battle.slots3 != null && game.battle.slots3[0][0] != null
                && (offered[0] = prices()) != null && offered[0][1] > 0));
        assertEquals("Potion", game.battle.slots3[0][0].itemName);
        assertEquals(25, offered[0][1]); // Rowan offers half the Trader's price
        // Lock ("khóa"), Rowan locks too, then trade.
        app.tap(198, 132);
        app.frames(300);
        app.tap(198, 132);
        assertTrue("Rowan did not lock", app.until(() -> done() != null && done()[1]));
        app.tap(198, 132);
        assertTrue("no gold from Rowan", app.until(() -> GameCanvas.player.money == 525));
        // The bag, once the closing message (two lines) is dismissed: two potions left.
        app.until(() -> game.messageBox.lines != null);
        app.tap(320, 262);
        app.frames(500);
        app.tap(287, 356);
        app.frames(1000);
        app.tap(220, 334);
        assertTrue(app.untilWindow(84));
        Item potion = (Item) game.battle.items3.elementAt(0);
        assertEquals("Potion", potion.itemName);
        assertEquals(2, potion.count);
    }

    @Test
    public void rowanAcceptsAFriendRequestAndTheLettersRecipientListOffersHim() throws Exception {
        openRowansOptions();
        app.tap(320, 163); // "hão hữu", the friend request
        app.frames(300);
        app.tap(320, 163);
        assertTrue("no answer", app.until(() -> game.messageBox.active && String.join(" ", game.messageBox.lines).contains("friend now")));
        app.tap(320, 188);
        // The Postman's "Write a letter", its menu's "người nhận": the friends; Rowan's row fills the recipient.
        app.talkTo(game, 438, "Postman");
        app.tap(320, 270);
        app.frames(300);
        app.tap(320, 270);
        assertTrue("no letter form (window 90)", app.untilWindow(90));
        app.tap(30, 340);
        assertTrue(app.until(() -> game.confirmDialog.active));
        app.tap(320, 151);
        assertTrue("no friends listed", app.until(() -> game.bagPanel.active && game.bagPanel.action == 10));
        assertEquals("Rowan", game.bagPanel.rows[0][0]);
        app.tap(300, 108);
        assertTrue("recipient not set", app.until(() -> "Rowan".equals(game.battle.emptyText)));
    }

    private CharacterData follower(int slot) {
        for (Object unit : game.effects.values())
            if (((CharacterData) unit).serial == GameCanvas.player.followerIds[slot]) return (CharacterData) unit;
        throw new AssertionError("no unit for team slot " + slot);
    }

    private int[] prices() {
        try {
            return Driver.field(game.battle, "prices");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private boolean[] done() {
        try {
            return Driver.field(game.battle, "done");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Rowan selected, then its portrait at the top opens the menu of players around: his row's options. */
    private void openRowansOptions() throws Exception {
        for (int i = 0; i < 5 && game.cursor.targetId != 900; i++) {
            app.tap(323, 190);
            app.frames(500);
        }
        assertEquals("Rowan not selected", 900, game.cursor.targetId);
        app.tap(450, 25);
        assertTrue("no players menu", app.until(() -> game.bagPanel.active));
        app.tap(300, 108);
        assertTrue(app.until(() -> game.confirmDialog.active));
    }
}
