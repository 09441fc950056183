/*
 * Robolectric tests that lay out a three-column GridView in a blank activity at 320×480 and fill
 * it from AlbumSelectAdapter or ImageSelectAdapter. Every album cover or image path points to a
 * temporary one-colour PNG written by picture(). Each cell's drawn centre pixel is then read
 * through centre(), which lays the grid out again and snapshots the cell. The checks compare that
 * colour with the PNG's colour, and for images also look at each cell's FrameLayout foreground.
 * The helpers run in a fixed order: host(), then grid(), which calls layout(), then centre() for
 * each read.
 */
package com.galmedex.label.imageselect;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.darsh.multipleimageselect.R;
import com.darsh.multipleimageselect.adapters.AlbumSelectAdapter;
import com.darsh.multipleimageselect.adapters.ImageSelectAdapter;
import com.darsh.multipleimageselect.models.Album;
import com.darsh.multipleimageselect.models.Image;
import com.galmedex.label.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Image-select adapters: a grid shows one cell per album (name and cover) and per image
 * (thumbnail); a selected image is covered by the selected overlay, an unselected one is not.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageSelectAdaptersTest {

    @Test
    public void albumsShowTheirNameAndCover() throws Exception {
        // host() runs TestSupport.awaitLicenceRefusal before the activity is built, so every test
        // gets its host through it.
        Activity host = host();
        ArrayList<Album> albums = new ArrayList<>();
        albums.add(album("Camera", picture(Color.RED)));
        albums.add(album("Labels", picture(Color.BLUE)));
        GridView grid = grid(host, new AlbumSelectAdapter(host, albums));

        // Two albums in three columns fit on one row, so both cells are already children after the
        // single layout pass in grid().
        assertEquals(2, grid.getChildCount());
        // The covers are not checked right after layout: the test idles for up to 10000 ms until
        // both cells' centres show their own colours, red for the first and blue for the second.
        TestSupport.idleUntil(() -> centre(grid.getChildAt(0)) == Color.RED && centre(grid.getChildAt(1)) == Color.BLUE, 10000);
        // The names are read from each cell's album-name TextView, in the same order as the list.
        assertEquals("Camera", ((TextView) grid.getChildAt(0).findViewById(R.id.text_view_album_name)).getText().toString());
        assertEquals("Labels", ((TextView) grid.getChildAt(1).findViewById(R.id.text_view_album_name)).getText().toString());
    }

    @Test
    public void aSelectedImageShowsTheSelectedOverlay() throws Exception {
        Activity host = host();
        ArrayList<Image> images = new ArrayList<>();
        // Both thumbnails are the same red and only the second is marked selected, so any colour
        // difference at the centre comes from the selection drawing.
        images.add(image(picture(Color.RED), false));
        images.add(image(picture(Color.RED), true));
        GridView grid = grid(host, new ImageSelectAdapter(host, images));

        assertEquals(2, grid.getChildCount());
        // The test waits only on the unselected cell. The selected cell's centre is read once,
        // right after that.
        TestSupport.idleUntil(() -> centre(grid.getChildAt(0)) == Color.RED, 10000);
        int selected = centre(grid.getChildAt(1));
        // white overlay at half alpha over the red thumbnail, with the tick drawn on top
        assertEquals(255, Color.red(selected));
        // Green and blue above 100 rule out plain red. For example, white at half alpha over red
        // gives about (255, 128, 128). The failure message is the pixel in hex.
        assertTrue(Integer.toHexString(selected), Color.green(selected) > 100 && Color.blue(selected) > 100);
        // Each cell is cast to FrameLayout: the unselected one has no foreground and the selected
        // one has one.
        assertNull(((android.widget.FrameLayout) grid.getChildAt(0)).getForeground());
        assertNotNull(((android.widget.FrameLayout) grid.getChildAt(1)).getForeground());
    }

    private static Activity host() {
        TestSupport.awaitLicenceRefusal();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static GridView grid(Activity host, android.widget.BaseAdapter adapter) {
        // The grid is built fresh for each test, set as the content view and laid out at once, so
        // its children exist without waiting for a frame.
        GridView grid = new GridView(host);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        host.setContentView(grid);
        layout(grid);
        return grid;
    }

    private static void layout(View view) {
        // Both dimensions are EXACTLY, so the grid always measures 320×480 whatever the parent
        // asks for.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 480);
    }

    /** Colour of the middle of the cell's square, as drawn. */
    private static int centre(View cell) {
        try {
            // The parent is laid out again before each snapshot, so a cell whose picture arrived
            // since the last pass is drawn at its current size.
            layout((View) cell.getParent());
            Bitmap drawn = TestSupport.snapshot(cell, null);
            // The y coordinate uses the width, so the sample is the centre of the cell's top
            // square. OR-ing in 0xFF000000 makes the alpha opaque, so the value can be compared
            // directly with opaque Color constants.
            return drawn.getPixel(drawn.getWidth() / 2, drawn.getWidth() / 2) | 0xFF000000;
        } catch (Exception e) {
            // Checked exceptions are wrapped so centre() can be called inside the lambda passed to
            // idleUntil.
            throw new RuntimeException(e);
        }
    }

    private static String picture(int color) throws Exception {
        // Builds a 60×60 bitmap of one colour, saves it as PNG to a temp file and returns the
        // file's path, which the models use as their picture location.
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = Files.createTempFile("picture", ".png").toFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static Album album(String name, String cover) {
        // The model's public fields are set directly, with nothing else filled in.
        Album album = new Album();
        album.name = name;
        album.cover = cover;
        return album;
    }

    private static Image image(String path, boolean selected) {
        // path and isSelected are the only fields the image adapter test needs.
        Image image = new Image();
        image.path = path;
        image.isSelected = selected;
        return image;
    }
}
