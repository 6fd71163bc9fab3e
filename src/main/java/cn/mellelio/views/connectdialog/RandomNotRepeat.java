/*
 * Hands out random positions without repeats from a static pool of 8 points, one per cell of a 3x3
 * grid minus the centre. The pool is refilled only when empty, so the size arguments matter only
 * then; clear discards leftovers.
 */
package cn.mellelio.views.connectdialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomNotRepeat {
    private static List<int[]> list = new ArrayList<int[]>();

    public static void clear() {

        list.clear();
    }

    public static int[] getRandomXY(int x_space, int y_space, int width, int height) {

        if (list.size() > 0) {
            if (list.size() == 1) {
                return list.remove(0);
            } else {
                Random r = new Random();
                int f = r.nextInt(list.size());
                return list.remove(f);
            }
        }

        int col1 = x_space / 3;
        int row1 = y_space / 3;

        // Slack within a cell: x_space 300 and width 40 give cells 100 wide and x offsets 0 to 59.
        // Negative slack returns null.
        int colWidth = col1 - width;
        if (colWidth<0) {
            return null;
        }
        int rowHeight = row1 - height;

        if (rowHeight < 0) {
            return null;
        }

        // 3x3 grid cells, skipping the center one
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                if (i == 1 && j == 1) {
                    continue;
                }

                Random r = new Random();
                // Zero slack yields 0, as nextInt needs a positive bound.
                int f0 = colWidth <= 0 ? 0 : r.nextInt(colWidth);

                int f1 = rowHeight <= 0 ? 0 : r.nextInt(rowHeight);

                int[] xy = new int[]{col1 * i + f0, row1 * j + f1};

                list.add(xy);

            }

        }

        if (list.size() > 0) {
            if (list.size() == 1) {
                return list.remove(0);
            } else {
                Random r = new Random();
                int f = r.nextInt(list.size());
                return list.remove(f);
            }
        }

        return null;
    }
}
