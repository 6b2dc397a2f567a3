/*
 * Builds color state lists for a switch thumb and track from one accent color, mixing
 * accent-derived values with fixed colors.
 */
package unnamed;

import android.content.res.ColorStateList;

public abstract class SwitchColors {
    /**
     * ColorStateList uses the first state set that matches, so the disabled entries come first and
     * shadow the pressed and checked ones.
     */
    public static ColorStateList getThumbColors(int accentColor) {
        int[][] states = new int[][] {
            new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[] {-android.R.attr.state_enabled},
            new int[] {android.R.attr.state_pressed, -android.R.attr.state_checked},
            new int[] {android.R.attr.state_pressed, android.R.attr.state_checked},
            new int[] {android.R.attr.state_checked},
            new int[] {-android.R.attr.state_checked}
        };
        // Subtracting a negative constant adds it to the accent, with int wraparound; OR with
        // 0xFF000000 sets the top byte to all ones, which is full alpha.
        int[] colors = new int[] {
            accentColor - -1442840576, -4539718, accentColor - -1728053248, accentColor - -1728053248, accentColor | 0xFF000000, -1118482
        };
        // colors[i] is paired with states[i], so both arrays must keep the same order and length.
        return new ColorStateList(states, colors);
    }

    public static ColorStateList getTrackColors(int accentColor) {
        int[][] states = new int[][] {
            new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[] {-android.R.attr.state_enabled},
            new int[] {android.R.attr.state_checked, android.R.attr.state_pressed},
            new int[] {-android.R.attr.state_checked, android.R.attr.state_pressed},
            new int[] {android.R.attr.state_checked},
            new int[] {-android.R.attr.state_checked}
        };
        // Pressed and unpressed share one color in each checked state, so only checked and enabled
        // change the track.
        int[] colors = new int[] {
            accentColor - -520093696, 0x10000000, accentColor - -805306368, 0x20000000, accentColor - -805306368, 0x20000000
        };
        return new ColorStateList(states, colors);
    }
}
