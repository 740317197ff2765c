/*
 * Gives each test a freshly started app. It clears static singletons that would outlive a test,
 * runs the androidx.startup provider as a real launch would, and then builds the launcher activity
 * in startGame(). While a test runs, System.out is split so printed lines reach both the console
 * and a buffer that gameCalls() searches; tearDownHost() puts the console back.
 */
package net.brilano;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;
import com.brilano.ad.ZenAdManager;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as the device would: the manifest's providers, then the launcher activity. What
 * the engine's library prints is what the game was told; gameOutput() returns it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
  protected Context context;
  protected ActivityController<SolitaireJS> game;
  private final ByteArrayOutputStream output = new ByteArrayOutputStream();
  private PrintStream consoleOut;

  @Before
  public void setUpHost() throws Exception {
    // statics that a device would lose with the process
    setStatic(WorkManagerImpl.class, "sDelegatedInstance", null);
    setStatic(WorkManagerImpl.class, "sDefaultInstance", null);
    setStatic(AppInitializer.class, "sInstance", null);
    setStatic(ZenAdManager.class, "s_instance", null);
    context = RuntimeEnvironment.getApplication();
    // Runs the androidx.startup initializers from the manifest; clearing the statics above lets
    // them build new instances instead of finding ones left from an earlier test.
    Robolectric.setupContentProvider(InitializationProvider.class);
    consoleOut = System.out;
    // Every write goes to the buffer, but only println(String) is also echoed to the console.
    System.setOut(new PrintStream(output, true) {
      @Override
      public void println(String line) {
        super.println(line);
        consoleOut.println(line);
      }
    });
  }

  @After
  public void tearDownHost() {
    // Without this restore, each test would wrap the previous test's wrapper.
    System.setOut(consoleOut);
  }

  protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
    Field field = c.getDeclaredField(name);
    field.setAccessible(true);
    field.set(null, value);
  }

  protected SolitaireJS startGame() {
    // Uses the package's launch intent, the same intent a launcher would use.
    return startGame(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
  }

  protected SolitaireJS startGame(Intent intent) {
    // The controller is kept in game so tests can drive later lifecycle steps such as pause or
    // destroy.
    game = Robolectric.buildActivity(SolitaireJS.class, intent).setup();
    return game.get();
  }

  /** What the game was told through the engine's library: a line a call, "Class.method(arguments)". */
  protected List<String> gameCalls(String method) {
    List<String> calls = new ArrayList<>();
    for (String line : output.toString().split("\n")) {
      // This is a prefix match: method "Foo" picks up "[game] Foo.bar(1)" and returns
      // "Foo.bar(1)".
      if (line.startsWith("[game] " + method)) {
        calls.add(line.substring("[game] ".length()));
      }
    }
    return calls;
  }

  protected static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  protected static void idleFor(long seconds) {
    // Moves the main looper's clock forward and runs whatever falls due in that time.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
  }
}
