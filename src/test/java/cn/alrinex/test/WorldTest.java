package cn.alrinex.test;

import cn.alrinex.trade.GameCanvas;

import org.junit.After;
import org.junit.Before;

/**
 * A job of the game world: before each test a fresh stand-in server is started and the app driven
 * from its start into the world (Driver.enterWorld); after it the server ends.
 */
abstract class WorldTest {

    private Process server;
    Driver app;
    GameCanvas game;

    @Before
    public void enterWorld() throws Exception {
        server = Driver.startServer();
        app = new Driver(210000); // DuelTest fights a whole duel of about fifteen rounds
        app.enterWorld();
        game = Driver.game();
    }

    @After
    public void stopServer() throws InterruptedException {
        server.destroy();
        server.waitFor();
    }
}
