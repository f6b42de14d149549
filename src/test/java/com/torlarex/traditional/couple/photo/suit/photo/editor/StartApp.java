/*
 * Finds the launcher class at run time from the manifest instead of naming it, so the command
 * follows whichever activity the manifest marks as launcher.
 */
package com.torlarex.traditional.couple.photo.suit.photo.editor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The README's start command (mvn test -Dtest=StartApp), not a test: launches the manifest's
 * launcher activity as the host does, answers its permission request as a person tapping Allow,
 * and writes the screen it shows to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity returns null when no activity matches, which would make the next line
        // throw NullPointerException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        Class<? extends Activity> launcherClass =
                Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup drives the activity through create, start, post-create, resume and visible, so the
        // screen is laid out before it is drawn.
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            int[] granted = new int[request.requestedPermissions.length];
            // Granting in the shadow application comes first, so permission checks made inside the
            // callback also see the grant.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }

        View screen = activity.getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException on a zero width or height, so the decor
        // view must already have been laid out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the file lands under the project's
        // target folder when the command runs from the project root.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcherClass.getSimpleName() + "; screen written to " + png.getAbsolutePath());
    }
}
