package org.cocos2dx.lib;

/**
 * Stand-in for the game engine's Lua bridge (the engine is not rebuilt here): prints the global
 * Lua function's name and its argument on standard output, one line a call.
 */
public class Cocos2dxLuaJavaBridge {
    public static int callLuaGlobalFunctionWithString(String functionName, String value) {
        System.out.println("[Lua] " + functionName + " " + value);
        return 0;
    }
}
