/*
 * Checks RoundedTopTransformation on a solid red 40 by 40 bitmap: pixels in the two top corners
 * and in the side margin must turn transparent, while the top edge between the corners, the square
 * bottom corners and the middle stay red. Native graphics mode makes Robolectric actually
 * rasterize the drawing, so getPixel reads real results.
 */
package app.ui.transform;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundedTopTransformationTest {

    @Test
    public void clearsTheTopCornersAndTheMarginAndKeepsTheRest() {
        Bitmap source = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        Bitmap output = new RoundedTopTransformation(8, 2).transform(source);

        assertEquals(Color.TRANSPARENT, output.getPixel(2, 2));    // top-left corner, rounded off
        assertEquals(Color.TRANSPARENT, output.getPixel(37, 2));   // top-right corner, rounded off
        assertEquals(Color.TRANSPARENT, output.getPixel(0, 20));   // the margin
        assertEquals(Color.RED, output.getPixel(20, 3));           // top edge between the corners
        assertEquals(Color.RED, output.getPixel(3, 37));           // bottom corners stay square
        assertEquals(Color.RED, output.getPixel(20, 20));
    }
}
