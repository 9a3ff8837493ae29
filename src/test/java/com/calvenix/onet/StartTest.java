/*
 * Finds the app's launcher activity through the package manager instead of naming it, starts it
 * and checks that the menu shows the new-game button and that the opening counter is 1. It then
 * draws the whole window into a bitmap and writes it to target/screens/menu.png. Native graphics
 * mode makes drawing produce real pixels for that file.
 */
package com.calvenix.onet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game as Android's launcher does and saves a screenshot of the menu (the README's
 * start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherStartsTheMenu() throws Exception {
        // The game data is a static that can outlive an earlier test with another context, so it
        // is cleared before the activity starts.
        MainApp.gameData = null;
        MainApp app = (MainApp) RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // Exactly one activity may answer the launcher intent within this package.
        assertEquals(1, found.size());
        launcher.setClassName(app, found.get(0).activityInfo.name);
        // The activity class comes from the resolved manifest entry, so the test starts whatever
        // activity the manifest marks as the launcher.
        Class<? extends android.app.Activity> activityClass = Class.forName(found.get(0).activityInfo.name).asSubclass(android.app.Activity.class);
        android.app.Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The first start counts as opening 1.
        assertEquals(1, new Analytics(app).getLong("open_main_activity"));
        View newGame = activity.findViewById(ViewIds.newNormalGameButton);
        assertNotNull(newGame);
        assertTrue(newGame.isShown());

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the view must already have been
        // measured and laid out by setup.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/menu.png");
        // The screens folder is created if it is missing, before the file is opened.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
