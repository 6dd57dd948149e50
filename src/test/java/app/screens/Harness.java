/*
 * Runs one Shape Quest game per JVM and gives tests blocking access to it. game() starts the game
 * lazily and swaps in a proxy for Gdx.app, and every other helper builds on it. get and run carry
 * work onto the render thread and back. menu, play and load reset the saved progress, inject a
 * chosen board or reread the save file. all, find, button, cell, texts and counter search the
 * stage's actor tree, and tap touches an actor once it stands still. Reflection reaches private
 * fields of the game objects.
 */
package app.screens;

import static org.junit.Assert.fail;

import app.desktop.DesktopAds;
import app.desktop.DesktopPurchaseManager;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * One game for the whole JVM, joined as DesktopLauncher joins it, in a real Lwjgl3 window (under
 * Xvfb). Saves go to a temp dir. Gdx.app is wrapped so that the game's quit is counted instead of
 * ending the only window. Everything that touches libGDX runs on the render thread.
 */
final class Harness {
    /**
     * Sentinel an override returns to mean "forward this call to the real object"; compared by
     * identity in wrap.
     */
    static final Object PASS = new Object();
    static final File SAVES;
    static ShapeQuestGame game;
    static DesktopPurchaseManager store;
    /**
     * Written on the render thread by the Gdx.app proxy and read by test threads, hence volatile.
     */
    static volatile int exits;
    /** What the game logged through Gdx.app, as "tag: message". */
    static final List<String> logs = new CopyOnWriteArrayList<>();
    /** When set, the next GameDataStore reads these preferences instead of the game's own. */
    static Preferences saves;
    private static Thread renderThread;
    private static LevelLoader generator;

