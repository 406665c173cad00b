/*
 * Icons the player controls can show. getAll builds a new array of all six constants on each call,
 * so changing it affects no other caller.
 */
package one.video.controls.views;

public enum ControlsIcon {
    SETTINGS,
    VK_LOGO,
    RESIZE,
    FULL_SCREEN,
    PICTURE_IN_PICTURE,
    CHROME_CAST;

    public static final ControlsIcon[] getAll() {
        return new ControlsIcon[]{
                SETTINGS,
                VK_LOGO,
                RESIZE,
                FULL_SCREEN,
                PICTURE_IN_PICTURE,
                CHROME_CAST
        };
    }

}
