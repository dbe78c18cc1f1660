// Stand-in for react-native-incall-manager's module (called under its obfuscated name): it has no
// pending permission request to answer.
package com.zxcpoiu.incallmanager;

public class m {
    public static void a(int requestCode, String[] permissions, int[] grantResults) {
    }
}