    static {
        try {
            SAVES = Files.createTempDirectory("shapequest-saves").toFile();
            // The hook deletes each file in the folder, then the folder itself.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                for (File file : SAVES.listFiles()) file.delete();
                SAVES.delete();
            }));
        } catch (Exception e) {
            // Rethrown so the class fails to load instead of leaving SAVES unset.
            throw new ExceptionInInitializerError(e);
        }
    }

    interface Task { void run() throws Exception; }

    /**
     * Synchronized so test threads racing here share one game and one window.
     */
    static synchronized ShapeQuestGame game() {
        if (game != null) return game;
        DesktopAds ads = new DesktopAds();
        game = new ShapeQuestGame(ads);
        // The ads need the game so that a rewarded video can post game::advanceLevel.
        ads.setGame(game);
        game.purchaseManager = store = new DesktopPurchaseManager();
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Shape Quest");
        config.setWindowedMode(540, 960);
        config.setResizable(false);
        config.setForegroundFPS(60);
        config.setPreferencesConfig(SAVES.getPath(), com.badlogic.gdx.Files.FileType.Absolute);
        // The Lwjgl3Application constructor runs the render loop and does not return, so it gets
        // its own thread; daemon lets the JVM exit with the window still open.
        Thread thread = new Thread(() -> new Lwjgl3Application(game, config), "gdx");
        thread.setDaemon(true);
        thread.start();
        // Waits up to 30 s for the backend to publish Gdx.app, failing at once if the gdx thread
        // has died.
        for (long end = System.currentTimeMillis() + 30000; Gdx.app == null; ) {
            if (System.currentTimeMillis() > end || !thread.isAlive()) fail("the game did not start");
            sleep(20);
        }
        // Runs as the first posted task, so renderThread is recorded before later get calls check
        // it.
        run(() -> {
            renderThread = Thread.currentThread();
            Application app = Gdx.app;
            Gdx.app = wrap(Application.class, app, (name, args) -> {
                if (name.equals("log")) logs.add(args[0] + ": " + args[1]);
                // A no-argument exit() reaches the proxy with null args, is counted and not
                // forwarded. Every other call is forwarded, except getPreferences while saves is
                // set. For example, log("Ads", "ads hidden") records "Ads: ads hidden" and still
                // reaches the real log.
                if (!name.equals("exit") || args != null) return name.equals("getPreferences") && saves != null ? saves : PASS;
                exits++;
                return null;
            });
        });
        waitFor(() -> game.getScreen() instanceof MainMenuScreen);
        // Keeps the game's own board generator so menu() can restore it after play() replaces it.
        generator = field(gameScreen(), "levelLoader");
        return game;
    }

    @SuppressWarnings("unchecked")
    static <T> T wrap(Class<T> type, T real, BiFunction<String, Object[], Object> override) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            Object value = override.apply(method.getName(), args);
            if (value != PASS) return value;
            try {
                return method.invoke(real, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so callers see the real method's exception.
                throw e.getCause();
            }
        });
    }

    static <T> T get(Callable<T> task) {
        // On the render thread the task runs inline. Posting it and waiting would block the very
        // thread that must run it.
        if (Thread.currentThread() == renderThread) {
            try {
                return task.call();
            } catch (RuntimeException | Error e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        FutureTask<T> future = new FutureTask<>(task);
        Gdx.app.postRunnable(future);
        try {
            // A 30 s limit; a TimeoutException lands in the generic catch below and becomes a
            // RuntimeException.
            return future.get(30, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            // Errors such as a failed assertion and runtime exceptions are rethrown unchanged, so
            // tests see the original failure.
            if (e.getCause() instanceof Error) throw (Error) e.getCause();
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            throw new RuntimeException(e.getCause());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void run(Task task) {
        get(() -> {
            task.run();
            return null;
        });
    }

    static void waitFor(BooleanSupplier condition) {
        // Checks the condition on the render thread every 20 ms and fails after 15 s.
        for (long end = System.currentTimeMillis() + 15000; !get(condition::getAsBoolean); sleep(20)) {
            if (System.currentTimeMillis() > end) fail("timed out waiting");
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Resets the progress (plus setup), puts the real board generator back and shows the menu. */
    static MainMenuScreen menu(boolean accepted, Consumer<GameData> setup) {
        game();
        return get(() -> {
            set(gameScreen(), "levelLoader", generator);
            GameData data = game.getGameData();
            data.setLevel(0);
            data.setTotalScore(0);
            data.setBestScore(0);
            data.setTargetScore(0);
            data.setLastScore(0);
            data.setAttempts(0);
            // Bombs, moves and stars restart at 5. setup runs after the reset, so its values win,
            // and the result is saved before the menu is shown.
            data.setBombs(5);
            data.setMoves(5);
            data.setStars(5);
            data.setAdFree(false);
            data.setPrivacyAccepted(accepted);
            if (setup != null) setup.accept(data);
            game.saveGameData();
            GameManager.getInstance().showStart();
            // The cast relies on showStart having switched the screen within this same task.
            return (MainMenuScreen) game.getScreen();
        });
    }

    static PlayScreen gameScreen() {
        return field(GameManager.getInstance(), "gameScreen");
    }

    /** Values by board position (0 = no cell, -1 = empty target), then the target positions. */
    static int[] board(int filler, int... positionValuePairs) {
        // The board has 54 positions. board(1, 3, -1, 10, 0) fills all with 1, then makes position
        // 3 an empty target and position 10 no cell.
        int[] values = new int[54];
        Arrays.fill(values, filler);
        // Arguments are read as position, value pairs; an odd count runs past the array.
        for (int i = 0; i < positionValuePairs.length; i += 2) values[positionValuePairs[i]] = positionValuePairs[i + 1];
        return values;
    }

    /** Starts level index from the menu's path (GameManager.showLevel) on the given board. */
    static PlayScreen play(int index, int[] values, Integer... targets) {
        PlayScreen screen = gameScreen();
        run(() -> {
            set(screen, "levelLoader", (LevelLoader) level -> {
                Map<Integer, Integer> cells = new HashMap<>();
                for (int i = 0; i < 54; i++) cells.put(i, values[i] == 0 ? null : values[i]);
                return new BoardState(cells, new ArrayList<>(Arrays.asList(targets)), 0);
            });
            // Runs in the same render task right after the loader swap, so the level starts on
            // this board.
            GameManager.getInstance().showLevel(index);
        });
        return screen;
    }

    /** Reads the save file afresh through a new GameDataStore, as the game does at a restart. */
    static GameData load(File file) {
        return get(() -> {
            // The proxied getPreferences returns these while set; finally clears them so later
            // reads go back to the game's own saves.
            saves = new Lwjgl3Preferences(new FileHandle(file));
            try {
                return new GameDataStore(game).getData();
            } finally {
                saves = null;
            }
        });
    }

    /**
     * Depth-first with parents before children; the nested get calls run inline because they are
     * already on the render thread.
     */
    static List<Actor> all(Actor actor) {
        return get(() -> {
            List<Actor> out = new ArrayList<>();
            out.add(actor);
            if (actor instanceof Group) {
                Array<Actor> children = ((Group) actor).getChildren();
                for (int i = 0; i < children.size; i++) out.addAll(all(children.get(i)));
            }
            return out;
        });
    }

    static <T> List<T> all(Actor root, Class<T> type) {
        return all(root).stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }

    static <T> T find(Actor root, Class<T> type) {
        // Throws IndexOutOfBoundsException when no actor of the type exists.
        return all(root, type).get(0);
    }

    /** The button drawn with the given image. */
    static Button button(Actor root, TextureRegion image) {
        // Matches by identity of the region in the button's up drawable, not by equal content.
        return all(root, Button.class).stream()
                .filter(b -> b.getStyle().up instanceof TextureRegionDrawable && ((TextureRegionDrawable) b.getStyle().up).getRegion() == image)
                .findFirst().orElseThrow();
    }

    static BoardCell cell(PlayScreen screen, int id) {
        return all(screen.getRoot(), BoardCell.class).stream().filter(c -> c.getId() == id).findFirst().orElseThrow();
    }

    static List<String> texts(Actor root) {
        return get(() -> all(root, Label.class).stream().map(l -> l.getText().toString()).collect(Collectors.toList()));
    }

    /** The counter drawn just right of a HUD button. */
    static String counter(Button button) {
        // Picks a label on the same y whose x lies within one button width past the right edge.
        // For a button at x=20, width 80, that is x in [100, 180).
        return get(() -> all(button.getStage().getRoot(), Label.class).stream()
                .filter(l -> l.getY() == button.getY() && l.getX() >= button.getX() + button.getWidth()
                        && l.getX() < button.getX() + 2 * button.getWidth())
                .findFirst().orElseThrow().getText().toString());
    }

    static boolean shown(Actor actor) {
        // True only when the actor and every ancestor are visible.
        return get(actor::ascendantsVisible);
    }

    static <T> T current() {
        return get(() -> {
            // Unchecked: a wrong T surfaces as a ClassCastException where the caller uses the
            // result.
            @SuppressWarnings("unchecked") T screen = (T) game.getScreen();
            return screen;
        });
    }

    private static boolean still(Actor a) {
        // Counts an actor as still when it has no running actions and is unscaled, so entrance
        // animations have finished.
        return a.getActions().size == 0 && a.getScaleX() == 1 && a.getScaleY() == 1;
    }

    /** Touches the actor's centre on its stage once it and the board stand still and nothing covers it. */
    static void tap(Actor actor) {
        // One-slot array so the lambda can hand the computed stage point out to the touch task.
        Vector2[] at = new Vector2[1];
        waitFor(() -> {
            // Waits until the actor, its ancestors and every board cell are still, and a hit test
            // at the centre lands on the actor or a descendant.
            for (Actor a = actor; a != null; a = a.getParent()) if (!still(a)) return false;
            if (!all(actor.getStage().getRoot(), BoardCell.class).stream().allMatch(Harness::still)) return false;
            at[0] = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
            Actor hit = actor.getStage().hit(at[0].x, at[0].y, true);
            return hit != null && actor.isAscendantOf(hit);
        });
        run(() -> {
            // touchDown and touchUp take screen coordinates, so the stage point is converted back.
            // cpy keeps at[0] unchanged, since the conversion overwrites its argument.
            Vector2 p = actor.getStage().stageToScreenCoordinates(at[0].cpy());
            actor.getStage().touchDown((int) p.x, (int) p.y, 0, 0);
            actor.getStage().touchUp((int) p.x, (int) p.y, 0, 0);
        });
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            // Looks only at fields declared by the object's runtime class, not inherited ones; a
            // missing name becomes a RuntimeException.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static void set(Object owner, String name, Object value) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private Harness() {
    }
}
