// Stand-in for Minecraft's Session (not served here): the account the client is signed in with.
package net.minecraft;

public class class_320 {
    private final String username;

    public class_320(String username) {
        this.username = username;
    }

    public String method_1676() {
        return username;
    }
}
