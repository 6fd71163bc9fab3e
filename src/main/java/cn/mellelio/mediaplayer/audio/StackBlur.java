/*
 * Blurs a bitmap with triangle-weighted averages, either in place or on a mutable copy, and
 * returns the result. It returns null when the radius is below 1. The horizontal pass reads the
 * ARGB pixels and writes blurred red, green and blue into separate arrays. The vertical pass blurs
 * those arrays and writes the result back into the pixels, keeping each pixel's original alpha.
 * Each pass slides a ring buffer ("stack") of 2r+1 entries along a row or column, so each output
 * pixel costs a constant amount of work whatever the radius.
 */
package cn.mellelio.mediaplayer.audio;

import android.graphics.Bitmap;

// Stack blur: a horizontal and then a vertical pass over weighted running channel sums.
public class StackBlur {
  public static Bitmap blur(Bitmap source, int radius, boolean reuseSource) {
    Bitmap bitmap;
    if (reuseSource)
      bitmap = source;
    else
      bitmap = source.copy(source.getConfig(), true);
    // With reuseSource false, a copy is still made before the radius check and is then dropped.
    if (radius < 1)
      bitmap = null;
    else {
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      int[] pixels = new int[width * height];
      bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
      int maxX = width - 1;
      int maxY = height - 1;
      int pixelCount = width * height;
      int windowSize = radius + radius + 1;
      int[] reds = new int[pixelCount];
      int[] greens = new int[pixelCount];
      int[] blues = new int[pixelCount];
      int[] offsets = new int[Math.max(width, height)];
      int halfWindow = windowSize + 1 >> 1;
      // The weights run 1, 2 … r+1 … 2, 1, which add up to (r+1)². Example: r=2 gives 1+2+3+2+1 =
      // 9.
      int divisorSum = halfWindow * halfWindow;
      // A weighted sum never exceeds 255·(r+1)², so a table of (r+1)²·256 entries turns any sum
      // into its average without a division per pixel.
      int[] divideTable = new int[divisorSum * 256];
      for (int k = 0; k < divisorSum * 256; k++) {
        divideTable[k] = k / divisorSum;
      }
      int[][] stack = new int[windowSize][3];
      int centerWeight = radius + 1;
      int rowOffset = 0;
      int index = 0;
      for (int y = 0; y < height; y++) {
        int inBlue = 0;
        int inRed = 0;
        int outBlue = 0;
        int outGreen = 0;
        int outRed = 0;
        int sumBlue = 0;
        int sumGreen = 0;
        int sumRed = 0;
        int inGreen = 0;
        for (int k = -radius; k <= radius; k++) {
          // Taps outside the row are clamped to its edge pixels, so the left border repeats pixel
          // 0 and the right border repeats the last pixel.
          int pixel = pixels[Math.min(maxX, Math.max(k, 0)) + index];
          int[] entry = stack[k + radius];
          entry[0] = (0xff0000 & pixel) >> 16;
          entry[1] = (0xff00 & pixel) >> 8;
          entry[2] = pixel & 0xff;
          int weight = centerWeight - Math.abs(k);
          sumRed += entry[0] * weight;
          sumGreen += entry[1] * weight;
          sumBlue += weight * entry[2];
          // The out sums hold the left half of the window plus the center, and the in sums hold
          // the right half. Moving one step shifts the center entry from in to out.
          if (k > 0) {
            inRed += entry[0];
            inGreen += entry[1];
            inBlue += entry[2];
          } else {
            outRed += entry[0];
            outGreen += entry[1];
            outBlue += entry[2];
          }
        }
        int stackPointer = radius;
        for (int x = 0; x < width; x++) {
          reds[index] = divideTable[sumRed];
          greens[index] = divideTable[sumGreen];
          blues[index] = divideTable[sumBlue];
          // One step: drop the left half from the weighted sum, take the oldest entry out of the
          // out sums, refill its slot with the pixel entering at x+r+1 and add it to the in sums,
          // then add the in sums back. Every weight shifts by exactly one.
          int newSumRed = sumRed - outRed;
          int newSumGreen = sumGreen - outGreen;
          int newSumBlue = sumBlue - outBlue;
          // This is the slot holding the leftmost tap. Example: r=2 and stackPointer=2 give slot
          // 0, which was filled for k=-2.
          int[] entry = stack[(stackPointer - radius + windowSize) % windowSize];
          int newOutRed = outRed - entry[0];
          int newOutGreen = outGreen - entry[1];
          int newOutBlue = outBlue - entry[2];
          // The clamped entry offsets are the same for every row, so they are computed on the
          // first row and reused.
          if (y == 0) {
            offsets[x] = Math.min(x + radius + 1, maxX);
          }
          int pixel = pixels[offsets[x] + rowOffset];
          entry[0] = (0xff0000 & pixel) >> 16;
          entry[1] = (0xff00 & pixel) >> 8;
          entry[2] = pixel & 0xff;
          int newInRed = inRed + entry[0];
          int newInGreen = inGreen + entry[1];
          int newInBlue = inBlue + entry[2];
          sumRed = newSumRed + newInRed;
          sumGreen = newSumGreen + newInGreen;
          sumBlue = newSumBlue + newInBlue;
          stackPointer++;
          stackPointer %= windowSize;
          int[] next = stack[stackPointer % windowSize];
          outRed = newOutRed + next[0];
          outGreen = newOutGreen + next[1];
          outBlue = newOutBlue + next[2];
          inRed = newInRed - next[0];
          inGreen = newInGreen - next[1];
          inBlue = newInBlue - next[2];
          index++;
        }
        rowOffset += width;
      }
      for (int x = 0; x < width; x++) {
        int inBlue = 0;
        int yOffset = -radius * width;
        int inRed = 0;
        int outBlue = 0;
        int outGreen = 0;
        int outRed = 0;
        int sumBlue = 0;
        int sumGreen = 0;
        int sumRed = 0;
        int inGreen = 0;
        for (int k = -radius; k <= radius; k++) {
          // Rows above the top are clamped to row 0 through Math.max, which gives the same edge
          // repeat as the horizontal pass.
          int sourceIndex = Math.max(0, yOffset) + x;
          int[] entry = stack[k + radius];
          entry[0] = reds[sourceIndex];
          entry[1] = greens[sourceIndex];
          entry[2] = blues[sourceIndex];
          int weight = centerWeight - Math.abs(k);
          sumRed = reds[sourceIndex] * weight + sumRed;
          sumGreen = greens[sourceIndex] * weight + sumGreen;
          sumBlue = blues[sourceIndex] * weight + sumBlue;
          if (k > 0) {
            inRed += entry[0];
            inGreen += entry[1];
            inBlue += entry[2];
          } else {
            outRed += entry[0];
            outGreen += entry[1];
            outBlue += entry[2];
          }
          if (k < maxY) {
            yOffset += width;
          }
        }
        int target = x;
        int stackPointer = radius;
        for (int y = 0; y < height; y++) {
          // The original alpha byte is kept, and the three averaged channels are packed back into
          // the pixel.
          pixels[target] = 0xff000000 & pixels[target] | divideTable[sumRed] << 16 | divideTable[sumGreen] << 8 | divideTable[sumBlue];
          int newSumRed = sumRed - outRed;
          int newSumGreen = sumGreen - outGreen;
          int newSumBlue = sumBlue - outBlue;
          int[] entry = stack[(stackPointer - radius + windowSize) % windowSize];
          int newOutRed = outRed - entry[0];
          int newOutGreen = outGreen - entry[1];
          int newOutBlue = outBlue - entry[2];
          // As in the horizontal pass, the column offsets are cached on the first column, already
          // multiplied by width as row starts.
          if (x == 0) {
            offsets[y] = Math.min(y + centerWeight, maxY) * width;
          }
          int sourceIndex = offsets[y] + x;
          entry[0] = reds[sourceIndex];
          entry[1] = greens[sourceIndex];
          entry[2] = blues[sourceIndex];
          int newInRed = inRed + entry[0];
          int newInGreen = inGreen + entry[1];
          int newInBlue = inBlue + entry[2];
          sumRed = newSumRed + newInRed;
          sumGreen = newSumGreen + newInGreen;
          sumBlue = newSumBlue + newInBlue;
          stackPointer++;
          stackPointer %= windowSize;
          int[] next = stack[stackPointer];
          outRed = newOutRed + next[0];
          outGreen = newOutGreen + next[1];
          outBlue = newOutBlue + next[2];
          inRed = newInRed - next[0];
          inGreen = newInGreen - next[1];
          inBlue = newInBlue - next[2];
          target += width;
        }
      }
      // The blurred pixels are written back into the bitmap that is returned, which is the source
      // itself when reuseSource is true.
      bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
    return bitmap;
  }
}
