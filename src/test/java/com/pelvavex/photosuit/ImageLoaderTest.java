/*
 * Tests the image loader singleton's start-up through MyApplication and the horizontal ads adapter
 * that uses it. The adapter shows nothing until addAll, then repeats its items so that positions
 * wrap. It binds names and images loaded from file URIs and reports clicks by adapter position.
 */
package com.pelvavex.photosuit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.objects.AddData;
import com.pelvavex.adapter.AdsAdapterHorizontal;
import com.pelvavex.photosuit.imageloader.ImageLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void appStartInitialisesTheSharedLoader() {
        // The loader is a process-wide singleton, so drop any earlier test's setup first.
        ImageLoader.getInstance().destroy();
        ((MyApplication) RuntimeEnvironment.getApplication()).initImageLoader();
        assertTrue(ImageLoader.getInstance().isInited());
    }

    /**
     * Builds an AddData with only its name and image set.
     */
    private AddData item(String name, String image) {
        AddData data = new AddData();
        data.name = name;
        data.image = image;
        return data;
    }

    @Test
    public void adsAdapterShowsNoRowsBeforeItsDataLoads() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new AdsAdapterHorizontal(activity, ImageLoader.getInstance()));
        activity.setContentView(list);
        // No addAll call was made, so even after idle the list lays out no children.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void adsAdapterWrapsPositionsShowsImagesAndReportsClicks() throws Exception {
        // A real 8 by 6 PNG on disk gives the loader a file it can decode, and both items share
        // its file URI.
        File png = folder.newFile("app0.png");
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        ArrayList<AddData> items = new ArrayList<>();
        String uri = "file://" + png.getAbsolutePath();
        items.add(item("name0", uri));
        items.add(item("name1", uri));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        AdsAdapterHorizontal adapter = new AdsAdapterHorizontal(activity, ImageLoader.getInstance());
        final int[] clicked = {-1};
        adapter.setOnItemClickListener((position, view) -> clicked[0] = position);
        list.setAdapter(adapter);
        adapter.addAll(items);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        // Positions wrap past the end: with two items, positions 0, 1 and 2 show name0, name1 and
        // name0.
        String[] names = {"name0", "name1", "name0"};
        for (int i = 0; i < 3; i++) {
            TextView name = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txt_moreapps);
            assertEquals(names[i], name.getText().toString());
        }
        ImageView image = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_moreapps);
        // The image arrives asynchronously, so the loop polls up to 100 times at 30 ms each, about
        // 3 s in all, idling each time to deliver posted results, and stops as soon as a drawable
        // is set.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The shown bitmap keeps the source's 8 by 6 size.
        assertEquals(8, shown.getWidth());
        assertEquals(6, shown.getHeight());

        // The listener receives the raw position 2, not the wrapped item index 0.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, clicked[0]);
    }
}
