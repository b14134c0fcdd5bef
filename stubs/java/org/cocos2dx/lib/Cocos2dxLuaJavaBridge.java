// Stand-in for the Cocos2d-x engine's Lua bridge (the engine is not rebuilt here). It plays the Lua
// side: it prints and logs what each Lua function receives and when it is released.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    public static final String TAG = "Cocos2dxLua";

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        say("lua function " + luaFunctionId + " receives " + value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        say("lua function " + luaFunctionId + " released");
        return 0;
    }

    private static void say(String line) {
        Log.i(TAG, line);
        System.out.println(TAG + ": " + line);
    }
}
