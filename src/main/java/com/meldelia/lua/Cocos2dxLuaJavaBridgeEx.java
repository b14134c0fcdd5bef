package com.meldelia.lua;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Calls a Lua function with a map, sent as JSON text. Id 0 means no function.
 */
public class Cocos2dxLuaJavaBridgeEx {

    public static void callLuaFunctionWithSet(int luaFunctionId, HashMap params, boolean release) {
        if (luaFunctionId == 0) {
            return;
        }
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, new JSONObject(params).toString());
        if (release) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
        }
    }
}
