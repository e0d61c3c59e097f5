/*
 * Mutable pair of an int width and height.
 */
package app.cache;

public class Size {
   public int width;
   public int height;

   public Size(int width, int height) {
      this.width = width;
      this.height = height;
   }
}
