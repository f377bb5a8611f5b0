package com.ixtavik.catdanhinhanh.cutpaste;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start: opens Activity_Welcome as the launcher would, with the other-apps feed
 * stand-in serving, waits for the feed and its pictures, and writes the screen to
 * target/welcome.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer feed = App.serveFeed();
        Activity_Welcome welcome = App.startWelcome(false);
        ViewGroup row = (ViewGroup) ((ViewGroup) welcome.findViewById(R.id.listhome)).getChildAt(0);
        for (int i = 0; i < 100 && row.getChildCount() == 0; i++) {
            Thread.sleep(50);
            App.idle();
        }
        // The pictures come through Universal Image Loader's own threads.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            App.idle();
        }
        feed.stop(0);
        View decor = welcome.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        try (FileOutputStream fos = new FileOutputStream("target/welcome.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Activity_Welcome is open with " + row.getChildCount() + " other apps; its screen: target/welcome.png");
    }
}
