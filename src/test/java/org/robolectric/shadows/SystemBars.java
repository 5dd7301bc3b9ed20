package org.robolectric.shadows;

/** Shows or hides a status bar and a three-button navigation bar, through Robolectric's package-private SystemUi. */
public final class SystemBars {
    public static void show(boolean shown) {
        SystemUi.systemUiForDefaultDisplay().setBehavior(
                shown ? SystemUi.STANDARD_STATUS_BAR : SystemUi.NO_STATUS_BAR,
                shown ? SystemUi.THREE_BUTTON_NAVIGATION : SystemUi.NO_NAVIGATION_BAR);
    }
}
