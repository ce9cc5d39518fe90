package FenbeVan;

import javax.microedition.lcdui.Graphics;

// Level data: the sine table, the floor map, the floor target model and the waves of each stage,
// and the level's step for every frame of play. Integer maths only, as CLDC has no floating point.

public class Data {

    /**
     * round(256 * sin(i degrees)) for i = 0..90. GameRenderer builds the full sine and cosine
     * tables from it.
     */
    static short[] sines = {
        0, 4, 9, 13, 18, 22, 27, 31, 36, 40, 44, 49, 53, 58, 62,
        66, 71, 75, 79, 83, 88, 92, 96, 100, 104, 108, 112, 116, 120, 124,
        128, 132, 136, 139, 143, 147, 150, 154, 158, 161, 165, 168, 171, 175, 178,
        181, 184, 187, 190, 193, 196, 199, 202, 204, 207, 210, 212, 215, 217, 219,
        222, 224, 226, 228, 230, 232, 234, 236, 237, 239, 241, 242, 243, 245, 246,
        247, 248, 249, 250, 251, 252, 253, 254, 254, 255, 255, 255, 256, 256, 256,
        256
    };

    /**
     * One entry per floor column. 6 puts a group of three targets on the floor. Columns 0 and 1
     * stay empty: the floor stands at them during the story crawl.
     */
    int[] mapTiles = {0, 0, 0, 0, 6, 0, 0, 0, 0, 0, 0, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * The floor target: vertices as x, y, z and two faces of three vertex indices. The first
     * vertex of the second face is the target's marker point.
     */
    static int[] vertexCoords = {0, 0, 0, -60, 0, -30, 60, 0, -30, 0, 0, 30};
    static int[] faceIndices = {1, 2, 3, 0, 1, 2};
    static int[] faceColors = {0xFF0000, 0xFF8080};

    /**
     * The waves of the nine stages. A wave is spawned when the screen is clear, four ints a
     * spawn: type, how many, x, y. The boss ends stage 9: eight segments, then the head.
     */
    static int[][][] cues = {
        {{1, 5, 0, 0}, {2, 3, 0, 0}, {1, 6, -10, 0, 12, 1, 0, 0}, {9, 3, 0, 0}, {2, 4, 0, 0, 13, 1, 0, -40}, {1, 8, 10, 0}},
        {{10, 1, 0, 0}, {1, 6, 0, 0, 2, 2, 0, 0}, {5, 3, 0, 0}, {9, 4, 0, 0, 26, 1, 0, 0}, {10, 2, 0, 0}, {5, 4, 0, 0, 2, 2, 0, 0}},
        {{3, 1, 0, 0}, {17, 2, 0, 0}, {1, 6, 0, 0, 9, 2, 0, 0}, {3, 2, 0, 0, 23, 1, 0, 0}, {10, 2, 0, 0, 17, 2, 0, 0}, {5, 4, 0, 0, 3, 1, 0, 0}},
        {{14, 1, 0, 0}, {22, 1, 30, -48, 24, 1, 120, -28}, {2, 4, 0, 0, 17, 2, 0, 0}, {14, 2, 0, 0, 29, 1, 0, 0}, {10, 3, 0, 0}, {22, 1, 100, -48, 3, 2, 0, 0}},
        {{19, 1, 0, -20}, {1, 6, 0, 0, 9, 3, 0, 0}, {20, 1, 0, -20, 2, 3, 0, 0}, {5, 5, 0, 0, 30, 1, 0, 0}, {19, 1, 0, -20, 20, 1, 0, -60}, {14, 2, 0, 0, 17, 2, 0, 0}},
        {{31, 4, 0, 0}, {3, 2, 0, 0, 9, 3, 0, 0}, {24, 1, 20, -28, 24, 1, 120, -90, 2, 3, 0, 0}, {31, 6, 0, 0, 13, 1, 0, 0}, {10, 3, 0, 0, 1, 4, 0, 0}, {19, 1, 0, -20, 20, 1, 0, -20, 23, 1, 0, 0}},
        {{5, 5, 0, 0, 17, 2, 0, 0}, {14, 2, 0, 0, 9, 3, 0, 0}, {22, 1, 20, -48, 22, 1, 110, -120, 26, 1, 0, 0}, {31, 6, 0, 0, 2, 3, 0, 0}, {19, 1, 0, -20, 20, 1, 0, -20, 3, 1, 0, 0}, {10, 3, 0, 0, 12, 1, 0, 0}},
        {{3, 3, 0, 0}, {31, 8, 0, 0}, {14, 2, 0, 0, 17, 3, 0, 0, 29, 1, 0, 0}, {1, 8, 0, 0, 9, 4, 0, 0}, {19, 1, 0, -20, 20, 1, 0, -20, 22, 1, 60, -48}, {5, 6, 0, 0, 10, 1, 0, 0, 30, 1, 0, 0}},
        {{5, 5, 0, 0, 17, 2, 0, 0}, {31, 8, 0, 0}, {14, 2, 0, 0, 3, 2, 0, 0, 12, 1, 0, 0}, {13, 1, 0, 0, 26, 1, 0, -40},
            {33, 1, 72, -40, 33, 1, 72, -40, 33, 1, 72, -40, 33, 1, 72, -40, 33, 1, 72, -40, 33, 1, 72, -40,
                33, 1, 72, -40, 33, 1, 72, -40, 32, 1, 72, -40}}
    };

    /**
     * Frames that the warp runs before a stage's waves start, about three seconds at 25 frames
     * per second.
     */
    static final int WARP_FRAMES = 75;

    /**
     * Direction from (x1, y1) to (x2, y2) in whole degrees 0..359 with y pointing down: 0 is
     * right, 90 down, 180 left and 270 up.
     */
    static int getAngle(int x1, int y1, int x2, int y2) {
        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        int a = 0;
        // The smallest angle whose tangent reaches dy/dx, found in the first quadrant.
        while (a < 90 && sines[a] * dx < sines[90 - a] * dy)
            a++;
        if (x2 < x1)
            a = 180 - a;
        if (y2 < y1)
            a = 360 - a;
        return a == 360 ? 0 : a;
    }

    /**
     * Distance in whole pixels, the integer square root of dx * dx + dy * dy.
     */
    static int getDistance(int x1, int y1, int x2, int y2) {
        int rest = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
        int root = 0;
        for (int bit = 1 << 30; bit > 0; bit >>= 2) {
            if (rest >= root + bit) {
                rest -= root + bit;
                root = (root >> 1) + bit;
            } else {
                root >>= 1;
            }
        }
        return root;
    }

    /**
     * Called once when the canvas is first shown. The tables above need no setup.
     */
    void init(FenbeVanCanvas c) {
    }

    /**
     * The level's step, once a frame. When the story crawl is over, a warp (warpLength above 0)
     * runs WARP_FRAMES frames with GET READY, then ends with GO! and the LEVEL banner, and the
     * stage's waves start from the first. Nothing hurts the ship in the warp, as it cannot steer.
     */
    void draw(FenbeVanCanvas c, Graphics g, boolean b) {
        if (c.warpLength == 0 || c.creditsActive > 0)
            return;
        if (c.warpStep == 0) {
            c.warpTicks = 0;
            c.shieldTime = 1;
            c.showMessage(4, 2000L, true);
        }
        c.warpStep++;
        if (c.warpStep == WARP_FRAMES) {
            c.warpLength = 0;
            c.shieldTime = 0;
            c.cueIndex = 0;
            c.levelBannerTime = System.currentTimeMillis() + 2000;
            c.showMessage(5, 1000L, true);
        }
    }
}
