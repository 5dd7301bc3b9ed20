// Stand-in for the Unity engine's own UnityPlayer, which hosts this plug-in and is not rebuilt here.
// It holds only what the plug-in reads: the game's activity, set by the host.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
