package cn.alrinex.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import cn.alrinex.pgup.client.PGUPMidlet;
import cn.alrinex.trade.BattleController;
import cn.alrinex.trade.GameCanvas;
import cn.alrinex.trade.GameClient;

import java.io.File;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Starts PGUPMidlet and drives it in a test the way Start does (a frame: idle the main looper,
 * draw the window, sleep 70 ms; touches to the window, keys to the activity), within a time budget.
 */
final class Driver {

    private final long deadline;
    private final Activity activity;

    Driver(long budgetMs) throws ReflectiveOperationException {
        deadline = System.currentTimeMillis() + budgetMs;
        // The game loop of an app an earlier test started runs on (onDestroy ends the process on a
        // phone) and would set the game's statics, such as the current window: it is ended first.
        Field loop = GameCanvas.class.getDeclaredField("gameThread");
        loop.setAccessible(true);
        loop.set(null, null);
        // What that app posted on losing its server runs now, while PGUPMidlet.getInstance() is
        // still that app: run later, it would show its own screens in the new one.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A loss that app reported after its loop ended stays pending in the static ready, and the
        // new loop would act on it (menuMode, static too, still 1 from that app's world): dropped.
        GameCanvas.ready = false;
        activity = Robolectric.buildActivity(PGUPMidlet.class).setup().get();
    }

