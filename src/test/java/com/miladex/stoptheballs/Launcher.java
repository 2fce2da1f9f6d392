/*
 * Runs the app to its main menu, prints the text of each Button found by walking the view tree,
 * and renders the whole window into an ARGB bitmap saved as a PNG. NATIVE graphics mode makes
 * Canvas drawing produce real pixels, so the saved picture shows the menu as drawn.
 */
package com.miladex.stoptheballs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.miladex.stoptheballs.activities.MainActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app from its launcher activity to the main menu, prints the menu's buttons
 * and writes a picture of it to target/menu.png. Run with: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        MainActivity menu = AppStart.menu().get();
        View screen = menu.getWindow().getDecorView();
        printButtons(screen);
        // The decor view's laid-out size sets the picture size; it must be non-zero, or
        // createBitmap throws.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // FileOutputStream throws if the target directory is missing.
        try (OutputStream out = new FileOutputStream("target/menu.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Menu screen written to target/menu.png");
    }

    private static void printButtons(View view) {
        // A Button ends the walk on its branch; other view groups are searched depth-first in
        // child order.
        if (view instanceof Button) {
            System.out.println("Button: " + ((Button) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
