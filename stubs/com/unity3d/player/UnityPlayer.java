/*
 * Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt here): it holds the
 * current activity and, in place of delivering a message to a game object, records and prints it.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    public static Activity currentActivity;

    /** Each message as "object.method(arg)", in the order sent. */
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String obj, String method, String arg) {
        String message = obj + "." + method + "(" + arg + ")";
        synchronized (messages) {
            messages.add(message);
        }
        System.out.println("[Unity] " + message);
    }
}