    void frame() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        Thread.sleep(70);
    }

    void frames(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) frame();
    }

    /** Frames until done holds or the budget is spent; returns whether it holds. */
    boolean until(BooleanSupplier done) throws InterruptedException {
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) frame();
        return done.getAsBoolean();
    }

    boolean untilWindow(int window) throws InterruptedException {
        return until(() -> GameCanvas.currentWindow == window);
    }

    void tap(float x, float y) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    void keys(int... codes) throws InterruptedException {
        for (int code : codes) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            frame();
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            frame();
        }
    }

    /**
     * The touches of WorldEntryTest from the music question to the game world: login as user1,
     * the stand-in's area and line, a new character "baha", entering the world with it.
     */
    void enterWorld() throws Exception {
        if (!untilWindow(1)) throw new AssertionError("no music question");
        GameCanvas game = game();
        until(() -> game.hasAccount);
        tap(70, 348);
        untilWindow(3);
        tap(310, 207);
        tap(310, 207);
        untilWindow(4);
        until(() -> !game.effectLayer.connecting);
        tap(320, 95);
        tap(320, 95);
        frames(500);
        tap(260, 60);
        keys(KeyEvent.KEYCODE_U, KeyEvent.KEYCODE_S, KeyEvent.KEYCODE_E, KeyEvent.KEYCODE_R, KeyEvent.KEYCODE_1);
        tap(260, 150);
        keys(KeyEvent.KEYCODE_P, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_S, KeyEvent.KEYCODE_S, KeyEvent.KEYCODE_1);
        tap(30, 240);
        frames(500);
        tap(375, 168);
        tap(375, 168);
        untilWindow(6);
        tap(250, 67);
        frames(500);
        tap(250, 67);
        untilWindow(8);
        tap(85, 128);
        untilWindow(9);
        frames(500);
        tap(85, 128);
        tap(30, 345);
        frames(500);
        tap(30, 345);
        frames(500);
        tap(260, 60);
        keys(KeyEvent.KEYCODE_B, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_H, KeyEvent.KEYCODE_A);
        tap(30, 150);
        untilWindow(8);
        tap(85, 128);
        frames(500);
        tap(30, 345);
        frames(500);
        tap(30, 345);
        frames(500);
        tap(320, 173);
        if (!untilWindow(20)) throw new AssertionError("game world (window 20) not shown; window " + GameCanvas.currentWindow);
        // The map, its NPCs and portals load after the window opens.
        until(() -> game.session.npcList.size() == 4);
        // A new character's first entry brings the guide's first prompt (10007, sent with 10011): Back
        // leaves it. Its lines stay after it closes; the tests wait for the lines of the next message.
        if (game.messageBox.active) {
            answer(false);
            if (!until(() -> !game.messageBox.active)) throw new AssertionError("the guide's prompt did not close");
            game.messageBox.lines = null;
        }
    }

    /** Answers the game's two-button prompt (MessageBox2, type 2): its left button (OK) or its right one (Back). */
    void answer(boolean ok) throws Exception {
        GameCanvas game = game();
        javax.microedition.ui.Image frame = GameCanvas.loadIcon(495), left = GameCanvas.loadIcon(805), right = GameCanvas.loadIcon(815);
        int wx = GameCanvas.screenWidth - (frame.getWidth() << 1) - (frame.getWidth() >> 2) * 33 >> 1;
        int wy = GameCanvas.screenHeight - frame.getHeight() >> 1;
        String[] lines = game.messageBox.lines;
        int y = lines.length > 1 ? wy + frame.getWidth() + Math.min(lines.length, 5) * game.messageBox.lineHeight
                : wy + frame.getHeight() - left.getHeight();
        if (ok) tapGame(wx + left.getWidth() + (left.getWidth() >> 1), y + (left.getHeight() >> 1));
        else tapGame(GameCanvas.screenWidth - wx - (right.getWidth() << 1) + (right.getWidth() >> 1), y + (right.getHeight() >> 1));
    }

    /** The arrow at the bottom raises the main menu's buttons; the first opens the grid, whose second row is the pet table. */
    void openPetTable() throws Exception {
        tap(287, 356);
        frames(1000);
        tap(165, 334);
        frames(1500);
        tap(262, 180);
        GameCanvas game = game();
        if (!until(() -> GameCanvas.currentWindow == 22 && "Pets".equals(first(game.animator, "tabNames"))))
            throw new AssertionError("no pet table; window " + GameCanvas.currentWindow);
    }

    /** The pet table's fox, its third option (the first tap selects, the second acts): Fight, or Rest where Fight was; the HUD shows it or not. */
    boolean foxFights(boolean fights) throws Exception {
        openPetTable();
        tap(320, 128);
        frames(500);
        tap(320, 196);
        tap(320, 196);
        GameCanvas game = game();
        return until(() -> game.cursor.valid == fights);
    }

    /** The main menu's grid, its forge row (S:510324): the forge menu of its works. */
    void openForge() throws Exception {
        tap(287, 356);
        frames(1000);
        tap(165, 334);
        frames(1500);
        tap(339, 144);
        GameCanvas game = game();
        if (!until(() -> GameCanvas.currentWindow == 22 && "Forge".equals(first(game.animator, "tabNames"))))
            throw new AssertionError("no forge menu; window " + GameCanvas.currentWindow);
    }

    /**
     * The main menu's fourth round button is the team page: the player and Rowan, not in a team.
     * Rowan's row, selected and tapped again, offers only "Invite": he joins and the player follows.
     */
    void inviteRowan() throws Exception {
        tap(287, 356);
        frames(1000);
        tap(330, 320);
        GameCanvas game = game();
        if (!until(() -> GameCanvas.currentWindow == 22 && "Team".equals(first(game.animator, "tabNames"))))
            throw new AssertionError("no team page");
        tap(320, 163);
        frames(300);
        tap(320, 163);
        if (!until(() -> game.confirmDialog.active)) throw new AssertionError("no acts for Rowan");
        tap(320, 185);
        if (!until(() -> GameCanvas.player.mounted && GameCanvas.player.stepSize == 2)) throw new AssertionError("Rowan did not join");
    }

    /** A cell of the forge's grid tapped until its menu shows, then "tăng" (add) from its menu. */
    void putInForge(int cell) throws Exception {
        int perRow = GameCanvas.canRender ? 4 : 5;
        int w = GameCanvas.loadIcon(535).getWidth(), h = GameCanvas.loadIcon(535).getHeight();
        int x = (GameCanvas.screenWidth >> 1) + cell % perRow * (w + 9) - (GameCanvas.canRender ? 0 : 18) + (w >> 1);
        int y = 20 + GameCanvas.loadIcon(835).getHeight() + cell / perRow * (h + 10) + (h >> 1);
        GameCanvas game = game();
        tapGame(x, y);
        frames(200);
        if (!game.choiceDialog.visible) tapGame(x, y); // the first tap only selects a cell not yet selected
        if (!until(() -> game.choiceDialog.visible)) throw new AssertionError("no menu for cell " + cell);
        pick(2, 0);
        frames(200);
    }

    /** The first tap selects the NPC at (x, 150), the second walks up and talks: its dialog (window 22). */
    void talkTo(GameCanvas game, float x, String name) throws Exception {
        tap(x, 150);
        frames(300);
        tap(x, 150);
        if (!until(() -> GameCanvas.currentWindow == 22 && name.equals(first(game.animator, "tabNames"))))
            throw new AssertionError("no dialog with " + name + "; window " + GameCanvas.currentWindow);
    }

    /**
     * Talks to the Trader and chooses its option i (from 0): the dialog's down arrow, below its three rows,
     * selects the next option and scrolls; the selected one is then the bottom row (320, 304).
     */
    void traderOption(GameCanvas game, int i) throws Exception {
        talkTo(game, 361, "Trader");
        int arrow = GameCanvas.loadIcon(905).getHeight();
        for (int k = 0; k < i; k++) {
            tapGame(GameCanvas.screenWidth >> 1, (GameCanvas.screenHeight >> 1) + 120 + arrow + (arrow >> 1));
            frames(200);
        }
        tap(320, 304);
    }

    /**
     * In the Guildmaster's dialog, "Create a guild": the form's name "bac" and notice "hi", its OK;
     * then the new guild's page (window 35).
     */
    void foundGuild() throws Exception {
        tap(320, 236);
        frames(1500);
        tap(260, 80);
        keys(KeyEvent.KEYCODE_B, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_C);
        tap(260, 170);
        keys(KeyEvent.KEYCODE_H, KeyEvent.KEYCODE_I);
        tap(30, 240);
        if (!untilWindow(35)) throw new AssertionError("guild page (window 35) not shown; window " + GameCanvas.currentWindow);
    }

    /** The first entry of an array field the game keeps to itself, or null. */
    static Object first(Object owner, String name) {
        try {
            Object[] values = field(owner, name);
            return values != null && values.length > 0 ? values[0] : null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the stand-in server on the port of the client's settings; a taken port fails. */
    static Process startServer() throws Exception {
        Properties settings = new Properties();
        try (Reader in = Files.newBufferedReader(Paths.get("src/main/assets/config.properties"))) {
            settings.load(in);
        }
        File log = new File("target/stand-in-server.log");
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/StandInServer.java", settings.getProperty("port"))
                .redirectErrorStream(true).redirectOutput(log).start();
        // The launcher compiles the server first, which takes long on a busy machine; one given up on
        // is ended, so it can't hold the port for the next test.
        for (long end = System.currentTimeMillis() + 60000; !Files.readString(log.toPath()).contains("listening"); Thread.sleep(100)) {
            if (!server.isAlive() || System.currentTimeMillis() > end) {
                server.destroy();
                throw new AssertionError("stand-in server did not start, see " + log);
            }
        }
        return server;
    }

    /** The game's canvas, which the client keeps to itself. */
    static GameCanvas game() throws ReflectiveOperationException {
        Field field = GameClient.class.getDeclaredField("gameView");
        field.setAccessible(true);
        return (GameCanvas) field.get(GameClient.instance);
    }

    /** A field the game keeps to its package or class. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    private void touch(int action, float x, float y) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
        frame();
    }

    /** A drag from (x1, y1) to (x2, y2), as Start plays one (e.g. to scroll a form). */
    void drag(float x1, float y1, float x2, float y2) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        touch(MotionEvent.ACTION_MOVE, x2, y2);
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    /** Closes the app as a user does: the Activity finishes, paused, stopped, destroyed; a new Driver opens it again. */
    void close() throws InterruptedException {
        activity.finish();
        Instrumentation host = new Instrumentation();
        host.callActivityOnPause(activity);
        host.callActivityOnStop(activity);
        host.callActivityOnDestroy(activity);
        frame();
    }

    /** Taps a point of the game's own (scaled) screen. */
    /**
     * The battle (window 21) fought to its end: each turn the first enemy is tapped (the one-tap
     * attack); its box is 50 px wide, centred on its position, ending at its y.
     */
    void fight(BattleController board) throws InterruptedException {
        int[] at = BattleController.rightPositions[0];
        while (GameCanvas.currentWindow == 21 && until(() -> GameCanvas.currentWindow != 21 || board.countdown > 0 && !board.waiting && !board.busy)) {
            frames(1200);
            tap(at[0], at[1] - 20);
            frames(300);
        }
    }

    void tapGame(int x, int y) throws Exception {
        GameCanvas game = game();
        tap(x * (float) field(game, "scaleX"), y * (float) field(game, "scaleY"));
    }

    /** Taps row i of the centred option menu of n rows (the game's choice and confirm menus, icon 495's frame). */
    void pick(int n, int i) throws Exception {
        javax.microedition.ui.Image frame = GameCanvas.loadIcon(495);
        int y = GameCanvas.screenHeight - n * 20 - (frame.getHeight() >> 2) >> 1;
        tapGame(GameCanvas.screenWidth >> 1, y + (frame.getHeight() >> 2) + i * 20 + 10);
    }

    /** The window as drawn now. */
    Bitmap screen() {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }
}
